/*
 * Checks UserDao against the Robolectric application's database. Users are saved with addUser or
 * add and read back by id with getUser, which returns an EaseUser carrying username, nick and
 * avatar.
 */
package com.mellania.ejianli.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.hyphenate.easeui.domain.EaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDaoTest {

    private UserDao dao;

    @Before
    public void setUp() {
        dao = new UserDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addedUserIsFoundByIdWithNickAndAvatar() {
        // The arguments are id, avatar, then nick.
        dao.addUser("42", "http://h/42.png", "张三");

        EaseUser user = dao.getUser("42");
        assertEquals("42", user.getUsername());
        assertEquals("张三", user.getNick());
        assertEquals("http://h/42.png", user.getAvatar());
    }

    @Test
    public void unknownIdGivesNull() {
        // An unknown id gives null, not an empty EaseUser.
        assertNull(dao.getUser("nobody"));
    }

    @Test
    public void addingTheSameIdAgainReplacesNickAndAvatar() {
        dao.addUser("42", "old.png", "旧名");
        // A second add with the same id overwrites the entry instead of adding another, so getUser
        // sees the newer nick and avatar.
        dao.addUser("42", "new.png", "新名");

        assertEquals("新名", dao.getUser("42").getNick());
        assertEquals("new.png", dao.getUser("42").getAvatar());
    }

    @Test
    public void addListSavesEveryUser() {
        List<EaseUser> users = new ArrayList<EaseUser>();
        for (int i = 1; i <= 3; i++) {
            EaseUser u = new EaseUser("" + i);
            u.setNick("user" + i);
            users.add(u);
        }
        dao.add(users);

        assertEquals("user1", dao.getUser("1").getNick());
        assertEquals("user3", dao.getUser("3").getNick());
    }

    @Test
    public void idWithQuoteIsTakenAsAValue() {
        // The stored id contains quotes. Looking up a different quoted id finds nothing, so the id
        // is matched as a literal value.
        dao.addUser("a' OR '1'='1", null, "q");
        assertNull(dao.getUser("x' OR '1'='1"));
        assertEquals("q", dao.getUser("a' OR '1'='1").getNick());
    }
}
