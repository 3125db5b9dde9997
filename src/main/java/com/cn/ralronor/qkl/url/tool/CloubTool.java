package com.cn.ralronor.qkl.url.tool;

import com.cn.ralronor.qkl.utils.Constants;

/**
 * Builds the server's addresses from the one setting Constants.SERVER_URL.
 */
public class CloubTool {

	private static CloubTool instance;

	private CloubTool() {
	}

	public static synchronized CloubTool getInstance() {
		if (instance == null) {
			instance = new CloubTool();
		}
		return instance;
	}

	/**
	 * A CloubApi path (or another server path such as "user/toregister/…") as a full URL.
	 */
	public String getUrl(String path) {
		return Constants.SERVER_URL + path;
	}

	/**
	 * A stored image path as a full URL. Absolute addresses are returned as they are; null or
	 * empty gives "" (never null, callers hand the result to Uri.parse).
	 */
	public String getImageUrl(String stored) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		if (stored.startsWith("http")) {
			return stored;
		}
		return Constants.SERVER_URL + stored;
	}
}
