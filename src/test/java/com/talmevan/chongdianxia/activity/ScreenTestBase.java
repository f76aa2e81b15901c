/*
 * Static helpers shared by the screen tests: starting activities, following the intents a screen
 * started, passing results back, and reading list cells and dialogs. next and back each take one
 * intent from the caller's shadow queue of started activities, so every recorded start must be
 * consumed in the order the screen made it.
 */
package com.talmevan.chongdianxia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Walks screens and their results. */
abstract class ScreenTestBase extends AppTestBase {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> c) {
		// Passes an explicit intent that names the class, so the activity's getIntent() is never
		// empty of a component.
		return Robolectric.buildActivity(c, new Intent(app(), c)).setup().get();
	}

	/** Starts the screen the caller asked for, as the caller's intent names it. */
	static <T extends Activity> T next(Activity caller, Class<T> c) {
		// Peeks first so that a wrong or missing start fails with the expected class name instead
		// of building the wrong screen.
		Intent it = shadowOf(caller).peekNextStartedActivity();
		if (it == null || !c.getName().equals(it.getComponent().getClassName())) {
			throw new AssertionError("not started: " + c.getSimpleName());
		}
		return Robolectric.buildActivity(c, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void back(Activity caller, Activity done) {
		// Takes the caller's next recorded for-result request and delivers done's result code and
		// intent to it, as if done had returned.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String cell(ListView lv, int row, int id) {
		View v = lv.getAdapter().getView(row, null, lv).findViewById(id);
		// A cell that is GONE or INVISIBLE reads as "-", which tells a hidden field apart from one
		// with empty text.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
	}

	static void clickRow(ListView lv, int position) {
		// Passes no view and uses the position as the row id, which is enough for listeners that
		// read only position or id.
		lv.performItemClick(null, position, position);
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog was ever shown or the latest one has been dismissed.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper until idle so that work posted by the button click finishes before
		// the next assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
