/*
 * Runs end-to-end tests of the web screens over HTTP against the shared embedded application,
 * checking rendered HTML text and then database rows through TestDatabase. Each test logs on with
 * a fresh Browser, which keeps that test's session separate. Many actions depend on session state
 * set by earlier requests, so the call order inside a test matters: load the user data, then open
 * an item, then attach or save. Tests create their own questions with newQuestion and use
 * System.nanoTime to make names and e-mails unique, so they do not depend on one another's data in
 * the shared database.
 */
package com.ar.talsalor.prez.online.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ar.brisarex.model.Question;
import com.ar.brisarex.model.TestDatabase;
import com.ar.brisarex.model.User;
import com.ar.brisarex.model.UserDb;
import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The screens, driven by HTTP requests against the web application started with its
 * own web.xml, struts-config and views on the seeded database.
 */
public class WebApplicationTest
{
    private static String base;

    /**
     * WebApplication.start returns the already running server on repeat calls, so this only
     * fetches its URL after the first time.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        base = WebApplication.start();
    }

    /**
     * The logon response is discarded. The Browser is returned holding the session cookie from
     * that logon.
     */
    private static Browser logOn(String email, String password) throws Exception
    {
        Browser browser = new Browser(base);
        browser.post("/logon.do", "email", email, "password", password);
        return browser;
    }

    private static Browser author() throws Exception
    {
        return logOn("author@example.com", "authorpass");
    }

    private static Browser chief() throws Exception
    {
        return logOn("chief@example.com", "chiefpass");
    }

    /** A new question of the author, made as the create action makes it. */
    private static int newQuestion(String text) throws Exception
    {
        UserDb db = TestDatabase.open();
        Question question = (Question) new ContentManagerLogicBean(db, db.getUser(3)).createContentItem("question");
        question.setText(text);
        question.setLastEditor(db.getUser(3));
        question.setQuestionTypeId(1);
        db.saveContentItem(question);
        return question.getId();
    }

    private static int count(String sql) throws Exception
    {
        return TestDatabase.queryInt(sql);
    }

    /**
     * Every named lookup list must be present and non-empty. The positions list must hold exactly
     * six entries, matching the six-question limit on item sets asserted later.
     */
    @Test
    public void startPutsTheDatabaseAndEveryLookupListInApplicationScope() throws Exception
    {
        assertNotNull(WebApplication.attribute("database"));
        String[] lists = {"months", "days", "years", "question_search_attributes", "case_search_attributes",
            "term_search_attributes", "equation_search_attributes", "primary_texts", "quality_ratings",
            "level_1_aimr_readings", "level_2_aimr_readings", "level_3_aimr_readings", "question_types",
            "item_set_positions"};
        for (int i = 0; i < lists.length; i++)
        {
            assertFalse(lists[i], ((List) WebApplication.attribute(lists[i])).isEmpty());
        }
        assertEquals(6, ((List) WebApplication.attribute("item_set_positions")).size());
    }

    @Test
    public void logOnRoutesEachGroupAndRefusesOthers() throws Exception
    {
        assertTrue(author().get("/loadUserData.do").contains("<h1>My work</h1>"));
        assertTrue(new Browser(base).post("/logon.do", "email", "admin@example.com", "password", "adminpass")
            .contains("<h1>Manage users</h1>"));
        String wrong = new Browser(base).post("/logon.do", "email", "chief@example.com", "password", "authorpass");
        assertTrue(wrong.contains("Unknown e-mail address or wrong password."));

        // A user created directly with no group assigned. Logging on as that user must lead back
        // to the logon page rather than to any group's start page.
        User nobody = new User();
        nobody.setEmail("nobody" + System.nanoTime() + "@example.com");
        nobody.setPassword("d205ac601d491457b9ebafb86f6a20ac");
        TestDatabase.open().createUser(nobody);
        String page = new Browser(base).post("/logon.do", "email", nobody.getEmail(), "password", "whatever");
        assertTrue(page.contains("<h1>Log on</h1>"));
    }

