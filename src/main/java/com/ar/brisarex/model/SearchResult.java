/*
 * Holds one page of results from a larger search, with the page's 1-based start position and the
 * size of the whole result set. The end record and the count of remaining results are computed
 * from these rather than stored. Results go in through addContent and come out raw, as Question
 * array or as ContentItem array.
 */
package com.ar.brisarex.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Encapsulates partial search results.
 */
public class SearchResult implements Serializable {

	/** Container for results */
	private Vector results = new Vector();

	/** Total number of results returned from a search */
	int totalResultsSize = 0;

	/** Current cursor position in the larger result vector */
	private int startRecord = 1;

	/**
	 * SearchResult constructor.
	 */
	public SearchResult() {}
	
	/**
	 * Adds a content result to search result.
	 */
	public void addContent(Object con) {
		results.add(con);
	}
	
	/**
	 * Returns number of elements in the results vector.
	 * @return int
	 */
	public int getSize() {
		return results.size();
	}
	
	/**
	 * Returns the totalResultsSize.
	 * @return int
	 */
	public int getTotalResultsSize() {
		return totalResultsSize;
	}

	/**
	 * Sets the totalResultsSize.
	 * @param totalResultsSize The totalResultsSize to set
	 */
	public void setTotalResultsSize(int totalResultsSize) {
		this.totalResultsSize = totalResultsSize;
	}

	/**
	 * @return int First record to return.
	 */
	public int getStartRecord() {
		return startRecord;
	}
	
	/**
	 * Updates the starting position of the results array.  This is used
	 * to navigate forward and backward through a set of total results.
	 * @param iPosition
	 */
	public void setStartRecord(int iPosition) {
		startRecord = iPosition;
	}
	
	/**
	 * Gets the value of the index marker of the last item in the results array.
	 * @return int
	 */
	public int getEndRecord() {
		// Derived, not stored: startRecord 11 with 10 results gives 20.
		return (startRecord - 1 + results.size());
	}

	/**
	 * Returns the number of results left in the total results set.
	 * @return int
	 */
	public int getNextResultsSize() {
		// With totalResultsSize 45, startRecord 11 and 10 results this is 45 - 20 = 25.
		// totalResultsSize stays 0 unless set, so the value is negative whenever results are
		// present and it was never set.
		return totalResultsSize - (startRecord - 1 + results.size());
	}
	
	/**
	 * Get a vector of all results so the client can gain custom access
	 * to the list.
	 * @return Vector
	 */
	public Vector getResults() {
		// Returns the live vector, so changes here alter getSize, getEndRecord and
		// getNextResultsSize.
		return results;
	}
	
	/**
	 * Returns all the results that are Question type, if any are contained in
	 * the search result set.
	 * @return Question[]
	 */
	public Question[] getQuestions() {
		Question[] questions = new Question[results.size()];
		Enumeration enu = results.elements();
		int counter=0;
		while(enu.hasMoreElements()) {
			// Every element is cast, with no filtering, so a result that is not a Question throws
			// ClassCastException.
			questions[counter++] = (Question)enu.nextElement();
		}
		return questions;
	}
	
    /**
     * Returns all results in an array of ContentItems.
     * The client instance will need to cast to the appropriate type.
     * @return ContentItem[]
     */
	public ContentItem[] getContentItems() {
		ContentItem[] items = new ContentItem[results.size()];
		Enumeration enu = results.elements();
		int counter=0;
		while(enu.hasMoreElements()) {
			// The same cast rule applies: every result must implement ContentItem.
			items[counter++] = (ContentItem)enu.nextElement();
		}
		return items;
	}
}
