package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.Equation;
import com.ar.talsalor.logic.ContentManagerLogicBean;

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
 * Struts class to retrieve equation information
 */
public final class EditEquationAction extends Action {

    private static Log m_log =
            LogFactory.getLog("com.ar.talsalor.prez.online.struts.EditEquationAction");

    // ----------------------------------------------------- Public Methods

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param mapping  The ActionMapping used to select this instance
     * @param form     The ActionForm bean for this request (if any)
     * @param request  The HTTP request we are processing
     * @param response The HTTP response we are creating
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws IOException, ServletException {

        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();

        // Extract attributes we will need and corresponding action from request
        String action = request.getParameter("action");
        if (action == null)
            action = "create";

        Equation item = null;

        // Create or re-use a form bean that contains all the form data
        if (form == null) {
            form = new EquationForm();
            if ("request".equals(mapping.getScope()))
                request.setAttribute(mapping.getAttribute(), form);
            else
                session.setAttribute(mapping.getAttribute(), form);

        }
        EquationForm equationForm = (EquationForm) form;

        int equationId = 0;

        try {
            if (request.getParameter("id") != null)
                equationId = Integer.parseInt(request.getParameter("id"));
        } catch (NumberFormatException e) {
            // no such equation: the edit ends on the failure page
            equationId = 0;
        }

        // Retrieve the session bean containing our actions etc.
        ContentManagerLogicBean contentManager = (ContentManagerLogicBean)
                session.getAttribute("contentManagerLogicBean");

        if (contentManager == null) {
            return mapping.findForward("logon");
        }

        // If a transaction is cancelled, ignore the rest of the processing
        if (isCancelled(request)) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(" Transaction '" + action + "' was cancelled");

            }

            if (mapping.getAttribute() != null)
                session.removeAttribute(mapping.getAttribute());
            session.removeAttribute("equation");

            return (mapping.findForward("cancel"));
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Performing " + action + " action");
        }

        // Action for create new equation
        if (action.equals("create")) {
            try {
                item = (Equation) contentManager.createContentItem("equation");
            } catch (Exception ex) {
                m_log.error("User not authorized to create content item: " + ex.getMessage());
                return mapping.findForward("failure");
            }

            if (m_log.isDebugEnabled()) m_log.debug("New equation created");

            // Action to edit existing equation
        } else if (action.equals("edit")) {
            if (m_log.isDebugEnabled())
                m_log.debug("  ");
            item = ((Equation) contentManager.getContentItem(equationId,"equation"));

        } else if (action.equals("prototype")) {
            item = ((Equation) session.getAttribute("content_item"));
            action = "create";
            if (m_log.isDebugEnabled())
                m_log.debug(" Existing question retrieved for editing ");
        }

        if (item == null) {
            if (m_log.isDebugEnabled())
                m_log.debug(" No such equation found ");
            return (mapping.findForward("failure"));
        }

        session.setAttribute("equation", item);

        // Fill the EquationForm bean from the equation
        try {
            PropertyUtils.copyProperties(equationForm, item);
            equationForm.setAction(action);
        } catch (Exception e) {
            m_log.error("Could not copy properties between beans: " +
                    e.getMessage());
            return (mapping.findForward("failure"));
        }

        // Report any errors we have discovered back to the original form
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            return (new ActionForward(mapping.getInput()));
        }

        // Save a new token for the transaction
        saveToken(request);

        // Forward control to the success page
        return (mapping.findForward("success"));
    }
}
