/*
 * Abstract cache of entries keyed by a string and stored under one directory; clear deletes that
 * whole directory through FileUtil.
 */
package com.cn.qa.base.helper.image.cache;

import com.cn.qa.base.helper.image.util.FileUtil;

import java.io.File;

public abstract class Cache {

	public abstract boolean exist(String md5);

	public abstract boolean deleteCacheItem(String md5);

	public abstract String getAbsolutePath(String md5);

	public abstract File getDirectory();

	public void clear() {
		FileUtil.deleteDirectory(getDirectory());
	}
}
