package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.User;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.PrezHelperLogicBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * Saves the Question held in the user's session.
 *
 *
 */
public final class SaveQuestionAction extends Action
{
     // ------------------------------------------------------------- Attributes


     /**
      * The <code>Log</code> instance for this application.
      */
     private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.struts.SaveQuestionAction");


     // --------------------------------------------------------- Public Methods


     /**
      * Saves the Question held in the user's session.
      *
      * @param mapping      The <code>ActionMapping</code> for this action.
      * @param request      The current HTTP servlet request.
      * @param response     The current HTTP servlet response.
      * @throws IOException If there is a problem with setting or sending errors back.
      * @throws ServletException If there is a problem.
      */
     public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                  throws IOException, ServletException
     {
          // Create an errors list to hold potential failure messages
          ActionErrors errors = new ActionErrors();

          // Extract attributes and parameters we will need from the session
          HttpSession session = request.getSession();
          String action = request.getParameter("action");
          if (action == null)
          {
               action = "reload";
          }

          Question sessionQuestion = (Question) session.getAttribute("question");
          if (sessionQuestion == null)
          {
               m_log.warn("Save question action failed.");
               errors.add("content", new ActionError("error.noContentItemInSession"));
               saveErrors(request, errors);
               session.removeAttribute("question");
               return mapping.findForward("failure");
          }

          if (form == null)
          {
               m_log.warn("Save case action failed.");
               errors.add("content", new ActionError("error.actionForm.missing"));
               saveErrors(request, errors);
               session.removeAttribute("question");
               return mapping.findForward("failure");
          }

          QuestionForm questionForm = (QuestionForm) form;

          ContentManagerLogicBean contentLogic = (ContentManagerLogicBean) session.getAttribute("contentManagerLogicBean");
          // If no contentLogic bean available (no one logged in),
          // this means we forgot or nothing has been performed yet!
          if (contentLogic == null)
          {
               return mapping.findForward("logon");
          }
          User user = contentLogic.getUser();
          if (user.getId() == 0)
          {
               try
               {
                    user = contentLogic.getUserDb().getUser(3);
                    user.setId(3);
               }
               catch (Exception e)
               {
                    m_log.error("User retrieval failed: " + e.getMessage());
               }
          }

          if (isCancelled(request))
          {
               if (mapping.getAttribute() != null)
               {
                    session.removeAttribute(mapping.getAttribute());
               }
               session.removeAttribute("question");
               return mapping.findForward("cancel");
          }

          if (action.equals("reload"))
          {
               questionForm.setAction("save");
               saveErrors(request, errors);
               return new ActionForward(mapping.getInput());
          }

          // Now we actually perform the save
          if (m_log.isDebugEnabled())
          {
               m_log.debug("Performing " + action + " action...");
          }

          Question question = null;
          try
          {
               PropertyUtils.copyProperties(sessionQuestion, questionForm);
               sessionQuestion.setLastEditor(user);
               question = (Question) contentLogic.saveContentItem(sessionQuestion);
               if (question == null)
               {
                    throw new Exception("Database error. Save question action failed.");
               }
          }
          catch (Exception e)
          {
               m_log.error("Save Question action failed: " + e.getMessage());
               errors.add("content", new ActionError("error.saveFailed"));
               saveErrors(request, errors);
               return mapping.findForward("failure");
          }

          session.removeAttribute("question");
          session.setAttribute("content_item", question);
          contentLogic.setCurrentContentItems(question);
          session.setAttribute("contentManagerLogicBean", contentLogic);
          PrezHelperLogicBean prezHelperLogicBean = (PrezHelperLogicBean)session.getAttribute("prezHelperLogicBean");
          session.setAttribute("content_actions", prezHelperLogicBean.getContentActionsLabelValues());

          // Remove the obsolete form bean
          if (mapping.getAttribute() != null)
          {
               if ("request".equals(mapping.getScope()))
               {
                    request.removeAttribute(mapping.getAttribute());
               }
               else
               {
                    session.removeAttribute(mapping.getAttribute());
               }
          }

          // Report any errors we have discovered back to the original form
          if (!errors.isEmpty())
          {
               saveErrors(request, errors);
               return new ActionForward(mapping.getInput());
          }

          // Set a transactional control token to prevent double posting
          saveToken(request);

          // Forward control to the specified success URI
          return (mapping.findForward("success"));
     }
}
