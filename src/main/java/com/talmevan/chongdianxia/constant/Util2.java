/*
 * Compresses a bitmap to PNG bytes and can recycle it afterwards. Recycling comes after compress
 * because compress still reads the pixels.
 */
package com.talmevan.chongdianxia.constant;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图
 */
public class Util2 {
	// 压成 PNG 字节；needRecycle 时随后回收位图
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
