/*
 * Holds one reading's number, name, application name, current and needs-questions flags, and its
 * AimrStudySession, with plain accessors for each. It implements Castor JDO's Persistent and
 * TimeStampable. Most lifecycle callbacks are empty; the only ones with bodies record or clear the
 * owning Database and store or return the timestamp.
 */
package com.ar.brisarex.model;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

public class AimrReading implements Persistent, TimeStampable
{
  private int id;
  private String aimrNumber;
  private String aimrName;
  private String applicationName;
  /**
   * The setter stores the session object exactly as given.
   */
  private AimrStudySession aimrStudySession;
  private boolean currentYn;
  private boolean needsQuestionsYn;
  /**
   * Set by jdoPersistent and cleared to null by jdoTransient.
   */
  private Database db;
  /**
   * Stored by jdoSetTimeStamp and returned unchanged by jdoGetTimeStamp. No code here computes or
   * alters it.
   */
  private long timeStamp;
  
  public int getId() {

      return id;

  }

  public void setId(int id) {

      this.id = id;

  }
  public String getAimrNumber() {

      return aimrNumber;

  }

  public void setAimrNumber(String aimrNumber) {

      this.aimrNumber = aimrNumber;

  }
  public String getAimrName() {

      return aimrName;

  }

  public void setAimrName(String aimrName) {

      this.aimrName = aimrName;

  }
  public String getApplicationName() {

      return applicationName;

  }

  public void setApplicationName(String applicationName) {

      this.applicationName = applicationName;

  }
  public AimrStudySession getAimrStudySession() {

      return aimrStudySession;

  }

  public void setAimrStudySession(AimrStudySession aimrStudySession) {

      this.aimrStudySession = aimrStudySession;

  }
  public boolean getCurrentYn() {

      return currentYn;

  }

  public void setCurrentYn(boolean currentYn) {

      this.currentYn = currentYn;

  }
  public boolean getNeedsQuestionsYn() {

      return needsQuestionsYn;

  }

  public void setNeedsQuestionsYn(boolean needsQuestionsYn) {

      this.needsQuestionsYn = needsQuestionsYn;

  }
  
  /**
   * Shows only the id, so an unsaved reading with the default id prints as AimrReading 0.
   */
  public String toString()
  {
       return "AimrReading " + id;
  }


    public void jdoStore(boolean modified) throws Exception 
    {

    }

    public void jdoPersistent(Database database) 
    {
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
           timeStamp = tstamp;

    }
    
    public long jdoGetTimeStamp() 
    {
      return timeStamp;

    }



}
