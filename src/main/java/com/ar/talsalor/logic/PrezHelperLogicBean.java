/*
 * Builds the lists of LabelValueBean pairs that the pages use for their select menus. Some lists
 * are fixed in code and some are computed (days, months, years, statuses); the rest are read
 * through the UserDb passed to the constructor, and a failed read is logged and gives an empty
 * list rather than an exception. Readings are the one cached source: the static array is loaded on
 * first use under the class lock and kept across instances until reload clears it. The optional
 * user is used only by prepType.
 */
package com.ar.talsalor.logic;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.PrimaryText;
import com.ar.brisarex.model.QualityRating;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.brisarex.prez.online.utilities.LabelValueBean;
import com.ar.brisarex.utilities.Constants;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds the label/value lists that the pages offer in their select menus.
 * The readings are read once and shared by all instances until reload()
 * drops them.
 */
public class PrezHelperLogicBean implements Serializable
{
  private static Log m_log = LogFactory.getLog("com.ar.talsalor.logic.PrezHelperLogicBean");

  /**
   * Null means not loaded yet; the field is guarded by the class lock, which getReadings takes
   * explicitly and the static synchronized reload takes implicitly.
   */
  private static AimrReading[] readings = null;

  /**
   * Position i is status i + 1, so Launched is 1 and Final review is 7; reordering this array
   * changes the values submitted.
   */
  private static final String[] STATUS_NAMES = {"Launched", "Archived", "Deleted", "New",
    "Content review", "Format review", "Final review"};

  /**
   * Transient, so the database is not written when the bean is serialized; the user is written.
   */
  private transient UserDb database;
  private User user;

  public PrezHelperLogicBean(UserDb database) {
    this.database = database;
  }

  public PrezHelperLogicBean(UserDb database, User user) {
    this.database = database;
    this.user = user;
  }

  /**
   * Drops the cached readings so that they are read again.
   */
  public static synchronized void reload() {
    readings = null;
  }

  private AimrReading[] getReadings() {
    synchronized (PrezHelperLogicBean.class) {
      if (readings == null) {
        try {
          // A successful load is kept for every later call from any instance.
          readings = database.getAimrReadings(false);
        } catch (TestBankDbException e) {
          m_log.error("Readings could not be read: " + e.getMessage());
          // The empty array is not cached, so the next call tries the database again.
          return new AimrReading[0];
        }
      }
      return readings;
    }
  }

  /**
   * Readings of a level, labelled "session number:reading number, name"; with
   * currentOnly the current ones, with neededOnly those that need questions.
   */
  private ArrayList getReadingLabelValues(int level, boolean currentOnly, boolean neededOnly) {
    ArrayList list = new ArrayList();
    AimrReading[] all = getReadings();
    for (int i = 0; i < all.length; i++) {
      AimrReading reading = all[i];
      if (reading.getAimrStudySession().getLevel() != level
          || (currentOnly && !reading.getCurrentYn())
          || (neededOnly && !reading.getNeedsQuestionsYn())) continue;
      // Session number 5 with reading 2 named X gives the label "5:2, X", and the value is the
      // reading's id as text.
      list.add(new LabelValueBean(reading.getAimrStudySession().getAimrNumber() + ":" +
          reading.getAimrNumber() + ", " + reading.getAimrName(), String.valueOf(reading.getId())));
    }
    return list;
  }

  /**
   * The three public variants give all readings of the level, then only the current ones, then
   * only the current ones that need questions.
   */
  public ArrayList getAIMRReadingsLabelValues(int level) {
    return getReadingLabelValues(level, false, false);
  }

  public ArrayList getAssignableAIMRReadingsLabelValues(int level) {
    return getReadingLabelValues(level, true, false);
  }

  public ArrayList getAIMRReadingsNeededLabelValues(int level) {
    return getReadingLabelValues(level, true, true);
  }

  /**
   * The editors a content item can be assigned to.
   */
  public ArrayList getOwnerLabelValues() {
    ArrayList list = new ArrayList();
    try {
      // If getEditors throws, the loop never runs and the caller gets an empty list.
      User[] editors = database.getEditors();
      for (int i = 0; i < editors.length; i++) {
        // The label is "Last, First" and the value is the user id as text.
        list.add(new LabelValueBean(editors[i].getLastName() + ", " + editors[i].getFirstName(),
            String.valueOf(editors[i].getId())));
      }
    } catch (TestBankDbException e) {
      m_log.error("Editors could not be read: " + e.getMessage());
    }
    return list;
  }

  public ArrayList getStatusChangeLabelValues() {
    ArrayList list = new ArrayList();
    for (int i = 0; i < STATUS_NAMES.length; i++) {
      list.add(new LabelValueBean(STATUS_NAMES[i], String.valueOf(i + 1)));
    }
    return list;
  }

