/*
 * Holds one glossary term as a Castor-persisted bean that takes on the content-item, assignable,
 * reading and equation roles of its interfaces. Each level has both a reading object and a plain
 * reading id: the object setters keep the id in step, writing 0 for null, while the id setters
 * change only the id. Castor calls the jdo lifecycle methods; jdoPersistent and jdoTransient
 * attach and detach the database, and the timestamp pair keeps the value Castor gives it. The
 * other members are bean properties that are read and written as they stand.
 */
package com.ar.brisarex.model;

import java.util.Date;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

/**
 * A glossary term with its definition. Like a question it is assigned to a
 * workflow editor, carries readings of the three levels and may use equations.
 * Setting a reading object also updates the matching id field.
 */
public class Term implements ContentItem, EquationSupport, Assignable, ReadingSupport, Persistent, TimeStampable
{
  private int id;
  private String text;
  private String definition;
  private String comments;
  private Date dateCreated;
  private Date dateUpdated;
  private Date dateAssigned;
  private User origEditor;
  private User lastEditor;
  private User workFlowEditor;
  private WorkFlowStatus workFlowStatus;
  private AimrReading level1AimrReading;
  private AimrReading level2AimrReading;
  private AimrReading level3AimrReading;
  private int level1AimrReadingId;
  private int level2AimrReadingId;
  private int level3AimrReadingId;
  /**
   * Starts empty rather than null so addEquation works on a new term; getEquations hands out this
   * same Vector, so changes made through it change the term.
   */
  private Vector equations = new Vector();
  private Database db;
  private long timeStamp;

  /**
   * Returns the constant "term" whatever the state of the object.
   */
  public String getContentType()
  {
       return "term";
  }

  public int getId() {
      return id;
  }

  public void setId(int id) {
      this.id = id;
  }

  public String getText() {
      return text;
  }

  public void setText(String text) {
      this.text = text;
  }

  public String getDefinition() {
      return definition;
  }

  public void setDefinition(String definition) {
      this.definition = definition;
  }

  /**
   * Terms have no description: the definition holds their meaning.
   */
  public String getDescription() {
      return null;
  }

  /**
   * Accepts and discards the value, so getDescription stays null whatever is set.
   */
  public void setDescription(String description) {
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

  public Date getDateUpdated() {
      return dateUpdated;
  }

  public void setDateUpdated(Date dateUpdated) {
      this.dateUpdated = dateUpdated;
  }

  public Date getDateAssigned() {
      return dateAssigned;
  }

  public void setDateAssigned(Date dateAssigned) {
      this.dateAssigned = dateAssigned;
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

  public User getWorkFlowEditor() {
      return workFlowEditor;
  }

  public void setWorkFlowEditor(User workFlowEditor) {
      this.workFlowEditor = workFlowEditor;
  }

  public WorkFlowStatus getWorkFlowStatus() {
      return workFlowStatus;
  }

  public void setWorkFlowStatus(WorkFlowStatus workFlowStatus) {
      this.workFlowStatus = workFlowStatus;
  }

  public Vector getEquations() {
      return equations;
  }

  public void setEquations(Vector equations) {
      this.equations = equations;
  }

  /**
   * Appends only when contains, which compares with equals, finds no match, so adding the same
   * equation twice leaves one entry.
   */
  public void addEquation(Equation equation) {
      if (!equations.contains(equation))
      {
           equations.addElement(equation);
      }
  }

  public AimrReading getLevel1AimrReading() {
      return level1AimrReading;
  }

  public void setLevel1AimrReading(AimrReading level1AimrReading) {
      this.level1AimrReading = level1AimrReading;
      // Keeps the id field equal to the reading's own id: a reading with id 12 sets 12 here, and
      // null clears it to 0.
      this.level1AimrReadingId = (level1AimrReading != null) ? level1AimrReading.getId() : 0;
  }

  public AimrReading getLevel2AimrReading() {
      return level2AimrReading;
  }

  public void setLevel2AimrReading(AimrReading level2AimrReading) {
      this.level2AimrReading = level2AimrReading;
      this.level2AimrReadingId = (level2AimrReading != null) ? level2AimrReading.getId() : 0;
  }

  public AimrReading getLevel3AimrReading() {
      return level3AimrReading;
  }

  public void setLevel3AimrReading(AimrReading level3AimrReading) {
      this.level3AimrReading = level3AimrReading;
      this.level3AimrReadingId = (level3AimrReading != null) ? level3AimrReading.getId() : 0;
  }

  public int getLevel1AimrReadingId() {
      return level1AimrReadingId;
  }

  /**
   * Changes only the id; the reading object, if any, keeps its old value until
   * setLevel1AimrReading is called again.
   */
  public void setLevel1AimrReadingId(int level1AimrReadingId) {
      this.level1AimrReadingId = level1AimrReadingId;
  }

  public int getLevel2AimrReadingId() {
      return level2AimrReadingId;
  }

  public void setLevel2AimrReadingId(int level2AimrReadingId) {
      this.level2AimrReadingId = level2AimrReadingId;
  }

  public int getLevel3AimrReadingId() {
      return level3AimrReadingId;
  }

  public void setLevel3AimrReadingId(int level3AimrReadingId) {
      this.level3AimrReadingId = level3AimrReadingId;
  }

  public String toString()
  {
       return "Term " + id;
  }

  /**
   * The store, update, create and remove callbacks are all empty, so Castor's calls to them change
   * nothing here.
   */
  public void jdoStore(boolean modified) throws Exception {
  }

  /**
   * Castor passes the database the term now belongs to; jdoTransient clears it again when the term
   * leaves it.
   */
  public void jdoPersistent(Database database) {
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

  /**
   * Returns null for every access mode and does nothing else.
   */
  public Class jdoLoad(short accessMode) throws Exception {
    return null;
  }

  public void jdoTransient() {
         db = null;
  }

  public void jdoBeforeCreate(Database database) throws Exception {
  }

  /**
   * Stores whatever Castor passes; jdoGetTimeStamp hands back the same value unchanged.
   */
  public void jdoSetTimeStamp(long tstamp) {
          timeStamp = tstamp;
  }

  public long jdoGetTimeStamp() {
         return timeStamp;
  }
}
