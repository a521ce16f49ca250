package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.Case;
import com.ar.brisarex.model.User;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.PrezHelperLogicBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action</strong> that saves a case
 *
 */
public final class SaveCaseAction extends Action {

	// Logger object
	private static Log m_log =
		LogFactory.getLog("com.ar.talsalor.prez.online.struts.SaveCaseAction");

	/**
	 * Process a case save action.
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

		// -- reload action ------------------------------
		String action = request.getParameter("action");
		if (action == null) {
			action = "reload";
		}

		Case populatedObj = (Case) session.getAttribute("case");
		if (populatedObj == null) {
			m_log.warn("Save case action failed.");
			errors.add(
				"content",
				new ActionError("error.noContentItemInSession"));
			saveErrors(request, errors);
			session.removeAttribute("case");
			return (mapping.findForward("failure"));
		}

		if (form == null) {
			m_log.warn("Save case action failed.");
			errors.add(
				"content",
				new ActionError("error.actionForm.missing"));
			saveErrors(request, errors);
			session.removeAttribute("case");
			return (mapping.findForward("failure"));
		}
		CaseForm caseForm = (CaseForm) form;

		ContentManagerLogicBean contentManager =
			(ContentManagerLogicBean) session.getAttribute(
				"contentManagerLogicBean");

		if (contentManager == null) {
			return (mapping.findForward("logon"));
		}

		User user = contentManager.getUser();

		if (isCancelled(request)) {

			if (mapping.getAttribute() != null) {
				session.removeAttribute(mapping.getAttribute());
			}
			session.removeAttribute("case");
			return (mapping.findForward("cancel"));

		}

		if (caseForm.getAction().equals("reload")) {
			// redisplay the input page and save on the next submit
			caseForm.setAction("save");
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));
		}

		m_log.debug("Performing " + action + " action...");

		// -------- save action ----------

		try {
			PropertyUtils.copyProperties(populatedObj, caseForm);
			
			populatedObj.setLastEditor(user);
			populatedObj = (Case) contentManager.saveContentItem(
					populatedObj);
		} catch (Exception e) {
			m_log.error(
				"Save Item Set action failed: " + e.getMessage());
			errors.add(
				"content",
				new ActionError("error.saveFailed"));
			saveErrors(request, errors);
			// Forward control to the failure input page
			return (mapping.findForward("failure"));
		}

		
		session.removeAttribute("case");
		session.setAttribute("content_item", populatedObj);
		contentManager.setCurrentContentItems(populatedObj);
		session.setAttribute(
			"contentManagerLogicBean",
			contentManager);
		
		PrezHelperLogicBean pbean =
			(PrezHelperLogicBean) session.getAttribute(
				"prezHelperLogicBean");
		session.setAttribute(
			"content_actions",
			pbean.getAbbreviatedContentActionsLabelValues());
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

		}

		return (mapping.findForward("success"));
	}

}
