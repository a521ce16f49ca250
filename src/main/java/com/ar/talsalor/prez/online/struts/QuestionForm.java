/*
 * Struts form bean carrying the fields a question is edited with: an answer time, eight answer
 * texts, a rationale, a type id and eight boolean exam flags, on top of what ContentItemForm
 * holds. Struts calls reset before it copies request parameters in through the setters, so reset
 * puts every field back to null, zero or false. The flags depend on this because an unchecked
 * checkbox sends no parameter at all. validate always returns an empty ActionErrors, so every
 * submission reaches the action.
 */
package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Represents a form bean from the question form: the question's text, answers,
 * rationale, type and exam flags besides what all content items share.
 */
public final class QuestionForm extends ContentItemForm
{
     /**
      * Answer time as a whole number; it is 0 after reset until the request supplies a value.
      */
     private int answerTime;
     /**
      * The eight answer slots are independent. Nothing here requires any of them to be filled or
      * checks their order, so a question may arrive with only some set.
      */
     private String answer1;
     private String answer2;
     private String answer3;
     private String answer4;
     private String answer5;
     private String answer6;
     private String answer7;
     private String answer8;
     private String rationale;
     /**
      * The type id is 0 after reset when the request carries no type.
      */
     private int questionTypeId;
     /**
      * The exam flags are plain booleans exposed through get-prefixed getters, which the JavaBeans
      * rules accept for boolean properties. They stay false unless the request sets them.
      */
     private boolean midTermYn;
     private boolean codeRedYn;
     private boolean bookOfQuestionsYn;
     private boolean sampleExamAYn;
     private boolean sampleExamBYn;
     private boolean lifaExam1Yn;
     private boolean lifaExam2Yn;
     private boolean lifaExam3Yn;

     public int getAnswerTime()
     {
          return (this.answerTime);
     }

     public void setAnswerTime(int answerTime)
     {
          this.answerTime = answerTime;
     }

     public String getAnswer1()
     {
          return (this.answer1);
     }

     public void setAnswer1(String answer1)
     {
          this.answer1 = answer1;
     }

     public String getAnswer2()
     {
          return (this.answer2);
     }

     public void setAnswer2(String answer2)
     {
          this.answer2 = answer2;
     }

     public String getAnswer3()
     {
          return (this.answer3);
     }

     public void setAnswer3(String answer3)
     {
          this.answer3 = answer3;
     }

     public String getAnswer4()
     {
          return (this.answer4);
     }

     public void setAnswer4(String answer4)
     {
          this.answer4 = answer4;
     }

     public String getAnswer5()
     {
          return (this.answer5);
     }

     public void setAnswer5(String answer5)
     {
          this.answer5 = answer5;
     }

     public String getAnswer6()
     {
          return (this.answer6);
     }

     public void setAnswer6(String answer6)
     {
          this.answer6 = answer6;
     }

     public String getAnswer7()
     {
          return (this.answer7);
     }

     public void setAnswer7(String answer7)
     {
          this.answer7 = answer7;
     }

     public String getAnswer8()
     {
          return (this.answer8);
     }

     public void setAnswer8(String answer8)
     {
          this.answer8 = answer8;
     }

     public String getRationale()
     {
          return (this.rationale);
     }

     public void setRationale(String rationale)
     {
          this.rationale = rationale;
     }

     public int getQuestionTypeId()
     {
          return (this.questionTypeId);
     }

     public void setQuestionTypeId(int questionTypeId)
     {
          this.questionTypeId = questionTypeId;
     }

     public boolean getMidTermYn()
     {
          return (this.midTermYn);
     }

     public void setMidTermYn(boolean midTermYn)
     {
          this.midTermYn = midTermYn;
     }

     public boolean getCodeRedYn()
     {
          return (this.codeRedYn);
     }

     public void setCodeRedYn(boolean codeRedYn)
     {
          this.codeRedYn = codeRedYn;
     }

     public boolean getBookOfQuestionsYn()
     {
          return (this.bookOfQuestionsYn);
     }

     public void setBookOfQuestionsYn(boolean bookOfQuestionsYn)
     {
          this.bookOfQuestionsYn = bookOfQuestionsYn;
     }

     public boolean getSampleExamAYn()
     {
          return (this.sampleExamAYn);
     }

     public void setSampleExamAYn(boolean sampleExamAYn)
     {
          this.sampleExamAYn = sampleExamAYn;
     }

     public boolean getSampleExamBYn()
     {
          return (this.sampleExamBYn);
     }

     public void setSampleExamBYn(boolean sampleExamBYn)
     {
          this.sampleExamBYn = sampleExamBYn;
     }

     public boolean getLifaExam1Yn()
     {
          return (this.lifaExam1Yn);
     }

     public void setLifaExam1Yn(boolean lifaExam1Yn)
     {
          this.lifaExam1Yn = lifaExam1Yn;
     }

     public boolean getLifaExam2Yn()
     {
          return (this.lifaExam2Yn);
     }

     public void setLifaExam2Yn(boolean lifaExam2Yn)
     {
          this.lifaExam2Yn = lifaExam2Yn;
     }

     public boolean getLifaExam3Yn()
     {
          return (this.lifaExam3Yn);
     }

     public void setLifaExam3Yn(boolean lifaExam3Yn)
     {
          this.lifaExam3Yn = lifaExam3Yn;
     }

     /**
      * Clearing every field before population means values from an earlier request cannot leak
      * into this one. This applies above all to the flags: a box checked last time and unchecked
      * now sends nothing, and without this reset it would stay true.
      */
     public void reset(ActionMapping mapping, HttpServletRequest request)
     {
          // Calls the parent first so the shared content-item fields are cleared as well as the
          // question's own.
          super.reset(mapping, request);
          this.answerTime = 0;
          this.answer1 = null;
          this.answer2 = null;
          this.answer3 = null;
          this.answer4 = null;
          this.answer5 = null;
          this.answer6 = null;
          this.answer7 = null;
          this.answer8 = null;
          this.rationale = null;
          this.questionTypeId = 0;
          // Each flag goes back to false, so after population only the boxes the browser actually
          // submitted are true.
          this.midTermYn = false;
          this.codeRedYn = false;
          this.bookOfQuestionsYn = false;
          this.sampleExamAYn = false;
          this.sampleExamBYn = false;
          this.lifaExam1Yn = false;
          this.lifaExam2Yn = false;
          this.lifaExam3Yn = false;
     }

     /**
      * A question has no required fields: an unfinished one is saved as it is.
      */
     public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
     {
          // An empty ActionErrors tells Struts validation passed, so the action runs even when
          // every answer and flag is blank.
          return new ActionErrors();
     }
}
