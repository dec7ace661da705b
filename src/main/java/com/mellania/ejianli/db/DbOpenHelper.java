/*
 * Creates the local SQLite database with two tables, one for chat contacts and one for friend
 * invitations. Table and column names come from the UserDao and InviteMessgeDao constants, so the
 * DAOs' queries and this schema share one source.
 */
package com.mellania.ejianli.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: 聊天联系人 (UserDao) 和好友邀请 (InviteMessgeDao).
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ejianli_chat.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * username is the primary key, which is what lets UserDao's replace calls overwrite an
     * existing contact instead of adding a duplicate row.
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT)";

    private static final String CREATE_INVITE_TABLE = "CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
            + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
            + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
            + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER)";

    /**
     * Prefers the application context, so a helper built from an Activity does not keep that
     * Activity referenced.
     */
    public DbOpenHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created; both tables are made then.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_INVITE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
