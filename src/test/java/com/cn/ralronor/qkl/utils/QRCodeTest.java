/*
 * Encodes a made-up deposit address with QRCode.createQRCode at a size of 300, checks that the
 * bitmap is 300 px wide, and decodes the image back with ZXing's QRCodeReader. The test passes
 * only when the decoded text equals the address.
 */
package com.cn.ralronor.qkl.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The deposit address as RechargeBitAct shows it: a QR code that reads back as the address.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

	@Test
	public void codeDecodesToTheAddress() throws Exception {
		String address = "BTF1q9x7ykd3vh0m2a8c5e4w6z";
		Bitmap bitmap = QRCode.createQRCode(address, 300);
		assertEquals(300, bitmap.getWidth());

		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// getPixels fills the array with ARGB ints row by row, using the width as the stride,
		// which is the layout RGBLuminanceSource expects. HybridBinarizer then turns the pixels
		// into black and white for the reader.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		assertEquals(address, read);
	}
}
