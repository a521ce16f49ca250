/*
 * Sends plain-text e-mail through JavaMail using static methods only; the private constructor
 * keeps the class from being instantiated. A static property map shared by all callers supplies
 * the SMTP host under Constants.SMTP_HOST_KEY, falling back to localhost when that entry is
 * missing or empty. Both send methods write the host into the JVM system properties, build a
 * MimeMessage from the default Session and call Transport.send. Failures are logged rather than
 * thrown.
 */
package com.ar.brisarex.logic;

import com.ar.brisarex.model.User;
import com.ar.brisarex.utilities.Constants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageLogicBean implements Serializable 
{
	private static Log m_log = LogFactory.getLog("com.ar.brisarex.logic.MessageLogicBean");        

      private final static String DEFAULT_SMTP_HOST           = "localhost";
      private final static String DEFAULT_SENDER = "support@vendor.example";
      private final static String DEFAULT_RECIPIENT =  "support@vendor.example";

         /**
          * Static, so every caller shares one map. The host is read from it on each send, so a
          * value stored with setProperty applies to later messages.
          */
         static private HashMap mailProperties = new HashMap();
         
          private MessageLogicBean()
           {
           
           }
         
          public static void setProperty(String key, String value)
          {
	       mailProperties.put(key, value);
	  }
	  /**
	   * Returns null both for a key that was never set and for a key stored with a null value.
	   */
	  public static String getProperty(String key)
          {
               if (mailProperties.containsKey(key)){
                    return (String) mailProperties.get(key);
               }
               else {
                    return null;
               }
	  }      
         /**
          * Writes recipients into the address array back to front, so recipients {a, b, c} become
          * TO addresses c, b, a. An unparsable address or a null recipients array throws inside
          * the try and is only logged. In that case nothing is sent and the caller is not told.
          */
         public static void sendMessage(String[] recipients, String from, String subject, String body)
	 {
	     try{
		// Recipients are added in reverse order
		InternetAddress[] listOfAddresses = new InternetAddress[recipients.length];
		for (int i = 0,  j = listOfAddresses.length-1; i < recipients.length; i++,j--) {
			listOfAddresses[j] = new InternetAddress(recipients[i]);
		}

		// Get the properties
		String host = (String) mailProperties.get(Constants.SMTP_HOST_KEY);
		if (host == null || host.length() == 0) { 
                    host = DEFAULT_SMTP_HOST;
                }
            
	    	// System.getProperties is the JVM-wide property set, so the mail.smtp.host written
	    	// here is visible to the rest of the process.
	    	Properties properties = System.getProperties();
	    	properties.put("mail.smtp.host", host);
			
			// Get a session
	    	Session mailSession = Session.getDefaultInstance(properties, null);
	    	MimeMessage message = new MimeMessage(mailSession);
			
	    	message.setFrom(new InternetAddress(from));
		message.addRecipients(Message.RecipientType.TO, listOfAddresses);
	    	message.setSubject(subject);
	    	message.setText(body);
	   	
                // Send 
	    	Transport.send(message); 
       
		}catch (Exception e){
			 m_log.error("Error sending message: "+e);
                      
	       }

	
	}
        
        /**
         * Falls back to the default sender or recipient when the matching User's e-mail is null or
         * empty. Both User arguments must be non-null, because getEmail is called on them outside
         * the try.
         */
        public static void sendMessage(User to, User from, String subject, String body)
	{
       String host = (String) mailProperties.get(Constants.SMTP_HOST_KEY);
      if (host == null || host.length() == 0) { 
                host = DEFAULT_SMTP_HOST;
            }
      String editorEmail = from.getEmail();
      if (editorEmail == null || editorEmail.length() == 0) { 
                editorEmail = DEFAULT_SENDER;
            }
            
		if(m_log.isDebugEnabled())
                {
                     m_log.debug("SMTP host being used by "+host+". Message will be from "+ editorEmail);
   		}

		 String recipient = to.getEmail();
                 
		 if (recipient == null || recipient.length() == 0) { 
                    recipient = DEFAULT_RECIPIENT;
                 }
		 try{

          
         // Get the properties
	    	
                Properties properties = System.getProperties();
	    	properties.put("mail.smtp.host", host);
			
	/* Get a session */
	    	Session mailSession = Session.getDefaultInstance(properties, null);
	    	MimeMessage message = new MimeMessage(mailSession);
			
	    	message.setFrom(new InternetAddress(editorEmail));
		message.addRecipient(Message.RecipientType.TO,new InternetAddress(recipient));
	    	message.setSubject(subject);
	    	message.setText(body);
	   	
                /* Send */
	    	Transport.send(message); 
       
		}catch (Exception e){
			 m_log.error("Error sending message: "+e);
		}
	m_log.info("Message sent to "+recipient);
	
	}


}