    @Test
    public void myWorkListsTheItemsTheUserOwns() throws Exception
    {
        // Items in status 3 are left out of the count. The range shown is capped at a page of 50.
        // For example, 73 owned items give "Items 1 to 50 of 73", and 12 give "Items 1 to 12 of
        // 12".
        int owned = count("SELECT COUNT(*) FROM question_tbl WHERE WORKFLOW_EDITOR_ID=3 AND WORKFLOW_STATUS_ID<>3");
        String page = author().get("/loadUserData.do?showResults=true&contentType=question");
        assertTrue(page.contains("Questions assigned to you: " + owned));
        assertTrue(page.contains("Items 1 to " + Math.min(owned, 50) + " of " + owned));
    }

    @Test
    public void searchPagesByFiftyAndLinksEachItemToTheContentAction() throws Exception
    {
        Browser browser = author();
        String page = browser.post("/search.do", "action", "search", "contentType", "question",
            "searchAttribute", "text", "criteria", "Question", "secondarySearchAttribute", "");
        // This needs more than 50 seeded questions whose text matches "Question", including item
        // 1.
        assertTrue(page.contains("Items 1 to 50 of"));
        assertTrue(page.contains("/lcms/content.do?action=edit&id=1&contentType=question\">edit</a>"));
        // The next page is requested with no criteria, so the query from the previous post must be
        // kept in the session.
        assertTrue(browser.get("/search.do?action=page&direction=next").contains("Items 51 to 100 of"));
        assertTrue(browser.post("/search.do", "contentType", "term", "searchAttribute", "text", "criteria", "no such term")
            .contains("No items match the search."));
        // A search attribute that is not a plain attribute name must produce the empty-result
        // message, not matches.
        assertTrue(browser.post("/search.do", "contentType", "question", "searchAttribute", "text) OR (1", "criteria", "x")
            .contains("No items match the search."));
    }

    @Test
    public void contentActionChangesStatusAndOwnerOrShowsTheFormsErrors() throws Exception
    {
        int id = newQuestion("Question to review");
        Browser browser = author();
        browser.get("/loadUserData.do");
        // The requests build up: first no selection, then no status, then an item but no status.
        // Each must show its own form error.
        assertTrue(browser.post("/content.do", "action", "print", "contentType", "question")
            .contains("Select at least one item."));
        assertTrue(browser.post("/content.do", "action", "change_status", "contentType", "question")
            .contains("Choose a new status."));
        assertTrue(browser.post("/content.do", "action", "change_status", "contentType", "question",
            "selectedItems", "" + id).contains("Choose a new status."));
        // Counts the database connections of the test user before and after five failed edits of a
        // missing id. Fewer than five new connections must remain afterwards.
        int connections = count("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER='testbank'");
        for (int i = 0; i < 5; i++)
        {
            assertTrue(browser.get("/content.do?action=edit&contentType=question&id=999999").contains("<h1>The request failed</h1>"));
        }
        assertTrue(count("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER='testbank'") < connections + 5);
        // Status 5 without an owner is rejected. The next post adds owner 1 and is expected to
        // store both values.
        assertTrue(browser.post("/content.do", "action", "change_status", "contentType", "question",
            "selectedItems", "" + id, "workFlowStatusId", "5").contains("Choose an owner for a status above deleted."));
        browser.post("/content.do", "action", "change_status", "contentType", "question",
            "selectedItems", "" + id, "workFlowStatusId", "5", "workFlowEditorId", "1");
        assertEquals(5, count("SELECT WORKFLOW_STATUS_ID FROM question_tbl WHERE ID=" + id));
        assertEquals(1, count("SELECT WORKFLOW_EDITOR_ID FROM question_tbl WHERE ID=" + id));
    }

