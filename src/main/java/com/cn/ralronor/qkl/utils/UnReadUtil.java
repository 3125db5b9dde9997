package com.cn.ralronor.qkl.utils;

import android.view.View;
import android.widget.TextView;

public class UnReadUtil {

	/**
	 * Shows the count on a badge; zero or less hides it.
	 */
	public static void setUnReadText(TextView tv, int count) {
		if (tv == null) {
			return;
		}
		if (count <= 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(String.valueOf(count));
			tv.setVisibility(View.VISIBLE);
		}
	}
}
