package com.cn.ralronor.qkl.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The photo PhotoUtil got back: the picture and the file it was taken into.
 */
public interface OnPhotoBackListener {

	void onSuccess(Bitmap bitmap, File file);
}