    @Test
    public void questionIsEditedAndSavedWithItsReadings() throws Exception
    {
        int id = newQuestion("Question to edit");
        Browser browser = author();
        browser.get("/loadUserData.do");
        // The question must be opened for editing in this session before /saveQuestion.do will
        // save it.
        assertTrue(browser.get("/content.do?action=edit&contentType=question&id=" + id).contains("<h1>Question " + id + "</h1>"));
        String saved = browser.post("/saveQuestion.do", "action", "save", "id", "" + id, "text", "Edited question",
            "answer1", "Yes", "questionTypeId", "1", "level1AimrReadingId", "1", "level2AimrReadingId", "19");
        assertTrue(saved.contains("Saved question " + id));
        // One query checks the text and the level 1 reading in its WHERE clause and returns the
        // level 2 reading.
        assertEquals(19, count("SELECT LEVEL_2_AIMR_READING_ID FROM question_tbl WHERE ID=" + id
            + " AND TEXT='Edited question' AND LEVEL_1_AIMR_READING_ID=1"));
    }

    @Test
    public void termNeedsTextAndDefinitionWhenCreated() throws Exception
    {
        Browser browser = author();
        browser.get("/loadUserData.do");
        // Opening the create screen first puts an empty term form in the session, which the save
        // then completes.
        browser.get("/editTerm.do?action=create");
        String page = browser.post("/saveTerm.do", "action", "create", "id", "0", "text", "", "definition", "");
        // Both required-field errors must appear on the same page.
        assertTrue(page.contains("The term text is required.") && page.contains("The definition is required."));
        String text = "Term " + System.nanoTime();
        assertTrue(browser.post("/saveTerm.do", "action", "create", "id", "0", "text", text, "definition", "Meaning")
            .contains("Saved term"));
        assertEquals(1, count("SELECT COUNT(*) FROM term_tbl WHERE TEXT='" + text + "' AND WORKFLOW_EDITOR_ID=3"));
    }

    @Test
    public void caseIsSaved() throws Exception
    {
        Browser browser = author();
        browser.get("/loadUserData.do");
        browser.get("/editCase.do?action=create");
        String text = "Case " + System.nanoTime();
        assertTrue(browser.post("/saveCase.do", "action", "create", "id", "0", "text", text, "description", "d")
            .contains("Saved case"));
        assertEquals(1, count("SELECT COUNT(*) FROM case_tbl WHERE TEXT='" + text + "'"));
    }

    @Test
    public void equationIsUploadedAndAttachedToTheEditedQuestion() throws Exception
    {
        // Makes sure the directory exists where the saved image is later expected.
        new File("/var/tomcat/webapps/lcms/images/equations").mkdirs();
        int id = newQuestion("Question with a formula");
        Browser browser = author();
        browser.get("/loadUserData.do");
        browser.get("/content.do?action=edit&contentType=question&id=" + id);
        browser.get("/editEquation.do?action=create");
        // An empty file with no alt tag and no MathML must report both missing fields.
        String missing = browser.upload("/saveEquation.do", new byte[0], "action", "create", "id", "0");
        assertTrue(missing.contains("The alt tag is required.") && missing.contains("The MathML is required."));
        // 1,024,000 bytes must be refused with the too-big error, and no row may be written for
        // it.
        String big = browser.upload("/saveEquation.do", new byte[1024 * 1000], "action", "create", "id", "0",
            "altTag", "E", "description", "Big formula " + id, "mathMl", "<math/>");
        assertTrue(big.contains("The image file is too big."));
        assertEquals(0, count("SELECT COUNT(*) FROM equation_tbl WHERE DESCRIPTION='Big formula " + id + "'"));
        String page = browser.upload("/saveEquation.do", "GIF89a".getBytes(), "action", "create", "id", "0",
            "altTag", "E", "description", "Formula " + id, "mathMl", "<math/>");
        // A valid save returns to the question being edited, which now lists the new formula.
        assertTrue(page.contains("<h1>Question " + id + "</h1>") && page.contains("Formula " + id));
        int equation = count("SELECT ID FROM equation_tbl WHERE DESCRIPTION='Formula " + id + "'");
        assertTrue(new File("/var/tomcat/webapps/lcms/images/equations/equation_" + equation + "_formula.gif").exists());
        // The equation is linked to the question only when the question is saved.
        browser.post("/saveQuestion.do", "action", "save", "id", "" + id, "text", "Question with a formula", "questionTypeId", "1");
        assertEquals(equation, count("SELECT EQUATION_ID FROM question_equation_tbl WHERE QUESTION_ID=" + id));
    }

