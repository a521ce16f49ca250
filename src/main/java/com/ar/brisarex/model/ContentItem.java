package com.ar.brisarex.model;

import java.util.Date;

/** Base interface for a database managable content item
 */
public interface ContentItem 
{
  public String getContentType();
  
  public int getId();
  
  public void setId(int id);

  public void setDescription(String description);

  public String getDescription();
  
  public String getComments();

  public void setComments(String comments);

  public Date getDateCreated();
  
  public void setDateCreated(Date dateCreated);
  
  public Date getDateUpdated();

  public void setDateUpdated(Date dateUpdated);

  public User getOrigEditor();

  public void setOrigEditor(User origEditor);

  public User getLastEditor();

  public void setLastEditor(User lastEditor);
  
  //*******************************************************************************
  //*****     Aimr Reading stuff
  //******************************************************************************
  /**
   * gets level one aimr reading
   */
  public AimrReading getLevel1AimrReading();
  
  /**
   * Sets level one aimr reading
   */
  public void setLevel1AimrReading(AimrReading level1Reading);

  /**
   * gets level two aimr reading
   */
  public AimrReading getLevel2AimrReading();

  /**
   * Sets level two aimr reading
   */
  public void setLevel2AimrReading(AimrReading level2Reading);

  /**
   * gets level three aimr reading
   */
  public AimrReading getLevel3AimrReading();

  /**
   * Sets level three aimr reading
   */
  public void setLevel3AimrReading(AimrReading level3Reading);







}
