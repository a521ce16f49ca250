package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.ContentItem;
import com.ar.brisarex.model.Equation;
import com.ar.brisarex.model.EquationSupport;
import com.ar.brisarex.model.User;
import com.ar.brisarex.utilities.Constants;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.PrezHelperLogicBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
import org.apache.struts.upload.FormFile;

/**
 * Implementation of <strong>Action</strong> that processes an equation
 *
 */
public final class SaveEquationAction extends Action {

	// Logger object
	private static Log m_log =
		LogFactory.getLog("com.ar.talsalor.prez.online.struts.SaveEquationAction");

	/**
	 * Process an equation action. Valid action are: edit, create.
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

		// -- edit action ------------------------------
		String action = request.getParameter("action");
		if (action == null) {
			action = "edit";
		}

		
		Equation populatedObj = (Equation) session.getAttribute("equation");
		if (populatedObj == null) {
			m_log.warn("Save equation failed.");
			errors.add(
				"content",
				new ActionError("error.noContentItemInSession"));
			saveErrors(request, errors);
			session.removeAttribute("equation");
			return (mapping.findForward("failure"));
		}

		if (form == null) {
			m_log.warn("Save equation action failed.");
			errors.add(
				"content",
				new ActionError("error.actionForm.missing"));
			saveErrors(request, errors);
			session.removeAttribute("equation");
			return (mapping.findForward("failure"));
		}
		EquationForm equationForm = (EquationForm) form;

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
			session.removeAttribute("equation");
			return (mapping.findForward("cancel"));

		}

		m_log.debug("Performing " + action + " action...");

		// -------- edit action ----------

		if (action.equals("edit")) {
			try {
				PropertyUtils.copyProperties(populatedObj, equationForm);				
				populatedObj.setLastEditor(user);
				populatedObj = (Equation) contentManager.saveContentItem(
						populatedObj);
			}
			catch (Exception e) {
				m_log.error(
					"Could not copy properties between beans: " + e.getMessage());
				errors.add(
					"content",
					new ActionError("error.saveFailed"));
				saveErrors(request, errors);
				// Forward control to the failure input page
				return (mapping.findForward("failure"));
			}
		} else if (action.equals("create")) {
			// -------- create action ----------
			FormFile file = equationForm.getFile();
			// a file over the size limit is refused before the equation is saved
			if (file.getFileSize() >= Constants.EQUATION_MAX_IMAGE_SIZE) {
				errors.add("content", new ActionError("error.file.tooBig"));
				saveErrors(request, errors);
				return (new ActionForward(mapping.getInput()));
			}
			// retrieve
			String fileName = baseName(file.getFileName());
			String filePath =
				"equation_" + populatedObj.getId() + "_" + fileName;
			String relativePath = Constants.EQUATION_RELATIVE_IMAGE_PATH + filePath;
			String realPath =
				Constants.EQUATION_FILE_SYSTEM_PATH + filePath;

			// -- get form data ---------
			// copy
			try {
				PropertyUtils.copyProperties(populatedObj, equationForm);

				// add additional column values
				populatedObj.setFileName(filePath);
				populatedObj.setFileLocation(relativePath);				
				populatedObj.setLastEditor(user);

				if (m_log.isDebugEnabled()) {
					m_log.debug(
						"File name is '"
							+ populatedObj.getFileName()
							+ "'"
							+ "File path is '"
							+ populatedObj.getFileLocation()
							+ "'");
				}
				populatedObj = (Equation) contentManager.saveContentItem(
						populatedObj);
				
				// save to database and rewrite the file name
				// prepare file data once again
				filePath =
					"equation_" + populatedObj.getId() + "_" + fileName;
				realPath =
					Constants.EQUATION_FILE_SYSTEM_PATH
						+ filePath;
				relativePath = Constants.EQUATION_RELATIVE_IMAGE_PATH + filePath;
				// save to database
				populatedObj.setFileName(filePath);
				populatedObj.setFileLocation(relativePath);
				populatedObj = (Equation) contentManager.saveContentItem(
						populatedObj);

			}
			catch (Exception e) {
				m_log.error(
					"Could not copy properties between beans: " + e.getMessage());
				errors.add(
					"content",
					new ActionError("error.saveFailed"));
				saveErrors(request, errors);
				// Forward control to the failure input page
				return (mapping.findForward("failure"));
			}

			if (m_log.isDebugEnabled()) {
				m_log.debug("Image File being saved. File path is '" + realPath + "'");
			}

			try {
				File equationDir =
					new File(Constants.EQUATION_FILE_SYSTEM_PATH);
				File target = new File(realPath);
				if (!target.getCanonicalPath().startsWith(
						equationDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				OutputStream os = new FileOutputStream(target);

				InputStream is = file.getInputStream();

				if (file.getFileSize() < Constants.EQUATION_MAX_IMAGE_SIZE) {
					// We can
					// process and store the file if
					// it is less than 1M or 1000K
					int i = 0;
					byte[] bufferedbytes = new byte[1024 * 8];
					while ((i = is.read(bufferedbytes, 0, bufferedbytes.length)) != -1) {
						os.write(bufferedbytes, 0, i);
					}
				} else {
					errors.add(
						"content",
						new ActionError("error.file.tooBig"));
				}
				os.close();

				is.close();

			} catch (Exception e) {
				m_log.error(
					"Could not save file to file system: " + e.getMessage());
				errors.add(
					"content",
					new ActionError("error.file.saveFailed"));
				saveErrors(request, errors);
				// Forward control to the failure input page
				return (mapping.findForward("failure"));
			}			

			// Destroy the temporary file created.
			file.destroy();

			// --- associate this saved equation with the current content item.
			String classifierName = "question";
			ContentItem contentItem = (ContentItem) session.getAttribute("question");
			if (contentItem == null) {
				// look in the session context with
				// the key 'term'
				contentItem = (ContentItem) session.getAttribute("term");
				classifierName = "term";
			}

			if (contentItem == null) {
				// look in the session context with
				// the key 'case'
				contentItem = (ContentItem) session.getAttribute("case");
				classifierName = "case";
			}

			if (contentItem == null) {
				m_log.warn("Attach equation action failed.");
				errors.add(
					"content",
					new ActionError("error.noContentItemInSession"));
				saveErrors(request, errors);
				return (mapping.findForward("failure"));
			}
			EquationSupport additemObj = (EquationSupport) contentItem;
			additemObj.addEquation(populatedObj);
			session.setAttribute(classifierName, contentItem);

			// Log the attached equation
			if (m_log.isDebugEnabled()) {
				m_log.debug(
					" Added '"
						+ additemObj.getEquations().firstElement() + "' to '" + contentItem + "'");
			}
		}

		// Remove the equation from the session
		session.removeAttribute("equation");
		// -- For the 'edit' action
		// Update the session for current content item and update PrezHelper
		if (action.equals("edit")) {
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
		}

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
			if ("create".equals(action)) {
				return (mapping.findForward("sucess_subtype"));
			} else {
				return (mapping.findForward("success_solo"));
			}			
		}
	}

	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(cut + 1);
	}
}
