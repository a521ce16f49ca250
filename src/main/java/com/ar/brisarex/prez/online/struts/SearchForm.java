/*
 * Backs the search page as a Struts form bean: Struts fills the raw fields from request
 * parameters, and the derived getters turn them into the values a search needs. Each date is
 * stored only as three int selects, with 0 meaning not chosen. getFromDate and getToDate rebuild
 * Date objects from them on every call, and setFromDate and setToDate split a Date the other way.
 * reset, which the constructor also runs, puts every field back to its default.
 */
package com.ar.brisarex.prez.online.struts;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Represents a form bean from the search form. Blank secondary search fields
 * read as null. The from and to dates are built from their day, month and year
 * selects, and are null unless all three are chosen; the to date is the end of
 * its day. A new search starts at the first record, 50 records a page.
 */
public final class SearchForm extends ActionForm
{
     private String action;
     private String contentType;
     private String searchAttribute;
     private String criteria;
     private String secondarySearchAttribute;
     private String secondaryCriteria;
     private int fromDay;
     private int fromMonth;
     private int fromYear;
     private int toDay;
     private int toMonth;
     private int toYear;
     private int startRecord;
     private int recordCount;

     public SearchForm()
     {
          // reset reads neither argument, so passing null gives the same defaults that a request
          // would.
          reset(null, null);
     }

     public String getAction()
     {
          return (this.action);
     }

     public void setAction(String action)
     {
          this.action = action;
     }

     public String getContentType()
     {
          return (this.contentType);
     }

     public void setContentType(String contentType)
     {
          this.contentType = contentType;
     }

     public String getSearchAttribute()
     {
          return (this.searchAttribute);
     }

     public void setSearchAttribute(String searchAttribute)
     {
          this.searchAttribute = searchAttribute;
     }

     public String getCriteria()
     {
          return (this.criteria);
     }

     public void setCriteria(String criteria)
     {
          this.criteria = criteria;
     }

     public String getSecondarySearchAttribute()
     {
          // Returns null for null, empty or all-space input, but keeps the original spacing of any
          // other value.
          return blankToNull(this.secondarySearchAttribute);
     }

     public void setSecondarySearchAttribute(String secondarySearchAttribute)
     {
          this.secondarySearchAttribute = secondarySearchAttribute;
     }

     public String getSecondaryCriteria()
     {
          return blankToNull(this.secondaryCriteria);
     }

     public void setSecondaryCriteria(String secondaryCriteria)
     {
          this.secondaryCriteria = secondaryCriteria;
     }

     public Date getFromDate()
     {
          // Builds the start of the chosen day, with hour, minute and second all 0.
          return toDate(fromDay, fromMonth, fromYear, 0, 0, 0);
     }

     public void setFromDate(Date fromDate)
     {
          // A null date yields three zeros, which getFromDate reads back as no date.
          int[] dayMonthYear = toDayMonthYear(fromDate);
          this.fromDay = dayMonthYear[0];
          this.fromMonth = dayMonthYear[1];
          this.fromYear = dayMonthYear[2];
     }

     public Date getToDate()
     {
          return toDate(toDay, toMonth, toYear, 23, 59, 59);
     }

     public void setToDate(Date toDate)
     {
          int[] dayMonthYear = toDayMonthYear(toDate);
          this.toDay = dayMonthYear[0];
          this.toMonth = dayMonthYear[1];
          this.toYear = dayMonthYear[2];
     }

     public int getFromDay() { return fromDay; }
     public void setFromDay(int fromDay) { this.fromDay = fromDay; }
     public int getFromMonth() { return fromMonth; }
     public void setFromMonth(int fromMonth) { this.fromMonth = fromMonth; }
     public int getFromYear() { return fromYear; }
     public void setFromYear(int fromYear) { this.fromYear = fromYear; }
     public int getToDay() { return toDay; }
     public void setToDay(int toDay) { this.toDay = toDay; }
     public int getToMonth() { return toMonth; }
     public void setToMonth(int toMonth) { this.toMonth = toMonth; }
     public int getToYear() { return toYear; }
     public void setToYear(int toYear) { this.toYear = toYear; }

     public int getStartRecord()
     {
          return (this.startRecord);
     }

     public void setStartRecord(int startRecord)
     {
          this.startRecord = startRecord;
     }

     public int getRecordCount()
     {
          return (this.recordCount);
     }

     public void setRecordCount(int recordCount)
     {
          this.recordCount = recordCount;
     }

     /**
      * Reset all properties to their default values.
      *
      * @param mapping The mapping used to select this instance
      * @param request The servlet request we are processing
      */
     public void reset(ActionMapping mapping, HttpServletRequest request)
     {
          this.action = "search";
          this.contentType = "question";
          this.searchAttribute = null;
          this.criteria = null;
          this.secondarySearchAttribute = null;
          this.secondaryCriteria = null;
          // Going through the setters with null zeroes all six day, month and year fields.
          setFromDate(null);
          setToDate(null);
          this.startRecord = 1;
          this.recordCount = 50;
     }

     private static String blankToNull(String value)
     {
          if (value == null || value.trim().length() == 0) return null;
          return value;
     }

     private static Date toDate(int day, int month, int year, int hour, int minute, int second)
     {
          // Any zero part means that select was left unchosen, so no date is built.
          if (day == 0 || month == 0 || year == 0) return null;
          Calendar calendar = Calendar.getInstance();
          // Clears every field first, so the milliseconds left over from getInstance's current
          // time are 0 rather than carried into the result.
          calendar.clear();
          // Calendar months run from 0, so month 3 from the select becomes index 2; the default
          // lenient Calendar rolls an impossible day, such as 31 in month 2, into the next month.
          calendar.set(year, month - 1, day, hour, minute, second);
          return calendar.getTime();
     }

     private static int[] toDayMonthYear(Date date)
     {
          if (date == null) return new int[] {0, 0, 0};
          // Uses the default time zone, as toDate does, so a date split here and rebuilt there
          // keeps its day.
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(date);
          // Adds 1 to the zero-based month so that it matches the 1-to-12 values toDate expects.
          return new int[] {calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)};
     }
}
