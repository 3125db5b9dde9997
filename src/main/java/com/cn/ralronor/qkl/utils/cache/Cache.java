/*
 * Base for file-backed caches: subclasses map each key to a file path and report their directory,
 * and clear deletes that whole directory through FileUtil.
 */
package com.cn.ralronor.qkl.utils.cache;

import com.cn.qa.base.helper.image.util.FileUtil;

import java.io.File;

public abstract class Cache {

	public abstract String getAbsolutePath(String key);

	public abstract boolean exist(String key);

	/**
	 * 删除缓存里的数据
	 */
	public abstract boolean deleteCacheItem(String key);

	/**
	 * 缓存数据存放的路径
	 */
	public abstract File getDirectory();

	/**
	 * 清空缓存内的所有内容
	 */
	public void clear() {
		FileUtil.deleteDirectory(getDirectory());
	}

}
