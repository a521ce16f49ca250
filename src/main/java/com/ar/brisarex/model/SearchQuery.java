/*
 * Carries the parameters of one search as plain bean properties with no logic of its own. Its
 * property names and types match those of SearchForm's derived getters (content type, both
 * attribute and criteria pairs, from and to dates, start record, record count), so a filled form
 * maps onto it property by property. It implements Serializable, and every field is a String, Date
 * or int, so a whole query can be serialized.
 */
package com.ar.brisarex.model;

import java.io.Serializable;
import java.util.Date;

/**
 * What to search for: the content type, an attribute path and its criteria,
 * an optional second attribute, a date range on the last update, and the page
 * of results wanted (first record 1, 50 records a page).
 */
public class SearchQuery implements Serializable
{
  private String contentType;
  private String searchAttribute;
  private String criteria;
  private String secondarySearchAttribute;
  private String secondaryCriteria;
  private Date fromDate;
  private Date toDate;
  /**
   * Records are counted from 1, so a fresh query names the first page; with the default count of
   * 50 the second page would start at record 51.
   */
  private int startRecord = 1;
  private int recordCount = 50;

  public String getContentType() {
      return contentType;
  }

  public void setContentType(String contentType) {
      this.contentType = contentType;
  }

  public String getSearchAttribute() {
      return searchAttribute;
  }

  public void setSearchAttribute(String searchAttribute) {
      this.searchAttribute = searchAttribute;
  }

  public String getCriteria() {
      return criteria;
  }

  public void setCriteria(String criteria) {
      this.criteria = criteria;
  }

  public String getSecondarySearchAttribute() {
      return secondarySearchAttribute;
  }

  public void setSecondarySearchAttribute(String secondarySearchAttribute) {
      this.secondarySearchAttribute = secondarySearchAttribute;
  }

  public String getSecondaryCriteria() {
      return secondaryCriteria;
  }

  public void setSecondaryCriteria(String secondaryCriteria) {
      this.secondaryCriteria = secondaryCriteria;
  }

  public Date getFromDate() {
      return fromDate;
  }

  public void setFromDate(Date fromDate) {
      this.fromDate = fromDate;
  }

  public Date getToDate() {
      return toDate;
  }

  public void setToDate(Date toDate) {
      this.toDate = toDate;
  }

  public int getStartRecord() {
      return startRecord;
  }

  public void setStartRecord(int startRecord) {
      this.startRecord = startRecord;
  }

  public int getRecordCount() {
      return recordCount;
  }

  public void setRecordCount(int recordCount) {
      this.recordCount = recordCount;
  }
}
