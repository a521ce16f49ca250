package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.Case;
import com.ar.brisarex.model.Question;
import com.ar.talsalor.logic.ContentManagerLogicBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This <b>Action</b> handles the attachment of a <b>Case</b>
 * to a given question. The ID of the case to attach is obtained from
 * the user in the form of a <b>SelectForm</b>. The case is then attached to the
 * <b>Question</b> which is held in session scope under the name question.
 */
public final class AttachCaseAction extends Action {
    
    /** Logger */
    private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.struts.AttachCaseAction");
        
    /**
     * Forwards control to the next appropriate page depending on the
     * user's selection.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param actionForm The <code>ActionForm</code> that contains user case selections
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws IOException, ServletException {

        ActionErrors errors = new ActionErrors();
        HttpSession session	= request.getSession();
        SelectForm selectForm = (SelectForm) actionForm;
        ContentManagerLogicBean cmLogicBean = (ContentManagerLogicBean)session.getAttribute("contentManagerLogicBean");
        if (cmLogicBean == null) {
            return (mapping.findForward("logon"));
        }
              
        if (isCancelled(request)) {
            // Remove the obsolete form bean
            if (mapping.getAttribute() != null) {
                session.removeAttribute(mapping.getAttribute());
            }
            return (mapping.findForward("cancel"));
        }
       
        m_log.debug("Performing attach case action...");
          
        // Get the case
        Case theCase = (Case) cmLogicBean.getContentItem(selectForm.getSelectedItemId(), "case");

        if (theCase == null) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(" No such case found ");
            }
            return (mapping.findForward("failure"));
        }
        
        // Get the question and add the case to it
        Question question = (Question) session.getAttribute("question");

        if (question == null) {
            m_log.warn("Attach case action failed.");
            errors.add("content", new ActionError("error.noContentItemInSession"));
            saveErrors(request, errors);
            return (mapping.findForward("failure"));
        }

        // Attach case to question and update session
        question.setCase(theCase);
        session.setAttribute("question", question);   
              
        if (m_log.isDebugEnabled())
            m_log.debug(" Added '" + question.getCase() + "' to '" + question + "'");
        
        // Remove the obsolete form bean
        if (mapping.getAttribute() != null) {
            if ("request".equals(mapping.getScope())) {
                request.removeAttribute(mapping.getAttribute());
            } else {
                session.removeAttribute(mapping.getAttribute());
            }
        }

        // Report any errors we have discovered back to the original form
        if (!errors.isEmpty()) {
            saveErrors(request,errors);
            return (new ActionForward(mapping.getInput()));
        }

        saveToken(request);
              
        return (mapping.findForward("success"));

    }

}
