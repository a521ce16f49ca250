package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.ItemSet;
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
 * This <b>Action</b> handles the attachment of a <b>Question</b>
 * to a given <b>ItemSet</b>. The ID of the question to attach is obtained from
 * the user in the form of a <b>SelectForm</b>. The question is then attached to the
 * <b>ItemSet</b> which is held in session scope under the name item_set.
 */
public final class AttachQuestionAction extends Action {
    
    /** Logger */
    private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.struts.AttachQuestionAction");
        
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
        SelectForm selectForm = (SelectForm) actionForm;
        ContentManagerLogicBean cmLogicBean = (ContentManagerLogicBean)session.getAttribute("contentManagerLogicBean");
        if (cmLogicBean == null) {
            return (mapping.findForward("logon"));
        }
              
        if (isCancelled(request)) {
            if ( m_log.isDebugEnabled() ) {
                m_log.debug(" Transaction attachQuestion was cancelled");
            }
            // Remove the obsolete form bean
            if (mapping.getAttribute() != null) {
                session.removeAttribute(mapping.getAttribute());
            }
            return (mapping.findForward("cancel"));
        }
       
        m_log.debug("Performing attach question (to item set) action...");
          
        // Get the selected question
        Question question = (Question)cmLogicBean.getContentItem(selectForm.getSelectedItemId(), "question");

        if (question == null) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(" No such question found ");
            }
            return (mapping.findForward("failure"));
        }
        
        // Get the item set from the session
        ItemSet itemSet = (ItemSet) session.getAttribute("item_set");
        if (itemSet == null) {
            m_log.warn("Add question to item set failed.");
            errors.add("content", new ActionError("error.noContentItemInSession"));
            saveErrors(request, errors);
            return (mapping.findForward("failure"));
        }

        // Add the question if we haven't reached the max, then update the session  
        if (itemSet.getSize() < 6) {
            itemSet.getQuestions().add(question);
                
            if (m_log.isDebugEnabled())
                m_log.debug(" Added '" + itemSet.getQuestion(itemSet.getSize()-1) + "' to '" + itemSet + "'");              
        } else {
            errors.add("content", new ActionError("error.itemSet.full"));
        }
        session.setAttribute("item_set", itemSet);                                 

        // Report any errors we have discovered back to the original form
        if (!errors.isEmpty()) {
            saveErrors(request,errors);
            return (new ActionForward(mapping.getInput()));
        }

        saveToken(request);
              
        return (mapping.findForward("success"));

    }

}
