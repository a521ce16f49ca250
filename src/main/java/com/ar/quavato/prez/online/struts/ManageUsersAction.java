package com.ar.quavato.prez.online.struts;

import com.ar.brisarex.logic.AccountManagerLogicBean;
import com.ar.brisarex.model.StringConverter;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.model.UserGroup;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Date;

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
 * <p>
 * Used by Struts framework to perform the actions to allow administrative
 * functions such as assigning user groups to users.
 * 
 * This Action is driven by the form param 'action'. Values for this parameter
 * result in different operations. 'action' values of: search - retrieves all
 * members whose email address matches the email param in form. creates
 * "user_search_results" if more than one record is found. Adds 'edited_user' if
 * a single user record is found. edit_user - is passed an email address allowing the
 * changing of information save_user - used to save changes for the edited_user
 * </p>
 */
public final class ManageUsersAction extends Action {

	/**
	 * The Commons Logging instance.
	 */
	private static Log m_log = LogFactory
			.getLog("com.ar.quavato.prez.online.struts.ManageUsersAction");

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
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

		// Validate the request parameters specified by the user
		ManageUsersForm manageForm = (ManageUsersForm) form;

		if (m_log.isDebugEnabled())
			m_log.debug("Performing ManageUsersAction with action of "
					+ manageForm.getAction());

		// Is this member logged on?
		User user = (User) session.getAttribute("user");

		if (user == null) // the member is not logged in
		{
			if (m_log.isDebugEnabled())
				m_log.debug(" User is not logged on in session "
						+ session.getId());
			return (mapping.findForward("logon"));
		}

		// Retrieve user data
		UserDb database = (UserDb) servlet.getServletContext().getAttribute(
				"database");

