package com.ar.quavato.prez.online.struts;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
  * Form bean for the user account expansion pages.
  *
  */
public final class ManageUsersForm extends ActionForm
{
	/**
	  * The action to be performed by the logic bean. We default to "view"
	  */
	private String action = null;

	/**
	  * The user group id that is being manipulated.
	  */
	private int groupId = 0;
	
	/**
	  * The email address.
	  */
	private String email = null;

	/**
	  * The NEW password for the expanded use account.
	  */
	private String newPassword = null;

	/**
	  * The password for the expanded use account.
	  */
	private String password = null;

	/**
	  * The first name for the user account.
	  */
	private String firstName = null;

	/**
	  * The last name for the user account.
	  */
	private String lastName = null;

	/**
	  * The date that this user no longer has expanded beta access.
	  */
	private Date dateExpiration = null;

	/**
	  * What is the current 'level' of this user as a beta candidate.
	  */
	private int candidateLevel;

	// These date items are used to unravel the temporary dates as users
	// fill in the options
	private int expirationDay = 0;
	private int expirationMonth = 0;
	private int expirationYear  = 0;

	/**
	  * What UserGroup(s) are attached to this user.
	  */
	private Vector userGroups = new Vector();

	/**
	  * Can this user add content?
	  */
	private boolean canAddContentYn;	
	
	/**
	  * Return the 'action' property.
	  */
	public String getAction() 
	{
		return (this.action);
	}
	/**
	  * Set the 'action' property.
	  *
	  * @param action The new action.
	  */
	public void setAction(String action) 
	{
		this.action = action;
	}

	/**
	  * Return the 'groupId' property.
	  */
	public int getGroupId() 
	{
		return (this.groupId);
	}
	/**
	  * Set the 'groupId' property.
	  *
	  * @param groupId The group whose id we should perform this action against.
	  */
	public void setGroupId(int groupId) 
	{
		this.groupId = groupId;
	}

	/**
	  * Return the 'email' property.
	  */
	public String getEmail() 
	{
		return (this.email);
	}
	/**
	  * Set the 'email' property.
	  *
	  * @param email The new email.
	  */
	public void setEmail(String email) 
	{
		this.email = email;
	}

	/**
	  * Return the 'newPassword' property.
	  */
	public String getNewPassword() 
	{
		return (this.newPassword);
	}
	/**
	  * Set the 'newPassword' property.
	  *
	  * @param newPassword The new password.
	  */
	public void setNewPassword(String newPassword) 
	{
		this.newPassword = newPassword;
	}

	/**
	  * Return the 'password' property.
	  */
	public String getPassword() 
	{
		return (this.password);
	}
	/**
	  * Set the 'password' property.
	  *
	  * @param password The password.
	  */
	public void setPassword(String password) 
	{
		this.password = password;
	}

	/**
	  * Return the 'firstName' property.
	  */
	public String getFirstName() 
	{
		return (this.firstName);
	}
	/**
	  * Set the 'firstName' property.
	  *
	  * @param firstName The new first name.
	  */
	public void setFirstName(String firstName) 
	{
		this.firstName = firstName;
	}

	/**
	  * Return the 'lastName' property.
	  */
	public String getLastName() 
	{
		return (this.lastName);
	}
	/**
	  * Set the 'lastName' property.
	  *
	  * @param lastName The new last name.
	  */
	public void setLastName(String lastName) 
	{
		this.lastName = lastName;
	}

	/**
	  * Return the 'dateExpiration' property.
	  */
	public Date getDateExpiration() 
	{
		return (this.dateExpiration);
	}
	/**
	  * Set the 'dateExpiration' property. Also fills the separate day, month
	  * and year fields.
	  *
	  * @param dateExpiration The new expiration date.
	  */
	public void setDateExpiration(Date dateExpiration) 
	{
	    this.dateExpiration = dateExpiration;
		this.expirationYear = dateExpiration.getYear() + 1900;
		this.expirationMonth = dateExpiration.getMonth() + 1;
		this.expirationDay = dateExpiration.getDate();
	}

	/**
	  * Return the 'expirationDay' property.
	  */
	public int getExpirationDay() 
	{
		return (this.expirationDay);
	}
	/**
	  * Set the 'expirationDay' property.
	  *
	  * @param expirationDay The new expiration day.
	  */
	public void setExpirationDay(int expirationDay) 
	{
		this.expirationDay = expirationDay;
	}

