package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.logic.MessageLogicBean;
import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.talsalor.logic.PrezHelperLogicBean;

import java.io.IOException;
import java.util.Arrays;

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
 * This <b>Action</b> modifies the Needs Questions? flag on administrator selected Readings.
 */
public final class AggregateSaveReadingAction extends Action {
    
    /** Logger */
    private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.struts.AggregateSaveReadingAction");
        
    /**
     * Forwards control to the next appropriate page depending on the
     * user's selection. 
     * <UL><LI>Perform Checks.
     * <LI>Save the reading.
     * </UL>
     * @param mapping The ActionMapping used to select this instance
     * @param actionForm The <code>ActionForm</code> that contains user reading selections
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

        HttpSession session	= request.getSession();
        ActionErrors errors = new ActionErrors();

        // Retrieve the form
        AggregateReadingsForm aggregateForm;
        if (actionForm == null) {
            aggregateForm = new AggregateReadingsForm();
        } else {
            aggregateForm = (AggregateReadingsForm) actionForm;
        }
      
        User user = (User)session.getAttribute("user");
        if (user == null) {
            if ( m_log.isDebugEnabled() )
                m_log.info("User is not logged on in session "  + session.getId());            
            return (mapping.findForward("logon"));
        }

        // Retrieve the user database
        UserDb userDb = (UserDb) servlet.getServletContext().getAttribute("database");
        if (userDb == null) {
            m_log.error("Database not found in application scope.");
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
            saveErrors(request, errors);
            return (mapping.findForward("failure"));
        }
    
        m_log.debug("Performing save reading assignments action...");

        // Retrieve the aimr readings
        AimrReading[] aimrReadings;
        try {
            aimrReadings = userDb.getAimrReadings(false);
        } catch (TestBankDbException tbde) {
            m_log.error("Save Reading assignment action failed because database error.");
            errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
            saveErrors(request, errors);
            return (mapping.findForward("failure"));
        }
                    
        // Get the needs questions yn flags. Sort them and perform a binary search based on index to determine value
        int[] needsQuestionsYn = aggregateForm.getNeedsQuestionsYn();
        Arrays.sort(needsQuestionsYn);
        boolean found;
        if ( m_log.isDebugEnabled() )
            m_log.debug("Number of readings checked: " + needsQuestionsYn.length);
        
        // Build email string
        String readingsNowNeeded = "";
        String readingsNoLongerNeeded = "";

        // First, loop through current list of aimr readings      
        for (int i = 0; i < aimrReadings.length; i++) {

            // Update status only if there was a change in the aimr reading
            boolean changed = false;

            if (m_log.isDebugEnabled())
                m_log.debug("Reading to check: " + aimrReadings[i].getId());

            // Search for id of aimr readings
            found = Arrays.binarySearch(needsQuestionsYn, aimrReadings[i].getId()) >= 0;
            
            if (found) {
                // Reading is Y, but previously was N, update to Y
                if (!(aimrReadings[i].getNeedsQuestionsYn())) {
                    aimrReadings[i].setNeedsQuestionsYn(true);
                    changed = true;
                    readingsNowNeeded += "\t- SS " + aimrReadings[i].getAimrStudySession().getAimrNumber() + " Reading " + aimrReadings[i].getAimrNumber() + "\n";
                }
            } else {        	
                // Reading is N, but previously was Y, update to N
                if (aimrReadings[i].getNeedsQuestionsYn()) {
                    aimrReadings[i].setNeedsQuestionsYn(false);
                    changed = true;
                    readingsNoLongerNeeded += "\t- SS " + aimrReadings[i].getAimrStudySession().getAimrNumber() + " Reading " + aimrReadings[i].getAimrNumber() + "\n";
                }
            }
            if (changed == true) {
                try {
                    if (m_log.isDebugEnabled())
                        m_log.debug("Updating this reading: " + aimrReadings[i].getId());
                    
                    // Save the aimr reading, reload the prezhelper, set the attributes to use the new labelvalues
                    aimrReadings[i] = userDb.saveAimrReading(aimrReadings[i]);                              
                    PrezHelperLogicBean.reload();
                    PrezHelperLogicBean prezHelper = (PrezHelperLogicBean) session.getAttribute("prezHelperLogicBean");
                    session.setAttribute("level_1_aimr_readings_needed", prezHelper.getAIMRReadingsNeededLabelValues(1));
                    session.setAttribute("level_2_aimr_readings_needed", prezHelper.getAIMRReadingsNeededLabelValues(2));
                    session.setAttribute("level_3_aimr_readings_needed", prezHelper.getAIMRReadingsNeededLabelValues(3));                
                } catch (Exception e) {
                    m_log.error("Error saving reading assignment change: " + e);
                    errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.saveFailed"));
                }
            }
        }
        
        // Send emails to editors regarding the reading change, unless a change was not saved
        if (aggregateForm.getSendEmailsYn() && errors.isEmpty()) {
            if ((readingsNowNeeded.length() != 0) || (readingsNoLongerNeeded.length() != 0)) {
                try {
                    String msg = "Dear Example Learning Editor,\n\nReading assignment changes have been made by Example Learning. Changes are summarized below.\n";

                    // Added to the msg if there are readings that now need questions
                    if (readingsNowNeeded.length() != 0) {
                        msg = msg.concat("The following list consists of Readings that now need questions:\n").concat(readingsNowNeeded);	
                    }	
                    if (readingsNoLongerNeeded.length() != 0) {
                        msg = msg.concat("\nThe following list consists of Readings that no longer need questions:\n").concat(readingsNoLongerNeeded);
                    }	
                    // Get a list of all editors
                    User[] editors = userDb.getEditors();
                    int total = 0;

                    // Loop through, get a count of all editors who are available to "add content"
                    for (int i = 0; i < editors.length; i++) {
                        if (editors[i].getCanAddContentYn()) {
                            total++;
                        }
                    }

                    // Only send if there are editors to notify
                    if (total != 0) {                        
                        // Add subject for emails
                        String subject = "Example Learning: Readings Assignment Changes";

                        // Get email list for Editors
                        String[] emails = new String[total];
                        for (int i = 0; i < editors.length; i++) {
                            if (editors[i].getCanAddContentYn()) {
                                total--;
                                emails[total] = editors[i].getEmail();
                            }
                        }                       
                        MessageLogicBean.sendMessage(emails, user.getEmail(), subject, msg);
                    }                
                } catch (Exception e) {
                    m_log.error("Error sending issue: "  + e);
                }                
            }
            // Write log regardless that email was sent
            m_log.warn("Updated reading assignment email sent to all editors");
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
