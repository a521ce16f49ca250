/*
 * Handles account operations over a UserDb: logging on by e-mail and password, creating and saving
 * users, checking whether an e-mail is taken, and listing groups, editors and matching users. Each
 * method delegates to the database passed to the constructor. Exceptions are logged and turned
 * into a null or false result rather than thrown, so callers tell failure from success only by the
 * return value.
 */
package com.ar.brisarex.logic;

import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.model.UserGroup;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Business logic for managing accounts in Test Bank system.
 */


public class AccountManagerLogicBean implements Serializable
{
    private UserDb m_database = null; 
    
     private static Log m_log = LogFactory.getLog("com.ar.brisarex.logic.AccountManagerLogicBean");

   public AccountManagerLogicBean(UserDb database)
     {
          m_database  = database;
          m_log.debug("Account Manager Logic bean created");
     }
     
     
     /**
      * Returns the stored user whose e-mail matches and whose password equals the submitted one.
      * It returns null on no match, a wrong password or a database error. A null aUser skips both
      * lookups and returns the freshly built empty User instead.
      */
     public User logOn(User aUser)
     {
          User theUser = new User();
          
          if (aUser != null && m_log.isInfoEnabled())
          {
               m_log.info("Logging on user with e-mail of " + aUser.getEmail());
          }

          if(aUser != null)
          {
               try
               {
                    User[] activeUsers = m_database.findUserByEmail(aUser.getEmail());
                    if(activeUsers != null && activeUsers.length > 0)
                    {
                         m_log.debug("Account holder w/ this email address was found:" +  aUser.getEmail());
                         // When several accounts share the e-mail, only the first element of the
                         // array is used.
                         theUser = activeUsers[0];
                    }
                    else
                    {

                         m_log.debug("Account holder w/ this email address was not found:" +  aUser.getEmail());
                         theUser = null;
                    }


               }
               catch(TestBankDbException e)
               {
                    m_log.error("Exception occrured while trying to logOn user. Returning null user for user with email of: " + aUser.getEmail());
                    return null;
                    
               }
               
               // If the stored user has a null password, the comparison throws, and the catch
               // turns that into a null result. A null submitted password simply fails the equals
               // test.
               try
               {

                    //do we know this account holder?
                    if(theUser == null || !theUser.getPassword().equals(aUser.getPassword()))
                    {
                         m_log.info("No User found or invalid password submitted for this account: '" + aUser.getEmail());

                         theUser = null;

                    }
                    

               }
               catch(Exception e)
               {
                    m_log.error("Exception occrured while trying to logOn user. Returning null user for user with email of: " + aUser.getEmail());
                    
                    return null;

               }
          }

          return theUser;
     }
     
     
     /**
      * Returns whatever UserDb.createUser returns, or null if it throws. The exception is only
      * logged.
      */
     public User createUser(User newUser)
     {
          User createdUser = null;
          try
          {
               createdUser = m_database.createUser(newUser);
          }
          catch(Exception e){ m_log.error("Failed to create user. Reason: " + e); }
          
          return createdUser;
     }
     
     /**
      * @return whether the user was saved
      */
     public boolean saveUser(User newUser)
     {
          try
          {
               m_database.saveUser(newUser);
          }
          catch(Exception e){ m_log.error("Failed to save user. Reason: " + e); return false; }
          
          return true;
     }

      /**
       * Returns true only when the first e-mail match is non-null. A null newUser, a null array or
       * an empty array all end in false. For the empty array, the first-element access throws and
       * is caught.
       */
      public boolean userExists(User newUser)
      {
          
          try
          {
               if ( m_log.isInfoEnabled())
               {
                    m_log.info("Checking if account exists for user with e-mail of " + newUser.getEmail());
               }

               if(newUser != null)
               {
                    User[] activeUsers = m_database.findUserByEmail(newUser.getEmail());
                    if(activeUsers[0] != null)
                    {
                         return true;
                    }
                    else
                    {
                         return false;
                    }
               }
              
              
          }
          catch(Exception e)
          {
               m_log.error("Failed to save user. Reason: " + e); 
          }

          return false;
          
     }
     
      
     /**
      * Passes the database's groups straight through. Null means the load threw.
      */
     public UserGroup[] getUserGroups()
     {
          try
          {
               UserGroup[] groups = m_database.getUserGroups();

               return groups;
          }
          catch(Exception e)
          { m_log.error("Failed to load the user groups. Reason: " + e); }

          return null;
     }
     
     
     /**
      * Returns the database's editor list as is, or null when the lookup threw.
      */
     public User[] getEditors()
     {
          try
          {
               User[] activeUsers = m_database.getEditors();
               return activeUsers;
          }
          catch(Exception e)
          { m_log.error("Failed to load the editors. Reason: " + e); }

          return null;
     }
     
     
     /**
      * Unlike logOn, returns the whole match array. Null here signals a database exception.
      */
     public User[] findUsersByEmail(String emailString)
     {
           try
          {
               User[] activeUsers = m_database.findUserByEmail(emailString);
               
               return activeUsers;
          }
          catch(Exception e)
          { m_log.error("Failed to find users by e-mail. Reason: " + e); }

          return null;
     }
     
     
         
          
          
      
}
