/*
 * Shows a short toast from any thread by posting it to the activity's UI thread.
 */
package com.talmevan.chongdianxia.constant;

import android.app.Activity;
import android.widget.Toast;

/**
 * 分享回调用的小工具
 */
public class Util {
	// 回调可能不在UI线程
	public static void toastMessage(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
