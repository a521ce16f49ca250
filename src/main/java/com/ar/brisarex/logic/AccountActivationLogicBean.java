/*
 * Looks up an account by product code: it requests XML from an HTTP endpoint and unmarshals the
 * reply into a User with Castor, using the mapping held by the UserDb given at construction. Any
 * failure along the way is logged and reported as a null return, so callers must check for null.
 */
package com.ar.brisarex.logic;

import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;

import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public class AccountActivationLogicBean implements Serializable
{
    /**
     * Only its mapping is read here. A null database makes retrieveAccount throw inside its try,
     * and that becomes a null result.
     */
    private UserDb m_database = null; 
    
     private static Log m_log = LogFactory.getLog("com.ar.brisarex.logic.AccountActivationLogicBean");

   public AccountActivationLogicBean(UserDb database)
     {
          m_database  = database;
          
          
          m_log.debug("AccountActivationLogicBean created");
     }
     
     
     public User retrieveAccount(String code)
     {
          User theUser = new User();
          
          if(m_log.isDebugEnabled())
          {
               m_log.debug(" Activating user with product code: " + code);
          }
          
          try
          {
               // The code is URL-encoded as UTF-8 before it is appended. String.valueOf turns a
               // null code into the text "null", so a null code still produces a request rather
               // than an exception.
               URL url = new URL("http://localhost/vendor/testbank/tb_online_activation.asp?key=YOUR_ACTIVATION_KEY&productCode=" + URLEncoder.encode(String.valueOf(code), "UTF-8"));
               
               if(m_log.isDebugEnabled())
               {
                    m_log.debug("URL created. URL:" + url );
               }
               
               
               if(m_log.isDebugEnabled())
               {
                    m_log.debug("Unmarshal the data... ");
               }
               
               Unmarshaller x = new Unmarshaller(m_database.getMapping());
               // The cast expects the mapping to turn the reply's root element into a User. If it
               // does not, the ClassCastException falls into the catch below and null is returned.
               theUser = (User) x.unmarshal(new InputSource(url.openStream()));

          }
          catch(Exception e)
          {            
                m_log.error("Failed to umarshel xml received from vendor.example:" + e);
                
                return null;
          }
          
          return theUser;
         
     }
     
     
     
}
