/*
 * Integration tests for UserDb against the seeded database, with user 1 as chief and user 3 as
 * author. New items are made through ContentManagerLogicBean.createContentItem, saved with
 * saveContentItem and reloaded by id to check what was persisted. Texts and e-mails carry
 * System.nanoTime() so that runs against the same database do not match rows left earlier. The
 * cases cover content items, item sets, status changes, search paging and dates, statistics,
 * payment and users.
 */
package com.ar.brisarex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ar.talsalor.logic.ContentManagerLogicBean;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

/**
 * UserDb against the seeded MariaDB, loaded with the web application's mapping and JDO
 * configuration.
 */
public class UserDbTest
{
    private UserDb db;
    private User chief;
    private User author;

    @Before
    public void open() throws Exception
    {
        db = TestDatabase.open();
        // Seeded user ids: 1 is the chief, 3 the author.
        chief = db.getUser(1);
        author = db.getUser(3);
    }

    private Question newQuestion(User editor, String text) throws Exception
    {
        // Type 1 is set because the tests never choose another question type. Each caller saves
        // the question itself.
        Question question = (Question) new ContentManagerLogicBean(db, editor).createContentItem("question");
        question.setText(text);
        question.setLastEditor(editor);
        question.setQuestionTypeId(1);
        return question;
    }

    private AimrReading newReading() throws Exception
    {
        AimrReading reading = new AimrReading();
        reading.setAimrNumber("9");
        reading.setAimrName("Test reading");
        reading.setAimrStudySession(db.getAimrStudySessions()[0]);
        reading.setCurrentYn(false);
        // saveAimrReading returns the stored reading, whose id the statistics test uses as a key.
        return db.saveAimrReading(reading);
    }

    @Test
    public void savesAndReloadsAQuestionWithReadingsCaseEquationsAndStatus() throws Exception
    {
        Question question = newQuestion(author, "Saved question " + System.nanoTime());
        // Reading ids 1 and 19 exist in the seed. No level-3 reading is set, so it reloads as
        // null.
        question.setLevel1AimrReadingId(1);
        question.setLevel2AimrReadingId(19);
        question.setCase((Case) db.getContentItem(2, "case"));
        question.addEquation((Equation) db.getContentItem(1, "equation"));
        question.setAnswer1("Right");
        db.saveContentItem(question);
        assertTrue(question.getId() > 0);

        Question loaded = (Question) db.getContentItem(question.getId(), "question");
        assertEquals(question.getText(), loaded.getText());
        assertEquals("Right", loaded.getAnswer1());
        assertEquals(1, loaded.getLevel1AimrReading().getId());
        assertEquals(19, loaded.getLevel2AimrReadingId());
        assertNull(loaded.getLevel3AimrReading());
        assertEquals(2, loaded.getCase().getId());
        assertEquals(1, loaded.getEquations().size());
        // A freshly saved item comes back with status 4 and with its creator, user 3, as workflow
        // editor.
        assertEquals(4, loaded.getWorkFlowStatus().getId());
        assertEquals(3, loaded.getWorkFlowEditor().getId());

        loaded.setText("Changed " + question.getText());
        loaded.setLastEditor(chief);
        db.saveContentItem(loaded);
        Question changed = (Question) db.getContentItem(question.getId(), "question");
        assertEquals(loaded.getText(), changed.getText());
        assertEquals(1, changed.getLastEditor().getId());
        // After the chief saves, the last editor becomes 1 while the original editor stays 3.
        assertEquals(3, changed.getOrigEditor().getId());
    }

    @Test
    public void savesATerm() throws Exception
    {
        Term term = (Term) new ContentManagerLogicBean(db, author).createContentItem("term");
        term.setText("Annuity " + System.nanoTime());
        term.setDefinition("A series of equal payments.");
        term.setLastEditor(author);
        term.setLevel3AimrReadingId(39);
        db.saveContentItem(term);
        Term loaded = (Term) db.getContentItem(term.getId(), "term");
        assertEquals(term.getText(), loaded.getText());
        assertEquals("A series of equal payments.", loaded.getDefinition());
        assertEquals(39, loaded.getLevel3AimrReadingId());
        assertEquals(4, loaded.getWorkFlowStatus().getId());
    }

