/*
 * Defines the contract for items handed to a workflow editor: an id, assignment and update dates,
 * the assigned editor User and a WorkFlowStatus.
 */
package com.ar.brisarex.model;

import java.util.Date;

public interface Assignable {

  public int getId();

  public void setId(int id);
  
  public Date getDateAssigned();
  
  public void setDateAssigned(Date dateAssigned);
  
  public Date getDateUpdated();
  
  public void setDateUpdated(Date dateUpdated);
  
  public User getWorkFlowEditor();
  
  public void setWorkFlowEditor(User workFlowEditor);
  
  public WorkFlowStatus getWorkFlowStatus();
  
  public void setWorkFlowStatus(WorkFlowStatus theStatus);
  

}
