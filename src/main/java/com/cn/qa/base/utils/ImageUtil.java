package com.cn.qa.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * Writes a smaller JPEG copy of the image at srcPath into outDir (made when missing), decoded
	 * at the largest power-of-two step that stays at least reqWidth x reqHeight. An existing file
	 * of that name is kept: the copy then gets "_1", "_2", ... before its extension.
	 *
	 * @return the copy's path, or null when the image cannot be read or written
	 */
	public static String decodeBitmapFromResource(String srcPath, String outDir, String outFileName, int reqWidth, int reqHeight) {
		Bitmap bitmap = decodeSampled(srcPath, reqWidth, reqHeight);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(outDir);
		dir.mkdirs();
		File out = freeFile(dir, outFileName);
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}

	/**
	 * The image at srcPath decoded at the largest power-of-two step that stays at least
	 * reqWidth x reqHeight; null when it cannot be read.
	 */
	public static Bitmap decodeSampled(String srcPath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	private static File freeFile(File dir, String name) {
		File file = new File(dir, name);
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, base + "_" + i + ext);
		}
		return file;
	}
}
