package com.ar.brisarex.model;

/**
 * A quality rating; its id is the score the user report averages.
 */
public class QualityRating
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
}
