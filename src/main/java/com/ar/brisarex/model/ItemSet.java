package com.ar.brisarex.model;

import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.Persistent;
import org.exolab.castor.jdo.TimeStampable;

/*  ItemSet Interface class.  
  This is a wrapper class for collecting questions with answers 
  into a readable group.
*/

public class ItemSet implements Persistent, TimeStampable
{
  private int id;
  private Vector questions = new Vector();
  private Database db;
  private long timeStamp;
  
  public int getId() {  
      return id;  
  }

  public void setId(int id) {

      this.id = id;

  }
   /** 
   * The Question objects
   */
  public Vector getQuestions() {

      return questions;

  }

 
  public void setQuestions(Vector vector) {

      this.questions = vector;

  }
 /** 
   * ordinal position of questions in their item sets.
   * This is a convenience method for getting all of the question
   * in the set and then setting their respective positions
   * from an array of ints.
   */
  public void setQuestionPositions(int[] positions) {

          for(int i = 0; i < questions.size(); i++)
             {
                if (questions.get(i) != null)
                 {
                  ((Question)questions.get(i)).setItemSetPosition(positions[i]);
                 }
             }
  }
  
  /** 
   * ordinal position of question in their item sets.
   * This is a convenience method for getting all of the question
   * in the set and getting their respective positions
   * as an array of six ints.
   */
   public int[] getQuestionPositions(){
         
            int[] positions = new int[6];
            for(int i = 0; i < questions.size(); i++)
             {
                if (questions.get(i) != null)
                 {
                  positions[i] = ((Question)questions.get(i)).getItemSetPosition();
                 }
             }  
            return positions; 
  }
   /** 
   * id of the questions in the item set.
   * This is a convenience method for getting all of the question
   * in the set and getting their ids
   * as an array of six ints.
   */
   public int[] getQuestionIds(){
         
            int[] ids = new int[6];
            for(int i = 0; i < questions.size(); i++)
             {
                if (questions.get(i) != null)
                 {
                  ids[i] = ((Question)questions.get(i)).getId();
                 }
             }  
            return ids; 
  }
   
   /**
    * how many questions
    */
    public int getSize()
    {
          return questions.size();

    }

   /** Get the question at the given position, or null if there is none.
    */
    public Question getQuestion(int position) {     
      if (position < questions.size() && questions.get(position) != null )
      {
       return (Question)questions.get(position);
      }
      return null;

  }

    public void setQuestion(int position, Question question)
    {
        if(position < questions.size())
        {
           questions.set(position,question);
        }

    }

    public void removeQuestion(int position)
    {
       if(position < questions.size())
       {
          questions.remove(position);
       }

    }
  
    public String toString()
    {
         
         return "Item Set " + id;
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
