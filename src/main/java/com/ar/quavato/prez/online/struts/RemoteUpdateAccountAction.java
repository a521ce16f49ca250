package com.ar.quavato.prez.online.struts;

import com.ar.brisarex.logic.AccountActivationLogicBean;
import com.ar.brisarex.logic.AccountManagerLogicBean;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
  * Implementation of <strong>Action</strong> that processes a remote user
  * activation or update using an activation code.
  */

public final class RemoteUpdateAccountAction extends Action 
{
	/**
	  * The Commons Logging instance.
	  */
	private static Log m_log = LogFactory.getLog("com.ar.quavato.prez.online.struts.RemoteUpdateAccountAction");
  
	/**
	  * Process the specified HTTP request, and create the corresponding HTTP
	  * response (or forward to another web component that will create it).
	  * Return an <code>ActionForward</code> instance describing where and how
	  * control should be forwarded.
	  *
	  * @param mapping The ActionMapping used to select this instance
	  * @param form The ActionForm bean for this request (if any)
	  * @param request The HTTP request we are processing
	  * @param response The HTTP response we are creating
	  *
	  * @exception IOException if an input/output error occurs
	  * @exception ServletException if a servlet exception occurs
	  */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
	  throws IOException, ServletException
	{
	    // Extract attributes we will need  
	    getLocale(request);
	    getResources(request);
	    request.getSession();
  
	    ActionErrors errors = new ActionErrors();
		
		// Grab activation code from request
		String token = request.getParameter("code");
		
		// Used to determine if we are updating an existing user or not
		String updateMode = request.getParameter("update_key");

		// Set the default user level to 1;
		int userLevel = 1;
		
		// see if explicit user level is present.
		if (request.getParameter("level") != null)
			userLevel = (Integer.parseInt(request.getParameter("level")));

		if (m_log.isDebugEnabled())
		{
			m_log.debug("Activating account with code: " + (token != null ? "<provided>" : null));
		}
	  	  
		// Prepare our account activation class to call for any database operations
		UserDb database = (UserDb)servlet.getServletContext().getAttribute("database");
	  
		if (database == null)
		{
			errors.add(ActionErrors.GLOBAL_ERROR, new ActionError("error.database.missing"));
			token = null;
		}
		
		if (token != null)
		{
			User user = new AccountActivationLogicBean(database).retrieveAccount(token);
	      
			if (user != null)
			{
				AccountManagerLogicBean accountManagerLB = new AccountManagerLogicBean(database);
		
				if (m_log.isDebugEnabled())
					m_log.debug("Updating or creating user. Id=" + user.getId() + ",email=" + user.getEmail());	      	

				// Is this activation a remote update?
				boolean createUser = true;
				
				if (updateMode != null && updateMode.equals("<UPDATE_KEY>"))
				{
					// retrieve user account
			    	User tempUser = null;
					
					try
					{
						tempUser = database.getUser(user.getId());
					} catch (Exception e)
					{
						tempUser = null;
					}
					
			    	if (tempUser != null)
			    	{
			    		if (tempUser.getAuthorizationLevel() > 3)
			    		{
				    		// Overwrite the stored account with the activated data
			    			tempUser.setCandidateLevel(userLevel);
		    		
			    			tempUser.setEmail(user.getEmail());
							tempUser.setPassword(user.getPassword());
			    		
			    			tempUser.setDateExpiration(user.getDateExpiration());
				    		tempUser.setDateUpdated(new Date());
		    		
				    		tempUser.setUserGroups(user.getUserGroups());
	    			
				    		if (m_log.isDebugEnabled())
				    			m_log.debug("Saving original user");
		    		
				    		accountManagerLB.saveUser(tempUser);
	    		
				    		user = tempUser;
	    		
				    		createUser = false;
	    			
				    		if (m_log.isDebugEnabled())
				    			m_log.debug("Activation is in update mode");

		    				errors.add(
		    							ActionErrors.GLOBAL_ERROR, 
		    							new ActionError("info.remoteUpdate.userUpdated")
		    						);	    				
			    		}
			    		else
			    		{
			    			// An existing account is neither updated nor created
			    			createUser = false;
			    		}
			    	}	    			
				}
			
				// Only create users that don't exist yet
				if (createUser == true)
				{
					if (accountManagerLB.userExists(user))
					{
						createUser = false;
						
						if (m_log.isDebugEnabled())
							m_log.debug("User already exists. Cannot create this user.");
	
						errors.add(
									ActionErrors.GLOBAL_ERROR, 
									new ActionError("info.remoteUpdate.failed")
								);
					} // User exists
				} // createUser is true
				
				// createUser might have been flipped to 'false' if the user already existed. 
				// process or not based upon that setting.
				if (createUser == true)
				{
					user.setCandidateLevel(userLevel);
	
					user.setDateCreated(new Date());
					user.setDateUpdated(new Date());
					
					if (m_log.isDebugEnabled())
						m_log.debug("About to create user...");
		    		
					accountManagerLB.saveUser(user);		
	
					errors.add(
								ActionErrors.GLOBAL_ERROR, 
								new ActionError("info.remoteUpdate.userCreated")
							);
				} // createUser is true
	  	
	    	} // Token is valid
	    	else
	    	{		        
	    		return (mapping.findForward("failure"));
	    	}
		} // token exists
	    else
	    {
	    	return (mapping.findForward("failure"));
	    }

		// Report any errors we have discovered back to the original form
		if (!errors.isEmpty()) 
		{
		    saveErrors(request, errors);
		    return (new ActionForward(mapping.getInput()));
		}

		return (mapping.findForward("failure"));
  	}
}
