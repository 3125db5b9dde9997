package com.cn.ralronor.qkl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cn.qa.base.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the camera app for an activity, which hands its permission and activity
 * results on to this class.
 */
public class PhotoUtil {

	private static final String PHOTO_FILE = "camera_photo.jpg";
	private static final int REQUEST_CAMERA = 0x5055;
	private static final int REQUEST_PERMISSION = 0x5056;
	/** The photo is decoded at half size, quarter size… while its longer side stays at least this. */
	private static final int MAX_SIDE = 2048;

	private final Activity activity;
	private boolean front;

	public PhotoUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the camera (the front one when front), after asking for the camera permission if
	 * needed.
	 */
	public void takeCamera(boolean front) {
		this.front = front;
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
			return;
		}
		openCamera();
	}

	/**
	 * Opens the camera once the permission asked for by takeCamera is granted; callBack (may be
	 * null) hears the answer.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			PermissionTools.PermissionCallBack callBack) {
		if (requestCode != REQUEST_PERMISSION) {
			return;
		}
		if (PermissionUtils.allGranted(grantResults)) {
			openCamera();
			if (callBack != null) {
				callBack.onSuccess();
			}
		} else {
			MyToast.showToast(activity, "没有相机权限，无法拍照");
			if (callBack != null) {
				callBack.onCancel();
			}
		}
	}

	/**
	 * Hands the photo just taken to listener; other results are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, OnPhotoBackListener listener) {
		if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) {
			return;
		}
		File file = photoFile();
		Bitmap bitmap = decode(file);
		if (bitmap != null && listener != null) {
			listener.onSuccess(bitmap, file);
		}
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file's place does not depend on this instance, so a recreated activity finds it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtil.fileUri(activity, photoFile()));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (front) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			MyToast.showToast(activity, "没有可用的相机");
		}
	}

	private File photoFile() {
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		return new File(dir, PHOTO_FILE);
	}

	/**
	 * The photo, sampled down (MAX_SIDE) and turned upright as the camera recorded; null when
	 * there is none.
	 */
	private static Bitmap decode(File file) {
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null) {
			return null;
		}
		int degrees = 0;
		try {
			switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
