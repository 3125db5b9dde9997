/*
 * Converts dp to pixels by screen density; adding 0.5 rounds to nearest.
 */
package com.cn.ralronor.qkl.utils;

import android.content.Context;

public class PixelsTools {

	public static int dip2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