  private static ArrayList labelValues(String[] labelsAndValues) {
    ArrayList list = new ArrayList();
    // Reads the array as label, value pairs, with the label at an even index and its value next,
    // so the array must have an even length; every shown call passes one.
    for (int i = 0; i < labelsAndValues.length; i += 2) {
      list.add(new LabelValueBean(labelsAndValues[i], labelsAndValues[i + 1]));
    }
    return list;
  }

  public ArrayList getContentActionsLabelValues() {
    return labelValues(new String[] {"Edit", "edit", "Prototype", "prototype", "Preview", "preview",
        "Print", "print", "Export", "export", "Change status", "change_status"});
  }

  public ArrayList getAggregateContentActionsLabelValues() {
    return labelValues(new String[] {"Preview", "preview", "Print", "print", "Export", "export",
        "Change status", "change_status"});
  }

  public ArrayList getAbbreviatedContentActionsLabelValues() {
    return labelValues(new String[] {"Edit", "edit", "Prototype", "prototype", "Print", "print",
        "Export", "export"});
  }

  public ArrayList getMonthsLabelValues() {
    ArrayList list = new ArrayList();
    // getMonths also has a thirteenth entry for calendars with 13 months, so only the first 12 are
    // taken; the values 1 to 12 match the month numbers SearchForm expects.
    String[] months = new DateFormatSymbols(Locale.ENGLISH).getMonths();
    for (int i = 0; i < 12; i++) {
      list.add(new LabelValueBean(months[i], String.valueOf(i + 1)));
    }
    return list;
  }

  private static ArrayList numberLabelValues(int from, int to) {
    ArrayList list = new ArrayList();
    for (int i = from; i <= to; i++) {
      list.add(new LabelValueBean(String.valueOf(i), String.valueOf(i)));
    }
    return list;
  }

  public ArrayList getDaysLabelValues() {
    // Always 1 to 31 whatever the month; the day is not checked against the month here.
    return numberLabelValues(1, 31);
  }

  public ArrayList getYearsLabelValues() {
    // Sixteen years, from ten before the current year to five after it, so the range moves as the
    // year changes.
    int year = Calendar.getInstance().get(Calendar.YEAR);
    return numberLabelValues(year - 10, year + 5);
  }

  public ArrayList getQuestionAttributesLabelValues() {
    // Values are property names of the item; "workFlowEditor.id" is a dotted path to the id of the
    // assigned editor.
    return labelValues(new String[] {"Text", "text", "Rationale", "rationale", "Answer 1", "answer1",
        "Comments", "comments", "Chapter/page", "chapterPage", "Owner id", "workFlowEditor.id"});
  }

  public ArrayList getTermAttributesLabelValues() {
    return labelValues(new String[] {"Text", "text", "Definition", "definition", "Comments", "comments",
        "Owner id", "workFlowEditor.id"});
  }

  public ArrayList getCaseAttributesLabelValues() {
    return labelValues(new String[] {"Text", "text", "Description", "description", "Comments", "comments"});
  }

  public ArrayList getEquationAttributesLabelValues() {
    return labelValues(new String[] {"Description", "description", "Alt tag", "altTag",
        "File name", "fileName", "MathML", "mathMl", "Comments", "comments"});
  }

  public ArrayList getPrimaryTextLabelValues() {
    ArrayList list = new ArrayList();
    try {
      PrimaryText[] texts = database.getPrimaryTexts();
      for (int i = 0; i < texts.length; i++) {
        list.add(new LabelValueBean(texts[i].getName(), String.valueOf(texts[i].getId())));
      }
    } catch (TestBankDbException e) {
      m_log.error("Primary texts could not be read: " + e.getMessage());
    }
    return list;
  }

  public ArrayList getQualityRatingsLabelValues() {
    ArrayList list = new ArrayList();
    try {
      QualityRating[] ratings = database.getQualityRatings();
      for (int i = 0; i < ratings.length; i++) {
        list.add(new LabelValueBean(ratings[i].getName(), String.valueOf(ratings[i].getId())));
      }
    } catch (TestBankDbException e) {
      m_log.error("Quality ratings could not be read: " + e.getMessage());
    }
    return list;
  }

  public ArrayList getQuestionTypeLabelValues() {
    return labelValues(new String[] {"Multiple choice", "1", "Essay/LOS", "2"});
  }

  public ArrayList getItemSetPositionLabelValues() {
    return numberLabelValues(1, 6);
  }

  /**
   * The kind of preparation page the user gets: "editor_in_chief" for a user
   * in the editor-in-chief group, "author" for any other.
   */
  public String prepType() {
    // No user, or a user outside the editor-in-chief group, gets "author"; a system admin gets
    // "author" too.
    if (user != null && user.isInGroup(Constants.AUTHORIZATION_LEVEL_EDITOR_IN_CHIEF)) return "editor_in_chief";
    return "author";
  }
}
