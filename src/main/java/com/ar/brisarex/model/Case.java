/*
 * Models a case: its text, description, comments, creation and update dates, original and last
 * editor, and a Vector of Equation objects. It also carries Castor JDO callbacks that keep the
 * owning Database and a timestamp. Its content type is the fixed string "case", whereas Equation
 * reports "equation" through the same ContentItem method.
 */
package com.ar.brisarex.model;

import java.util.Date;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

public class Case implements ContentItem, EquationSupport, Persistent, TimeStampable
{
  private int id;
  private String text;
  private String description;
  private String comments;
  private Date dateCreated;
  private Date dateUpdated;
  private User origEditor;
  private User lastEditor;
  /**
   * Starts as an empty Vector, so addEquation works on a new Case. getEquations returns this same
   * Vector, so changes made through it change the Case. setEquations replaces the Vector object
   * itself.
   */
  private Vector equations = new Vector();
  private Database db;
  private long timeStamp;

  public String getContentType() 
  {
       return "case";
  }

  public int getId() {

      return id;

  }

  public void setId(int id) {

      this.id = id;

  }
  public void setText(String text) {

      this.text = text;

  }
  public String getText() {

      return text;

  }
  public void setDescription(String description) {

      this.description = description;

  }
  public String getDescription() {

      return description;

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
  public Vector getEquations() {

      return equations;

  }
  /**
   * This contains collection of equations
   */
  public void setEquations(Vector equations) {

      this.equations = equations;

  }
  /**
   * Skips an equation already in the list, as judged by Vector.contains. Equation does not
   * override equals, so only the same instance counts as present, and two Equation objects with id
   * 5 are both kept.
   */
  public void addEquation(Equation equation) {

      if(!equations.contains(equation))
      {
           equations.addElement(equation);
      }

  }
  
  /**
   * Shows only the id, e.g. Case 12.
   */
  public String toString()
  {
       return "Case " + id;
  }


   //*************************************************************************
   //** AimrReading stuff
   //*************************************************************************

   public AimrReading getLevel1AimrReading()
   {
        AimrReading level1Reading = null;

        return level1Reading;
   }

   public void setLevel1AimrReading(AimrReading level1Reading)
   {

   }

   public AimrReading getLevel2AimrReading()
   {
        AimrReading level2Reading = null;

        return level2Reading;
   }

   public void setLevel2AimrReading(AimrReading level2Reading)
   {

   }

   public AimrReading getLevel3AimrReading()
   {
        AimrReading level3Reading = null;

        return level3Reading;
   }

   public void setLevel3AimrReading(AimrReading level3Reading)
   {

   }




  public void jdoStore(boolean modified) throws Exception {

  }

  public void jdoPersistent(Database database) {

         // Holds the Database handed over by Castor until jdoTransient sets it back to null.
         db = database;


  }

  public void jdoAfterRemove() throws Exception {

  }

  public void jdoAfterCreate() throws Exception {

  }

  public void jdoBeforeRemove() throws Exception {

  }

  public void jdoUpdate() throws Exception {

  }

  public Class jdoLoad(short accessMode) throws Exception {
    return null;
  }

  public void jdoTransient() {

         db = null;


  }

  public void jdoBeforeCreate(Database database) throws Exception {

  }

  public void jdoSetTimeStamp(long tstamp) {

          // Stored as given; jdoGetTimeStamp returns this exact value.
          timeStamp = tstamp;

  }
  public long jdoGetTimeStamp() {

         return timeStamp;

  }



}
