package com.cn.ralronor.qkl.utils.cache;

import java.io.File;
import java.io.IOException;

/**
 * Files kept in one directory of the app's cache (hidden from the gallery by ".nomedia").
 */
public class InnerCache extends Cache {

	private final File directory;

	public InnerCache(File directory) {
		this.directory = directory;
		if (!directory.exists()) {
			directory.mkdirs();
		}
		File noMedia = new File(directory, ".nomedia");
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getAbsolutePath(String key) {
		// The directory is made again if a clear() removed it.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return new File(directory, key).getAbsolutePath();
	}

	@Override
	public boolean exist(String key) {
		return new File(directory, key).exists();
	}

	@Override
	public boolean deleteCacheItem(String key) {
		return new File(directory, key).delete();
	}

	@Override
	public File getDirectory() {
		return directory;
	}
}
