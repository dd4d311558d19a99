/*
 * Stores and reads string values, mostly JSON, in one lazily opened DiskLruCache held in static
 * state. Every public read or write first calls getDiskLruCache, which opens the cache on first
 * use and records its directory in sCacheDir. If opening fails, each call does nothing or returns
 * false or null. Keys go through MD5Util.md5 on both put and get, so an entry is always found
 * under the same hashed name, and each entry holds one value at index 0. clear deletes the cache
 * and drops the instance so the next access reopens it.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.rallatec.cartoon.mankan.app.Xutils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.List;

public class DiskLruCacheUtils {
	
	/**
	 * DiskLruCache 最大存储空间 (目前设置为 10M)
	 */
	private static final int MAX_COUNT = 10 * 1024 * 1024;

	/**
	 * 每个条目的值数量
	 */
	private static final int DEFAULT_VALUE_COUNT = 1;

	/**
	 * APP 的版本号
	 */
	private static final int DEFAULT_APP_VERSION = 1;

	private static final String DIR_NAME = "diskCache";

	/**
	 * Set as a side effect of getDiskCacheDir and null until the cache has been opened once, which
	 * getCacheDir and clear both rely on.
	 */
	private static String sCacheDir;

	private static DiskLruCache sDiskLruCache;

	private static DiskLruCache getDiskLruCache() {
		if (sDiskLruCache != null) {
			return sDiskLruCache;
		}
		// On IOException sDiskLruCache stays null, and each caller checks the field for that
		// instead of using the return value.
		try {
			sDiskLruCache = DiskLruCache.open(
					getDiskCacheDir(Xutils.getContext(), DIR_NAME), DEFAULT_APP_VERSION,
					DEFAULT_VALUE_COUNT, MAX_COUNT);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sDiskLruCache;
	}

	private static File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath = null;
		// The external cache is used when storage is mounted or built in; if getExternalCacheDir
		// still returns null, the external storage root is used instead, otherwise the app's
		// internal cache directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			if (context.getExternalCacheDir() != null) {
				cachePath = context.getExternalCacheDir().getPath();
			} else {
				cachePath = Environment.getExternalStorageDirectory().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		sCacheDir = cachePath + File.separator + uniqueName;
		return new File(sCacheDir);
	}

	/**
	 * 添加请求数据到缓存
	 * 
	 * @param key
	 * @param object
	 */
	public static void put(final String key, final Object object) {
		// The object is serialized to JSON with fastjson and stored through the string overload.
		String data = JsonUtils.bean2JsonByFastJson(object);
		put(key, data);
	}

	/**
	 * 添加请求数据到缓存 (可选异步)
	 * 
	 * @param key
	 * @param object
	 * @param isAsync
	 */
	public static void put(final String key, final Object object, boolean isAsync) {
		if (!isAsync) {
			put(key, object);
			return;
		}
		// With isAsync the write is queued on the shared thread pool and this call returns before
		// the value is on disk.
		ThreadPoolUtil.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				put(key, object);
			}
		});
	}

	public static void put(String key, String value) {
		getDiskLruCache();
		if (sDiskLruCache == null) {
			return;
		}
		DiskLruCache.Editor edit = null;
		BufferedWriter bufferedWriter = null;
		try {
			String md5Key = MD5Util.md5(key);
			// DiskLruCache.edit returns null while another edit of the same entry is in progress,
			// in which case the value is not written.
			edit = sDiskLruCache.edit(md5Key);
			if (edit == null) {
				return;
			}
			OutputStream os = edit.newOutputStream(0);
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(os));
			bufferedWriter.write(value);
			// 提交前先把缓冲区写入文件
			bufferedWriter.flush();
			// Commit makes the new value visible to readers; on any exception the edit is aborted
			// instead, so a partly written value is discarded.
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
			if (edit != null) {
				try {
					edit.abort();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断一个key值对应的缓存数据是否存在
	 * 
	 * @param key
	 * @return
	 */
	public static boolean isExist(String key) {
		getDiskLruCache();
		String response = null;
		if (sDiskLruCache == null) {
			return false;
		}
		try {
			String md5Key = MD5Util.md5(key);
			DiskLruCache.Snapshot snapshot = sDiskLruCache.get(md5Key);
			if (snapshot != null) {
				response = snapshot.getString(0);
				// An entry whose stored string is empty counts as absent.
				if (TextUtils.isEmpty(response)) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 根据key值取出对应的缓存数据，并转换成Bean对象返回
	 * 
	 * @param key
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public static <T> T get(String key, Class<T> clazz) {
		getDiskLruCache();
		if (sDiskLruCache == null) {
			return null;
		}
		T bean = null;
		try {
			String md5Key = MD5Util.md5(key);
			DiskLruCache.Snapshot snapshot = sDiskLruCache.get(md5Key);
			// A missing entry, an unavailable cache or a read error all yield null.
			if (snapshot != null){
				String json = snapshot.getString(0);
				bean = JsonUtils.json2BeanByFastJson(json, clazz);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 根据key值取出对应的缓存数据，并转换成 list 对象返回
	 * 
	 * @param key
	 * @param beanClass
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unused")
	public static <T> List<T> getArray(String key, Class<T> beanClass) {
		getDiskLruCache();
		if (sDiskLruCache == null) {
			return null;
		}
		List<T> list = null;
		try {
			String md5Key = MD5Util.md5(key);
			DiskLruCache.Snapshot snapshot = sDiskLruCache.get(md5Key);
			if (snapshot != null){
				String json = snapshot.getString(0);
				list = JsonUtils.json2ArrayByFastJson(json, beanClass);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据key值取出对应的缓存数据，并转换成泛型对象返回
	 * 
	 * @param key
	 * @param type
	 *                一般是如： new TypeToken<TransMemberInfo>() {
	 *                }.getType(); 的type
	 * @param <T>
	 * @return
	 */
	public static <T> T get(String key, Type type) {
		getDiskLruCache();
		if (sDiskLruCache == null) {
			return null;
		}
		T bean = null;
		String json = null;
		try {
			String md5Key = MD5Util.md5(key);
			DiskLruCache.Snapshot snapshot = sDiskLruCache.get(md5Key);
			if (snapshot != null){
				json = snapshot.getString(0);
				bean = JsonUtils.json2Bean(json, type);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Closes and deletes the open DiskLruCache if there is one, so the next call reopens it, then
	 * deletes any top-level files left in the cache directory.
	 */
	public static void clear() {
		if (sDiskLruCache != null) {
			try {
				sDiskLruCache.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sDiskLruCache = null;
		}
		// sCacheDir is left set after the delete above, so this sweep still targets the directory
		// of the last open.
		if (sCacheDir != null) {
			File file = new File(sCacheDir);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File file2 : files) {
						file2.delete();
					}
				}
			}
		}
	}

	/**
	 * Returns null until the cache has been opened at least once.
	 */
	public static String getCacheDir() {
		return sCacheDir;
	}

}