		if (database != null) {
			// Prepare our account manager class to call for any database
			// operations
			AccountManagerLogicBean accountManagerLB = new AccountManagerLogicBean(
					database);

			// does 'editors' object exist
			User[] users = null;

			if (servlet.getServletContext().getAttribute("editors") == null) {
				users = accountManagerLB.getEditors();
				if (m_log.isDebugEnabled())
					m_log.debug("Editors attribute was not present so created it. Editor count:"
							+ users.length);

				servlet.getServletContext().setAttribute("editors", users);
				session.setAttribute("users", users);
			}

			// does 'user_groups' object exist
			UserGroup[] userGroups = null;
			if (servlet.getServletContext().getAttribute("user_groups") == null) {
				userGroups = accountManagerLB.getUserGroups();
				servlet.getServletContext().setAttribute("user_groups",
						userGroups);
			}

			if (manageForm.getAction().equals("search")) {
				users = accountManagerLB.findUsersByEmail(manageForm.getEmail());

				if (users == null || (users.length == 0) || (users[0] == null)) {
					// flag for jsp to draw 'No users found matching criteria'
					manageForm.setAction("search_results");
					session.removeAttribute("user_search_results");
				} else {
					if (users.length == 1) {
						user = users[0];
						session.setAttribute("edited_user", user);

						manageForm.setAction("save_user");
						manageForm.setPassword(user.getPassword());
						manageForm.setEmail(user.getEmail());
						manageForm.setFirstName(user.getFirstName());
						manageForm.setLastName(user.getLastName());
						manageForm.setDateExpiration(user.getDateExpiration());

						manageForm.setCandidateLevel(user.getCandidateLevel());

						manageForm.setCanAddContentYn(user.getCanAddContentYn());

						if (m_log.isDebugEnabled())
							m_log.debug("Retrieved user's candidate level:"
									+ manageForm.getCandidateLevel() + "'"
									+ user.getCandidateLevel());

						manageForm.setUserGroups(user.getUserGroups());
					} // found more then 1 user with email
					else {
						// flag for jsp to draw 'found multiple choices' page
						manageForm.setAction("search_results");
						session.setAttribute("user_search_results", users);
					}
				}
			} // action is 'search'
			else if (manageForm.getAction().equals("edit_group")) {
			} // action is 'edit_group'
			else if (manageForm.getAction().equals("add_group")) {
				User editedUser = (User) session.getAttribute("edited_user");

				// does 'user_groups' object exist
				UserGroup[] allUserGroups = (UserGroup[]) servlet.getServletContext()
						.getAttribute("user_groups");

				// What group id are we to add?
				int addGroupId = manageForm.getGroupId();

				if (editedUser != null && (addGroupId != 0)
						&& (allUserGroups.length > 0) && (allUserGroups[0] != null)) {
					// only add groups that aren't already present
					boolean addGroup = true;

					// search thru already assigned groups
					for (int loopGroups = 0; loopGroups < editedUser
							.getUserGroups().size(); loopGroups++) {

						if ((editedUser.getUserGroups().get(loopGroups) != null)
								&& (((UserGroup) editedUser.getUserGroups()
										.get(loopGroups)).getId() == addGroupId)) {
							addGroup = false;
						}
					} // loopGroups

					if (addGroup == true) {

						for (int i = 0; i < allUserGroups.length; i++) {
							if (allUserGroups[i] != null) {
								UserGroup tempGroup = allUserGroups[i];

								if (tempGroup.getId() == addGroupId) {
									editedUser.getUserGroups().add(tempGroup);

									if (!accountManagerLB.saveUser(editedUser))
										errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.user.saveFailed"));
								}
							}
						} // loop thru possible UserGroups
					} // add group to edited user
				} // enough data to add a UserGroup
				manageForm.setAction("edit_group");
			} // action is 'add_group'
			else if (manageForm.getAction().equals("remove_group")) {
				// The user being edited
				User editedUser = (User) session.getAttribute("edited_user");

				if (editedUser != null && (manageForm.getGroupId() != 0)) {
					editedUser.removeUserGroup(manageForm.getGroupId());
					if (!accountManagerLB.saveUser(editedUser))
						errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.user.saveFailed"));
				}

				manageForm.setAction("edit_group");
			} // action is 'remove_group'
			else if (manageForm.getAction().equals("edit_user")) {
				users = accountManagerLB.findUsersByEmail(manageForm.getEmail());

				if (users == null || (users.length == 0) || (users[0] == null)) {

					manageForm.setAction("view");
					session.removeAttribute("edited_user");

				} else {
					user = users[0];
					// fill the form with the user's current values
					manageForm.setPassword(user.getPassword());
					manageForm.setEmail(user.getEmail());
					manageForm.setFirstName(user.getFirstName());
					manageForm.setLastName(user.getLastName());
					manageForm.setDateExpiration(user.getDateExpiration());
					manageForm.setCandidateLevel(user.getCandidateLevel());
					manageForm.setCanAddContentYn(user.getCanAddContentYn());

					if (m_log.isDebugEnabled())
						m_log.debug("Retrieved user's candidate level:"
								+ manageForm.getCandidateLevel() + "'"
								+ user.getCandidateLevel());

					if (m_log.isDebugEnabled())
						m_log
								.debug("Retrieved user's expiration date is:"
										+ user.getDateExpiration());

					if (m_log.isDebugEnabled()) {
						String tempStr = (new Integer(manageForm
								.getExpirationYear())).toString()
								+ (new Integer(manageForm.getExpirationMonth()))
										.toString()
								+ (new Integer(manageForm.getExpirationDay()))
										.toString();
						m_log
								.debug("temp userForm expiration date fields have values:"
										+ tempStr);
					}

					session.setAttribute("edited_user", user);

					// set 'action' to wait for submission
					manageForm.setAction("save_user");
				}
			} // action is 'edit_user'
			else if (manageForm.getAction().equals("save_user")) {
				// The user being edited
				User editedUser = (User) session.getAttribute("edited_user");

				if (editedUser != null) {
					// is password being set/updated?
					if ((manageForm.getNewPassword() != null)
							&& (manageForm.getNewPassword().length() > 3)) {
						try {
							MessageDigest md = MessageDigest.getInstance("MD5");

							md.update(manageForm.getNewPassword().getBytes());
							editedUser.setPassword(StringConverter.byteToHex(md
									.digest()));
						} catch (Exception e) {
							m_log.error("Hashing submitted password failed:", e);
							return new ActionForward(mapping.getInput());
						}
					}

					editedUser.setEmail(manageForm.getEmail());
					editedUser.setFirstName(manageForm.getFirstName());
					editedUser.setLastName(manageForm.getLastName());

					// Update the date - changes every time we update the record
					editedUser.setDateUpdated(new Date());

					editedUser.setDateExpiration(manageForm
							.getDateExpiration());
					editedUser.setCandidateLevel(manageForm.getCandidateLevel());

					editedUser.setCanAddContentYn(manageForm.getCanAddContentYn());

					if (m_log.isDebugEnabled())
						m_log.debug("Saved user's candidate level:"
								+ editedUser.getCandidateLevel() + "'"
								+ manageForm.getCandidateLevel());

					if (!accountManagerLB.saveUser(editedUser))
						errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.user.saveFailed"));
				}
				manageForm.setAction("view");
				session.removeAttribute("edited_user");
			} // action is 'save_user'
			else if (manageForm.getAction().equals("create_user")) {
				try {
					User editedUser = new User();
					manageForm.setPassword("");
					manageForm.setEmail("");
					manageForm.setFirstName("");
					manageForm.setLastName("");
					manageForm.setCandidateLevel(0);
					manageForm.setCanAddContentYn(false);

					session.setAttribute("edited_user", editedUser);
					manageForm.setAction("save_new_user");
				} catch (Exception e) {
					m_log.error("Error drawing account creation screen:", e);
					return new ActionForward(mapping.getInput());
				}
			} // action is 'create_user'
			else if (manageForm.getAction().equals("save_new_user")) {
				// The new user being created
				User editedUser = (User) session.getAttribute("edited_user");

				if (editedUser != null) {
					// is password being set/updated?
					if ((manageForm.getNewPassword() != null)
							&& (manageForm.getNewPassword().length() > 3)) {
						try {
							MessageDigest md = MessageDigest.getInstance("MD5");

							md.update(manageForm.getNewPassword().getBytes());
							editedUser.setPassword(StringConverter.byteToHex(md
									.digest()));
						} catch (Exception e) {
							m_log.error("Hashing submitted password failed:", e);
							return new ActionForward(mapping.getInput());
						}
					}

					editedUser.setEmail(manageForm.getEmail());
					editedUser.setFirstName(manageForm.getFirstName());
					editedUser.setLastName(manageForm.getLastName());

					// Update the date - changes every time we update the record
					editedUser.setDateUpdated(new Date());
					editedUser.setDateExpiration(manageForm
							.getDateExpiration());

					editedUser.setCandidateLevel(manageForm.getCandidateLevel());
					editedUser.setCanAddContentYn(manageForm.getCanAddContentYn());

					if (m_log.isDebugEnabled())
						m_log.debug("Saved user's candidate level:"
								+ editedUser.getCandidateLevel() + "'"
								+ manageForm.getCandidateLevel());

					// Before we save user, make sure that the email address is
					// unique
					User[] userTmp = accountManagerLB
							.findUsersByEmail(manageForm.getEmail());

					if (userTmp == null || (userTmp.length == 0)
							|| (userTmp[0] == null)) {
						if (accountManagerLB.createUser(editedUser) == null)
							errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.user.saveFailed"));
						session.removeAttribute("UserCreationError");
						manageForm.setAction("edit_group");
					} else {
						session.setAttribute("UserCreationError",
								"Email Address already present in database");
						manageForm.setAction("save_new_user");
					}
				}
			} // action is "save_new_user"

			if (m_log.isDebugEnabled())
				m_log.debug("Forwarding to 'Success' pages");
			saveErrors(request, errors);
			return (mapping.findForward("success"));
		} else {
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError(
					"error.database.missing"));
			if (m_log.isDebugEnabled())
				m_log.debug(" database missing error ");
			return (mapping.findForward("failure"));
		}
	}
}
