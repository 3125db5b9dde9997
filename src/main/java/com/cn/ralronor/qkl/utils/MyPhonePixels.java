/*
 * Reads the screen width in pixels from the display metrics once, at construction; later changes
 * are not seen.
 */
package com.cn.ralronor.qkl.utils;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public class MyPhonePixels {

	private final int widthPixels;

	public MyPhonePixels(Context context) {
		widthPixels = context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getWidthPixels() {
		return widthPixels;
	}
}
