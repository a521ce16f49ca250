package com.ar.talsalor.prez.online.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the aggregate readings action. This form has the following
 * fields:
 * <ul>
 * <li><b>needsQuestionsYn</b> - Yes/No indicating whether a reading needs questions from editors</li>
 * <li><b>sendEmailsYn</b> - Yes/No indicating whether an email regarding updated assignments
 * should be sent to all editors</li>
 * </ul>
 */
public final class AggregateReadingsForm extends ActionForm {

    // ----------------------------------------------------- Instance Variables
  
    private int[] needsQuestionsYn;
    private boolean sendEmailsYn;

    // ------------------------------------------------------------- Properties

    public void reset(ActionMapping mapping, HttpServletRequest request) {
        needsQuestionsYn = new int[0];  
        sendEmailsYn = false;
    }

    public int[] getNeedsQuestionsYn() { return this.needsQuestionsYn; }
    public void setNeedsQuestionsYn(int[] needsQuestionsYn) { this.needsQuestionsYn = needsQuestionsYn; }
    
    public boolean getSendEmailsYn() { return this.sendEmailsYn; }
    public void setSendEmailsYn(boolean sendEmailsYn) { this.sendEmailsYn = sendEmailsYn; }
    
}
