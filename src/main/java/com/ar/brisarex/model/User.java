/*
 * Holds one user account as a Castor-persisted, serializable bean whose groups decide what the
 * user may do. isInGroup, removeUserGroup and getAuthorizationLevel all scan the same userGroups
 * Vector; they skip null entries, cast every other entry to UserGroup and compare by group id. The
 * lifecycle methods keep the database reference and timestamp that Castor supplies. The database
 * field is transient, so it is not written when the user is serialized.
 */
package com.ar.brisarex.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

/**
 * A user account with its groups. The authorization level is the lowest id of
 * its editor groups (1 editor-in-chief, 2 system admin, 3 author) and above 3
 * for a user in none of them.
 */
public class User implements Persistent, TimeStampable, Serializable
{
  private int id;
  private String email;
  private String password;
  private String firstName;
  private String lastName;
  private Date dateCreated;
  private Date dateUpdated;
  private Date dateExpiration;
  private int candidateLevel;
  private boolean canAddContentYn;
  /**
   * Starts empty, never null, so the group scans work on a new user; the getter returns this
   * Vector itself, so changes made through it change the user.
   */
  private Vector userGroups = new Vector();
  private transient Database db;
  private long timeStamp;

  public int getId() {
      return id;
  }

  public void setId(int id) {
      this.id = id;
  }

  public String getEmail() {
      return email;
  }

  public void setEmail(String email) {
      this.email = email;
  }

  public String getPassword() {
      return password;
  }

  public void setPassword(String password) {
      this.password = password;
  }

  public String getFirstName() {
      return firstName;
  }

  public void setFirstName(String firstName) {
      this.firstName = firstName;
  }

  public String getLastName() {
      return lastName;
  }

  public void setLastName(String lastName) {
      this.lastName = lastName;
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

  public Date getDateExpiration() {
      return dateExpiration;
  }

  public void setDateExpiration(Date dateExpiration) {
      this.dateExpiration = dateExpiration;
  }

  public int getCandidateLevel() {
      return candidateLevel;
  }

  public void setCandidateLevel(int candidateLevel) {
      this.candidateLevel = candidateLevel;
  }

  public boolean getCanAddContentYn() {
      return canAddContentYn;
  }

  public void setCanAddContentYn(boolean canAddContentYn) {
      this.canAddContentYn = canAddContentYn;
  }

  public Vector getUserGroups() {
      return userGroups;
  }

  public void setUserGroups(Vector userGroups) {
      this.userGroups = userGroups;
  }

  public boolean isInGroup(int groupId)
  {
       for (int i = 0; i < userGroups.size(); i++)
       {
            if (userGroups.get(i) != null && ((UserGroup) userGroups.get(i)).getId() == groupId)
            {
                 return true;
            }
       }
       return false;
  }

  public void removeUserGroup(int groupId)
  {
       // Walks from the end so that removing an entry does not shift the entries still to be
       // visited; every entry with the id is removed, so duplicates all go.
       for (int i = userGroups.size() - 1; i >= 0; i--)
       {
            if (userGroups.get(i) != null && ((UserGroup) userGroups.get(i)).getId() == groupId)
            {
                 userGroups.remove(i);
            }
       }
  }

  public int getAuthorizationLevel()
  {
       // Starts at 4, one above the highest editor group id, so a user with no group below 4 keeps
       // level 4.
       int level = 4;
       for (int i = 0; i < userGroups.size(); i++)
       {
            // Only a lower id replaces the level: groups 3 and 1 give 1, and a lone group 5 leaves
            // 4.
            if (userGroups.get(i) != null && ((UserGroup) userGroups.get(i)).getId() < level)
            {
                 level = ((UserGroup) userGroups.get(i)).getId();
            }
       }
       return level;
  }

  public String toString()
  {
       return "User " + id;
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

  public Class jdoLoad(short accessMode) throws Exception {
    return null;
  }

  /**
   * Drops the database reference when Castor detaches the user.
   */
  public void jdoTransient() {
         db = null;
  }

  public void jdoBeforeCreate(Database database) throws Exception {
  }

  /**
   * Keeps the timestamp Castor supplies so that jdoGetTimeStamp can return it.
   */
  public void jdoSetTimeStamp(long tstamp) {
          timeStamp = tstamp;
  }

  public long jdoGetTimeStamp() {
         return timeStamp;
  }
}