    @Test
    public void savesACaseAndAnEquation() throws Exception
    {
        Equation equation = (Equation) new ContentManagerLogicBean(db, chief).createContentItem("equation");
        equation.setFileName("npv.gif");
        equation.setAltTag("NPV");
        equation.setDescription("Net present value " + System.nanoTime());
        equation.setMathMl("<math/>");
        equation.setLastEditor(chief);
        db.saveContentItem(equation);
        assertEquals(equation.getDescription(),
            ((Equation) db.getContentItem(equation.getId(), "equation")).getDescription());

        Case aCase = (Case) new ContentManagerLogicBean(db, chief).createContentItem("case");
        aCase.setText("A case " + System.nanoTime());
        aCase.setDescription("Case description");
        aCase.setLastEditor(chief);
        aCase.addEquation(equation);
        db.saveContentItem(aCase);
        Case loaded = (Case) db.getContentItem(aCase.getId(), "case");
        assertEquals(aCase.getText(), loaded.getText());
        assertEquals(equation.getId(), ((Equation) loaded.getEquations().get(0)).getId());
    }

    @Test
    public void savesAnItemSetOfQuestionsWithPositions() throws Exception
    {
        ItemSet itemSet = new ItemSet();
        for (int i = 0; i < 3; i++)
        {
            Question question = newQuestion(author, "Item set question " + i);
            db.saveContentItem(question);
            itemSet.getQuestions().add(question);
        }
        // Positions line up by index with the questions added above: the first gets 3, the second
        // 1, the third 2.
        itemSet.setQuestionPositions(new int[] {3, 1, 2});
        db.saveItemSet(itemSet);
        assertTrue(itemSet.getId() > 0);

        ItemSet loaded = db.getItemSet(itemSet.getId());
        assertEquals(3, loaded.getSize());
        int[] ids = itemSet.getQuestionIds();
        for (int i = 0; i < 3; i++)
        {
            Question question = (Question) db.getContentItem(ids[i], "question");
            assertEquals(itemSet.getId(), question.getItemSetId());
            // Each saved question must carry the set's id and the position given at its index.
            assertEquals(itemSet.getQuestionPositions()[i], question.getItemSetPosition());
        }
    }

    @Test
    public void changesStatusAndEditor() throws Exception
    {
        Question question = newQuestion(author, "Status question");
        db.saveContentItem(question);
        question = (Question) db.getContentItem(question.getId(), "question");
        // Assigning editor 1 and status 5 must also stamp the date assigned.
        db.changeStatus(question, 1, 5);
        Question changed = (Question) db.getContentItem(question.getId(), "question");
        assertEquals(5, changed.getWorkFlowStatus().getId());
        assertEquals(1, changed.getWorkFlowEditor().getId());
        assertNotNull(changed.getDateAssigned());

        // Editor 0 clears the workflow editor, which reloads as null, and status 1 makes the item
        // live.
        db.changeStatus(changed, 0, 1);
        changed = (Question) db.getContentItem(question.getId(), "question");
        assertEquals(1, changed.getWorkFlowStatus().getId());
        assertNull(changed.getWorkFlowEditor());
    }

