package com.cn.qa.base.utils;

import android.webkit.WebView;

public class WebViewUtil {

	/**
	 * Shows an HTML fragment from the server.
	 */
	public static void loadHtml(WebView webView, String html) {
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
