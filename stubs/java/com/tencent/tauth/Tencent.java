/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent; no registry serves it): the members the
 * app calls. No QQ app is reachable here, so a share to QQ or Qzone comes back cancelled: the share's
 * listener is told onCancel on the screen's UI thread, as the SDK does when the user backs out of QQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	// the SDK's request codes for its share screens
	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	private Context context;

	private Tencent(Context context) {
		this.context = context;
	}

	/**
	 * appId is ignored here, though the real SDK binds the instance to it.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		activity.runOnUiThread(listener::onCancel);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		activity.runOnUiThread(listener::onCancel);
	}

	/** Hands a share screen's result to the listener; false when the result is not one of the SDK's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.onCancel();
		} else {
			listener.onComplete(data.getExtras());
		}
		return true;
	}

	public void releaseResource() {
		context = null;
	}
}