    @Test
    public void searchesByTextEditorDatesAndPages() throws Exception
    {
        String marker = "Searchable" + System.nanoTime();
        for (int i = 0; i < 3; i++)
        {
            db.saveContentItem(newQuestion(chief, marker + " question " + i));
        }
        SearchQuery query = new SearchQuery();
        query.setContentType("question");
        query.setSearchAttribute("text");
        query.setCriteria(marker);
        assertEquals(3, db.performSearch(query).getTotalResultsSize());

        query.setRecordCount(2);
        // Paging is 1-based: with 3 matches, a page of 2 starting at record 3 holds only the
        // third, so its size is 1.
        query.setStartRecord(3);
        SearchResult page = db.performSearch(query);
        assertEquals(1, page.getSize());
        assertEquals(3, page.getStartRecord());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        query.setStartRecord(1);
        query.setRecordCount(50);
        // A from-date of yesterday includes the items saved today (3 matches). A to-date of
        // yesterday excludes them all (0 matches).
        query.setFromDate(yesterday.getTime());
        assertEquals(3, db.performSearch(query).getTotalResultsSize());
        query.setFromDate(null);
        query.setToDate(yesterday.getTime());
        assertEquals(0, db.performSearch(query).getTotalResultsSize());

        query.setToDate(null);
        // The primary criterion matches workflow editor 1, the chief who created the items. The
        // secondary text criterion narrows the result to this run's 3 questions.
        query.setSearchAttribute("workFlowEditor.id");
        query.setCriteria("1");
        query.setSecondarySearchAttribute("text");
        query.setSecondaryCriteria(marker);
        assertEquals(3, db.performSearch(query).getTotalResultsSize());
    }

    @Test
    public void reportsReadingAndAuthorStatistics() throws Exception
    {
        User writer = new User();
        writer.setEmail("writer" + System.nanoTime() + "@example.com");
        writer.setDateExpiration(new Date());
        writer.setCanAddContentYn(true);
        db.createUser(writer);
        AimrReading reading = newReading();
        for (int i = 0; i < 2; i++)
        {
            Question question = newQuestion(writer, "Counted question " + i);
            question.setLevel1AimrReadingId(reading.getId());
            // Ratings are 2 and 4 for i = 0 and 1.
            question.setInitialQualityRatingId(2 + 2 * i);
            db.saveContentItem(question);
        }
        HashMap readings = db.getReadingStatistics();
        // Both questions count under one key, reading id then "_1_4", even though their ratings
        // differ, so the key is not split by rating.
        assertEquals(new Integer(2), readings.get(reading.getId() + "_1_4"));

        Object[] stats = (Object[]) db.getAuthorStatistics().get(new Integer(writer.getId()));
        // Index 6 of the writer's statistics array must equal the 2 questions just saved.
        assertEquals(new Integer(2), stats[6]);
    }

    @Test
    public void paysUnpaidLaunchedQuestions() throws Exception
    {
        Question question = newQuestion(author, "Question to pay");
        db.saveContentItem(question);
        // The item must be live (status 1) and unpaid before payUnpaidQuestions marks it paid.
        db.changeStatus((Question) db.getContentItem(question.getId(), "question"), 0, 1);
        assertEquals(0, TestDatabase.queryInt("SELECT PAID_YN FROM question_tbl WHERE ID=" + question.getId()));
        db.payUnpaidQuestions();
        assertEquals(1, TestDatabase.queryInt("SELECT PAID_YN FROM question_tbl WHERE ID=" + question.getId()));
    }

    @Test
    public void findsCreatesAndSavesUsersWithGroups() throws Exception
    {
        assertEquals(3, db.findUserByEmail("author@example.com")[0].getId());

        User user = new User();
        String email = "newuser" + System.nanoTime() + "@example.com";
        user.setEmail(email);
        // The assertion on getEditors below relies on this "Zz" last name placing the new user
        // last in the list.
        user.setLastName("Zz" + System.nanoTime());
        user.setDateExpiration(new Date());
        db.createUser(user);
        User found = db.findUserByEmail(email)[0];
        assertEquals(user.getId(), found.getId());

        UserGroup authors = new UserGroup();
        // Only the id is set on the group. The saved user must then report membership in group 3.
        authors.setId(3);
        found.getUserGroups().add(authors);
        found.setFirstName("Nora");
        db.saveUser(found);
        User saved = db.getUser(user.getId());
        assertEquals("Nora", saved.getFirstName());
        assertTrue(saved.isInGroup(3));

        User[] editors = db.getEditors();
        assertEquals(user.getId(), editors[editors.length - 1].getId());
    }
}
