package com.rallatec.cartoon.mankan.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's message database. CommentDao and NotifyDao create their own per-user tables with
 * CREATE TABLE IF NOT EXISTS, so nothing is created here.
 */
public class KanShuDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "kanshu.db";
    public static final int DB_VERSION = 1;

    public KanShuDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
