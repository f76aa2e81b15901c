package com.talmevan.chongdianxia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmevan.chongdianxia.activity.Bill;
import com.talmevan.chongdianxia.activity.Login;
import com.talmevan.chongdianxia.activity.MyWallet;
import com.talmevan.chongdianxia.activity.PersonCenter;
import com.talmevan.chongdianxia.activity.QianDao;
import com.talmevan.chongdianxia.activity.UserInfo;
import com.talmevan.chongdianxia.util.UserUtil;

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
		// the screens read the month from the clock, which Robolectric starts in 1970
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// signed in as the seeded account, as Login stores it
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		UserUtil.setuserId(ctx, "1001");
		UserUtil.setcustId(ctx, "2001");
		UserUtil.setuserMobile(ctx, "13800138000");
		UserUtil.setstatus(ctx, "1");
		UserUtil.setloginstatus(ctx, true);
		Class<?>[] screens = { Login.class, UserInfo.class, PersonCenter.class, MyWallet.class,
				Bill.class, QianDao.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			settle();
			System.out.println("== " + screen.getSimpleName());
			print(a.getWindow().getDecorView());
		}
	}

	/** Lets the screen's requests answer. */
	static void settle() {
		for (int i = 0; i < 75; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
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
