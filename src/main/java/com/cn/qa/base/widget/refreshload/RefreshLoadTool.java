package com.cn.qa.base.widget.refreshload;

/**
 * Base of the app's QKLRefreshLoadTool, which holds the refresh and load-more set-up itself.
 */
public class RefreshLoadTool {
}
