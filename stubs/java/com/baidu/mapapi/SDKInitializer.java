/*
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served by any registry here).
 * The stand-in map classes need only the application context, which this keeps.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
