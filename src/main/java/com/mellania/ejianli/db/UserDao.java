/*
 * Stores chat contacts as username, nick and avatar rows in the users table. add and addUser write
 * through replace, which overwrites any existing row with the same username primary key, and
 * getUser reads one row back into an EaseUser. Every public method is synchronized and closes the
 * helper when it finishes, so each call opens the database afresh.
 */
package com.mellania.ejianli.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * 聊天联系人 (账号、昵称、头像) 的本地保存.
 */
public class UserDao {

    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";

    private final DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = new DbOpenHelper(context);
    }

    /**
     * 保存一批联系人; 账号已有的更新昵称和头像.
     */
    public synchronized void add(List<EaseUser> users) {
        if (users == null) {
            return;
        }
        // The batch runs in one transaction: if any replace throws, endTransaction runs without
        // setTransactionSuccessful and every row of this batch is rolled back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (EaseUser user : users) {
                // Null entries and users without a username are skipped, since username is the
                // key.
                if (user == null || user.getUsername() == null) {
                    continue;
                }
                db.replace(TABLE_NAME, null, values(user.getUsername(), user.getAvatar(), user.getNick()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
    }

    /**
     * 保存一个联系人; 账号已有的更新昵称和头像.
     */
    public synchronized void addUser(String userId, String avatar, String nick) {
        // A null id returns without opening the database.
        if (userId == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.replace(TABLE_NAME, null, values(userId, avatar, nick));
        } finally {
            dbHelper.close();
        }
    }

    /**
     * 按账号取联系人, 没有时返回 null.
     */
    public synchronized EaseUser getUser(String userId) {
        if (userId == null) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_ID, COLUMN_NAME_NICK, COLUMN_NAME_AVATAR},
                    COLUMN_NAME_ID + " = ?", new String[]{userId}, null, null, null);
            // No matching row returns null; the finally block still closes the cursor and the
            // helper.
            if (!cursor.moveToFirst()) {
                return null;
            }
            EaseUser user = new EaseUser(cursor.getString(0));
            user.setNick(cursor.getString(1));
            user.setAvatar(cursor.getString(2));
            return user;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Argument order is id, avatar, nick, so callers pass avatar before nick.
     */
    private static ContentValues values(String userId, String avatar, String nick) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, userId);
        values.put(COLUMN_NAME_NICK, nick);
        values.put(COLUMN_NAME_AVATAR, avatar);
        return values;
    }
}
