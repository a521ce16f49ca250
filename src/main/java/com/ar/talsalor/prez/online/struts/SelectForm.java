package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Represents a form bean for selecting a content item.
 *
 */
public final class SelectForm extends ActionForm
{
     // ------------------------------------------------------------- Attributes


     /** The id of the selected item. */
     private int selectedItemId;


     // ------------------------------------------------------------- Properties


     /** Returns the id of the selected item. */
     public int getSelectedItemId()
     {
          return (this.selectedItemId);
     }

     /** Sets the id of the selected item. */
     public void setSelectedItemId(int selectedItemId)
     {
          this.selectedItemId = selectedItemId;
     }

     // --------------------------------------------------------- Public Methods


     /**
      * Reset all properties to their default values.
      *
      * @param mapping The mapping used to select this instance
      * @param request The servlet request we are processing
      */
     public void reset(ActionMapping mapping, HttpServletRequest request)
     {
          this.selectedItemId = 0;
     }


     /**
      * Validates the properties
      *
      * @param mapping The mapping used to select this instance
      * @param request The servlet request we are processing
      * @return An <code>ActionErrors</code> instance--empty if successful
      */
     public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
     {
          ActionErrors errors = new ActionErrors();

          if (this.selectedItemId == 0)
          {
               errors.add("selectedItemId", new ActionError("error.selectedItemId.required"));
          }

          return errors;

     }
}
