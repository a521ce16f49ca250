package com.ar.talsalor.prez.online.struts;

import com.ar.brisarex.utilities.Constants;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>ActionForm</strong> that holds and validates the
 * action to apply to a selection of content items.
 */
public final class ContentActionForm extends ActionForm {

    private int id;
    private int[] selectedItems;
    private String contentType;
    private String action;
    private int workFlowStatusId;
    private int workFlowEditorId;

    public int[] getSelectedItems() {
        return (selectedItems);
    }

    public void setSelectedItems(int[] selectedItems) {
        this.selectedItems = selectedItems;
    }

    public int noOfSelectedItems() {
        return selectedItems.length;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWorkFlowEditorId() {
        return (workFlowEditorId);
    }

    public void setWorkFlowEditorId(int workFlowEditorId) {
        this.workFlowEditorId = workFlowEditorId;
    }

    public int getWorkFlowStatusId() {
        return (workFlowStatusId);
    }

    public void setWorkFlowStatusId(int workFlowStatusId) {
        this.workFlowStatusId = workFlowStatusId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContentType() {
        return (contentType);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    /**
     * Reset bean properties to their default state, as needed.
     *
     * @param mapping  The mapping used to select this instance
     * @param request  The servlet request we are processing
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        this.action = "create";
        this.id = 0;
        this.selectedItems = new int[0];
        this.contentType = "question";
        this.workFlowStatusId = 0;
        this.workFlowEditorId = 0;
    }

    /**
     * Validate the properties that have been set from this HTTP request, and
     * return an <code>ActionErrors</code> object that encapsulates any
     * validation errors that have been found.
     *
     * @param mapping  The mapping used to select this instance
     * @param request  The servlet request we are processing
     * @return the validation errors found, empty if there are none
     */
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();

        if ((action == null) || (action.equals("0")) ||
                (action.length() < 1))
            errors.add("action", new ActionError("error.action.required"));

        if ((action.equals("change_status")) && ((workFlowStatusId == 0) ||
                ((selectedItems.length < 1) && (id == 0))))
            errors.add("selectedItems", new ActionError("error.status.required"));

        if ((workFlowStatusId > Constants.WORKFLOW_STATUS_DELETED) && (workFlowEditorId == 0))
            errors.add("selectedItems", new ActionError("error.owner.required"));

        return errors;
    }
}
