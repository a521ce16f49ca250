package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.ContentItem;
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
 * <P> Action class which handles the preview of question items. This encompasses both the case
 * where an item is being edited, and the case where a user is previewing a search result.
 * 
 * 
 */

public final class PreviewAction extends Action {

    private static Log m_log = LogFactory
            .getLog("com.ar.talsalor.prez.online.struts.PreviewAction");

    /**
     * Process a request to preview. If there are ContentItems in session under the key
     * 'content_items', they are previewed; otherwise the single ContentItem under the key
     * 'content_item' is used.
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
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Extract attributes we will need
        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();
        String action = request.getParameter("action");
        String contentType = null;
        if (action == null) {
            action = "launch";
        }
        if (action.equals("term")) {
            contentType = "term";
        } else {
            contentType = "question";
        }

        // check for valid transaction with authentication/authorization
        // components/subsystems

        ContentManagerLogicBean cm = (ContentManagerLogicBean) session
                .getAttribute("contentManagerLogicBean");
        if (cm == null) {
            return (mapping.findForward("logon"));
        }

        if (m_log.isDebugEnabled())
            m_log.debug("Performing " + action + " action");

        // multiple items
        ContentItem[] items = (ContentItem[]) session
                .getAttribute("content_items");

        // single object (inline)
        if (items == null || items.length == 0) {
            items = new ContentItem[1];
            items[0] = (ContentItem) session.getAttribute("content_item");

        }

        if ((items == null) || (items.length == 0) || (items[0] == null)) {
            m_log.error("Session keys not set. No contentItem found to preview.");
            return (mapping.findForward("failure"));
        }

        session.setAttribute("content_items", items);
        session.setAttribute("content_item", items[0]);
        // preview so reset cm item array
        cm.setCurrentContentItems(items);
        session.setAttribute("contentManagerLogicBean", cm);

        // Forward to a 'data' action endpoint that outputs interactionXML.
        // Forward to a 'launch' action to get to launcher.jsp,
        // which will use applet tag to launch the appropriate applet to use
        // this action for a data source.
        // Finally, forward to a 'term' action to view a term.

        if (action.equals("data")) {
            m_log.debug("Forwarding to data page to output question xml to applet");
            return (mapping.findForward("data"));

        } else if (action.equals("launch")) {
            m_log.debug("Forwarding to applet launcher page to launch preview applet.");
            return (mapping.findForward("launch"));

        } else if (action.equals("term")) {
            m_log.debug(" Forwarding to term preview page.");
            return (mapping.findForward("term"));

        } else {
            m_log.error("Invalid action requested of " + action);
            errors.add("content", new ActionError("error.invalidAction"));
            saveErrors(request, errors);
            return (mapping.findForward("failure"));

        }

    }

}
