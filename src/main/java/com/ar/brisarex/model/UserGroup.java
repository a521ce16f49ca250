/*
 * Plain serializable holder of a group id and name; User compares group ids, not names, and
 * toString shows only the id.
 */
package com.ar.brisarex.model;

import java.io.Serializable;

/**
 * A group of users: 1 editor-in-chief, 2 system admin, 3 author.
 */
public class UserGroup implements Serializable
{
  private int id;
  private String name;

  public int getId() {
      return id;
  }

  public void setId(int id) {
      this.id = id;
  }

  public String getName() {
      return name;
  }

  public void setName(String name) {
      this.name = name;
  }

  public String toString()
  {
       return "UserGroup " + id;
  }
}
