package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.ContentItem;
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
 * Implementation of <strong>Action</strong> that removes an equation
 * from the current content item.
 */
public final class RemoveEquationAction extends Action {

	// Logger object
	private static Log m_log =
		LogFactory.getLog("com.ar.talsalor.prez.online.struts.RemoveEquationAction");

	/**
	 * Process an equation action. Valid action are: remove.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 *
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException {

		// Extract attributes we will need
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();
		String action = request.getParameter("action");
		if (action == null) {
			action = "remove";
		}
		String index = request.getParameter("index");
		
		ContentManagerLogicBean contentManager =
			(ContentManagerLogicBean) 
			session.getAttribute("contentManagerLogicBean");

		if (contentManager == null) {
			return (mapping.findForward("logon"));
		}

		if (isCancelled(request)) {

			if (mapping.getAttribute() != null) {
				session.removeAttribute(mapping.getAttribute());
			}
			session.removeAttribute("equation");
			return (mapping.findForward("cancel"));

		}

		m_log.debug("Performing remove equation action...");

		// Log the action
		if (m_log.isDebugEnabled()) {
			m_log.debug(
				" RemoveEquationAction:  " 
				+ "Processing " + action + " action");
		}
		
		String classifierName = "question";		
		ContentItem populatedObj = (ContentItem)
			session.getAttribute("question");
		
		
		if (populatedObj == null) {
			// look in the session context with
			// the key 'term'
			populatedObj = (ContentItem)
				session.getAttribute("term");
			classifierName = "term";
		}
		if (populatedObj == null) {
			// look in the session context with
			// the key 'case'
			populatedObj = (ContentItem)
				session.getAttribute("case");
			classifierName = "case";
		}
		if (populatedObj == null) {
			m_log.warn("Remove equation action failed.");
			errors.add("content",
				new ActionError("error.noContentItemInSession"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}
		
		// -- remove action ------------------------------
		if (action.equals("remove")) {
			((EquationSupport)populatedObj).getEquations().remove(Integer.parseInt(index));
			m_log.debug("Equation removed from content item");
			
			
			session.setAttribute(classifierName, populatedObj);
			
		
			// Remove the obsolete form bean
			if (mapping.getAttribute() != null) {
				if ("request".equals(mapping.getScope()))
					request.removeAttribute(mapping.getAttribute());
				else
					session.removeAttribute(mapping.getAttribute());
			}

			// Forward control to the specified success URI
			if (!errors.isEmpty()) {
				saveErrors(request, errors);
				return (new ActionForward(mapping.getInput()));
			} else {
				saveToken(request);
				return (mapping.findForward("success"));

			}
		} else {
			// Invalid action?
			m_log.error("Invalid action requested of " + action);
			errors.add("content", new ActionError("error.invalidAction"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}
	}
}
