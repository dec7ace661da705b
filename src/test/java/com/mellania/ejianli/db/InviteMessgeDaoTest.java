/*
 * Checks InviteMessgeDao.getMessagesList on Robolectric's SQLite. Each test first deletes every
 * row of the table, then inserts rows straight through DbOpenHelper with ContentValues, so only
 * the DAO's reading and ordering are under test.
 */
package com.mellania.ejianli.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.mellania.ejianli.bean.InviteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteMessgeDaoTest {

    @Before
    public void emptyTable() {
        DbOpenHelper helper = new DbOpenHelper(RuntimeEnvironment.getApplication());
        // A null where clause deletes all rows, so rows from another test cannot reach the
        // assertions.
        helper.getWritableDatabase().delete(InviteMessgeDao.TABLE_NAME, null, null);
        helper.close();
    }

    private void insert(String from, InviteMessage.InviteMesageStatus status, long time) {
        DbOpenHelper helper = new DbOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, from);
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, "加个好友");
        // The status is stored as the enum's ordinal, so reordering the enum constants would
        // change what stored rows read back as.
        values.put(InviteMessgeDao.COLUMN_NAME_STATUS, status.ordinal());
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, time);
        db.insert(InviteMessgeDao.TABLE_NAME, null, values);
        helper.close();
    }

    @Test
    public void emptyDatabaseGivesEmptyList() {
        List<InviteMessage> list = new InviteMessgeDao(RuntimeEnvironment.getApplication()).getMessagesList();
        assertTrue(list.isEmpty());
    }

    @Test
    public void messagesComeNewestFirstWithTheirStatus() {
        // u2's time, 200, is greater than u1's, 100, so newest first puts u2's BEINVITEED before
        // u1's AGREED.
        insert("u1", InviteMessage.InviteMesageStatus.AGREED, 100L);
        insert("u2", InviteMessage.InviteMesageStatus.BEINVITEED, 200L);

        List<InviteMessage> list = new InviteMessgeDao(RuntimeEnvironment.getApplication()).getMessagesList();

        assertEquals(2, list.size());
        assertEquals(InviteMessage.InviteMesageStatus.BEINVITEED, list.get(0).getStatus());
        assertEquals(InviteMessage.InviteMesageStatus.AGREED, list.get(1).getStatus());
    }
}
