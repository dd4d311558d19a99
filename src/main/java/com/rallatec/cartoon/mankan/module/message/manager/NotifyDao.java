/*
 * Stores one user's notification messages in a per-user SQLite table, each row holding the message
 * id, time, read flag and the whole bean as JSON. The constructor derives the table name from the
 * user id and creates the table if absent, so a new instance is ready for reads and writes. Every
 * method opens its own database through KanShuDbHelper and closes it before returning. Writes go
 * through insertOrUpdate, which then signals observers of the content URI. Reads rebuild beans
 * from the JSON column in toBeans and overlay the stored read flag.
 */
package com.rallatec.cartoon.mankan.module.message.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.db.KanShuDbHelper;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyDao {
    public static final String MESSAGE_ID = "message_id";
    public static final String EXTRAS = "extras";
    public static final String IS_READ = "is_read";
    public static final String MESSAGE_ENTITY = "message_entity";
    public static final String TIME = "createtime";
    /**
     * Per-user table name; every query and write targets it, so two instances for different users
     * never share rows.
     */
    private String mTableName;

    public NotifyDao(String userId) {
        // For example, user id "42" gives the table "notify_42".
        mTableName = "notify" + '_' + userId;
        createTable();
   
        updateTable();
    }

    /**
     * URI that observers can watch for changes: the app's package name as authority, then
     * "msg_notify", then the user id.
     */
    public static Uri getContentUri(String userId) {
        return Uri.parse("content://" + Xutils.getContext().getPackageName() + "/" + "msg_notify" + "/" + userId);
    }

    private void createTable() {
        SQLiteDatabase db = new KanShuDbHelper(Xutils.getContext()).getWritableDatabase();
        String sql = createTableSQL();
        db.execSQL(sql);
        db.close();
    }
    
    private void updateTable() {
    }

    @NonNull
    public String createTableSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(mTableName).append("(_id INTEGER PRIMARY KEY,")
            .append(MESSAGE_ID).append(" TEXT,")
            .append(TIME).append(" TEXT,")
            .append(EXTRAS).append(" TEXT,")
            .append(IS_READ).append(" INTEGER,")
            .append(MESSAGE_ENTITY).append(" TEXT)");
        final String sql = sb.toString();
        return sql;
    }

    public void insertOrUpdate(MessageNotifyBean bean) {
        SQLiteDatabase db = new KanShuDbHelper(Xutils.getContext()).getWritableDatabase();
        // A row carrying the same message id is updated; a new row is added only when none exists.
        ContentValues values = toValues(bean);
        // update returns the number of rows changed. Only when no row matched the message id does
        // replace add a new row.
        if (db.update(mTableName, values, MESSAGE_ID + "=?", new String[]{String.valueOf(bean.id)}) == 0) {
            db.replace(mTableName, null, values);
        }
       // Observers of the content URI are told about the write before the database is closed.
       notifyChange();
        db.close();
    }

    /**
     * The bean is stored twice: as JSON in MESSAGE_ENTITY, and with its id, time (turned to text)
     * and read flag in their own columns so they can be matched or changed without parsing.
     */
    private ContentValues toValues(MessageNotifyBean bean) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ID, bean.id);
        values.put(MESSAGE_ENTITY, JsonUtils.bean2JsonByFastJson(bean));
        values.put(TIME, bean.msg_time + "");
        values.put(IS_READ, bean.is_read);
        return values;
    }

    private void notifyChange() {
        Xutils.getContext().getContentResolver().notifyChange(getContentUri(UserUtils.getUserId()), null);
    }

    
    /**
     * Rows come newest first by _id. limit is the page size and num is the number of rows skipped;
     * for example, limit 20 and num 40 return the 41st to 60th newest rows.
     */
    public List<MessageNotifyBean> queryByLimitOffset(int limit, int num) {
        SQLiteDatabase db = new KanShuDbHelper(Xutils.getContext()).getReadableDatabase();
        String sql = "select * from " + mTableName + " order by _id desc" + " limit " + limit + " offset " + num;
        Cursor cursor = db.rawQuery(sql, null);
        List<MessageNotifyBean> list = toBeans(cursor);
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Counts by stepping through every row of the table. It returns 0 when the cursor is null or
     * the table is empty.
     */
    public int getMessageCount() {
        SQLiteDatabase db = new KanShuDbHelper(Xutils.getContext()).getReadableDatabase();
        String sql = "select * from " + mTableName;
        Cursor cursor = db.rawQuery(sql, null);
        int num = 0;
        while (cursor != null && cursor.moveToNext()) {
            num++;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return num;
    }

    
    /**
     * No ORDER BY is given, so rows come in whatever order SQLite returns them.
     */
    public List<MessageNotifyBean> queryAll() {
        SQLiteDatabase db = new KanShuDbHelper(Xutils.getContext()).getReadableDatabase();
        String sql = "select * from " + mTableName;
        Cursor cursor = db.rawQuery(sql, null);
        List<MessageNotifyBean> list = toBeans(cursor);

        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return list;
    }
    /**
     * Each row's JSON is parsed back into a bean, then is_read is overwritten from its column. A
     * read flag changed only in the column therefore wins over the value in the JSON. A null
     * cursor yields an empty list.
     */
    private List<MessageNotifyBean> toBeans(Cursor cursor) {
        List<MessageNotifyBean> list = new ArrayList<>();

        while (cursor != null && cursor.moveToNext()) {
            String s = cursor.getString(cursor.getColumnIndex(MESSAGE_ENTITY));
            int is_read = cursor.getInt(cursor.getColumnIndex(IS_READ));
            MessageNotifyBean messageBean = JsonUtils.json2BeanByFastJson(s, MessageNotifyBean.class);
            messageBean.is_read = is_read;
            list.add(messageBean);
        }
        return list;
    }

    /**
     * Removes every row whose message id equals msgId.
     */
    public void deleteByMsgId(String msgId) {
        SQLiteDatabase db = new KanShuDbHelper(Xutils.getContext()).getWritableDatabase();
        db.delete(mTableName,MESSAGE_ID + "=?", new String[]{msgId});
        db.close();
    }
}
