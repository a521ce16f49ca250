package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * An ActionForm bean which handles the creation of Equations for workflow editors.
 */
public class EquationForm extends ActionForm {

    protected FormFile file;

    private String action;

    private int id;

    private String fileName;

    private String fileLocation;

    private String altTag;

    private String description;

    private String mathMl;

    private String comments;

    /**
     * The file representing the binary image.
     */
    public FormFile getFile() {

        return (this.file);

    }

    /**
     * The file representing the binary image.
     */
    public void setFile(FormFile file) {

        this.file = file;

    }

    /**
     * The ContentItem Id for the equation.
     */
    public int getId() {

        return this.id;

    }

    public void setId(int id) {

        this.id = id;

    }


    /**
     * The action to be performed (create/edit).
     */
    public String getAction() {

        return this.action;

    }

    public void setAction(String action) {

        this.action = action;

    }

    public String getFileName() {

        return this.fileName;

    }

    public void setFileName(String fileName) {
 
        this.fileName = fileName;
 
    }

    public String getFileLocation() {

        return this.fileLocation;

    }

    public void setFileLocation(String fileLocation) {

        this.fileLocation = fileLocation;

    }

    public String getAltTag() {

        return this.altTag;

    }

    public void setAltTag(String altTag) {

        this.altTag = altTag;

    }

    public String getDescription() {

        return this.description;

    }

    public void setDescription(String description) {

        this.description = description;

    }

    public String getMathMl() {

        return this.mathMl;

    }

    public void setMathMl(String mathMl) {

        this.mathMl = mathMl;

    }

    public String getComments() {

        return this.comments;

    }

    public void setComments(String comments) {

        this.comments = comments;

    }


    /**
     * Reset all properties to their default values.
     *
     * @param mapping The mapping used to select this instance.
     * @param request The servlet request we are processing
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {

        this.action = "create";
        fileLocation = null;
        description = null;
        file = null;
        id = 0;
        fileName = null;
        altTag = null;
        mathMl = null;
        comments = null;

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

        if (this.action.equals("create")) {
            if (this.altTag == null || this.altTag.length() < 1) {
                errors.add("altTag", new ActionError("error.altTag.required"));
            }

            if (this.description == null || this.description.length() < 1) {
                errors.add("description", new ActionError("error.description.required"));
            }

            if (this.mathMl == null || this.mathMl.length() < 1) {
                errors.add("mathMl", new ActionError("error.mathMl.required"));

            }

        }

        if ((fileName == null || fileName.length() < 1) && file == null) {
            errors.add("file", new ActionError("error.file.required"));

        }

        return errors;

    }

}
