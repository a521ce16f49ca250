/*
 * Holds a study session's id, number, name, application name, level and current flag, with an
 * accessor for each. It carries the same JDO callback methods and Database and timestamp fields as
 * AimrReading. Its declaration, however, implements neither Persistent nor TimeStampable.
 */
package com.ar.brisarex.model;

import org.exolab.castor.jdo.Database;

public class AimrStudySession
{
  private int id;
  /**
   * Kept as an int here, while AimrReading keeps its aimrNumber as a String.
   */
  private int aimrNumber;
  private String aimrName;
  private String applicationName;
  private int level;
  private boolean currentYn;
  private Database db;
  private long timeStamp;
  
  public int getId() {

      return id;

  }

  public void setId(int id) {

      this.id = id;

  }
  public int getAimrNumber() {

      return aimrNumber;

  }

  public void setAimrNumber(int aimrNumber) {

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
  public int getLevel() {

      return level;

  }

  public void setLevel(int level) {

      this.level = level;

  }
  public boolean getCurrentYn() {

      return currentYn;

  }

  public void setCurrentYn(boolean currentYn) {

      this.currentYn = currentYn;

  }
  
  /**
   * Includes the application name with no space before the parenthesis: id 3 with name X prints as
   * Study Session 3(X), and a null name prints as null.
   */
  public String toString()
  {
       return "Study Session " + id + "(" + applicationName + ")";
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
