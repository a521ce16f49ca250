package com.ar.talsalor.prez.online.struts;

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

/*
 * This action removes the Case from the Question in session.
 */

public final class RemoveCaseAction extends Action {

    /**
     * 
     * The Log into which trace statements should be placed.
     */
    private static Log m_log = LogFactory
            .getLog("com.ar.talsalor.prez.online.struts.RemoveCaseAction");

    /**
     * 
     * Process this remove request.
     * 
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The form instance for this action
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * 
     * 
     * @exception IOException
     *                if an input/output error occurs
     * @exception ServletException
     *                if a servlet exception occurs
     */
    public ActionForward execute(ActionMapping mapping, 
        ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {

        // Extract attributes we will need
        ActionErrors errors = new ActionErrors();
        HttpSession session = request.getSession();
        String action = 
            request.getParameter("action");

        if (action == null) {
            action = "remove";
        }

        ContentManagerLogicBean cmBean = 
            (ContentManagerLogicBean) session
                .getAttribute("contentManagerLogicBean");
        if (cmBean == null) {
            return (mapping.findForward("logon"));
        }

        // Test for Cancel
        if (isCancelled(request)) {
            if (mapping.getAttribute() != null) {
                session.removeAttribute(mapping.getAttribute());
            }
            return (mapping.findForward("cancel"));
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Performing remove case action...");
        }

        // we're going to need a question...
        Question question = (Question) session.getAttribute("question");
        if (question == null) {
            m_log.warn("Remove case action failed.");
            errors.add("content", new ActionError(
                    "error.noContentItemInSession"));
            // get the errors out to the user
            saveErrors(request, errors);
            return (mapping.findForward("failure"));
        }
        // REMOVING a particular case - remove pointer and return
        if (action.equals("remove")) {
            question.setCase(null); 
            m_log.debug("Case removed from question");

            session.setAttribute("question", question);
            if (mapping.getAttribute() != null) {
                if ("request".equals(mapping.getScope())) {
                    request.removeAttribute(mapping.getAttribute());
                } else {
                    session.removeAttribute(mapping.getAttribute());
                }

            }

            if (!errors.isEmpty()) {
                saveErrors(request, errors);
                return (new ActionForward(mapping.getInput()));
            } else {
                saveToken(request);
                return mapping.findForward("success");
            }

        } else {
            m_log.error("Invalid action requested of " + action);
            errors.add("content", new ActionError("error.invalidAction"));
            saveErrors(request, errors);
            return (mapping.findForward("failure"));
        }

    }
}