    @Test
    public void prototypeOfAnEquationOpensACopyToCreate() throws Exception
    {
        Browser browser = author();
        browser.get("/loadUserData.do");
        String copy = browser.get("/content.do?action=prototype&contentType=equation&id=1");
        // A prototype opens as a create form with id 0, while edit keeps the real id and the edit
        // action.
        assertTrue(copy.contains("name=\"action\" value=\"create\"") && copy.contains("name=\"id\" value=\"0\""));
        String edit = browser.get("/content.do?action=edit&contentType=equation&id=1");
        assertTrue(edit.contains("name=\"action\" value=\"edit\"") && edit.contains("name=\"id\" value=\"1\""));
        assertTrue(browser.get("/content.do?action=prototype&contentType=question&id=1").contains("<h1>Question 0</h1>"));
    }

    @Test
    public void caseAndEquationsAreAttachedAndRemovedOnTheEditedQuestion() throws Exception
    {
        int id = newQuestion("Question with a case");
        Browser browser = author();
        browser.get("/loadUserData.do");
        browser.get("/content.do?action=edit&contentType=question&id=" + id);
        // An id of 0 asks for an item id. Case 1 and equation 1 are attached in turn, and removing
        // the equation at index 0 takes its link off the page.
        assertTrue(browser.post("/attachCase.do", "selectedItemId", "0").contains("Enter the id of the item to attach."));
        assertTrue(browser.post("/attachCase.do", "selectedItemId", "1").contains("Capital budgeting case"));
        assertTrue(browser.post("/attachEquation.do", "selectedItemId", "1").contains("removeEquation.do?index=0"));
        assertFalse(browser.get("/removeEquation.do?index=0").contains("removeEquation.do?index=0"));
        browser.post("/saveQuestion.do", "action", "save", "id", "" + id, "text", "Question with a case", "questionTypeId", "1");
        // After the save, case 1 is stored on the question and no equation links remain.
        assertEquals(1, count("SELECT CASE_ID FROM question_tbl WHERE ID=" + id));
        assertEquals(0, count("SELECT COUNT(*) FROM question_equation_tbl WHERE QUESTION_ID=" + id));
        browser.get("/content.do?action=edit&contentType=question&id=" + id);
        // The question must be reopened for editing before removeCase has a case to drop. The next
        // save then clears CASE_ID.
        browser.get("/removeCase.do");
        browser.post("/saveQuestion.do", "action", "save", "id", "" + id, "text", "Question with a case", "questionTypeId", "1");
        assertEquals(0, count("SELECT COUNT(*) FROM question_tbl WHERE CASE_ID IS NOT NULL AND ID=" + id));
    }

