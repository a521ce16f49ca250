/*
 * Wraps a map of reading statistics and answers count lookups by string key.
 */
package com.ar.talsalor.prez.online.reports;

import java.util.HashMap;

/**
 * Used to store all readings statistics.
 */
public class AllReadingsStat {

    private HashMap statistics = new HashMap();

    /**
     * Returns the Integer stored at the key, or 0 when absent.
     */
    public int getNumberOfQuestion(String statKey) {

        int numberOfQuestions = 0;

        if (statistics.containsKey(statKey)) {
            numberOfQuestions = ((Integer)statistics.get(statKey)).intValue();
        }

        return numberOfQuestions;
    }

    public void setStatistics(HashMap newStatistics) {
        this.statistics = newStatistics;
    }
}
