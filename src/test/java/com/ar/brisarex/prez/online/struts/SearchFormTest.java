/*
 * Checks how Commons BeanUtils' copyProperties carries a search form into a SearchQuery and back
 * again, using only the bean getters and setters of the two classes. The first test copies form to
 * query and asserts how blanks, split day/month/year fields and paging come out. The second test
 * copies form to query to form and asserts that the date selects are rebuilt from the query's
 * dates.
 */
package com.ar.brisarex.prez.online.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ar.brisarex.model.SearchQuery;

import java.util.Calendar;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.Test;

public class SearchFormTest
{
    @Test
    public void searchCopiesTheFormIntoAQueryWithDatesAndNulls() throws Exception
    {
        SearchForm form = new SearchForm();
        form.setContentType("term");
        form.setSearchAttribute("text");
        form.setCriteria("value");
        form.setSecondarySearchAttribute("");
        form.setSecondaryCriteria(" ");
        form.setFromDay(2);
        form.setFromMonth(3);
        form.setFromYear(2024);
        form.setToMonth(4);
        SearchQuery query = new SearchQuery();
        query.setStartRecord(51);
        PropertyUtils.copyProperties(query, form);

        assertEquals("term", query.getContentType());
        assertEquals("text", query.getSearchAttribute());
        // Both an empty string and a single blank on the form are expected to arrive as null, not
        // as text.
        assertNull(query.getSecondarySearchAttribute());
        assertNull(query.getSecondaryCriteria());
        Calendar from = Calendar.getInstance();
        from.setTime(query.getFromDate());
        assertEquals(2024, from.get(Calendar.YEAR));
        // The form's month 3 is one-based, but Calendar months are zero-based, so it is compared
        // with Calendar.MARCH.
        assertEquals(Calendar.MARCH, from.get(Calendar.MONTH));
        assertEquals(2, from.get(Calendar.DAY_OF_MONTH));
        assertNull("a partly chosen date is no date", query.getToDate());
        assertEquals(1, query.getStartRecord());
        assertEquals(50, query.getRecordCount());
    }

    @Test
    public void modifyCopiesTheQueryBackIntoTheSelects() throws Exception
    {
        SearchForm form = new SearchForm();
        SearchForm searched = new SearchForm();
        searched.setToDay(31);
        searched.setToMonth(12);
        searched.setToYear(2025);
        SearchQuery query = new SearchQuery();
        // Round trip: copying into the query turns the to-day, month and year into a date, and
        // copying back splits that date into the three selects again.
        PropertyUtils.copyProperties(query, searched);
        PropertyUtils.copyProperties(form, query);
        assertEquals(31, form.getToDay());
        assertEquals(12, form.getToMonth());
        assertEquals(2025, form.getToYear());
        // No from fields were set, so there is no from date, and the year select comes back as 0.
        assertEquals(0, form.getFromYear());
    }
}
