package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Represents a form bean from the case form: a case's text, description and comments.
 */
public final class CaseForm extends ContentItemForm
{
     /** The description of the case. */
     private String description;

     public String getDescription()
     {
          return (this.description);
     }

     public void setDescription(String description)
     {
          this.description = description;
     }

     public void reset(ActionMapping mapping, HttpServletRequest request)
     {
          super.reset(mapping, request);
          this.description = null;
     }

     /**
      * A case has no required fields.
      */
     public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
     {
          return new ActionErrors();
     }
}
