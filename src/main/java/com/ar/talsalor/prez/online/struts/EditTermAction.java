package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.Term;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.LcmsPermissionException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * The EditTermAction is used to manage creating a new Term or modifying an
 * existing one.
 * 
 */

public final class EditTermAction extends Action {

    /**
     * The Log into which trace statements should be placed.
     */
    private static Log m_log = LogFactory
            .getLog("com.ar.talsalor.prez.online.struts.EditTermAction");

    /**
     * This method populates a Term based on user input and is called by the
     * Struts framework.
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The TermForm that will back the term
     * @param request
     *            The HTTP request
     * @param response
     *            The HTTP response
     * 
     * @exception IOException
     *                if an input/output error occurs
     * 
     * @exception ServletException
     *                if a servlet exception occurs
     * 
     * @return The appropriate ActionForward.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Extract attributes we will need
        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();
        String action = request.getParameter("action");
        if (action == null) {
            action = "create";
        }

        Term term = null;

        // backing bean
        if (form == null) {
            form = new TermForm();
            if ("request".equals(mapping.getScope())) {
                request.setAttribute(mapping.getAttribute(), form);
            } else {
                session.setAttribute(mapping.getAttribute(), form);
            }
        }
        TermForm termForm = (TermForm) form;

        // check for valid transaction with authentication/authorization
        // components/subsystems

        ContentManagerLogicBean cmBean = 
            (ContentManagerLogicBean) session
                .getAttribute("contentManagerLogicBean");
        if (cmBean == null) {
            return (mapping.findForward("logon"));
        }

        // Test for Cancel
        if (isCancelled(request)) {
            if (m_log.isDebugEnabled())
                m_log.debug(" Transaction '" + action + "' was cancelled");
            if (mapping.getAttribute() != null)
                 session.removeAttribute(mapping.getAttribute());
            session.removeAttribute("term");
            return mapping.findForward("success");

        }

        if (m_log.isDebugEnabled())
            m_log.debug("Performing " + action + " action");

        if (action.equals("create")) {
            try {
                term = (Term) cmBean
                        .createContentItem("term");
            } catch (LcmsPermissionException e) {
                m_log.error(
                        "User not authorized to create content item: " + 
                            e.getMessage());
                return mapping.findForward("failure");
            }
            if (m_log.isDebugEnabled())
                m_log.debug(" New term created ");
        } else if (action.equals("edit") 
                || action.equals("prototype")) {
            term = (Term) session.getAttribute("content_item");
        }

        if (term == null) {
            if (m_log.isDebugEnabled())
                m_log.debug(" No such term found ");
            return (mapping.findForward("failure"));
        }

        // store in session
        session.setAttribute("term", term);
        session.removeAttribute("case");
        session.removeAttribute("question");
        // move properties from bean into form
        try {
            PropertyUtils.copyProperties(termForm, term);
            termForm.setAction("save");
        } catch (Exception e) {
            m_log.error(
                           "Could not copy properties between beans: " + 
                               e.getMessage());
            return mapping.findForward("failure");
        }

        // Report pass or failure back to caller
        // Report any errors we have discovered back to the original form
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            return (new ActionForward(mapping.getInput()));
        } else {
            saveToken(request);
            return (mapping.findForward("success"));
        }

    }

}
