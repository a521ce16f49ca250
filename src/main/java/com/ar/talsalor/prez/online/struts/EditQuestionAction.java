package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.Question;
import com.ar.brisarex.prez.online.utilities.LabelValueBean;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.LcmsPermissionException;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A struts Action class to edit a Question object.  Creates a new question
 * or takes the current content item from the session for editing.
 */
public final class EditQuestionAction extends Action {


    private static Log m_log =
            LogFactory.getLog("com.ar.talsalor.prez.online.struts.EditQuestionAction");

    // ----------------------------------------------------- Public Methods

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param mapping  The ActionMapping used to select this instance
     * @param form     The ActionForm bean for this request (if any)
     * @param request  The HTTP request we are processing
     * @param response The HTTP response we are creating
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws IOException, ServletException {

        HttpSession session = request.getSession();
        ActionErrors errors = new ActionErrors();

        // Extract attributes we will need and corresponding action from request
        String action = request.getParameter("action");
        if (action == null)
            action = "create";


        ArrayList level_1_aimr_readings_current = new ArrayList((ArrayList) session.getAttribute("level_1_aimr_readings_assignable"));
        ArrayList level_2_aimr_readings_current = new ArrayList((ArrayList) session.getAttribute("level_2_aimr_readings_assignable"));
        ArrayList level_3_aimr_readings_current = new ArrayList((ArrayList) session.getAttribute("level_3_aimr_readings_assignable"));

        Question item = null;

        // Create or re-use a form bean that contains all the form data
        if (form == null) {
            form = new QuestionForm();
            if ("request".equals(mapping.getScope()))
                request.setAttribute(mapping.getAttribute(), form);
            else
                session.setAttribute(mapping.getAttribute(), form);

        }
        QuestionForm questionForm = (QuestionForm) form;

        // Retrieve the session bean containing our actions etc.
        ContentManagerLogicBean contentManager = (ContentManagerLogicBean)
                session.getAttribute("contentManagerLogicBean");

        if (contentManager == null) {
            return mapping.findForward("logon");
        }

        // If a transaction is cancelled, ignore the rest of the processing
        if (isCancelled(request)) {
            if (m_log.isDebugEnabled()) {
                m_log.debug(" Transaction '" + action + "' was cancelled");

            }

            if (mapping.getAttribute() != null)
                session.removeAttribute(mapping.getAttribute());
            session.removeAttribute("question");
            return (mapping.findForward("cancel"));
        }

        if (m_log.isDebugEnabled()) {
            m_log.debug("Performing " + action + " action");
        }


        // Action to create new question
        if (action.equals("create")) {
            try {
                item = (Question) contentManager.createContentItem("question");
            } catch (LcmsPermissionException ex) {
                m_log.error("User not authorized to create content item: " + ex.getMessage());
                return mapping.findForward("failure");
            }

            if (m_log.isDebugEnabled()) m_log.debug("New question created");

            // Action to edit existing question
        } else if (action.equals("edit")) {
            item = ((Question) session.getAttribute("content_item"));


            m_log.debug(" Existing question retrieved for editing ");

            if (item != null) {  // Fill Aimr items into dropdown if any exist
                LabelValueBean aimrBean;
                AimrReading aimrReading;
                String aimrLabel = null;

                if (item.getLevel1AimrReadingId() != 0) {
                    aimrReading = item.getLevel1AimrReading();
                    aimrLabel =
                            aimrReading.getAimrStudySession().getAimrNumber() + ":" +
                                    aimrReading.getAimrNumber() + ", " +
                                    aimrReading.getAimrName();
                    aimrBean =
                            new LabelValueBean(aimrLabel,
                                    new Integer(aimrReading.getId()).toString());
                    level_1_aimr_readings_current.add(0, aimrBean);
                }

                if (item.getLevel2AimrReadingId() != 0) {
                    aimrReading = item.getLevel2AimrReading();
                    aimrLabel =
                            aimrReading.getAimrStudySession().getAimrNumber() + ":" +
                                    aimrReading.getAimrNumber() + ", " +
                                    aimrReading.getAimrName();
                    aimrBean =
                            new LabelValueBean(aimrLabel,
                                    new Integer(aimrReading.getId()).toString());
                    level_2_aimr_readings_current.add(0, aimrBean);
                }

                if (item.getLevel3AimrReadingId() != 0) {
                    aimrReading = item.getLevel3AimrReading();
                    aimrLabel =
                            aimrReading.getAimrStudySession().getAimrNumber() + ":" +
                                    aimrReading.getAimrNumber() + ", " +
                                    aimrReading.getAimrName();
                    aimrBean =
                            new LabelValueBean(aimrLabel,
                                    new Integer(aimrReading.getId()).toString());
                    level_3_aimr_readings_current.add(0, aimrBean);
                }
            }


        } else if (action.equals("prototype")) {
            item = ((Question) session.getAttribute("content_item"));
        }

        if (item == null) {
            m_log.error("No such question found.");
            return (mapping.findForward("failure"));
        }

        session.setAttribute("question", item);
        session.removeAttribute("case");
        session.removeAttribute("term");

        // Fill the QuestionForm bean from the question
        try {
            PropertyUtils.copyProperties(questionForm, item);
            questionForm.setAction("save");
        } catch (Exception e) {
            m_log.error("Could not copy properties between beans: " +
                    e.getMessage());
            return (mapping.findForward("failure"));
        }

        // These lists may have aimr readings pre-selected

        session.setAttribute("level_1_aimr_readings_current", level_1_aimr_readings_current);
        session.setAttribute("level_2_aimr_readings_current", level_2_aimr_readings_current);
        session.setAttribute("level_3_aimr_readings_current", level_3_aimr_readings_current);


        // Report any errors we have discovered back to the original form
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            return (new ActionForward(mapping.getInput()));
        }

        // Save a new token for the transaction
        saveToken(request);

        // Forward control to the success page
        return (mapping.findForward("success"));
    }
}
