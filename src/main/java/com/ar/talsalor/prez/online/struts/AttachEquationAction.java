package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.ContentItem;
import com.ar.brisarex.model.Equation;
import com.ar.brisarex.model.EquationSupport;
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
 * This <b>Action</b> handles the attach equation action.
 * It determines whether session attribute question, term, or case is empty
 * if it finds one that is not empty, it attaches the equation to that object
 */
public final class AttachEquationAction extends Action {

    /** Logger */
    private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.struts.AttachEquationAction");

    /**
     * Attaches the selected equation to the appropriate data type
     *
     * @param mapping The ActionMapping used to select this instance
     * @param actionForm The <code>ActionForm</code> that contains user equation selections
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

        String contextValue = "question";
        ActionErrors errors = new ActionErrors();
        HttpSession session	= request.getSession();
        String context = "content";
        SelectForm selectForm = (SelectForm) actionForm;

        ContentManagerLogicBean cmLogicBean = (ContentManagerLogicBean)session.getAttribute("contentManagerLogicBean");
        if (cmLogicBean == null) {
            return (mapping.findForward("logon"));
        }

        if (isCancelled(request)) {
            if ( m_log.isDebugEnabled() ) {
                m_log.debug(" Transaction attachEquation was cancelled");
            }
            // Remove the obsolete form bean
            if (mapping.getAttribute() != null) {
                session.removeAttribute(mapping.getAttribute());
            }
            return (mapping.findForward("cancel"));
        }
       
        m_log.debug("Performing save reading assignments action...");
          
        // Get the equation
        Equation equation = (Equation) cmLogicBean.getContentItem(selectForm.getSelectedItemId(), "equation");
        if (equation == null) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(" No such equation found ");
            }
            return (mapping.findForward("failure"));
        }

        // Get the question, term, or case and add the equation to it
        ContentItem contentItem = (ContentItem) session.getAttribute("question");

        if ((contentItem == null)) {
            // Fall back to the term
            contentItem = (ContentItem) session.getAttribute("term");
            contextValue = "term";
        }
        if (contentItem == null) {
            contentItem = (ContentItem) session.getAttribute("case");
            contextValue = "case";
        }
        if ((contentItem != null) && (contentItem instanceof EquationSupport)) {
            // Attach equation to the content item and update session
            ((EquationSupport)contentItem).addEquation(equation);
            session.setAttribute(contextValue, contentItem);

            if (m_log.isDebugEnabled())
                m_log.debug(" Added '" + equation + "' to '" + contentItem + "'");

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
            
        } else {
            m_log.warn("Attach equation action failed.");
            errors.add(context, new ActionError("error.noContentItemInSession"));
            saveErrors(request, errors);
            return (mapping.findForward("failure"));
        }

    }

}
