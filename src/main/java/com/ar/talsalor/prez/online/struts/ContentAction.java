package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.Assignable;
import com.ar.brisarex.model.ContentItem;
import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.WorkFlowStatus;
import com.ar.brisarex.utilities.Constants;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.PrezHelperLogicBean;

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
 * This <b>Action</b> checks whether a request has been made to perform an action on content. It checks for the 
 * existence of a question ID, term ID, or an array of question or term IDs. If the appropriate
 * IDs exist, then, the content (if it exists in the database) is added to the session. Based on the action 
 * which was to be performed on the content, the request is then forwarded to the appropriate page.
 */
public final class ContentAction extends Action {
    
    /** Logger */
    private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.struts.ContentAction");
        
    /**
     * Forwards control to the next appropriate page depending on the
     * user's selection.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param actionForm The <code>ActionForm</code> that contains user question selections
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
        
        // Retrieve the Action form
        ContentActionForm contentActionForm = (ContentActionForm) actionForm;
        String action = contentActionForm.getAction();
        String contentType = contentActionForm.getContentType();

        ContentManagerLogicBean cmLogicBean = (ContentManagerLogicBean) session.getAttribute("contentManagerLogicBean");
        if (cmLogicBean == null) {
            return (mapping.findForward("logon"));
        }
        
        // Stow the user since we may need it (in the case of changing a status)
        User user = cmLogicBean.getUser();
        
        // Check user cancellation (for edit actions)
        if (isCancelled(request)) {
            if ( m_log.isDebugEnabled() ) {
                m_log.debug(" Transaction '" + action + "' was cancelled");
            }
            // Remove the obsolete form bean
            if (mapping.getAttribute() != null) {
                session.removeAttribute(mapping.getAttribute());
            }
            session.removeAttribute("content_item");
            session.removeAttribute("content_items");
            cmLogicBean.resetCurrentContentItems();
            return (mapping.findForward("success"));
        }
        
        // The currently held questions or terms
        ContentItem[] contentItems;
        
        // Get the selected question or term id
        int id = 0;                              
                      
        // Check for selected checkboxes
        int[] ids = contentActionForm.getSelectedItems();
        if (ids.length == 0) {
            // No checkbox selection, set the id to select page option selection
            id = contentActionForm.getId();
            if (id > 0) { 
                if ( m_log.isDebugEnabled() ) 
                    m_log.debug(" Retrieving content item(s) from the form");
                ids = new int[] {id};
            }
        } 
           
        if (ids.length == 0) {
            m_log.debug("Retrieving content item from the session");
            contentItems = cmLogicBean.getCurrentContentItems();
            contentType = cmLogicBean.getCurrentContentType();
            contentActionForm.setContentType(contentType);
        } else {
            cmLogicBean.setCurrentContentItems(ids, contentType);
            contentItems = cmLogicBean.getCurrentContentItems();
        }
       
        if (contentItems == null || contentItems.length == 0) {            
            errors.add("content", new ActionError("error.selected.content.required"));
            saveErrors(request, errors);
            return new ActionForward(mapping.getInput());
        }

        if (m_log.isDebugEnabled())
            m_log.debug("Performing " + action + " on " + contentItems.length + " " + contentType + "(s)...");

        // Add the content item to the session
        session.setAttribute("content_items", contentItems);
        session.setAttribute("content_item", contentItems[0]);

        // Update the content_actions label value
        PrezHelperLogicBean prezHelper = (PrezHelperLogicBean)session.getAttribute("prezHelperLogicBean");
        if (contentItems.length > 1) {
            session.setAttribute("content_actions", prezHelper.getAggregateContentActionsLabelValues());
        } else {
            session.setAttribute("content_actions", prezHelper.getContentActionsLabelValues());
        }

        // Check for various actions
        if (action.equals("edit")) {
           
            if (contentItems[0] instanceof Assignable) {
                Assignable assignable = (Assignable) contentItems[0];
                assignable.setWorkFlowEditor(user);
                
                if (assignable.getWorkFlowStatus() != null) {
                    if ((assignable.getWorkFlowStatus().getId() == Constants.WORKFLOW_STATUS_LAUNCHED)
                        || (assignable.getWorkFlowStatus().getId() == Constants.WORKFLOW_STATUS_DELETED)
                        || (assignable.getWorkFlowStatus().getId() == Constants.WORKFLOW_STATUS_ARCHIVED)) {
                        WorkFlowStatus workFlowStatus = new WorkFlowStatus();
                        workFlowStatus.setId(Constants.WORKFLOW_STATUS_FINAL_REVIEW);
                        assignable.setWorkFlowStatus(workFlowStatus);
                    }
                }
            }
            m_log.debug("Forwarding to edit action handler");
            return (mapping.findForward("edit_" + contentType));

        } else if (action.equals("prototype")) {
            if (contentItems[0] instanceof Assignable) {
                Assignable assignable = (Assignable) contentItems[0];
                assignable.setWorkFlowEditor(user);
                if (assignable.getWorkFlowStatus() != null) {
                    WorkFlowStatus workFlowStatus = new WorkFlowStatus();
                    workFlowStatus.setId(Constants.WORKFLOW_STATUS_NEW);
                    assignable.setWorkFlowStatus(workFlowStatus);
                }
            }
            m_log.debug("Creating new prototype");
            
            // force a new item to be added to db during save
            contentItems[0].setOrigEditor(user);
            contentItems[0].setId(0);
            m_log.debug("Forwarding to edit action handler");
            return (mapping.findForward("edit_" + contentType));

        } else if (action.equals("export")) {	
            m_log.debug("Forwarding to export action handler");
            return (mapping.findForward("export"));

        } else if (action.equals("preview")) {	
            return (mapping.findForward("preview"));

        } else if (action.equals("print")) {
            if (contentType.equals("question")) {            
                for (int i = 0; i < contentItems.length; i++) {
                    ((Question) contentItems[i]).randomizeAnswers();
                }
            }
            m_log.debug("Forwarding to print action handler");
            return (mapping.findForward("print"));

        // Update status
        } else if (action.equals("change_status")) {
                  	
            int workFlowStatusId = contentActionForm.getWorkFlowStatusId();
            int workFlowEditorId = contentActionForm.getWorkFlowEditorId();
            if (m_log.isDebugEnabled())
                m_log.debug(" Changing status for " + contentItems.length + " question(s)/term(s)... ");

            // Update the status for each object and add to session
            for (int i = 0; i < contentItems.length; i++) {
                ContentItem saved = cmLogicBean.changeStatus((Assignable)contentItems[i], workFlowEditorId, workFlowStatusId);

                if (saved == null) {
                    errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.contentAction.changeStatus"));
                }

                if (m_log.isDebugEnabled()) 
                    m_log.debug("Changed status of " + saved);
            }
            
            // Reset the user in the session since an item has had a workflow status added.
            session.setAttribute("user", cmLogicBean.getUser(user.getId()));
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
