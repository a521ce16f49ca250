/*
 * Integration tests for the model calls against the seeded database, with the UserDb shared
 * through TestDatabase.open. They run QuestionSelector, the term and question of the day, reading
 * and study-session queries, item-set payment, per-user statistics files in a temporary folder,
 * and mail sent through an in-process GreenMail SMTP server. Most checks compare a model call with
 * a direct SQL count, so they follow whatever rows the seed holds. The selector test runs the
 * selector twice in sequence and reads the state each run leaves behind.
 */
package com.ar.brisarex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ar.brisarex.logic.MessageLogicBean;
import com.ar.brisarex.utilities.Constants;
import com.ar.brisarex.utilities.QuestionSelector;
import com.ar.garvarix.model.QuestionStatistics;
import com.ar.garvarix.model.UserData;
import com.ar.garvarix.model.UserQuestion;
import com.ar.talsalor.logic.ReportLogicBean;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The question selector and the model calls that no screen reaches, against MariaDB, a
 * temporary folder and an SMTP server.
 */
public class ModelCallsTest
{
    /**
     * JUnit gives each test an empty folder and deletes it afterwards. The statistics test points
     * the data path at it so its files can be counted.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UserDb db;

    @Before
    public void open() throws Exception
    {
        // TestDatabase caches the UserDb, so every test method gets the same instance and sees
        // rows left by earlier tests.
        db = TestDatabase.open();
    }

    /**
     * Returns midnight of today plus offset days in the default time zone; for example, day(1) is
     * tomorrow at 00:00:00.000. With the time fields zeroed, dates built here from the same offset
     * are equal, which the day-of assertions depend on.
     */
    private static Date day(int offset)
    {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** The files this process holds open in the data folder or as statistics temporary files. */
    private String openStatisticsFiles() throws Exception
    {
        StringBuilder open = new StringBuilder();
        // Uses Linux's /proc: each entry is a descriptor of this process, stored as a symbolic
        // link to the opened file.
        File[] descriptors = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < descriptors.length; i++)
        {
            try
            {
                String target = Files.readSymbolicLink(descriptors[i].toPath()).toString();
                // Only files under the temporary folder, or paths containing "/stats", are
                // collected. An empty result therefore means none of these are held open.
                if (target.startsWith(folder.getRoot().getPath()) || target.contains("/stats")) open.append(target);
            }
            catch (java.io.IOException closedMeanwhile)
            {
            }
        }
        return open.toString();
    }

    @Test(timeout = 120000)
    public void questionSelectorFlagsThatManyLaunchedQuestionsOverTheLevelsSessions() throws Exception
    {
        // With arguments 20 and 2, exactly 20 questions must end up flagged. All of them must be
        // live (status 1) on current level-2 readings and spread over more than 10 study sessions.
        QuestionSelector.main(new String[] {"20", "2"});
        assertEquals(20, TestDatabase.queryInt("SELECT COUNT(*) FROM question_tbl WHERE CODERED_YN=1"));
        assertEquals(20, TestDatabase.queryInt("SELECT COUNT(*) FROM question_tbl q JOIN aimr_reading_tbl r"
            + " ON r.ID=q.LEVEL_2_AIMR_READING_ID WHERE CODERED_YN=1 AND WORKFLOW_STATUS_ID=1 AND r.CURRENT_YN=1"));
        assertTrue(TestDatabase.queryInt("SELECT COUNT(DISTINCT r.AIMR_STUDY_SESSION_ID) FROM question_tbl q"
            + " JOIN aimr_reading_tbl r ON r.ID=q.LEVEL_2_AIMR_READING_ID WHERE CODERED_YN=1") > 10);

        // Asking for 1000 at level 3 is meant to flag every live question on a current level-3
        // reading, so the count of unflagged ones must be 0.
        QuestionSelector.main(new String[] {"1000", "3"});
        assertEquals(0, TestDatabase.queryInt("SELECT COUNT(*) FROM question_tbl q JOIN aimr_reading_tbl r"
            + " ON r.ID=q.LEVEL_3_AIMR_READING_ID WHERE CODERED_YN=0 AND WORKFLOW_STATUS_ID=1 AND r.CURRENT_YN=1"));
    }

    @Test
    public void termAndQuestionsOfTheDayAreSetAndRead() throws Exception
    {
        Date date = day(100);
        // The returned term must read back by date and by id, and must be live (status 1).
        Term term = db.setTermOfTheDay(date);
        assertEquals(term.getId(), db.getTermOfTheDay(date).getId());
        assertEquals(date, db.getTermOfTheDayDate(term.getId()));
        assertEquals(1, term.getWorkFlowStatus().getId());

        // Level 3 is passed, so the chosen question must have a level-3 reading, and
        // getQuestionsOfTheDay(3, 1) must return it first.
        Question question = db.setQuestionOfTheDay(day(3650), 3);
        assertTrue(question.getLevel3AimrReadingId() > 0);
        assertEquals(question.getId(), db.getQuestionsOfTheDay(3, 1)[0].getId());
        assertEquals(day(3650), db.getQuestionOfTheDayDate(question.getId(), 3));
    }

