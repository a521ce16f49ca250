package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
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
 * This action routes a user who is already logged on in the session by group:
 * sys admins who are not editors go to user management, editors get their
 * logic beans and lookup lists placed in the session, and everyone else is
 * sent back to the logon page.
 */

public final class LcmsLogonAction extends Action {

    private static Log m_log = LogFactory
            .getLog("com.ar.talsalor.prez.online.struts.LcmsLogonAction");

    public ActionForward execute(ActionMapping mapping, 
        ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws IOException, ServletException {

        // Extract attributes we will need
        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();

        // find database object
        UserDb db = (UserDb) servlet.getServletContext().getAttribute(
                "database");

        if (db == null) {
            errors.add(ActionErrors.GLOBAL_ERROR, 
                new ActionError("error.database.missing"));
            saveErrors(request, errors);
            return (new ActionForward(mapping.getInput()));

        }

        User user = null;

        if (user == null) {

            // check for user in session
            user = (User) session.getAttribute("user");

            // no user in session, forward to logon.jsp
            if (user == null) {
                if (m_log.isInfoEnabled()) {
                    m_log.info("User is not logged on in session "
                            + session.getId());
                }
                return (mapping.findForward("logon"));

            }

        }

        m_log.debug("Performing LCMS logon action...");

        // LCMS admins and master editors log in here too
        // A user in the sysadmin group, but in neither editor group, IS an SA
        if (user.isInGroup(Constants.AUTHORIZATION_LEVEL_SYSTEM_ADMIN) 
                && (!user.isInGroup(Constants.AUTHORIZATION_LEVEL_AUTHOR)
                && !user.isInGroup(Constants.AUTHORIZATION_LEVEL_EDITOR_IN_CHIEF))) {
            m_log.debug("Sys admin user login. Not editor.");
            return (mapping.findForward("manage_users"));

        // Users in the Author group only, or the EiC group, are editors
        } else if (user.isInGroup(Constants.AUTHORIZATION_LEVEL_AUTHOR) 
                || user.isInGroup(Constants.AUTHORIZATION_LEVEL_EDITOR_IN_CHIEF)) {
            m_log.debug(
                           "Editor login. Author or Editor-in-Chief. " + 
                           "Initializing logic beans.");

            // Create new Content Manager and Prez Helper, set in session
            ContentManagerLogicBean cmBean = 
                new ContentManagerLogicBean(
                    db, user);
            PrezHelperLogicBean phBean = 
                new PrezHelperLogicBean(
                    db, user);
            session.setAttribute("contentManagerLogicBean", cmBean);
            session.setAttribute("prezHelperLogicBean", phBean);

            // Set owner list in session so its available on the prep page.
            session.setAttribute("owners", phBean.getOwnerLabelValues());

            // Set content action list in session so its available on the prep
            // page.
            session.setAttribute("content_actions", phBean
                    .getAggregateContentActionsLabelValues());

            // Set the new status list in session.
            session.setAttribute("status_types", phBean
                    .getStatusChangeLabelValues());

            // Set the AIMR readings needed per level
            session.setAttribute("level_1_aimr_readings_needed", phBean
                    .getAIMRReadingsNeededLabelValues(1));
            session.setAttribute("level_2_aimr_readings_needed", phBean
                    .getAIMRReadingsNeededLabelValues(2));
            session.setAttribute("level_3_aimr_readings_needed", phBean
                    .getAIMRReadingsNeededLabelValues(3));

            // Set the assignable AIMR reading labelvalue list in the session
            session.setAttribute("level_1_aimr_readings_assignable", phBean
                    .getAssignableAIMRReadingsLabelValues(1));

            session.setAttribute("level_2_aimr_readings_assignable", phBean
                    .getAssignableAIMRReadingsLabelValues(2));

            session.setAttribute("level_3_aimr_readings_assignable", phBean
                    .getAssignableAIMRReadingsLabelValues(3));
            // Set the prep type
            session.setAttribute(
                "prepType", phBean.prepType());
            m_log.error(phBean.prepType());
            return (mapping.findForward("success"));

        } else {

            // users outside the editor groups are not authorized for the
            // editor side

            m_log.warn("Unauthorized user log-in attempt: "
                    + user.getEmail());
            return (mapping.findForward("logon"));

        }

    }

}
