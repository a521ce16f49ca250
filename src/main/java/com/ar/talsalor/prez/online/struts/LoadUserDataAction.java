package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.logic.SearchLogicBean;
import com.ar.brisarex.model.SearchQuery;
import com.ar.brisarex.model.SearchResult;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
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
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * <P> Action class which loads the questions and terms for which the user is
 * the workflow editor into the user's session.
 * 
 */

public final class LoadUserDataAction extends Action {

    private static Log m_log = LogFactory
            .getLog("com.ar.talsalor.prez.online.struts.LoadUserDataAction");

    /**
     * Process a request to load the user results into the user's session.
     * 
     * 
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The form instance for this action
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * 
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
        boolean showResults = false;
        if (request.getParameter("showResults") != null
                && request.getParameter("showResults").equals("true")) {
            showResults = true;
        }
        String searchType = request.getParameter("contentType");
        // assume question if none given
        if (searchType == null)
            searchType = "question";

        // check for valid transaction with authentication/authorization
        // components/subsystems
        int maxRecords = 50;
        if (showResults == false) {
            maxRecords = 0;
        }
        ContentManagerLogicBean cm = (ContentManagerLogicBean) session
                .getAttribute("contentManagerLogicBean");
        if (cm == null) {
            return (mapping.findForward("logon"));
        }
        User user = cm.getUser();
        PrezHelperLogicBean prezHelper = (PrezHelperLogicBean) session
                .getAttribute("prezHelperLogicBean");

        UserDb db = cm.getUserDb();
        SearchLogicBean searchLogic = new SearchLogicBean(db);

        if (m_log.isDebugEnabled())
            m_log.debug("Performing Load User Data action...");

        // Set content action list in session so its available on the prep
        // page.
        session.setAttribute("content_actions", prezHelper
                .getAggregateContentActionsLabelValues());

        SearchQuery questionSearchQuery = new SearchQuery();
        questionSearchQuery
                .setContentType("question");
        questionSearchQuery.setSearchAttribute("workFlowEditor.id");
        questionSearchQuery.setCriteria(String.valueOf(user.getId()));
        questionSearchQuery.setRecordCount(maxRecords);

        SearchQuery termSearchQuery = new SearchQuery();
        termSearchQuery.setContentType("term");
        termSearchQuery.setSearchAttribute("workFlowEditor.id");
        termSearchQuery.setCriteria(String.valueOf(user.getId()));
        termSearchQuery.setRecordCount(maxRecords);
        
        SearchResult questionResult = 
            searchLogic.performSearch(questionSearchQuery);
        SearchResult termResult = 
            searchLogic.performSearch(termSearchQuery);
        
        session.setAttribute(
            "assigned_questions_results", questionResult);
        session.setAttribute(
            "assigned_terms_results", termResult);

        // clear from session
        session.removeAttribute("content_items");
        session.removeAttribute("content_item");
        session.removeAttribute("question");
        session.removeAttribute("term");
        session.removeAttribute("case");
        session.removeAttribute("item_set");
        session.removeAttribute("equation");
        cm.resetCurrentContentItems();
        // Store val objects in session

        if (showResults == true) {
            if (searchType.equals("question")) {
                session.setAttribute("search_results", questionResult);
                session.setAttribute("search_query", questionSearchQuery);

            } else if (searchType.equals("term")) {
                session.setAttribute("search_results", termResult);
                session.setAttribute("search_query", termSearchQuery);

            }

        } else {
            session.removeAttribute("search_results");
            session.removeAttribute("search_query");

        }

        // Report pass or failure back to caller
        // Report any errors we have discovered back to the original form
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            return (new ActionForward(mapping.getInput()));

        } else {
            saveToken(request);
            return (mapping.findForward("success"));

        }

    }

}
