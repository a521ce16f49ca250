/*
 * Holds one reading and seven question counts for it, filled in by the reading report builder,
 * plus two derived totals.
 */
package com.ar.talsalor.prez.online.reports;

import com.ar.brisarex.model.AimrReading;

/**
 * This class is the bean wrapper for the individual reading statistics.
 * To get all reading statistics, use the aimrReading object to get the
 * id.
 */
public class ReadingStat {

    /**
     * The reading whose id keyed the counts; toString and ReadingReport's level filter both read
     * it, and that filter needs it to be non-null.
     */
    private AimrReading aimrReading;
    /**
     * Each count stays 0 until its setter is called.
     */
    private int numberOfMCLaunchedQuestions;
    private int numberOfMCInReviewQuestions;
    private int numberOfMCNewQuestions;
    private int numberOfLOSLaunchedQuestions;
    private int numberOfLOSInReviewQuestions;
    private int numberOfISLaunchedQuestions;
    private int numberOfISInReviewQuestions;

    /**
     * Default constructor
     */
    public ReadingStat() {}

    public AimrReading getAimrReading() {
        return aimrReading;
    }

    public void setAimrReading(AimrReading newAimrReading) {
        this.aimrReading = newAimrReading;
    }

    public int getNumberOfMCLaunchedQuestions() {
        return numberOfMCLaunchedQuestions;
    }

    public void setNumberOfMCLaunchedQuestions(int newNumberOfMCLaunchedQuestions) {
        this.numberOfMCLaunchedQuestions = newNumberOfMCLaunchedQuestions;
    }

    public int getNumberOfMCNewQuestions() {
        return numberOfMCNewQuestions;
    }

    public void setNumberOfMCNewQuestions(int newNumberOfMCNewQuestions) {
        this.numberOfMCNewQuestions = newNumberOfMCNewQuestions;
    }

    public int getNumberOfMCInReviewQuestions() {
        return numberOfMCInReviewQuestions;
    }

    public void setNumberOfMCInReviewQuestions(int newNumberOfMCInReviewQuestions) {
        this.numberOfMCInReviewQuestions = newNumberOfMCInReviewQuestions;
    }

    public int getNumberOfLOSLaunchedQuestions() {
        return numberOfLOSLaunchedQuestions;
    }

    public void setNumberOfLOSLaunchedQuestions(int newNumberOfLOSLaunchedQuestions) {
        this.numberOfLOSLaunchedQuestions = newNumberOfLOSLaunchedQuestions;
    }

    public int getNumberOfLOSInReviewQuestions() {
        return numberOfLOSInReviewQuestions;
    }

    public void setNumberOfLOSInReviewQuestions(int newNumberOfLOSInReviewQuestions) {
        this.numberOfLOSInReviewQuestions = newNumberOfLOSInReviewQuestions;
    }

    /**
     * Sums only the MC and LOS launched counts and leaves the IS count out, so 4 MC and 3 LOS
     * launched give 7 whatever the IS value is.
     */
    public int getNumberOfTotalLaunchedQuestions(){
        return numberOfMCLaunchedQuestions + numberOfLOSLaunchedQuestions;
    }

    /**
     * Follows the same rule for review: the IS in-review count is left out, and the MC new count
     * belongs to neither total.
     */
    public int getNumberOfTotalInReviewQuestions(){
        return numberOfMCInReviewQuestions + numberOfLOSInReviewQuestions;
    }

    public int getNumberOfISLaunchedQuestions() {
        return numberOfISLaunchedQuestions;
    }

    public void setNumberOfISLaunchedQuestions(int newNumberOfISLaunchedQuestions) {
        this.numberOfISLaunchedQuestions = newNumberOfISLaunchedQuestions;
    }

    public int getNumberOfISInReviewQuestions() {
        return numberOfISInReviewQuestions;
    }

    public void setNumberOfISInReviewQuestions(int newNumberOfISInReviewQuestions) {
        this.numberOfISInReviewQuestions = newNumberOfISInReviewQuestions;
    }

    /**
     * Relies on the reading's own toString; a null reading prints as "ReadingStat null".
     */
    public String toString () {
        return "ReadingStat "+aimrReading;
    }
}
