/*
 * Mediates a user's work on content items: creating, loading, saving and changing the workflow
 * status, all through one UserDb. The constructor fixes two permission flags from the User. The
 * create and save methods check these flags, and a non-editor may only save items whose workflow
 * editor is that user. Database failures mostly become null returns rather than exceptions. The
 * bean also holds a "current" array of content items, which the setters fill and the string and
 * type getters read back.
 */
package com.ar.talsalor.logic;

import com.ar.brisarex.model.Assignable;
import com.ar.brisarex.model.Case;
import com.ar.brisarex.model.ContentItem;
import com.ar.brisarex.model.Equation;
import com.ar.brisarex.model.ItemSet;
import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.Term;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.model.WorkFlowStatus;
import com.ar.brisarex.utilities.Constants;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ContentManagerLogicBean
  implements Serializable
{
  private UserDb database = null;
  private User user = null;
  private boolean canAddContentYn;
  private boolean canEditContentYn;
  private ContentItem[] currentContentItems;

  private Log m_log = LogFactory.getLog("com.ar.talsalor.logic.ContentManagerLogicBean");

  /**
   * Both flags are read once here, so later changes to the User are not seen by this bean.
   */
  public ContentManagerLogicBean(UserDb database, User user) {

    this.database = database;
    this.user = user;
    canAddContentYn = this.user.getCanAddContentYn();
    // Only the editor-in-chief level grants general edit rights. Every other level is limited to items
    // it is workflow editor of.
    if (this.user.getAuthorizationLevel() == Constants.AUTHORIZATION_LEVEL_EDITOR_IN_CHIEF) canEditContentYn = true; else canEditContentYn = false;

    m_log.debug("ContentManagerLogicBean created");
  }

  public User getUser() { return user; }

  public UserDb getUserDb() { return database; }
  
  public boolean getCanAddContentYn() { return canAddContentYn; }

  public boolean getCanEditContentYn() { return canEditContentYn; }

  /**
   * The permission check runs before the type is examined, so an unauthorised user gets the
   * exception even for an unknown type.
   */
  public ContentItem createContentItem(String contentType) throws LcmsPermissionException {
    if (!canAddContentYn) {
        throw new LcmsPermissionException("Unauthorized try to create content item. user: "+
          user.getEmail()+", contentType: "+contentType);
    }
    ContentItem contentItem = null;

    // An unrecognised type string returns null with no exception. A null contentType throws
    // NullPointerException.
    if (contentType.equals("question")) contentItem = new Question();
    else if (contentType.equals("term")) contentItem = new Term();
    else if (contentType.equals("case")) contentItem = new Case();
    else if (contentType.equals("equation")) contentItem = new Equation();
    else return null;

    contentItem.setOrigEditor(user);
    // Assignable items start with this user as workflow editor, the current date and the new
    // workflow status.
    if (contentItem instanceof Assignable) {
      Assignable assignable = (Assignable)contentItem;
      assignable.setWorkFlowEditor(user);
      assignable.setDateAssigned(new Date());

      WorkFlowStatus status = new WorkFlowStatus();
      status.setId(Constants.WORKFLOW_STATUS_NEW);
      assignable.setWorkFlowStatus(status);
    }
    return contentItem;
  }

  public ContentItem changeStatus(Assignable assignable, int workFlowEditorId, int statusId) {
    // A workFlowEditorId of 0 means "keep the current editor". Any status up to deleted (3) then
    // clears it. For example, with current editor 7, (a, 0, 5) passes 7 but (a, 0, 2) passes 0.
    if (workFlowEditorId == 0 && assignable.getWorkFlowEditor() != null)
      workFlowEditorId = assignable.getWorkFlowEditor().getId();
    if (statusId <= Constants.WORKFLOW_STATUS_DELETED) workFlowEditorId = 0;

    try {
      if (m_log.isDebugEnabled())
        m_log.debug("Changing status of "+assignable+"workflow status will be "+statusId+
          " and workfloweditor will be "+workFlowEditorId);

      // The returned item comes from the database layer. Any failure makes this method return
      // null.
      return database.changeStatus(assignable, workFlowEditorId, statusId);
    } catch (TestBankDbException e) {
    } catch (Exception e) {
        m_log.error("Exception while trying to change status "+e.getMessage());
    }
    return null;
  }

  public User getUser(int userId) {
    try {
      return database.getUser(userId);
    } catch (TestBankDbException e) {
    }
    return null;
  }

  public ItemSet getItemSet(int itemSetId){
    try {
      return database.getItemSet(itemSetId);
    } catch (TestBankDbException e) {
      return null;
    }
  }

  /**
   * Static variant for callers without a bean instance. It uses the given UserDb directly.
   */
  public static ItemSet getItemSet(UserDb userDb, int itemSetId){
    try {
      return userDb.getItemSet(itemSetId);
    } catch (TestBankDbException e) {
      return null;
    }
  }

  public ItemSet saveItemSet(ItemSet itemSet) throws LcmsPermissionException {

    Vector questions = itemSet.getQuestions();
    try{
      // Non-editors must be workflow editor of every non-null question in the set. Otherwise the
      // save does not happen and null is returned.
      if (!canEditContentYn)
        for (int i = 0; i < questions.size(); i++) {
          Question question = (Question)questions.get(i);
          if (question != null)
            if (question.getWorkFlowEditor().getId() != user.getId())
              throw new LcmsPermissionException("Unauthorized try to save question of item set. user: "+
                user.getEmail()+", itemSetId: "+itemSet.getId()+", questionId"+question.getId());
        }
      // Positions are logged before and after saving so any change made during the save shows in
      // the debug log.
      for (int i = 0; i < questions.size(); i++) {
        if (questions.get(i) != null)
          m_log.debug(questions.get(i)+" has position "+((Question)questions.get(i)).getItemSetPosition());
      }
      database.saveItemSet(itemSet);
      for (int i = 0; i < questions.size(); i++) {
        if (questions.get(i) != null)
          m_log.debug(questions.get(i)+" has position "+((Question)questions.get(i)).getItemSetPosition());
      }
      // The same ItemSet instance passed in is returned.
      return itemSet;
    } catch (TestBankDbException e){
    } catch (Exception e) {
        m_log.error("Exception while trying to change status "+e.getMessage());
    }
    return null;
  }

  public Object getContentItem(int contentId, String contentType) {
    try {
      Object contentItem = database.getContentItem(contentId, contentType);
      if (contentItem instanceof Question) {
        Question question = (Question)contentItem;
        // Questions in an item set, meaning a positive id, get their ItemSet loaded and attached.
        // A failed lookup attaches null.
        if (question.getItemSetId() > 0) {
          if (m_log.isDebugEnabled()) m_log.debug(" retrieving item set for "+question);
            question.setItemSet(getItemSet(question.getItemSetId()));
        }
      }
      return contentItem;
    } catch (TestBankDbException e) {
    }
    return null;
  }

  /**
   * Unlike the instance version, this never attaches an item set to a Question.
   */
  public static Object getContentItem(UserDb userDb, int contentId, String contentType) {
    try {
      return userDb.getContentItem(contentId, contentType);
    } catch (TestBankDbException e) {
    }
    return null;
  }

  public ContentItem saveContentItem(ContentItem contentItem) throws TestBankDbException, LcmsPermissionException {
    // A null item fails the instanceof test, so it skips the check and is returned unchanged as
    // null. Non-Assignable items are never checked here.
    if (!canEditContentYn && contentItem instanceof Assignable)
      if (((Assignable)contentItem).getWorkFlowEditor().getId() != user.getId())
        throw new LcmsPermissionException("Unauthorized try to save content item. user: "+
          user.getEmail()+", contentType: "+contentItem.getContentType()+", contentId: "+contentItem.getId());

    if (contentItem != null) {
      try {
        database.saveContentItem(contentItem);
      } catch (TestBankDbException e){
        // Database errors propagate to the caller. Any other exception is logged and gives null.
        throw e;
      } catch (Exception e) {
          m_log.error("Exception while trying to save content item "+e.getMessage());
          return null;
      }
    }
    return contentItem;
  }

  public ContentItem[] getCurrentContentItems() {  return currentContentItems; }

  /**
   * Leaves an empty array rather than null. Both give "" and a null type from the getters below.
   */
  public void resetCurrentContentItems() { currentContentItems = new ContentItem[0]; }

  public void setCurrentContentItems(ContentItem contentItem) { currentContentItems = new ContentItem[]{contentItem}; }

  public void setCurrentContentItems(ContentItem[] contentItems) { currentContentItems = contentItems; }

  public void setCurrentContentItems(int[] ids, String contentType) {
    currentContentItems = new ContentItem[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Each id is looked up separately, so an id that fails to load leaves a null at its
      // position.
      currentContentItems[i] = (ContentItem)getContentItem(ids[i], contentType);
      if (m_log.isDebugEnabled())
        m_log.debug("Content items position "+i+" set to "+currentContentItems[i]);
    }
  }

  public String getCurrentContentItemsString() {
    StringBuffer currentContentItemsString = new StringBuffer();
    if (currentContentItems == null || currentContentItems.length == 0) return currentContentItemsString.toString();

    // Joins the items with ", ", for example items A, B, C give "A, B, C". A null entry appears as
    // "null".
    for (int i = 0; i < currentContentItems.length-1; i++)
      currentContentItemsString.append(currentContentItems[i]+", ");
    currentContentItemsString.append(currentContentItems[currentContentItems.length-1]+"");
    return currentContentItemsString.toString();
  }

  public String getCurrentContentType() {

    // The type is taken from the first item only, on the assumption that all current items share
    // it.
    if (currentContentItems != null && currentContentItems.length > 0 && currentContentItems[0] != null)
      return currentContentItems[0].getContentType();
    return null;
  }
}
