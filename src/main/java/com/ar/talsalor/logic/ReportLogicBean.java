/*
 * Builds the reading and user reports from a UserDb and passes payment updates through to it.
 * getReadingReport loads one keyed map of counts into an AllReadingsStat, then makes one
 * ReadingStat per reading and adds each to a ReadingReport. getUserReport joins the editor list
 * with a map of per-author value arrays keyed by user id, filling gaps with zeros, into one
 * UserStat per editor. Both report methods log a TestBankDbException and return null instead of a
 * partial report.
 */
package com.ar.talsalor.logic;

import com.ar.brisarex.model.AimrReading;
import com.ar.brisarex.model.TestBankDbException;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.talsalor.prez.online.reports.AllReadingsStat;
import com.ar.talsalor.prez.online.reports.ReadingReport;
import com.ar.talsalor.prez.online.reports.ReadingStat;
import com.ar.talsalor.prez.online.reports.UserReport;
import com.ar.talsalor.prez.online.reports.UserStat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the bean wrapper for all of the reporting statistics.
 */
public class ReportLogicBean implements Serializable {

    /**
     * Static, so one logger is shared by all instances and is not part of the serialized state.
     */
    private static Log m_log = LogFactory.getLog("com.ar.talsalor.logic.ReportLogicBean");

    /**
     * Set once by the constructor and used by every database call below; if it is null, the first
     * database call fails with NullPointerException.
     */
    private UserDb database = null;

    public ReportLogicBean(UserDb database) {
        this.database = database;
        m_log.debug("ReportLogicBean created");
    }

    /**
     * This method is used to create the ReadingReport object and then compile
     * all of the statistical data in this object.
     *
     * @return ReadingReport - statistical reading data for reports
     */
    public ReadingReport getReadingReport() {

        ReadingReport readingReport = new ReadingReport();
        AimrReading[] aimrReadings = new AimrReading[0];
        ReadingStat readingStat = null;

        if (m_log.isDebugEnabled()) {
            m_log.debug(" Retrieving readingReport ..");
        }

        try {
            AllReadingsStat allReadingsStat = new AllReadingsStat();
            // The statistics map is read once for all readings, and every lookup below reads from
            // it; each key is the reading id followed by two underscore-separated numbers.
            allReadingsStat.setStatistics(database.getReadingStatistics());

            aimrReadings = database.getAimrReadings(false);

            //Iterate through the AIMR Readings and populate the ReadingReport
            for (int i = 0; i < aimrReadings.length; i++) {

                readingStat = new ReadingStat();
                //get aimr reading per aimrReadings array position
                readingStat.setAimrReading(aimrReadings[i]);
                //required for number of question statistical values
                int readingId = readingStat.getAimrReading().getId();

                //retrieve the stats for this reading
                readingStat.setNumberOfMCLaunchedQuestions(allReadingsStat.getNumberOfQuestion(""+readingId+"_1_1"));
                // Suffix 4 is read only for the first group; the second and third groups get
                // launched and in-review counts only.
                readingStat.setNumberOfMCNewQuestions(allReadingsStat.getNumberOfQuestion(""+readingId+"_1_4"));
                // The in-review count sums three keys that share the reading id and first number:
                // for reading 42 the keys are "42_1_5", "42_1_6" and "42_1_7", so values 3 and 2
                // with the third key absent give 5, because an absent key counts as 0.
                readingStat.setNumberOfMCInReviewQuestions(allReadingsStat.getNumberOfQuestion(""+readingId+"_1_5") +
                    allReadingsStat.getNumberOfQuestion(""+readingId+"_1_6") +
                    allReadingsStat.getNumberOfQuestion(""+readingId+"_1_7"));
                readingStat.setNumberOfLOSLaunchedQuestions(allReadingsStat.getNumberOfQuestion(""+readingId+"_2_1"));
                readingStat.setNumberOfLOSInReviewQuestions(allReadingsStat.getNumberOfQuestion(""+readingId+"_2_5") +
                    allReadingsStat.getNumberOfQuestion(""+readingId+"_2_6") +
                    allReadingsStat.getNumberOfQuestion(""+readingId+"_2_7"));
                readingStat.setNumberOfISLaunchedQuestions(allReadingsStat.getNumberOfQuestion(""+readingId+"_3_1"));
                readingStat.setNumberOfISInReviewQuestions(allReadingsStat.getNumberOfQuestion(""+readingId+"_3_5") +
                    allReadingsStat.getNumberOfQuestion(""+readingId+"_3_6") +
                    allReadingsStat.getNumberOfQuestion(""+readingId+"_3_7"));

                // Readings keep the order the database returned them in; ReadingReport later
                // filters them by the level of each reading's study session.
                readingReport.addReadingStat(readingStat);
            }//for

        } catch (TestBankDbException ex) {
            m_log.error("Reading report failed: " + ex.getMessage());
            // A failure in either database call drops any stats already built, so callers must
            // check for null rather than an empty report.
            readingReport = null;
        }

        return readingReport;
    }

