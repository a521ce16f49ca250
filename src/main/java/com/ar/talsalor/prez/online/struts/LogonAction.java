/*
 * Authenticates a logon request against the shared UserDb kept in the servlet context. The
 * submitted password is hashed with MD5 and turned into hex, and the trimmed e-mail and that hash
 * go to AccountManagerLogicBean.logOn. A missing database, an absent parameter or no matching user
 * saves a global error and sends the request back to the input page. On success the old session is
 * replaced and the user is stored under "user" before the "success" forward.
 */
package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.logic.AccountManagerLogicBean;
import com.ar.brisarex.model.StringConverter;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;

import java.io.IOException;
import java.security.MessageDigest;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Logs a user on with the e-mail and password of the logon page: the password
 * is compared as the MD5 hex that ManageUsersAction stores. The user is put in
 * a new session and LcmsLogonAction routes on.
 */
public final class LogonAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        ActionErrors errors = new ActionErrors();
        UserDb db = (UserDb) servlet.getServletContext().getAttribute("database");
        String email = request.getParameter("email");
        String password = request.getParameter("password");
        User user = null;

        if (db == null) {
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
        } else if (email != null && password != null) {
            User candidate = new User();
            candidate.setEmail(email.trim());
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(password.getBytes());
                // Hex text from byteToHex is what logOn is handed for comparison, not the raw
                // digest bytes.
                candidate.setPassword(StringConverter.byteToHex(md.digest()));
            } catch (Exception e) {
                // A digest failure aborts the request as a ServletException instead of being shown
                // as a wrong password.
                throw new ServletException(e);
            }
            user = new AccountManagerLogicBean(db).logOn(candidate);
        }
        if (user == null) {
            // When the database is missing, that error is reported alone. The invalid-logon
            // message is added only when nothing else was recorded.
            if (errors.isEmpty())
                errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.logon.invalid"));
            saveErrors(request, errors);
            return new ActionForward(mapping.getInput());
        }

        // Invalidating first drops every attribute of any earlier session. The next getSession()
        // then creates a fresh one that holds only the user. Doing these in the other order would
        // throw the user away with the old session.
        request.getSession().invalidate();
        request.getSession().setAttribute("user", user);
        return mapping.findForward("success");
    }
}