	/**
	  * Return the 'expirationMonth' property.
	  */
	public int getExpirationMonth() 
	{
		return (this.expirationMonth);
	}
	/**
	  * Set the 'expirationMonth' property.
	  *
	  * @param expirationMonth The new expiration month.
	  */
	public void setExpirationMonth(int expirationMonth) 
	{
		this.expirationMonth = expirationMonth;
	}

	/**
	  * Return the 'expirationYear' property.
	  */
	public int getExpirationYear() 
	{
		return (this.expirationYear);
	}
	/**
	  * Set the 'expirationYear' property.
	  *
	  * @param expirationYear The expiration year.
	  */
	public void setExpirationYear(int expirationYear) 
	{
		this.expirationYear = expirationYear;
	}

	/**
	  * Return the 'candidateLevel' property.
	  */
	public int getCandidateLevel() 
	{
		return (this.candidateLevel);
	}
	/**
	  * Set the 'candidateLevel' property.
	  *
	  * @param candidateLevel The new candidate level.
	  */
	public void setCandidateLevel(int candidateLevel) 
	{
		this.candidateLevel = candidateLevel;
	}

	/**
	  * Return the 'userGroups' property.
	  */
	public Vector getUserGroups() 
	{
		return (this.userGroups);
	}
	/**
	  * Set the 'userGroups' property.
	  *
	  * @param userGroups The new usergroups set.
	  */
	public void setUserGroups(Vector userGroups) 
	{
		this.userGroups = userGroups;
	}
	
	/**
	  * Return the 'canAddContentYn' property. 
	  */
	public boolean getCanAddContentYn() 
	{
		return (this.canAddContentYn);
	}
	/**
	  * Set the 'canAddContentYn' property.
	  *
	  * @param canAddContentYn The flag.
	  */
	public void setCanAddContentYn(boolean canAddContentYn) 
	{
		this.canAddContentYn = canAddContentYn;
	}
		
	/**
	  * Reset all properties to their default values.
	  *
	  * @param mapping The mapping used to select this instance
	  * @param request The servlet request we are processing
	  */
	public void reset(ActionMapping mapping, HttpServletRequest request) 
	{
	    this.action          = "view";
		this.groupId         = 0;

	    this.expirationMonth = 0;
	    this.expirationDay	 = 0;
	    this.expirationYear   = 0;
		this.candidateLevel = 0;
	    this.email = null;
	    this.firstName = null;
	    this.lastName = null;
	}
  
	/**
	  * Validate the properties that have been set from this HTTP request,
	  * and return an <code>ActionErrors</code> object that encapsulates any
	  * validation errors that have been found.  If no errors are found, return
	  * an <code>ActionErrors</code> object with no recorded error messages.
	  *
	  * @param mapping The mapping used to select this instance
	  * @param request The servlet request we are processing
      * 
	  * @return Any errors found.
      * 
	  */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) 
	{
	    ActionErrors errors = new ActionErrors();

	    // Verify fields as needed
	    if	(
	    			(this.action.equals("search")) || 
	    			(this.action.equals("save_user")) || 
	    			(this.action.equals("save_new_user"))
	    		)
	    {
	        if (this.email == null || (this.email.length() < 3))
		    	errors.add("email", new ActionError("error.email.required"));
	    }
    
	    if (this.action.equals("save_user") || (this.action.equals("save_new_user")))
	    {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY);
			df.setLenient(false);

			if ((this.expirationMonth + this.expirationDay + this.expirationYear) > 0)
			{
			    try 
			    {
					this.dateExpiration = df.parse(this.expirationDay + "." + this.expirationMonth + "." + this.expirationYear);
				} 
			    catch (ParseException e)
				{
			    	errors.add("invalidExpirationDate", new ActionError("error.expirationDate.invalid"));
				}
			} 
			else 
			{
		    	errors.add("invalidExpirationDate", new ActionError("error.expirationDate.invalid"));
			}
    	
			if (this.candidateLevel == 0 || this.candidateLevel > 3)
		    	errors.add("candidateLevel", new ActionError("error.candidateLevel.required"));
		    
			if (this.newPassword != null && this.newPassword.length() > 0 && this.newPassword.length() < 8) 
		    	errors.add("newPassword", new ActionError("error.password.required"));
	    }

	      return (errors);
	 }
}
