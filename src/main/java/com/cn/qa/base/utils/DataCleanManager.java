/*
 * Measures and empties the app's cache directories; both public methods walk the same list from
 * cacheDirs, so a directory added there is counted and cleared alike.
 */
package com.cn.qa.base.utils;

import android.content.Context;
import android.os.Environment;

import com.cn.qa.base.helper.image.util.FileUtil;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache directories (internal and, when mounted, external).
 */
public class DataCleanManager {

	/**
	 * Their total size as text, e.g. "0B", "12.5KB", "3.20MB".
	 */
	public static String getTotalCacheSize(Context context) {
		long size = 0;
		for (File dir : cacheDirs(context)) {
			size += sizeOf(dir);
		}
		return format(size);
	}

	/**
	 * Deletes everything inside them; the directories stay.
	 */
	public static void clearAllCache(Context context) {
		for (File dir : cacheDirs(context)) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					FileUtil.deleteDirectory(child);
				}
			}
		}
	}

	private static File[] cacheDirs(Context context) {
		File external = null;
		// The external cache is looked at only when storage is mounted, and getExternalCacheDir
		// can still give null, which leaves it out of the list.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			external = context.getExternalCacheDir();
		}
		return external != null ? new File[]{context.getCacheDir(), external} : new File[]{context.getCacheDir()};
	}

	/**
	 * Sums file lengths recursively; a directory's own entry adds nothing, and one that cannot be
	 * listed counts as 0.
	 */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Each unit is 1024 of the one below: 12800 bytes is 12800 / 1024 = 12.5, giving "12.5KB";
	 * Locale.US keeps a dot as the decimal mark.
	 */
	private static String format(long size) {
		if (size < 1024) {
			return size + "B";
		}
		double kb = size / 1024d;
		if (kb < 1024) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		double mb = kb / 1024d;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024d);
	}
}
