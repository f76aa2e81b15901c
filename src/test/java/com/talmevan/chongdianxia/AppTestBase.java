/*
 * Base class for Robolectric screen tests. Before every test it starts a fresh Backend, and its
 * static helpers let tests drive the app. waitFor is the core: it runs the main looper and polls a
 * condition until an asynchronous HTTP answer has been handled. waitForToast builds on waitFor and
 * uses a static counter so that each call matches only toasts shown after the previous match. The
 * other helpers sign in by writing UserUtil preferences directly, switch connectivity on or off,
 * and read or fill text views.
 */
package com.talmevan.chongdianxia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talmevan.chongdianxia.backend.Backend;
import com.talmevan.chongdianxia.util.UserUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts the stand-in backend afresh for each test; waits for the app's HTTP answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Replaced by Backend.start() before every test, so data changed by one test never reaches the
	 * next.
	 */
	protected Backend backend;
	/**
	 * Index into Robolectric's list of shown toasts; it is static, so startBackend resets it to 0
	 * for each test.
	 */
	private static int toastsWaitedFor;

	@Before
	public void startBackend() {
		toastsWaitedFor = 0;
		backend = Backend.start();
	}

	/** Runs the main looper until the condition holds (xUtils answers there), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Deadline of 10000 ms from now; past it the wait fails and the message includes the
		// latest toast, to show what the screen said instead.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the pending main-looper tasks first lets callbacks posted there update the
			// views before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				// The short sleep gives background HTTP threads time to answer between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Signs in the seeded account (phone 13800138000, activated) as Login stores it. */
	public static void signInSeededUser() {
		// The same preference values Login writes, so screens treat the account as signed in
		// without any request being sent.
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		UserUtil.setloginstatus(app, true);
		UserUtil.setuserId(app, "1001");
		UserUtil.setcustId(app, "2001");
		UserUtil.setuserName(app, "张三");
		UserUtil.setuserMobile(app, "13800138000");
		UserUtil.setstatus(app, "1");
	}

	/** Waits for a toast shown since the last one waited for, with the text. */
	public static void waitForToast(String text) {
		java.util.List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Only toasts from index toastsWaitedFor onward are searched, so a toast that matched an
		// earlier call is never matched again, even when the same text is shown twice; the text is
		// read from the shadow's "text" field by reflection.
		waitFor(() -> shown.subList(toastsWaitedFor, shown.size()).stream()
				.anyMatch(t -> text.equals(ReflectionHelpers.getField(Shadow.extract(t), "text"))));
		// Everything shown so far counts as consumed, including toasts that came after the
		// matching one.
		toastsWaitedFor = shown.size();
	}

	/** Turns the phone's network off or back on, as BaseUtils.isNetWork reads it. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; a connected Wi-Fi NetworkInfo reads as online.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
