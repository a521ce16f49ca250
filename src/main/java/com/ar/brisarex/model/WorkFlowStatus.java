/*
 * Holds one status id as a Castor-persisted, serializable object with no other data; toString
 * shows the id.
 */
package com.ar.brisarex.model;

import java.io.Serializable;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

/**
 * The workflow status of an assignable content item, 1 to 7 as in Constants.
 */
public class WorkFlowStatus implements Persistent, TimeStampable, Serializable
{
  private int id;
  /**
   * Transient, so the database reference Castor sets in jdoPersistent is not serialized with the
   * status; jdoTransient clears it.
   */
  private transient Database db;
  private long timeStamp;

  public int getId() {
      return id;
  }

  public void setId(int id) {
      this.id = id;
  }

  public String toString()
  {
       return "WorkFlowStatus " + id;
  }

  public void jdoStore(boolean modified) throws Exception {
  }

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
   * Returns null for every access mode.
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
   * Keeps the timestamp Castor passes and returns it unchanged from jdoGetTimeStamp; the other
   * lifecycle callbacks do nothing.
   */
  public void jdoSetTimeStamp(long tstamp) {
          timeStamp = tstamp;
  }

  public long jdoGetTimeStamp() {
         return timeStamp;
  }
}
