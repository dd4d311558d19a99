/*
 * Typed helpers over SharedPreferences and SQLite. Preference reads and writes choose the getter
 * or putter from the runtime type of the default or stored value, handling String, Long, Integer,
 * Float and Boolean, plus string sets. The database helpers check for a table or column, and
 * delete rows from or drop a table only after confirming it exists.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Set;

public class StorageUtils {
	/**
	 * 从配置文件中读取东东
	 * @param context
	 */
	public static <T> T getPreference(Context context, String pName, String key,  T defValue){
		SharedPreferences sp = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
		// A missing key returns defValue directly; a present key with a default of an unsupported
		// type, or a null default, also falls through to defValue. If the stored value has a
		// different type than the default, SharedPreferences throws ClassCastException.
		if(sp.contains(key)){
			if(defValue instanceof String){
				return (T)sp.getString(key, (String)defValue);
			}else if(defValue instanceof Long){
				return (T)(Long)sp.getLong(key, (Long)defValue);
			}else if(defValue instanceof Integer){
				return (T)(Integer)sp.getInt(key, (Integer)defValue);
			}else if(defValue instanceof Float){
				return (T)(Float)sp.getFloat(key, (Float)defValue);
			}else if(defValue instanceof Boolean){
				return (T)(Boolean)sp.getBoolean(key, (Boolean)defValue);
			}
		}
		return defValue;
	}
	
	
	public static <T> T getPreference(Context context, String pName, String key,  Class<T> clz){
		// Defaults come from the class: for example, an absent Integer key yields 0 and an absent
		// String key yields an empty string, while any class not listed gives null.
		if(clz.equals(String.class)){
			return (T)getPreference(context, pName, key, "");
		}else if(clz.equals(Long.class)){
			return (T)(Long)getPreference(context, pName, key, 0L);
		}else if(clz.equals(Integer.class)){
			return (T)(Integer)getPreference(context, pName, key, 0);
		}else if(clz.equals(Float.class)){
			return (T)(Float)getPreference(context, pName, key, 0F);
		}else if(clz.equals(Boolean.class)){
			return (T)(Boolean)getPreference(context, pName, key, false);
		}
		 
		return null;
		 
	}

	
	/**
	 * 保存东东到配置文件中
	 * @param context
	 * @param key
	 * @param t
	 */
	public static <T> boolean setPreference(Context context, String pName, String key, T t){
		return setPreference(context, pName, key, t ,false);
	}
	
	
	public static <T> boolean setPreference(Context context, String pName, String key, T t, boolean isAsync) {
		SharedPreferences sp = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// A value of any other type adds nothing to the editor, yet the empty edit is still
		// applied or committed.
		if(t instanceof Boolean){
			editor.putBoolean(key, (Boolean)t);
		}else if(t instanceof Integer){
			editor.putInt(key, (Integer)t);
		}else if(t instanceof String){
			editor.putString(key, (String)t);
		}else if(t instanceof Long){
			editor.putLong(key, (Long)t);
		}else if(t instanceof Float){
			editor.putFloat(key, (Float)t);
		}

		// apply writes in the background and cannot report failure, so true is returned; commit
		// blocks and returns whether the write succeeded.
		if(isAsync){
			editor.apply(); 
			return true;
		}else{
			return editor.commit();
		}
		
	}
	
	public static <T> boolean setPreference(Context context, String pName, String key, T t, int mode){
		SharedPreferences sp = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Same type dispatch as above, always written with a blocking commit.
		if(t instanceof Boolean){
			editor.putBoolean(key, (Boolean)t);
		}else if(t instanceof Integer){
			editor.putInt(key, (Integer)t);
		}else if(t instanceof String){
			editor.putString(key, (String)t);
		}else if(t instanceof Long){
			editor.putLong(key, (Long)t);
		}else if(t instanceof Float){
			editor.putFloat(key, (Float)t);
		}
		
		return editor.commit();
	}
	
	public static boolean setPreferenceStringArray(Context context,
												   String pName, String key, Set<String> value) {
	
			SharedPreferences sp = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putStringSet(key, value);

		return editor.commit();
	}
	
	public static Set<String> getPreferenceStringArray(Context context,
			String pName, String key, Set<String> defValue) {
			SharedPreferences sp = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
			if(sp.contains(key)){
				return sp.getStringSet(key, defValue);
			}
		return defValue;
	}


	/**
	 * 检测某个表是否存在
	 *
	 * @param tableName
	 * @return
	 */
	public static boolean checkDbTableExist(SQLiteDatabase liteDatabase, String tableName) {
		boolean isTableExist = true;
		if (liteDatabase == null || TextUtils.isEmpty(tableName)) {
			return false;
		}
		// The table name is bound as a parameter rather than concatenated into the query.
		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
		Cursor cursor = liteDatabase.rawQuery(sql, new String[]{tableName});
		// count(*) 总是返回一行，需要读取计数值
		if (cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0) {
			isTableExist = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isTableExist;
	}


	/**
	 * 删除 table 表中的所有数据
	 * @param liteDatabase
	 * @param tableName
	 */
	public static void deleteTableData(SQLiteDatabase liteDatabase, String tableName){
		// The existence check also guards against empty names, since checkDbTableExist returns
		// false for them.
		if (liteDatabase == null || !checkDbTableExist(liteDatabase, tableName)) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		// 创建的sql语句
		builder.append("delete from ").append(tableName);
		liteDatabase.execSQL(builder.toString());
	}

	/**
	 * drop 表
	 * @param liteDatabase
	 * @param tableName
	 */
	public static void dropTable(SQLiteDatabase liteDatabase, String tableName){
		if (liteDatabase == null || !checkDbTableExist(liteDatabase, tableName)) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		// 创建的sql语句
		builder.append("drop table ").append(tableName);
		liteDatabase.execSQL(builder.toString());
	}
	

	/**
	 * 检查表中是否有字段
	 *
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		// Any failure of the query, including a missing table, leaves the result false.
		boolean result = false;
		Cursor cursor = null;
		try {
			// limit 0 returns no rows but the cursor still carries the column names; double quotes
			// in the table name are doubled so it stays a single quoted identifier.
			String sql = "select * from \"" + tableName.replace("\"", "\"\"") + "\" limit 0";
			cursor = db.rawQuery(sql, null);
			if (null != cursor && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
}
