package com.cn.qa.base.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the permission list that BaseActivity.isPermission checks, and reads the answer to a
 * permission request.
 */
public class PermissionUtils {

	/**
	 * Each flag adds its permission where the running system still grants it: reading storage
	 * below Android 13, writing it below Android 11, reading images from Android 13 on.
	 */
	public static String[] permission(boolean camera, boolean readStorage, boolean writeStorage, boolean readImages) {
		List<String> list = new ArrayList<>();
		if (camera) {
			list.add(Manifest.permission.CAMERA);
		}
		if (readStorage && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (writeStorage && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (readImages && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			list.add(Manifest.permission.READ_MEDIA_IMAGES);
		}
		return list.toArray(new String[0]);
	}

	/**
	 * True when every permission asked for was granted. An interrupted request comes back with no
	 * results and counts as a refusal.
	 */
	public static boolean allGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return grantResults.length > 0;
	}
}
