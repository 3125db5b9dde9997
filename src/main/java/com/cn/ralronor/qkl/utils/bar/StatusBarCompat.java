package com.cn.ralronor.qkl.utils.bar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

	/**
	 * Makes the status bar translucent (fully transparent when hideStatusBarBackground) over the
	 * window's background; the layout itself stays below it.
	 */
	public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (hideStatusBarBackground) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		ViewGroup content = window.findViewById(Window.ID_ANDROID_CONTENT);
		View child = content == null ? null : content.getChildAt(0);
		if (child != null) {
			// The screen's own title bar is padded below the status bar rather than covered by it.
			child.setFitsSystemWindows(true);
			child.requestApplyInsets();
		}
	}
}
