package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Represents a form bean from the new term form, validating the user's input and storing attributes.
 *
 */
public final class TermForm extends ContentItemForm
{
     // ------------------------------------------------------------- Attributes


     /** The definition of the term. */
     private String definition;


     // ------------------------------------------------------------- Properties


     /** Returns the definition of the term. */
     public String getDefinition()
     {
          return (this.definition);
     }

     /** Sets the definition of the term. */
     public void setDefinition(String definition)
     {
          this.definition = definition;
     }


     // --------------------------------------------------------- Public Methods


     /**
      * Reset all properties to their default values.
      *
      * @param mapping The mapping used to select this instance
      * @param request The servlet request we are processing
      */
     @Override
     public void reset(ActionMapping mapping, HttpServletRequest request)
     {
          super.reset(mapping, request);
          this.definition = null;
     }


     /**
      * Validates the properties
      *
      * @param mapping The mapping used to select this instance
      * @param request The servlet request we are processing
      * @return An <code>ActionErrors</code> instance--empty if successful
      */
     @Override
     public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
     {
          ActionErrors errors = new ActionErrors();

          if (action.equals("create"))
          {
               if ((this.text == null) || (this.text.length() < 1))
               {
                    errors.add("text", new ActionError("error.termText.required"));
               }
               if ((this.definition == null) || (this.definition.length() < 1))
               {
                    errors.add("definition", new ActionError("error.definition.required"));
               }

          }

          return errors;
     }
}
