/*
 * Reads saved friend-invitation messages from the new_friends_msgs table that DbOpenHelper
 * creates. Each call opens the database, reads every row newest first, turns the stored status
 * ordinal back into an InviteMesageStatus, and closes the helper in finally; synchronized keeps
 * calls on one instance from overlapping.
 */
package com.mellania.ejianli.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellania.ejianli.bean.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请消息的本地保存.
 */
public class InviteMessgeDao {

    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_REASON = "reason";
    /** InviteMesageStatus 的 ordinal */
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_TIME = "time";

    private final DbOpenHelper dbHelper;

    public InviteMessgeDao(Context context) {
        dbHelper = new DbOpenHelper(context);
    }

    /**
     * 全部邀请消息, 新的在前.
     */
    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_ID, COLUMN_NAME_FROM, COLUMN_NAME_REASON,
                    COLUMN_NAME_STATUS, COLUMN_NAME_TIME}, null, null, null, null, COLUMN_NAME_TIME + " DESC");
            // Ordinals map by position: a stored 1 becomes values()[1], while a value outside 0 to
            // values().length - 1, such as -1, leaves the message's status unset; reordering the
            // enum therefore changes what existing rows mean.
            InviteMessage.InviteMesageStatus[] statuses = InviteMessage.InviteMesageStatus.values();
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                // Columns are read by index, so this order must match the projection array passed
                // to query.
                msg.setId(cursor.getInt(0));
                msg.setFrom(cursor.getString(1));
                msg.setReason(cursor.getString(2));
                int status = cursor.getInt(3);
                if (status >= 0 && status < statuses.length) {
                    msg.setStatus(statuses[status]);
                }
                msg.setTime(cursor.getLong(4));
                messages.add(msg);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        return messages;
    }
}
