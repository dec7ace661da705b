/*
 * Checks SpUtils reads and writes on the Robolectric application's preferences: typed saves and
 * reads, defaults for missing keys, objects stored as JSON, remove and clear. setUp clears
 * everything first, so each test starts with no keys.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilsTest {

    private SpUtils sp;

    @Before
    public void setUp() {
        // The same getInstance call is used by other tests, so clear() is needed to drop values
        // they left behind.
        sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.clear();
    }

    @Test
    public void stringSavedIsReadBackByGetAndGetString() {
        sp.save("token", "abc");
        // get takes its type from the assignment target and gives the default, here null, when the
        // key is missing.
        String token = sp.get("token", null);
        assertEquals("abc", token);
        assertEquals("abc", sp.getString("token", ""));
    }

    @Test
    public void missingKeyGivesTheDefault() {
        String token = sp.get("token", null);
        assertNull(token);
        assertEquals("-1", sp.getString("project_group_id", "-1"));
        // Each typed getter returns its own default for an absent key: "-1", -1 and false here.
        assertEquals(-1, sp.getInt("sytem", -1));
        assertFalse(sp.getBoolean("ischangepw", false));
    }

    @Test
    public void integerSavedIsReadByGetIntAndAsTextByGetString() {
        // An Integer saved under one key is readable both as int and, through getString, as the
        // text "3".
        sp.save("sytem", Integer.parseInt("3"));
        assertEquals(3, sp.getInt("sytem", -1));
        assertEquals("3", sp.getString("sytem", ""));
    }

    @Test
    public void booleanSavedIsReadByGetBoolean() {
        sp.save("show_red_wcbyrw", true);
        assertTrue(sp.getBoolean("show_red_wcbyrw", false));
    }

    @Test
    public void objectIsStoredAsJsonThatToGsonReadsBack() {
        Person p = new Person();
        p.name = "张三";
        p.user_id = 42;
        // An object is saved as JSON text; get returns that text, and JsonUtils.ToGson rebuilds a
        // Person from it.
        sp.save("userinfo", p);

        String json = sp.get("userinfo", null);
        Person back = JsonUtils.ToGson(json, Person.class);
        assertEquals("张三", back.name);
        assertEquals(42, back.user_id);
    }

    @Test
    public void removeDropsOneKeyAndClearDropsAll() {
        sp.save("loginid", "u1");
        sp.save("loginpwd", "p1");
        sp.remove("loginid");
        // After remove, getString falls back to the default "" while the other key keeps its
        // value.
        assertEquals("", sp.getString("loginid", ""));
        assertEquals("p1", sp.getString("loginpwd", ""));
        sp.clear();
        assertEquals("", sp.getString("loginpwd", ""));
    }

    /**
     * Plain package-private fields are enough for the JSON round trip; no accessors are needed.
     */
    static class Person {
        String name;
        int user_id;
    }
}