    @Test
    public void readingsStudySessionsAndTheirContentAreRead() throws Exception
    {
        // Takes the level-1 reading of seeded question 7. Each count below is checked against a
        // SQL count on that reading.
        AimrReading reading = (AimrReading) ((Question) db.getContentItem(7, "question")).getLevel1AimrReading();
        assertEquals(TestDatabase.queryInt("SELECT COUNT(*) FROM question_tbl WHERE WORKFLOW_STATUS_ID=1"
            + " AND LEVEL_1_AIMR_READING_ID=" + reading.getId()), db.getNumberOfLiveQuestions(reading));
        // Questions and terms are counted when their status is anything but 3, while live
        // questions count only status 1.
        assertEquals(TestDatabase.queryInt("SELECT COUNT(*) FROM question_tbl WHERE WORKFLOW_STATUS_ID<>3"
            + " AND LEVEL_1_AIMR_READING_ID=" + reading.getId()), db.getQuestionsByReading(reading).size());
        assertEquals(TestDatabase.queryInt("SELECT COUNT(*) FROM term_tbl WHERE WORKFLOW_STATUS_ID<>3"
            + " AND LEVEL_1_AIMR_READING_ID=" + reading.getId()), db.getTermsByReading(reading).size());
        AimrStudySession[] sessions = db.getAimrStudySessions();
        // The seed holds 54 study sessions, returned in level order: the first is level 1 and the
        // last is level 3.
        assertEquals(54, sessions.length);
        assertEquals(1, sessions[0].getLevel());
        assertEquals(3, sessions[53].getLevel());
    }

    @Test
    public void itemSetsArePaid() throws Exception
    {
        TestDatabase.execute("INSERT INTO item_set_tbl () VALUES ()");
        int itemSet = TestDatabase.queryInt("SELECT MAX(ID) FROM item_set_tbl");
        TestDatabase.execute("INSERT INTO question_tbl (TEXT, WORKFLOW_STATUS_ID, ITEM_SET_ID) VALUES ('Set question', 1, "
            + itemSet + ")");
        Vector ids = new Vector();
        ids.add(new Integer(itemSet));
        new ReportLogicBean(db).payUnpaidItemSets(ids);
        // MIN(PAID_YN) is 1 only when every question in the set was marked paid.
        assertEquals(1, TestDatabase.queryInt("SELECT MIN(PAID_YN) FROM question_tbl WHERE ITEM_SET_ID=" + itemSet));
    }

    @Test
    public void userStatisticsAreSavedEncryptedReadBackAndMovedAside() throws Exception
    {
        db.setFileSystemDataPath(folder.getRoot().getPath());
        User user = db.getUser(3);
        UserData data = new UserData();
        data.setUser(user);
        QuestionStatistics answer = new QuestionStatistics();
        answer.setQuestionId(42);
        answer.setQuestionTime(30);
        answer.setBookmarked(true);
        data.addQuestionStatistics(answer);
        // The same object is added twice, first with time 30 and then 50. The expected average of
        // 40, (30 + 50) / 2, holds only if each add records the values it had at that moment.
        answer.setQuestionTime(50);
        data.addQuestionStatistics(answer);
        db.saveUserData(data);

        // The statistics file is named after the user id, here 3.bin.
        File file = new File(folder.getRoot(), "3.bin");
        assertTrue(file.exists());
        // The raw bytes must not contain the text "user-question", so the saved content is not
        // readable as plain text.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("user-question"));
        Object[] questions = db.getUserData(user);
        assertEquals(1, questions.length);
        UserQuestion question = (UserQuestion) questions[0];
        assertEquals(42, question.getId());
        // Two adds of the same question merge into one entry with 2 attempts and 2 misses.
        assertEquals(2, question.getAttempts());
        assertEquals(2, question.getMisses());
        assertEquals(40, question.getAvgDuration());
        // Reading the data back must leave no statistics file open in this process.
        assertEquals("", openStatisticsFiles());
        assertTrue(question.getBookmarked());

        db.deleteUserData(user);
        assertFalse(file.exists());
        // After the delete, one entry is still in the folder: the copy moved aside in place of
        // 3.bin.
        assertEquals(1, folder.getRoot().list().length);
        assertEquals(0, db.getUserData(user).length);
    }

    @Test
    public void messageIsSentFromOneUserToAnother() throws Exception
    {
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
        mail.start();
        try
        {
            // JavaMail reads this system property, so the message goes to GreenMail's test port
            // rather than the standard SMTP port.
            System.setProperty("mail.smtp.port", "" + ServerSetupTest.SMTP.getPort());
            MessageLogicBean.setProperty(Constants.SMTP_HOST_KEY, "localhost");
            // The first user is the recipient and the second the sender, as the assertions show:
            // user 3 (author) receives and user 1 (chief) sends.
            MessageLogicBean.sendMessage(db.getUser(3), db.getUser(1), "Your question", "Please review it.");
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            assertEquals("author@example.com", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
            assertEquals("chief@example.com", mail.getReceivedMessages()[0].getFrom()[0].toString());
        }
        finally
        {
            // Stopping in finally frees the port even when an assertion fails.
            mail.stop();
        }
    }
}
