/*
 * Moves image data between bitmaps, files and Base64 text. setjiami and getjiami are exact
 * inverses, so getjiami(setjiami(s)) returns s.
 */
package com.talmevan.chongdianxia.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件：保存、Base64 编解码，以及上传协议中图片数据的加密（setjiami）与解密（getjiami）
 */
public class FileUtil {

	/**
	 * 保存到 sdcard/chongdianxia/image/ 下，失败时返回 null
	 */
	public static File saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return null;
		}
		// mkdirs runs on every call; if the directory cannot be created, opening the output stream
		// throws and the method returns null.
		File dir = new File(Environment.getExternalStorageDirectory(), "chongdianxia/image");
		dir.mkdirs();
		File file = new File(dir, fileName);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 读出文件内容，转成 Base64
	public static String imageToBase64(String path) {
		try (InputStream in = new FileInputStream(path)) {
			// The buffer is sized from the file length and filled in a loop because one read may
			// return fewer bytes; if the stream ends early, only the n bytes actually read are
			// encoded.
			byte[] data = new byte[(int) new File(path).length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return Base64.encodeToString(data, 0, n, Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure yields an empty string rather than null.
			return "";
		}
	}

	public static byte[] imagefullBase64(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}

	// 加密：把 Base64 串倒序
	public static String setjiami(String str) {
		// Reversal is its own inverse, so "abc" becomes "cba" here and getjiami turns it back into
		// "abc".
		return new StringBuilder(str).reverse().toString();
	}

	// 解密：倒序还原
	public static String getjiami(String str) {
		return new StringBuilder(str).reverse().toString();
	}
}
