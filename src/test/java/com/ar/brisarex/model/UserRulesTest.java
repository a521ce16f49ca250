package com.ar.brisarex.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ar.talsalor.logic.ContentManagerLogicBean;
import com.ar.talsalor.logic.LcmsPermissionException;

import java.security.MessageDigest;

import org.junit.Test;

/**
 * Unit tests of user and permission rules that run without a database. The user helper builds an
 * in-memory User with an id and groups, and ContentManagerLogicBean is given a null UserDb. The
 * checks cover authorization level from groups, refusal to save an item assigned to another
 * editor, and hex encoding of answers and MD5 passwords.
 */
public class UserRulesTest
{
    /**
     * Builds a user with the given id and one group per id. With no group ids, the user has no
     * groups.
     */
    static User user(int id, int... groupIds)
    {
        User user = new User();
        user.setId(id);
        for (int i = 0; i < groupIds.length; i++)
        {
            UserGroup group = new UserGroup();
            group.setId(groupIds[i]);
            user.getUserGroups().add(group);
        }
        return user;
    }

    @Test
    public void authorizationLevelIsTheLowestEditorGroup()
    {
        // The lowest group id wins: groups 3 and 1 give level 1, group 3 alone gives 3, and no
        // groups gives a level above 3.
        assertEquals(1, user(1, 3, 1).getAuthorizationLevel());
        assertEquals(3, user(2, 3).getAuthorizationLevel());
        assertTrue(user(3).getAuthorizationLevel() > 3);
        User admin = user(4, 2, 3);
        // Removal is by group id. Afterwards only group 2 remains, so the level is 2.
        admin.removeUserGroup(3);
        assertTrue(admin.isInGroup(2));
        assertFalse(admin.isInGroup(3));
        assertEquals(2, admin.getAuthorizationLevel());
    }

    @Test
    public void onlyTheEditorInChiefSavesAnItemAssignedToAnother() throws Exception
    {
        User author = user(3, 3);
        Question question = new Question();
        question.setWorkFlowEditor(user(1, 1));
        assertFalse(new ContentManagerLogicBean(null, author).getCanEditContentYn());
        try
        {
            // The UserDb is null, so the permission check must throw before the database is used.
            new ContentManagerLogicBean(null, author).saveContentItem(question);
            fail("an author saved an item assigned to another");
        }
        catch (LcmsPermissionException expected)
        {
        }
        assertTrue(new ContentManagerLogicBean(null, user(1, 1)).getCanEditContentYn());
    }

    @Test
    public void encodedAnswerRoundTripsAndPasswordsAreLowerCaseMd5Hex() throws Exception
    {
        // Each byte becomes two lower-case hex digits with a leading zero: 0, 15, 16, 0xab and
        // 0xff give "00", "0f", "10", "ab" and "ff".
        byte[] secret = {0, 15, 16, (byte) 0xab, (byte) 0xff};
        Question question = new Question();
        question.setEncAnswer1(secret);
        assertEquals("000f10abff", question.getAnswer1());
        assertArrayEquals(secret, question.getEncAnswer1());
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update("chiefpass".getBytes());
        // The hash is rendered as 32 lower-case hex digits, the same byteToHex form LogonAction
        // produces from the submitted password.
        assertEquals("fdebf4c2f67fd00adb6d0f1e5259fb1b", StringConverter.byteToHex(md.digest()));
    }
}
