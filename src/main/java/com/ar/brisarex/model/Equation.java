/*
 * Describes one equation: file name and location, alt tag, a MathML string, description, comments,
 * dates, and the editors who created it and last changed it. It reports the content type
 * "equation". It implements the same Castor JDO callbacks as the other persistent model classes,
 * keeping the Database and a timestamp.
 */
package com.ar.brisarex.model;

import java.util.Date;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

public class Equation implements ContentItem, Persistent, TimeStampable
{
  private int id;
  private String fileName;
  private String fileLocation;
  private String altTag;
  private String description;
  /**
   * Held as a plain string; nothing here parses or validates it.
   */
  private String mathMl;
  private String comments;
  private Date dateCreated;
  private Date dateUpdated;
  private User origEditor;
  private User lastEditor;
  private Database db;
  private long timeStamp;
  
  public String getContentType() 
  {
       // The same constant for every instance; Case answers "case" through the same ContentItem
       // method.
       return "equation";
  }

  public int getId() {

      return id;

  }

  public void setId(int id) {

      this.id = id;

  }
  public String getFileName() {

      return fileName;

  }

  public void setFileName(String fileName) {

      this.fileName = fileName;

  }
  public String getFileLocation() {

      return fileLocation;

  }

  public void setFileLocation(String fileLocation) {

      this.fileLocation = fileLocation;

  }
  public String getAltTag() {

      return altTag;

  }

  public void setAltTag(String altTag) {

      this.altTag = altTag;

  }
  public String getDescription() {

      return description;

  }

  public void setDescription(String description) {

      this.description = description;

  }
  public String getMathMl() {

      return mathMl;

  }

  public void setMathMl(String mathMl) {

      this.mathMl = mathMl;

  }
  public String getComments() {

      return comments;

  }

  public void setComments(String comments) {

      this.comments = comments;

  }
  public Date getDateCreated() {

      return dateCreated;

  }

  public void setDateCreated(Date dateCreated) {

      this.dateCreated = dateCreated;

  }
  
  public Date getDateUpdated() 
  {
     return dateUpdated;
  }

  public void setDateUpdated(Date dateUpdated) 
  {
    this.dateUpdated = dateUpdated;
  }
  
  public User getOrigEditor() {

      return origEditor;

  }

  public void setOrigEditor(User origEditor) {

      this.origEditor = origEditor;

  }
  public User getLastEditor() {

      return lastEditor;

  }

  public void setLastEditor(User lastEditor) {

      this.lastEditor = lastEditor;

  }
  
  /**
   * Equation overrides toString but not equals or hashCode, so collections such as Case's equation
   * list compare instances by identity.
   */
  public String toString()
  {
       return "Equation " + id;
  }

     //*************************************************************************
   //** AimrReading stuff
   //*************************************************************************

   public AimrReading getLevel1AimrReading()
   {
        return null;
   }

   public void setLevel1AimrReading(AimrReading level1Reading)
   {

   }

   public AimrReading getLevel2AimrReading()
   {
        return null;
   }

   public void setLevel2AimrReading(AimrReading level2Reading)
   {

   }

   public AimrReading getLevel3AimrReading()
   {
        return null;
   }

   public void setLevel3AimrReading(AimrReading level3Reading)
   {

   }





    public void jdoStore(boolean modified) throws Exception 
    {

    }

    public void jdoPersistent(Database database) 
    {
           // Keeps the Database passed in by Castor until jdoTransient clears it to null.
           db = database;

    }

    public void jdoAfterRemove() throws Exception 
    {

    }

    public void jdoAfterCreate() throws Exception 
    {

    }

    public void jdoBeforeRemove() throws Exception 
    {

    }

    public void jdoUpdate() throws Exception 
    {

    }

    public Class jdoLoad(short accessMode) throws Exception 
    {
           return null;
    }

    public void jdoTransient() 
    {
           db = null;
    }

    public void jdoBeforeCreate(Database database) throws Exception 
    {

    }

    public void jdoSetTimeStamp(long tstamp) 
    {
           // Stored unchanged and returned as is by jdoGetTimeStamp.
           timeStamp = tstamp;

    }
    public long jdoGetTimeStamp() 
    {
      return timeStamp;

    }


}