    /**
     * Returns one UserStat per editor, in the order getEditors gives them, or null on
     * TestBankDbException; other exceptions, such as a failed cast, propagate.
     */
    public UserReport getUserReport() {
        UserReport userReport = new UserReport();
        User[] users = new User[0];

        if (m_log.isDebugEnabled()) {
            m_log.debug("Retrieving UserReport...");
        }

        try {
            users = database.getEditors();
            // Maps each Integer user id to an Object array of that author's values; an editor with
            // no entry gets an all-zero row.
            HashMap userStatistics = database.getAuthorStatistics();
            // Fixed row width: slots 0 to 13 are read as Integer and slot 14 as Double, so each
            // array in the map must have at least 15 entries of those types.
            int numberOfStatsPerUser = 15;

            // Iterate through each editor and create the stats.
            for (int i = 0; i < users.length; i++) {
                UserStat userStat = new UserStat();
                userStat.setUser(users[i]);
                // The key must be an Integer equal to the user id, because a key of another type,
                // such as Long, is not equal to it and returns null.
                Object[] statistics = (Object[])userStatistics.get(new Integer(users[i].getId()));

                if (statistics == null) {
                    statistics = new Object[numberOfStatsPerUser];
                }

                // Add zero values for null collection items.
                for(int j = 0; j < numberOfStatsPerUser-1; j++) {
                    // Nulls become 0 so the unboxing below never meets null; this writes into the
                    // array taken from the map, so the zeros stay in that map's arrays too.
                    if (statistics[j]==null){
                        statistics[j] = new Integer(0);
                    }
                }
                // Add zero value for last collection item of type Double.
                if (statistics[numberOfStatsPerUser-1] == null) {
                    // Slot 14 gets a Double rather than an Integer because it is cast to Double
                    // for the score.
                    statistics[numberOfStatsPerUser-1] = new Double(0);
                }

                // Populate the userStat object with the collection fields.
                userStat.setNoOfQuestionsNonIsMcUnpaidInReview((Integer)statistics[0]);
                // Each slot position is tied to one field, so the database must fill every array
                // in this same order; the casts unbox into the int and double setters.
                userStat.setNoOfQuestionsNonIsMcUnpaidLaunched((Integer)statistics[1]);
                userStat.setNoOfQuestionsNonIsMcPaid((Integer)statistics[2]);
                userStat.setNoOfQuestionsNonIsLosUnpaidInReview((Integer)statistics[3]);
                userStat.setNoOfQuestionsNonIsLosUnpaidLaunched((Integer)statistics[4]);
                userStat.setNoOfQuestionsNonIsLosPaid((Integer)statistics[5]);
                userStat.setNoOfQuestionsAllNew((Integer)statistics[6]);
                userStat.setNoOfQuestionsAllReviewSelf((Integer)statistics[7]);
                userStat.setNoOfQuestionsAllReviewByOthers((Integer)statistics[8]);
                userStat.setNoOfQuestionsAllLaunched((Integer)statistics[9]);
                userStat.setNoOfQuestionsAllReviewForOthers((Integer)statistics[10]);
                userStat.setNoOfItemSetsNotPaidReview((Integer)statistics[11]);
                userStat.setNoOfItemSetsNotPaidLaunched((Integer)statistics[12]);
                userStat.setNoOfItemSetsPaid((Integer)statistics[13]);
                userStat.setScore((Double)statistics[14]);

                userReport.addUserStat(userStat);
            } // for

        } catch (TestBankDbException ex){
            m_log.error("User report failed: " + ex.getMessage());
            userReport = null;
        }

        return userReport;
    }

    /**
     * Sets the paid field to <code>true</code> for all of the Unpaid questions.
     *
     */
    public void payUnpaidQuestions() throws TestBankDbException {
        // Logs and rethrows the same exception object; the try body can only throw
        // TestBankDbException or unchecked exceptions, which lets the narrow throws clause
        // compile.
        try {
            database.payUnpaidQuestions();
        } catch (Exception e) {
            m_log.error("Marking the unpaid questions paid failed: " + e.getMessage());
            throw e;
        }
    }


    /**
     * Marks item sets paid in vector order, and each element must be an Integer; the first failure
     * is logged and ends the loop, so the ids after it are not tried while earlier ones stay paid.
     */
    public void payUnpaidItemSets(Vector itemSetIds) {
        int currentItemSetId;
        for (int i=0; i<itemSetIds.size(); i++) {
            currentItemSetId = ((Integer)itemSetIds.get(i)).intValue();
            try {
                database.payItemSet(currentItemSetId);
                m_log.warn("ReportLogicBean item set "+currentItemSetId+" marked as paid");
            } catch (Exception e) {
                m_log.error("ReportLogicBean item set "+currentItemSetId+" FAILED to be marked as paid");
                break;
            }
        }
    }
}
