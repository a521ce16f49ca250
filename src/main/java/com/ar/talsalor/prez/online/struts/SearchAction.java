package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.logic.SearchLogicBean;
import com.ar.brisarex.model.SearchQuery;
import com.ar.brisarex.model.SearchResult;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.prez.online.struts.SearchForm;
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
 *
 * Performs a database search with the provided criteria.
 *
 *
 */
public final class SearchAction extends Action
{
     // ------------------------------------------------------------- Attributes


     /**
      * The <code>Log</code> instance for this application.
      */
     private static Log m_log = LogFactory.getLog("com.ar.talsalor.prez.online.struts.SearchAction");


     // --------------------------------------------------------- Public Methods


     /**
      * Performs a database search with the provided criteria.
      *
      * @param mapping      The <code>ActionMapping</code> for this action.
      * @param request      The current HTTP servlet request.
      * @param response     The current HTTP servlet response.
      * @throws IOException If there is a problem with setting or sending errors back.
      * @throws ServletException If there is a problem.
      */
     public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
                                  throws IOException, ServletException
     {
          // Create an errors list to hold potential failure messages
          ActionErrors errors = new ActionErrors();

          // Extract attributes and parameters we will need from the session
          HttpSession session = request.getSession();
          String direction = request.getParameter("direction");
          String action = request.getParameter("action");
          if (action == null)
          {
               action = "search";
          }


          // Read search and search result objects from the session, if available
          SearchQuery searchQuery = null;
          if (session.getAttribute("search_query") != null)
          {
               searchQuery = (SearchQuery) session.getAttribute("search_query");
          }
          SearchResult searchResult = null;
          if (session.getAttribute("search_results") != null)
          {
               searchResult = (SearchResult) session.getAttribute("search_results");
          }

          if (form == null)
          {
               form = new SearchForm();
               if ("request".equals(mapping.getScope()))
               {
                    request.setAttribute(mapping.getAttribute(), form);
               }
               else
               {
                    session.setAttribute(mapping.getAttribute(), form);
               }
          }
          SearchForm searchForm = (SearchForm) form;

          ContentManagerLogicBean contentLogic = (ContentManagerLogicBean) session.getAttribute("contentManagerLogicBean");
          // If no contentLogic bean available (no one logged in),
          // this means we forgot or nothing has been performed yet!
          if (contentLogic == null)
          {
               return mapping.findForward("logon");
          }

          UserDb database = (UserDb) servlet.getServletContext().getAttribute("database");
          if (database == null)
          {
               m_log.error("Report action failed. Database missing from application scope.");
               errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
               saveErrors(request, errors);
               return mapping.findForward("failure");
          }
          SearchLogicBean searchLogic = new SearchLogicBean(database);

          // Now we actually perform the search
          if (m_log.isDebugEnabled())
          {
               m_log.debug("Performing " + action + " action...");
          }

          if (action.equals("modify"))
          {
               try
               {
                    PropertyUtils.copyProperties(searchForm, searchQuery); // Really, this is modify
                    searchForm.setAction("search");
               }
               catch (Exception e)
               {
                    m_log.error("Could not copy properties between beans: " + e.getMessage());
                    errors.add("content", new ActionError("error.searchFailed"));
                    saveErrors(request, errors);
                    return mapping.findForward("failure");
               }
               return mapping.findForward("modify_search");
          }
          else if (action.equals("page"))
          {
               if (direction != null && !direction.equals("previous") && !direction.equals("next"))
               {
                    direction = null;
               }

               if (direction == null | searchResult == null | searchQuery == null)
               {
                    m_log.error("Tried \"page\" action, but invalid input or session variables were missing.");
                    errors.add("content", new ActionError("error.searchFailed"));
                    saveErrors(request, errors);
                    return mapping.findForward("failure");
               }

               int startRecord = searchResult.getStartRecord();
               int recordCount = searchQuery.getRecordCount();
               if (direction.equals("previous"))
               {
                    startRecord = startRecord - recordCount;
               }
               else if (direction.equals("next"))
               {
                    startRecord = startRecord + recordCount;
               }
               searchQuery.setStartRecord(startRecord);
               searchQuery.setRecordCount(50);
          }
          else if (action.equals("search"))
          {
               if (searchQuery == null)
               {
                    searchQuery = new SearchQuery();
               }

               try
               {
                    PropertyUtils.copyProperties(searchQuery, searchForm);
               }
               catch (Exception e)
               {
                    m_log.error("Could not copy properties between beans: " + e.getMessage());
                    errors.add("content", new ActionError("error.searchFailed"));
                    saveErrors(request, errors);
                    return mapping.findForward("failure");
               }

          }

          if (action.equals("page") || action.equals("search"))
          {
               try
               {
                    searchResult = searchLogic.performSearch(searchQuery);
                    if (searchResult == null || searchResult.getContentItems() == null || searchResult.getContentItems().length == 0)
                    {
                         errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("search.noresults"));
                         saveErrors(request, errors);
                         return mapping.findForward("noresults");
                    }
               }
               catch (Exception e)
               {
                    m_log.error("Database exception when searching: " + e.getMessage());
                    errors.add("content", new ActionError("error.searchFailed"));
                    saveErrors(request, errors);
                    return mapping.findForward("failure");
               }
          }

          session.setAttribute("search_query", searchQuery);
          session.setAttribute("search_results", searchResult);
          PrezHelperLogicBean prezHelperLogicBean = (PrezHelperLogicBean)session.getAttribute("prezHelperLogicBean");
          session.setAttribute("content_actions", prezHelperLogicBean.getAggregateContentActionsLabelValues());
          session.removeAttribute("content_items");
          session.removeAttribute("content_item");
          contentLogic.resetCurrentContentItems();

          // NOTE: We must not remove the form bean from the session
          // because it is the bean backing our form, which needs to retain its values!

          // Report any errors we have discovered back to the original form
          if (!errors.isEmpty())
          {
               saveErrors(request, errors);
               return new ActionForward(mapping.getInput());
          }

          // Set a transactional control token to prevent double posting
          saveToken(request);

          // Forward control to the specified success URI
          return (mapping.findForward("success"));
     }
}
