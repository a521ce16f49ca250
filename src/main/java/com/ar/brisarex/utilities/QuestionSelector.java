/*
 * Chooses a set of launched questions for one level and marks each chosen one by setting
 * codered_yn to 1 in question_tbl. The constructor opens a MySQL connection, clears the flag on
 * every question, and caches each study session's current readings along with per-reading question
 * counts. selectQuestions then splits the requested number across sessions by the level's weights,
 * and within each session evenly across readings, capped by those counts. It flags random
 * questions per reading and recounts the flagged rows. It repeats for the shortfall until enough
 * are flagged or no unflagged launched question is left.
 */
package com.ar.brisarex.utilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QuestionSelector {

    private static Log log = LogFactory.getLog("com.ar.brisarex.utilities.QuestionSelector");

    public static final String DATABASE_NAME = "testbank";
    public static final String DATABASE_USER = "testbank";
    public static final String DATABASE_USER_PASSWORD = "DB_PASSWORD";
    public static final String DATABASE_HOST = "localhost";
    /**
     * Remaining counts below this go to one random reading; at or above it they are spread over
     * all sessions by weight.
     */
    public static final int RANDOM_READING_MAX_QUESTION = 10;

    /**
     * One connection, opened by the constructor and shared by every query; main closes it after
     * selection.
     */
    private Connection conn;

    /**
     * Keyed by Integer session id; holds each session's reading ids. sessionMaxReadingHash holds
     * an int array of question counts aligned index by index with that list.
     */
    private HashMap sessionReadingIdsHash;
    private HashMap sessionMaxReadingHash;
    private HashMap readingMaxNumberHash;

    /** level can be 1, 2 or 3 */
    private int level;

    /**
     * The level's session ids, taken from Distributor; their index matches the weighting and
     * remainder-rank arrays of the same level.
     */
    private int sessionIds[] = null;

    public QuestionSelector(int level) throws SQLException {

        switch (level) {
            case 1: sessionIds = Distributor.LEVEL_1_SS_ID;
            break;
            case 2: sessionIds = Distributor.LEVEL_2_SS_ID;
            break;
            case 3: sessionIds = Distributor.LEVEL_3_SS_ID;
            break;
            default:
                throw new IllegalArgumentException("Wrong level. Expected 1,2 or 3. " +
                        "You specified " + level);
        }

        // autoReconnect is passed as a MySQL URL parameter.
        conn = DriverManager.getConnection("jdbc:mysql://" + DATABASE_HOST + "/"
            + DATABASE_NAME + "?autoReconnect=true", DATABASE_USER, DATABASE_USER_PASSWORD);
        this.level = level;

        // Clearing every flag first means the later count of flagged rows covers only flags set
        // after construction, so resetQuestions has to run before any selection.
        resetQuestions();
        prepareReadingIds();

    }


    private void prepareReadingIds() throws SQLException {

        sessionReadingIdsHash = new LinkedHashMap(sessionIds.length);
        sessionMaxReadingHash = new LinkedHashMap(sessionIds.length);

        for (int i = 0; i < sessionIds.length; i++) {
            int sessionId = sessionIds[i];
            List readingIds = getReadingsIds(sessionId);
            log.info("Session id " + sessionId + " has " + readingIds.size() + " ids");
            // Built from the same list object that is stored next, so cap i belongs to the i-th
            // reading id.
            int[] maxReadingTable = getMaxReadingTable(readingIds);
            sessionMaxReadingHash.put(new Integer(sessionId), maxReadingTable);
            sessionReadingIdsHash.put(new Integer(sessionId), readingIds);
        }

    }

    /**
     * Selects the specified number of questions, or all that are left
     * when fewer are launched
     *
     * @param questions the number of questions to choose
     */
    public void selectQuestions(int questions) throws SQLException {
        int questionsSelected = 0;

        int weighting[] = null;
        int remainderRank[] = null;
        switch (level){
            case 1:
                weighting = Distributor.LEVEL_1_SS_WEIGHTING;
                remainderRank = Distributor.LEVEL_1_SS_REMAINDER_RANK;
                break;
            case 2:
                weighting = Distributor.LEVEL_2_SS_WEIGHTING;
                remainderRank = Distributor.LEVEL_2_SS_REMAINDER_RANK;
                break;
            case 3:
                weighting = Distributor.LEVEL_3_SS_WEIGHTING;
                remainderRank = Distributor.LEVEL_3_SS_REMAINDER_RANK;
                break;
            default:
                throw new IllegalStateException("Wrong level. Expected 1,2 or 3. " +
                        "You specified " + level);
        }

        // Starts as the full request and becomes the shortfall after each pass, so later passes
        // may switch to the single-reading branch.
        int questionToSelect = questions;
        while (questionsSelected < questions && hasQuestionsLeft()) {
            log.info("Attempting to select " + questionToSelect + " questions");
            // Example: asking for 7 takes up to 7 from one random reading; if that reading has
            // only 4 unflagged, the next pass asks for 3 more.
            if (questionToSelect < RANDOM_READING_MAX_QUESTION) {
                log.info("Question number to select is less than " +
                        RANDOM_READING_MAX_QUESTION + ". Selecting " +
                        questionToSelect + " questions from a random id");
                Random rand = new Random();
                int randomSessionIndex = rand.nextInt(sessionIds.length);
                int sessionId = sessionIds[randomSessionIndex];
                List readingIds = (List) sessionReadingIdsHash.get(new Integer(sessionId));
                // A session without current readings is skipped; the loop retries with a new
                // random session without recounting.
                if (readingIds.isEmpty()) {
                    continue;
                }
                int randomReadingIndex = rand.nextInt(readingIds.size());
                int id = ((Integer) readingIds.get(randomReadingIndex)).intValue();
                log.info("Random reading id is " + id);

                selectQuestionsFromReading(id, questionToSelect);
            } else {
                // Level 1 weights sum to 100, so asking for 100 gives session id 1 exactly 15;
                // asking for 50 gives it 7 (50*15/100 rounded down), with leftovers handed out in
                // remainder-rank order.
                int[] weightSessionDis = Distributor.weightDistribute(questionToSelect, weighting, remainderRank);
                for (int i = 0; i < weightSessionDis.length; i++) {
                    int sessionCount = weightSessionDis[i];
                    int sessionId = sessionIds[i];
                    log.debug("study session: " + sessionId + ": session count: " + sessionCount);
                    List readingIds = (List) sessionReadingIdsHash.get(new Integer(sessionId));

                    //for each reading
                    int[] evenCapDistribution =
                            Distributor.evenCapDistribute(sessionCount,
                                    (int[]) sessionMaxReadingHash.get(new Integer(sessionId)));
                    // Walks the readings in cached order, so distIndex picks the share computed
                    // for the same reading.
                    int distIndex = 0;
                    for (Iterator j = readingIds.iterator(); j.hasNext();) {
                        int readingId = ((Integer) j.next()).intValue();
                        log.debug("trying to set: " + evenCapDistribution[distIndex] + " questions from reading " + readingId);
                        selectQuestionsFromReading(readingId, evenCapDistribution[distIndex]);
                        distIndex++;
                    }
                }
            }
            // check the number of selected questions
            questionsSelected = getNumberOfQuestionsSelected();
            log.info("Only " + questionsSelected + " questions selected after this iteration");
            // A shortfall appears when a reading's cap exceeds its unflagged launched questions;
            // the next pass asks only for that difference.
            questionToSelect = questions - questionsSelected;

        }

    }

    /**
     * Tells whether any launched question of the current readings of the level's study
     * sessions is not yet selected.
     */
    private boolean hasQuestionsLeft() throws SQLException {
        // A question counts if any of its three level reading columns names a current reading of
        // the session. Only workflow status 1 and unflagged rows count.
        String sql =
            "SELECT count(*) as c FROM question_tbl q, aimr_reading_tbl r"
          + " WHERE q.workflow_status_id = 1 AND q.codered_yn = 0 AND r.current_yn = 1"
          + " AND r.aimr_study_session_id = ? AND r.id IN (q.level_1_aimr_reading_id,"
          + " q.level_2_aimr_reading_id, q.level_3_aimr_reading_id)";
        // One prepared statement is reused, rebinding the session id on each pass.
        PreparedStatement stmt = conn.prepareStatement(sql);
        int c = 0;
        for (int i = 0; i < sessionIds.length; i++) {
            stmt.setInt(1, sessionIds[i]);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            c += rs.getInt("c");
        }
        stmt.close();
        if (c == 0) {
            log.warn("No launched questions are left to select at level " + level);
        }
        // Selection stops once this is false even if fewer than requested were flagged.
        return c > 0;
    }

    public int getNumberOfQuestionsSelected() throws SQLException {
        // Counts flagged rows across the whole table, not just this level's readings.
        String sql =
            "SELECT count(*) as c FROM question_tbl WHERE codered_yn = 1";
        PreparedStatement stmt = conn.prepareStatement(sql);
        ResultSet rs = stmt.executeQuery();
        // count(*) returns one row, so moving to the last row lands on it.
        rs.last();
        int c = rs.getInt("c");
        stmt.close();
        return c;
    }

    private void resetQuestions() throws SQLException {
        String sql = "UPDATE question_tbl SET CODERED_YN = 0";
        Statement stmt = conn.createStatement();
        stmt.executeUpdate(sql);
        stmt.close();

    }

    /**
     * The order of the returned ids fixes the order of the cap array and of the per-reading
     * shares.
     */
    private List getReadingsIds(int sessionId) throws SQLException {
        List ids = new LinkedList();

        String sql =
            "SELECT ID FROM aimr_reading_tbl WHERE current_yn = 1 AND aimr_study_session_id = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, sessionId);
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            int id = rs.getInt("ID");
            ids.add(new Integer(id));
        }
        stmt.close();
        return ids;
    }


    /**
     * Sets the code red flag to 1 on randomly chosen launched, not yet
     * selected questions of the specified reading. Amount of questions set
     * is limited to the passed in parameter.
     *
     * @param readingId the reading id
     * @param count the number of questions to set the flag on
     */
    private void selectQuestionsFromReading(int readingId, int count)
            throws SQLException {
        // ORDER BY rand() with LIMIT picks up to count random launched, unflagged questions of the
        // reading; a count of 0 selects none, and fewer matches flag fewer.
        String sql =
                "SELECT id FROM question_tbl WHERE (workflow_status_id = 1 " +
                "AND codered_yn = 0 AND (level_1_aimr_reading_id = ? OR level_2_aimr_reading_id = ? " +
                "OR level_3_aimr_reading_id = ?)) ORDER BY rand() LIMIT ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setInt(1, readingId);
        stmt.setInt(2, readingId);
        stmt.setInt(3, readingId);
        stmt.setInt(4, count);
        ResultSet rs = stmt.executeQuery();
        List questionIds = new LinkedList();
        while(rs.next()){
            int id = rs.getInt("ID");
            questionIds.add(new Integer(id));
        }

        stmt.close();
        // Ids are collected first and then flagged one row at a time with a separate statement.
        sql = "UPDATE question_tbl SET codered_yn = 1 WHERE id = ?";
        PreparedStatement stmt2 = conn.prepareStatement(sql);
        for (Iterator ids = questionIds.iterator(); ids.hasNext();) {
            int questionId = ((Integer)ids.next()).intValue();
            stmt2.setInt(1, questionId);
            stmt2.executeUpdate();
        }
        stmt2.close();
    }



    private int[] getMaxReadingTable(List ids) throws SQLException {
        int[] maxQuestions = new int[ids.size()];
        // Counts every question linked to the reading at any level, whatever its status or flag;
        // used as the cap in evenCapDistribute.
        String sql =
            "SELECT count(*) as c FROM question_tbl"
          + " WHERE level_1_aimr_reading_id = ?"
          + " OR level_2_aimr_reading_id = ?"
          + " OR level_3_aimr_reading_id = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        int iter = 0;
        for (Iterator i = ids.iterator(); i.hasNext();) {
            int id = ((Integer)i.next()).intValue();
            stmt.setInt(1, id);
            stmt.setInt(2, id);
            stmt.setInt(3, id);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            int c = rs.getInt("c");
            maxQuestions[iter] = c;
            log.debug("Reading id: " + id + " has questions: " + c);
            iter++;
        }
        stmt.close();
        return maxQuestions;
    }



    public static void main(String[] args) {
        try {
            // Loads the driver class by name so DriverManager can find it; on failure it only
            // prints and carries on.
            Class.forName("org.gjt.mm.mysql.Driver").newInstance();
        } catch (Exception e) {
            System.err.println("mysql driver not found!");
        }
        // Expects the question count first and the level second.
        int questions = Integer.parseInt(args[0]);
        int level = Integer.parseInt(args[1]);
        try {
            QuestionSelector qs = new QuestionSelector(level);
            qs.selectQuestions(questions);
            qs.conn.close();

        } catch (SQLException ex) {
            System.err.println("SQL Exception while trying to interact with the db");
            ex.printStackTrace();
        }

    }
}
