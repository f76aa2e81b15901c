package com.talmevan.chongdianxia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmevan.chongdianxia.activity.ChangePwd;
import com.talmevan.chongdianxia.activity.ForgetPwd;
import com.talmevan.chongdianxia.activity.SystemInfo;
import com.talmevan.chongdianxia.activity.UserAgreeAvtivity;
import com.talmevan.chongdianxia.activity.UserPolicyAvtivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the stand-in backend, then the app's screens under Robolectric, printing what each
 * shows. Run with `mvn test -Dtest=StartApp`; the plain test run leaves it out. Until MainActivity
 * and the launcher come into the build it starts the screens that do.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		Class<?>[] screens = { SystemInfo.class, ForgetPwd.class, ChangePwd.class,
				UserAgreeAvtivity.class, UserPolicyAvtivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			System.out.println("== " + screen.getSimpleName());
			print(a.getWindow().getDecorView());
		}
	}

	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "[" + t.getHint() + "]" : "";
			if (!s.isEmpty()) {
				System.out.println("  " + s.replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
