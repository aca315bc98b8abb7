// Stand-in for zxing's CaptureActivity: the camera is a device, so the frame comes from the image file
// capture.png in the app's cache folder, decoded with com.google.zxing:core; the text is returned as "scan-result".
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CaptureActivity extends Activity {

	/**
	 * Finishes at once with no preview; an unreadable image or no code gives RESULT_CANCELED,
	 * where zxing's activity keeps scanning until the user backs out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(new File(getCacheDir(), "capture.png"));
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("scan-result", text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static String decode(File file) {
		byte[] png;
		try {
			png = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(binary).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
