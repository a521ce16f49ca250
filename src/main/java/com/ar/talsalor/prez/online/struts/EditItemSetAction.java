package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.ItemSet;
import com.ar.brisarex.model.Question;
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
 *         Action to manage assignable item sets
 *         Gets an item set if one exists or creates a new one for assigning
 *         readings to questions
 */
public final class EditItemSetAction extends Action {

    private static Log m_log =
            LogFactory.getLog("com.ar.talsalor.prez.online.struts.EditItemSetAction");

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

        // Extract the corresponding action from request
        String action = request.getParameter("action");
        if (action == null)
            action = "create";

        ItemSet item = null;

        // Create or re-use a form bean that contains all the form data
        if (form == null) {
            form = new ItemSetForm();
            if ("request".equals(mapping.getScope()))
                request.setAttribute(mapping.getAttribute(), form);
            else
                session.setAttribute(mapping.getAttribute(), form);

        }
        ItemSetForm itemSetForm = (ItemSetForm) form;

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
            session.removeAttribute("item_set");

            return (mapping.findForward("cancel"));
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Performing " + action + " action");
        }

        // Action for reload
        if (action.equals("reload")) {
            item = (ItemSet) session.getAttribute("item_set");

            // Action to create new item set
        } else if (action.equals("create")) {
            item = new ItemSet();
            item.setId(0);

            if (m_log.isDebugEnabled()) m_log.debug("New item set created");

            // Action to edit the item set of the current question
        } else if (action.equals("edit") && session.getAttribute("question") != null) {
            item = contentManager.getItemSet(((Question) session.getAttribute("question")).getItemSetId());
        }

        if (item == null) {
            if (m_log.isDebugEnabled())
                m_log.debug(" No such itemSet found ");
            return (mapping.findForward("failure"));
        }

        session.setAttribute("item_set", item);

        // Fill the ItemSetForm bean from the item set
        try {
            PropertyUtils.copyProperties(itemSetForm, item);
            itemSetForm.setAction("save");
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
