/*
 * Decodes an image file at reduced size in two stages, so a large photo never has to be loaded at
 * full resolution.
 */
package com.talmevan.chongdianxia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 照片压缩：按比例缩小到不超过 w×h
 */
public class CMCPhotoUtil {

	// 从文件读出，先按 2 的幂采样再缩放
	public static Bitmap CompresPhoto(String imagePath, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int sample = 1;
		// Doubles the sample while halving once more still leaves both sides at least w by h: a
		// 4000x3000 file for 800x600 stops at 4, decoding to 1000x750.
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return CompresPhoto_bitmap(BitmapFactory.decodeFile(imagePath, options), w, h);
	}

	public static Bitmap CompresPhoto_bitmap(Bitmap src, int w, int h) {
		// A null bitmap, such as from a failed decode, or one already within bounds is returned
		// unchanged.
		if (src == null || (src.getWidth() <= w && src.getHeight() <= h)) {
			return src;
		}
		// Taking the smaller ratio keeps the aspect ratio: 1000x750 into 800x600 gives 0.8 and so
		// 800x600, and Math.max keeps each side at least 1 pixel.
		float scale = Math.min((float) w / src.getWidth(), (float) h / src.getHeight());
		return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
	}
}
