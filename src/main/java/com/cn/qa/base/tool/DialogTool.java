package com.cn.qa.base.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog layout helper.
 */
public class DialogTool {

	/**
	 * Sizes the dialog's container parentId (inside or being dialogRoot) to 80% of the screen width.
	 */
	public static void InitView(Context context, View dialogRoot, int parentId) {
		View parent = dialogRoot.findViewById(parentId);
		if (parent == null) {
			return;
		}
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
		ViewGroup.LayoutParams lp = parent.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			lp.width = width;
		}
		parent.setLayoutParams(lp);
	}
}
