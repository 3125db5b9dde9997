package com.cn.ralronor.qkl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;

public class IntentUtil {

	/** The manifest's FileProvider. */
	private static final String AUTHORITY = "com.cn.ralronor.qkl.fileprovider";

	/**
	 * Starts cls with the extras; from a context that is no activity (e.g. a chat bubble's view)
	 * in a new task.
	 */
	public static void intentToActivity(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A file of the app's own storage as a uri another app can be granted (the camera, the
	 * installer): through the FileProvider from Android 7 on.
	 */
	public static Uri fileUri(Context context, File file) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, AUTHORITY, file) : Uri.fromFile(file);
	}
}
