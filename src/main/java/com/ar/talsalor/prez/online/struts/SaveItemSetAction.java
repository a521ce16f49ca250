package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.ItemSet;
import com.ar.brisarex.model.Question;
import com.ar.talsalor.logic.ContentManagerLogicBean;

import java.io.IOException;
import java.util.Vector;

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
 * Implementation of <strong>Action</strong> that processes an item set
 *
 */
public final class SaveItemSetAction extends Action {

	// Logger object
	private static Log m_log =
		LogFactory.getLog("com.ar.talsalor.prez.online.struts.SaveItemSetAction");

	/**
	 * Process an item set action.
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
			action = "save";
		}

		ItemSet populatedObj = (ItemSet) session.getAttribute("item_set");
		if (populatedObj == null) {
			m_log.warn("Save item set failed.");
			errors.add(
				"content",
				new ActionError("error.noContentItemInSession"));
			saveErrors(request, errors);
			session.removeAttribute("item_set");
			return (mapping.findForward("failure"));
		}

		if (form == null) {
			m_log.warn("Save item set action failed.");
			errors.add(
				"content",
				new ActionError("error.actionForm.missing"));
			saveErrors(request, errors);
			session.removeAttribute("item_set");
			return (mapping.findForward("failure"));
		}
		ItemSetForm itemSetForm = (ItemSetForm) form;

		ContentManagerLogicBean contentManager =
			(ContentManagerLogicBean) session.getAttribute(
				"contentManagerLogicBean");

		if (contentManager == null) {
			return (mapping.findForward("logon"));
		}

		m_log.debug("Performing " + action + " action...");

		Question question = (Question) session.getAttribute("question");

		if (question == null) {
			m_log.error("Save Item Set action failed.");
			errors.add(
				"content",
				new ActionError("error.noContentItemInSession"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}

		if (isCancelled(request)) {

			if (mapping.getAttribute() != null) {
				session.removeAttribute(mapping.getAttribute());
			}
			if (question.getItemSet() != null) {
				question.setItemSet(
					contentManager.getItemSet(question.getItemSetId()));
			}
			session.removeAttribute("item_set");
			session.setAttribute("question", question);
			return (mapping.findForward("cancel"));

		}

		// Remove action
		if (itemSetForm.getAction().equals("remove")) {

			Question removedQuestion = populatedObj.getQuestion(itemSetForm.getSelectedItemId());
				
			// set the item set to null and save the object,
			// unless this is the question that is currently being edited.
			
			removedQuestion.setItemSet(null);
			if (question.getId() != removedQuestion.getId()) {
				try {
				
					removedQuestion = (Question) contentManager.saveContentItem(removedQuestion);
					
				} catch (Exception e) {
					m_log.error(
						"Save Item Set action failed: " + e.getMessage());
					errors.add(
						"content",
						new ActionError("error.contentAction.save"));
					saveErrors(request, errors);
					return (mapping.findForward("failure"));
				}
			}
			
			// Now remove from the vector of constituent questions for this item set
			populatedObj.removeQuestion(itemSetForm.getSelectedItemId());
			
			itemSetForm.removeQuestion(itemSetForm.getSelectedItemId());
			itemSetForm.setAction("save");
			session.setAttribute("item_set", populatedObj);
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));
			
		}

		// -------- save action ----------
		if (itemSetForm.getAction().equals("save")) {

			try {
				PropertyUtils.copyProperties(populatedObj, itemSetForm);
				if (contentManager.saveItemSet(populatedObj) == null) {
					throw new Exception("the item set was not saved");
				}

			} catch (Exception e) {
				m_log.error(
					"Save Item Set action failed: " + e.getMessage());
				errors.add(
					"content",
					new ActionError("error.contentAction.save"));
				saveErrors(request, errors);
				// Forward control to the failure input page
				return (mapping.findForward("failure"));
			}

			// Update the session with the
			// current question
			Vector qs = populatedObj.getQuestions();
			Question savedQuestion = null;
			for (int i = 0; i < qs.size(); i++) {
				if (qs.get(i) != null)
					if (((Question) qs.get(i)).getId()
						== question.getId()) {
						savedQuestion = (Question) qs.get(i);
					}
			}
			if (savedQuestion != null) {
				savedQuestion.setItemSet(populatedObj);
				session.setAttribute("question", savedQuestion);
			} else {
				question.setItemSet(null);
				session.setAttribute("question", question);

			}

			session.removeAttribute("item_set");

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
		} else {
			// Invalid action?
			m_log.error("Invalid action requested of " + action);
			errors.add("content", new ActionError("error.invalidAction"));
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}
	}

}
