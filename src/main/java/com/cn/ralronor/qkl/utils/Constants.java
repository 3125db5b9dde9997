package com.cn.ralronor.qkl.utils;

/**
 * App-wide settings.
 */
public class Constants {

	/**
	 * The server's base address (ends with "/"); every request, image and page of the server is
	 * built from it by CloubTool.
	 */
	public static final String SERVER_URL = "http://127.0.0.1:18866/";

	/**
	 * Base address of the two news feeds (NewsFgm, FastNewsFgm), served by the same server.
	 */
	public static final String NEWS_URL = SERVER_URL + "news/";

	/**
	 * Rows asked for per page by the paged requests.
	 */
	public static final int pageSize = 10;

	/**
	 * Index bar letters, one contact bucket each; "#" (anything not A-Z) is last.
	 */
	public static final String[] heads = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	/**
	 * Debug logging (showSystem) on or off.
	 */
	public static boolean debug = false;
}
