package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Base form bean for the properties shared by all content items.
 */
public abstract class ContentItemForm extends ActionForm {

    protected String action;

    protected int id;
    protected int workflowStatusId;
    protected boolean level1Yn;
    protected boolean level2Yn;
    protected boolean level3Yn;
    protected String text;
    protected String comments;
    protected int lastEditorId;
    protected String chapterPage;
    protected int primaryTextId;
    protected int level1AimrReadingId;
    protected int level2AimrReadingId;
    protected int level3AimrReadingId;
    protected int initialQualityRatingId;

    public ContentItemForm() {
        super();
        action = "create";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWorkflowStatusId() {
        return workflowStatusId;
    }

    public void setWorkflowStatusId(int workflowStatusId) {
        this.workflowStatusId = workflowStatusId;
    }

    public boolean getLevel1Yn() {
        return level1Yn;
    }

    public void setLevel1Yn(boolean level1Yn) {
        this.level1Yn = level1Yn;
    }

    public boolean getLevel2Yn() {
        return level2Yn;
    }

    public void setLevel2Yn(boolean level2Yn) {
        this.level2Yn = level2Yn;
    }

    public boolean getLevel3Yn() {
        return level3Yn;
    }

    public void setLevel3Yn(boolean level3Yn) {
        this.level3Yn = level3Yn;
    }

    public String getText() {
        return (text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getComments() {
        return (comments);
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getChapterPage() {
        return (chapterPage);
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public int getPrimaryTextId() {
        return (primaryTextId);
    }

    public void setPrimaryTextId(int primaryTextId) {
        this.primaryTextId = primaryTextId;
    }

    public int getLevel1AimrReadingId() {
        return (level1AimrReadingId);
    }

    public void setLevel1AimrReadingId(int level1AimrReadingId) {
        this.level1AimrReadingId = level1AimrReadingId;
    }

    public int getLevel2AimrReadingId() {
        return (level2AimrReadingId);
    }

    public void setLevel2AimrReadingId(int level2AimrReadingId) {
        this.level2AimrReadingId = level2AimrReadingId;
    }

    public int getLevel3AimrReadingId() {
        return (level3AimrReadingId);
    }

    public void setLevel3AimrReadingId(int level3AimrReadingId) {
        this.level3AimrReadingId = level3AimrReadingId;
    }

    public int getInitialQualityRatingId() {
        return (initialQualityRatingId);
    }

    public void setInitialQualityRatingId(int initialQualityRatingId) {
        this.initialQualityRatingId = initialQualityRatingId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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
        this.workflowStatusId = 0;
        this.level1Yn = false;
        this.level2Yn = false;
        this.level3Yn = false;
        this.text = null;
        this.comments = null;
        this.lastEditorId = 0;
        this.chapterPage = null;
        this.primaryTextId = 0;
        this.level1AimrReadingId = 0;
        this.level2AimrReadingId = 0;
        this.level3AimrReadingId = 0;
        this.initialQualityRatingId = 0;
    }

    /**
     * Validate the properties that have been set from this HTTP request, and
     * return an <code>ActionErrors</code> object that encapsulates any
     * validation errors that have been found.  If no errors are found, return
     * <code>null</code> or an <code>ActionErrors</code> object with no
     * recorded error messages.
     *
     * @param mapping  The mapping used to select this instance
     * @param request  The servlet request we are processing
     */
    public abstract ActionErrors validate(ActionMapping mapping,
                                          HttpServletRequest request);


}
