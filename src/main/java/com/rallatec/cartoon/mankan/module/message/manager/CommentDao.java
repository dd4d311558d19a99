/*
 * Stores one user's comment messages in a SQLite table named msg_comment_<uid>, which is created
 * on construction if it is missing. Each row keeps the message id, the time, a read flag and the
 * whole bean serialized as JSON. Reads deserialize that JSON and then overwrite is_read from its
 * own column. Each method opens its own KanShuDbHelper database and closes it before returning.
 * insertOrUpdate also notifies observers of a per-user content URI.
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
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息表操作类
 */

public class CommentDao {
    public static final String TIME                = "createtime";
    public static final String IS_READ             = "is_read";
    public static final String EXTRAS              = "extras";
    public static final String MESSAGE_ENTITY      = "message_entity";
    public static final String MESSAGE_ID          = "message_id";
    /**
     * Derived from the uid passed to the constructor and concatenated into every SQL statement.
     */
    private             String mTableName;

    private void createTable() {
        // 创建表
        KanShuDbHelper dbHelper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String createSql = createTableSQL();
        sqLiteDatabase.execSQL(createSql);
        sqLiteDatabase.close();
    }

    public static Uri getContentUri(String userid) {

        return Uri.parse("content://" + Xutils.getContext().getPackageName() + "/message_comment/" + userid);
    }

    /**
     * Each user gets a separate table, so uid "42" maps to msg_comment_42. The table has to exist
     * before any other method runs, which is why it is created here.
     */
    public CommentDao(String uid) {
        // 查询对应表
        mTableName = "msg_comment_" + uid;
        createTable();
        updateTable();
    }

    private void updateTable() {

    }

    @NonNull
    public String createTableSQL() {
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS lets every construction run this statement without failing on an existing
        // table. _id INTEGER PRIMARY KEY is SQLite's auto-assigned row id, and it later orders the
        // paged queries.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(mTableName)
                .append("(_id INTEGER PRIMARY KEY,")
                .append(MESSAGE_ID).append(" TEXT,")
                .append(TIME).append(" TEXT,")
                .append(EXTRAS).append(" TEXT,")
                .append(IS_READ).append(" INTEGER,")
                .append(MESSAGE_ENTITY).append(" TEXT)");
        return sql.toString();
    }

    public void insertOrUpdate(MessageCommentBean messageBean) {
        // 插入或者更新一条数据
        KanShuDbHelper dbHelper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues values = toValues(messageBean);
        // Updates the row whose message_id equals the bean id, and inserts a new row only when no
        // row matched. A repeated push of the same message therefore replaces it in place and
        // keeps its _id.
        if (sqLiteDatabase.update(mTableName, values, MESSAGE_ID + "=?", new String[] {String.valueOf(messageBean.id)}) == 0) {
            sqLiteDatabase.insert(mTableName, null, values);
        }
        // Observers are notified on the URI built from the user id that UserUtils currently
        // returns.
        notifyChange();
        sqLiteDatabase.close();

    }

    private ContentValues toValues(MessageCommentBean messageBean) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ID, messageBean.id);
        values.put(MESSAGE_ENTITY, JsonUtils.bean2JsonByFastJson(messageBean));
        // The time is stored as its decimal string.
        values.put(CommentDao.TIME, "" + messageBean.msg_time);
        values.put(IS_READ, messageBean.is_read);
        return values;
    }

    private void notifyChange() {
        Xutils.getContext().getContentResolver().notifyChange(getContentUri(UserUtils.getUserId()), null);
    }

    public List<MessageCommentBean> queryByLimitOffset(int limit, int offset) {
        KanShuDbHelper dbHelper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // Pages in _id order, which is insertion order. With limit 20 and offset 40 it returns the
        // 41st through 60th stored messages, or fewer near the end.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + mTableName + " order by _id limit " + limit + " offset " + offset, null);
        List<MessageCommentBean> messages = toBeans(cursor);
        if (cursor != null) {
            cursor.close();
        }
        sqLiteDatabase.close();
        return messages;
    }

    public int getMessageCount() {
        KanShuDbHelper dbHelper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        int count = 0;
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + mTableName, null);

        // Counts by stepping through every row, so an empty table gives 0.
        while (cursor != null && cursor.moveToNext()){
            count ++;
        }
        if (cursor != null) {
            cursor.close();
        }
        sqLiteDatabase.close();
        return count;
    }

    public List<MessageCommentBean> queryAll() {
        KanShuDbHelper dbHelper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + mTableName, null);
        List<MessageCommentBean> messages = toBeans(cursor);
        if (cursor != null) {
            cursor.close();
        }
        sqLiteDatabase.close();
        return messages;
    }

    private List<MessageCommentBean> toBeans(Cursor cursor) {
        List<MessageCommentBean> beans = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            String json = cursor.getString(cursor.getColumnIndex(MESSAGE_ENTITY));
            // The is_read column overrides the flag inside the JSON, so each returned bean carries
            // the column's read state even where it differs from the serialized one.
            int is_read = cursor.getInt(cursor.getColumnIndex(IS_READ));
            MessageCommentBean messageBean = JsonUtils.json2Bean(json, MessageCommentBean.class);
            messageBean.is_read = is_read;
            beans.add(messageBean);
        }
        return beans;
    }

    public void deleteByMsgId(String msgId) {
        KanShuDbHelper dbHelper = new KanShuDbHelper(Xutils.getContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Removes all rows whose message_id equals msgId. If no row matches, nothing changes.
        sqLiteDatabase.delete(mTableName, "message_id=?", new String[] {msgId});
        sqLiteDatabase.close();
    }
}
