/*
 * Runs a SearchQuery through the UserDb given at construction and returns its SearchResult. On
 * failure it logs the error and returns null instead.
 */
package com.ar.brisarex.logic;

import com.ar.brisarex.model.SearchQuery;
import com.ar.brisarex.model.SearchResult;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.UserDb;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Business logic for performing searches
 */
public class SearchLogicBean implements Serializable
{
     private UserDb m_database = null;

     private static Log m_log = LogFactory.getLog("com.ar.brisarex.logic.SearchLogicBean");

     public SearchLogicBean(UserDb database)
     {
          m_database  = database;
          
          m_log.debug("SearchLogicBean created");

     }

     //runs the query against the database; null on failure
     public SearchResult performSearch(SearchQuery query)
     {
          SearchResult theResult = null;

          if(m_log.isDebugEnabled())
          {
               m_log.debug(" Performing search for " + query);
          }

          // A null query never reaches the database and yields null, the same value a failed
          // search returns.
          if(query != null)
          {
               try
               {
                    theResult = m_database.performSearch(query);
               }
               catch(TestBankDbException e)
               {
                    // Database-specific failures and any other exception get different log
                    // messages, but both leave the result null.
                    m_log.error("Search " + query + " failed: " + e.getMessage());
                    theResult = null;
               }
               catch(Exception e)
               {
                    m_log.error("Exception while trying to perform search " + query + "\n" + e.getMessage());
                    theResult = null;
               }

          }

          return theResult;
     }


}
