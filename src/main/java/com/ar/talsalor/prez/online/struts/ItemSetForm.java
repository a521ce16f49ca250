package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * An ActionForm bean which handles the creation of ItemSets.
 */

public final class ItemSetForm extends ActionForm {

    // ------------------------------------------------------------- Properties

    private int id;

    private String action;

    private int[] questionPosition = new int[6];

    private int[] questionId = new int[6];

    private int selectedItemId;

    /**
     * The ItemSet id.
     */
    public int getId() {

        return this.id;

    }

    public void setId(int id) {

        this.id = id;

    }

    /**
     * The action to be performed.
     */
    public String getAction() {

        return this.action;

    }

    public void setAction(String action) {

        this.action = action;

    }

    public int getSelectedItemId() {

        return this.selectedItemId;

    }

    public void setSelectedItemId(int selectedItemId) {

        this.selectedItemId = selectedItemId;

    }

    public int getQuestionId(int n) {

        return this.questionId[n];

    }

    public void setQuestionId(int n, int questionId) {

       this.questionId[n] = questionId;

    }

    public int getQuestionPosition(int n) {

        return this.questionPosition[n];

    }

    public void setQuestionPosition(int n, int questionPosition) {

        this.questionPosition[n] = questionPosition;

    }

    public void removeQuestion(int n) {

        if (n < 6) {
            this.questionPosition[n] = 0;
            this.questionId[n] = 0;

        }

        // shift the following entries down one slot
        for (int i = n; i < 5; i++) {
            this.questionPosition[i] = this.questionPosition[i + 1];
            this.questionId[i] = this.questionId[i + 1];

        }

        // and empty the last slot, whose entry has moved down
        if (n < 6) {
            this.questionPosition[5] = 0;
            this.questionId[5] = 0;

        }

    }

    public void setQuestionPositions(int[] questionPosition) {

        this.questionPosition = questionPosition;

    }

    public int[] getQuestionPositions() {

        return this.questionPosition;

    }

    public void setQuestionIds(int[] questionId) {

        this.questionId = questionId;

    }

    public int[] getQuestionIds() {

        return this.questionId;

    }

    // --------------------------------------------------------- Public Methods

    /**
     * Reset all properties to their default values.
     *
     * @param mapping The mapping used to select this instance.
     * @param request The servlet request we are processing
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {

        this.action = "cancel";
        this.id = 0;
        this.selectedItemId = 0;
        this.questionPosition = new int[6];
        this.questionId = new int[6];

    }


    /**
     * Validate the properties that have been set from this HTTP request, and
     * return an <code>ActionErrors</code> object that encapsulates any
     * validation errors that have been found.  If no errors are found, return
     * an <code>ActionErrors</code> object with no recorded error messages.
     *
     * @param mapping The mapping used to select this instance.
     * @param request The servlet request we are processing.
     */

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        ActionErrors errors = new ActionErrors();

        if (this.action == null || this.action.length() < 1) {
            errors.add("action", new ActionError("error.action.required"));

        }

        for (int i = 0; i < this.questionId.length; i++) {
            if (this.questionId[i] > 0) {
                if (this.questionPosition[i] < 1) {
                    errors.add("questionPosition", 
                        new ActionError("error.questionPosition.required"));

                }

            }

        }

        int questionCount = 0;
        int positionSum = 0;

        for (int i = 0; i < this.questionId.length; i++) {
            if (this.questionId[i] > 0) {
                questionCount++;
                positionSum += this.questionPosition[i];

            }

        }

        // positions must add up to 1 + 2 + ... + questionCount
        if (positionSum != ((questionCount + 1) * questionCount / 2)) {
            errors.add("questionPosition", new ActionError("error.questionPosition.invalid"));

        }

        return errors;

    }

}