    @Test
    public void itemSetNeedsPositionsOneToItsSize() throws Exception
    {
        int first = newQuestion("First of a set");
        int second = newQuestion("Second of a set");
        Browser browser = author();
        browser.get("/loadUserData.do");
        browser.get("/content.do?action=edit&contentType=question&id=" + first);
        browser.get("/editItemSet.do?action=create");
        browser.post("/attachQuestion.do", "selectedItemId", "" + first);
        // The second attached question is listed at index 1, under the field name questionId[1].
        assertTrue(browser.post("/attachQuestion.do", "selectedItemId", "" + second).contains("questionId[1]"));
        String bad = browser.post("/saveItemSet.do", "action", "save", "questionId[0]", "" + first, "questionId[1]", "" + second,
            "questionPosition[0]", "2", "questionPosition[1]", "2");
        assertTrue(bad.contains("The positions must be 1 to the number of questions, each once."));
        browser.post("/saveItemSet.do", "action", "save", "questionId[0]", "" + first, "questionId[1]", "" + second,
            "questionPosition[0]", "2", "questionPosition[1]", "1");
        int itemSet = count("SELECT ITEM_SET_ID FROM question_tbl WHERE ID=" + first);
        assertTrue(itemSet > 0);
        assertEquals(itemSet, count("SELECT ITEM_SET_ID FROM question_tbl WHERE ITEM_SET_POSITION=1 AND ID=" + second));

        browser.get("/editItemSet.do?action=create");
        for (int i = 1; i <= 6; i++) browser.post("/attachQuestion.do", "selectedItemId", "" + i);
        assertTrue(browser.post("/attachQuestion.do", "selectedItemId", "7").contains("An item set holds at most six questions."));
        // 2 + 4 × 6 = 26 strings: the action pair, then four entries per question. For i = 0,
        // indices 2 to 5 hold questionId[0]=1 and questionPosition[0]=1.
        String[] six = new String[26];
        six[0] = "action";
        six[1] = "save";
        for (int i = 0; i < 6; i++)
        {
            six[2 + 4 * i] = "questionId[" + i + "]";
            six[3 + 4 * i] = "" + (i + 1);
            six[4 + 4 * i] = "questionPosition[" + i + "]";
            six[5 + 4 * i] = "" + (i + 1);
        }
        // Saving a set made of seeded questions 1 to 6 must show the save-failure message.
        assertTrue(browser.post("/saveItemSet.do", six).contains("The item set could not be saved."));
        browser.get("/editCase.do?action=create");
        // After a case has been opened for creation, asking to edit an item set must end on the
        // failure page.
        assertTrue(browser.get("/editItemSet.do?action=edit").contains("<h1>The request failed</h1>"));
    }

    @Test
    public void previewShowsTheLaunchPageTheQuestionDataAndTheTerm() throws Exception
    {
        Browser browser = author();
        browser.get("/loadUserData.do");
        assertTrue(browser.get("/content.do?action=preview&contentType=question&id=1").contains("<h1>Preview</h1>"));
        String data = browser.get("/preview.do?action=data").trim();
        assertTrue(data, data.startsWith("<t tm=\"preview\" qc=\"1\"><q qid=\"1\" qty=\"1\""));
        assertTrue(data.contains("<a><![CDATA[The right answer]]></a>") && data.endsWith("</q></t>"));
        for (int i = 0; i < 10; i++)
        {
            // Splitting on the correct-answer tag leaves the correct index at the start of
            // parts[1]. Splitting parts[0] on the answer tag gives the text before the first
            // answer, then each answer in order. So for an index of 2, element 3 must be the right
            // answer. This is repeated on ten requests.
            String[] parts = browser.get("/preview.do?action=data").split("<c><!\\[CDATA\\[");
            int correct = Integer.parseInt(parts[1].substring(0, parts[1].indexOf(']')));
            assertTrue(parts[0].split("<a><!\\[CDATA\\[")[correct + 1].startsWith("The right answer]]>"));
        }
        browser.get("/content.do?action=preview&contentType=term&id=1");
        assertTrue(browser.get("/preview.do?action=term").contains("<h1>Present value</h1>"));
    }

    @Test
    public void reportsCountTheQuestionsAndPayMarksThemPaid() throws Exception
    {
        int id = newQuestion("Question to pay");
        // Status 1 is set directly so the new question appears in the report the chief opens.
        TestDatabase.execute("UPDATE question_tbl SET WORKFLOW_STATUS_ID=1 WHERE ID=" + id);
        Browser browser = chief();
        String report = browser.get("/report.do");
        assertTrue(report.contains("<h2>Level 3 readings</h2>") && report.contains("<td>Chief, Carla</td>"));
        browser.get("/report.do?action=pay");
        assertEquals(1, count("SELECT PAID_YN FROM question_tbl WHERE ID=" + id));
    }

