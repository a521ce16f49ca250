/*
 * Builds the reading and user reports from the database held in the servlet context and leaves
 * them in the session for the next view. The request's action parameter defaults to generate; a
 * pay action first has ReportLogicBean mark unpaid questions as paid and then falls through to the
 * same generation. Along the way, the ids of readings flagged as needing questions are copied into
 * the AggregateReadingsForm. A missing login bean forwards to logon, and a missing database or any
 * database failure forwards to failure with a global error.
 */
package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.ReportLogicBean;
import com.ar.talsalor.prez.online.reports.ReadingReport;
import com.ar.talsalor.prez.online.reports.UserReport;

import java.io.IOException;
import java.util.Vector;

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
 * Implementation of <strong>Action</strong> that performs the report
 * generation from information pulled from the Test Bank database.
 *
 */
public final class ReportAction extends Action {

	// Logger object
	private static Log m_log = 
		LogFactory.getLog("com.ar.talsalor.prez.online.struts.ReportAction");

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
			action = "generate";
		}
		
		// A null form is replaced by a fresh AggregateReadingsForm so that the later
		// setNeedsQuestionsYn call has a target; this method does not put that form in any scope.
		if (form == null) {
			form = new AggregateReadingsForm();
		}
		AggregateReadingsForm readingsForm = (AggregateReadingsForm)form;

		ContentManagerLogicBean contentManager =
			(ContentManagerLogicBean) session.getAttribute(
				"contentManagerLogicBean");
		if (contentManager == null) {
			return (mapping.findForward("logon"));
		}
		
		User user = contentManager.getUser();	
		// The UserDb is shared application-wide under the context key database; without it neither
		// the pay step nor report generation can run.
		UserDb db=(UserDb)this.servlet.getServletContext().getAttribute("database");
		if(db==null){
			m_log.error("Report action failed. Database missing from application scope.");
			errors.add(ActionErrors.GLOBAL_ERROR, 
				new ActionError("error.database.missing") );
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}
		ReportLogicBean logic = new ReportLogicBean(db);
		
		// Log the action
		if (m_log.isDebugEnabled()) {
			m_log.debug("Processing " + action + " action");
		}

		
		// -- pay unpaid questions action ------------------------------
		if ( action.equals("pay") ) {
			// Logged at warn level so the pay action leaves a record with the user's email even
			// when debug logging is off.
			m_log.warn("All unpaid questions have been marked as paid by "
				+ user.getEmail());
			try {
				logic.payUnpaidQuestions();
			} catch (TestBankDbException tdbe) {
				errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.saveFailed"));
				saveErrors(request, errors);
				return (mapping.findForward("failure"));
			}
			// Reset so the request goes on to report generation instead of ending after paying.
			action = "generate";
		}
		AimrReading[] readings = new AimrReading[0];
		try
		{
			readings=db.getAimrReadings(false);
		}
		catch(TestBankDbException tdbe)
		{
			m_log.error("Generate report action failed because database error.");
			errors.add(ActionErrors.GLOBAL_ERROR, 
				new ActionError("error.database.missing") );
			saveErrors(request, errors);
		
			return (mapping.findForward("failure"));
		} 
		// -- generate report action ------------------------------
		Vector aimrs=new Vector();
		// Two passes: first collect the ids of readings whose getNeedsQuestionsYn is true, then
		// copy them into an int array of exactly that size. For example, readings with ids 4, 7
		// and 9 where only 7 and 9 are flagged give {7, 9}; an empty readings array gives an empty
		// array.
		for (int i = 0; i < readings.length; i++) {
			if (readings[i].getNeedsQuestionsYn()) {
				aimrs.add(new Integer(readings[i].getId()));
			} 
		}
		int [] aimrIds = new int[aimrs.size()];
		for (int i = 0; i < aimrs.size(); i++) {
			aimrIds[i]=((Integer) aimrs.get(i)).intValue();
		}
		readingsForm.setNeedsQuestionsYn(aimrIds);
		
		ReadingReport rreport = logic.getReadingReport();
		UserReport ureport = logic.getUserReport();
		// Both reports must be non-null; a null from either is treated as a database failure, and
		// neither report is stored.
		if (rreport != null && ureport != null) {
			session.setAttribute("reading_report", rreport);
			session.setAttribute("user_report", ureport);
		} else {
			m_log.error("Reports not generated. Possibly because of database error.");
			errors.add(ActionErrors.GLOBAL_ERROR, 
				new ActionError("error.database.missing") );
			saveErrors(request, errors);
			return (mapping.findForward("failure"));
		}
		
		// Every earlier error path returns before this point, so in the flow shown errors is empty
		// here and control reaches saveToken and the success forward.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			return (new ActionForward(mapping.getInput()));
		} else {
			saveToken(request);
		}

		// Forward control to the specified success URI
		return (mapping.findForward("success"));				
	}

}