    @Test
    public void readingAssignmentsAreSavedAndMailedToTheEditors() throws Exception
    {
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
        mail.start();
        try
        {
            // Points the mail.smtp.port property at GreenMail's test SMTP port.
            System.setProperty("mail.smtp.port", "" + ServerSetupTest.SMTP.getPort());
            // Reading 62 is posted as needed only if it is not needed now. Otherwise "0" stands in
            // for it. Either way, its flag must be flipped and a mail sent.
            boolean needed = count("SELECT NEEDS_QUESTIONS_YN FROM aimr_reading_tbl WHERE ID=62") == 1;
            Browser browser = chief();
            browser.get("/report.do");
            browser.post("/aggregateSaveReading.do", "needsQuestionsYn", "1", "needsQuestionsYn", "19",
                "needsQuestionsYn", "39", "needsQuestionsYn", needed ? "0" : "62", "sendEmailsYn", "on");
            assertEquals(needed ? 0 : 1, count("SELECT NEEDS_QUESTIONS_YN FROM aimr_reading_tbl WHERE ID=62"));
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            assertEquals("Example Learning: Readings Assignment Changes", mail.getReceivedMessages()[0].getSubject());
        }
        finally
        {
            // The mail server is stopped even when an assertion fails, so its port is free for
            // later runs.
            mail.stop();
        }
    }

    @Test
    public void manageUsersCreatesEditsAndRegroupsUsers() throws Exception
    {
        Browser admin = new Browser(base);
        admin.post("/logon.do", "email", "admin@example.com", "password", "adminpass");
        String email = "user" + System.nanoTime() + "@example.com";
        admin.get("/manageUsers.do?action=create_user");
        String bad = admin.post("/manageUsers.do", "action", "save_new_user", "email", email, "newPassword", "short");
        // With no expiration date and a five-character password, both errors must show together.
        assertTrue(bad.contains("The expiration date is invalid.") && bad.contains("A new password needs at least eight characters."));
        // 31 February 2030 is not a real date and must be rejected as an invalid expiration date.
        String february = admin.post("/manageUsers.do", "action", "save_new_user", "email", email, "newPassword", "password1",
            "expirationDay", "31", "expirationMonth", "2", "expirationYear", "2030", "candidateLevel", "1");
        assertTrue(february.contains("The expiration date is invalid."));
        admin.post("/manageUsers.do", "action", "save_new_user", "email", email, "firstName", "New", "lastName", "User",
            "newPassword", "password1", "expirationDay", "1", "expirationMonth", "1", "expirationYear", "2030",
            "candidateLevel", "1");
        // The stored password column must equal this digest string for the password set above.
        assertEquals(1, count("SELECT COUNT(*) FROM user_tbl WHERE EMAIL='" + email
            + "' AND PASSWORD='7cf197cdbdcba2557ebe307b005fea20'"));
        // Searching for one user opens that user's group page, and add_group and remove_group then
        // act on that user.
        assertTrue(admin.post("/manageUsers.do", "action", "search", "email", email).contains("Groups of " + email));
        admin.post("/manageUsers.do", "action", "add_group", "groupId", "3");
        String group = "SELECT COUNT(*) FROM user_user_group_tbl g JOIN user_tbl u ON u.ID=g.USER_ID WHERE USER_GROUP_ID=3 AND EMAIL='" + email + "'";
        assertEquals(1, count(group));
        admin.get("/manageUsers.do?action=remove_group&groupId=3");
        assertEquals(0, count(group));
        // The search matches on part of the e-mail, so "example" must find the seeded users.
        assertTrue(admin.post("/manageUsers.do", "action", "search", "email", "example").contains("chief@example.com"));
        String none = admin.post("/manageUsers.do", "action", "search", "email", "no such user");
        assertTrue(none.contains("No users found matching the criteria.") && !none.contains("chief@example.com"));
        admin.post("/manageUsers.do", "action", "search", "email", email);
        // A last name far past fifty characters must end in the save-failure message.
        String tooLong = admin.post("/manageUsers.do", "action", "save_user", "email", email, "firstName", "New",
            "lastName", "User with a last name far longer than the fifty characters that it may have",
            "expirationDay", "1", "expirationMonth", "1", "expirationYear", "2030", "candidateLevel", "1");
        assertTrue(tooLong.contains("The user could not be saved."));
    }

    @Test
    public void remoteActivationWithoutTheVendorEndsOnTheFailurePage() throws Exception
    {
        // Activation on a fresh session must end on the failure page.
        assertTrue(new Browser(base).get("/remoteUpdateAccount.do?code=ABC&level=2").contains("<h1>The request failed</h1>"));
    }
}
