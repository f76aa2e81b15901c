/*
 * Checks two static info screens. The system info screen shows the app's version name, and the
 * user agreement and privacy policy screens show texts starting with their titles and close on
 * their back buttons.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreensTest extends AppTestBase {

	@Test
	public void systemInfoShowsTheVersionName() {
		SystemInfo a = Robolectric.buildActivity(SystemInfo.class).setup().get();
		// The version text is read right after setup; no backend reply is awaited.
		assertEquals("1.0.0", text(a, R.id.systeminfo_version));
	}

	@Test
	public void agreementAndPolicyShowTheirTexts() {
		UserAgreeAvtivity agree = Robolectric.buildActivity(UserAgreeAvtivity.class).setup().get();
		assertTrue(text(agree, R.id.user_agree).startsWith("充电侠用户协议"));
		UserPolicyAvtivity policy = Robolectric.buildActivity(UserPolicyAvtivity.class).setup().get();
		assertTrue(text(policy, R.id.user_policy).startsWith("充电侠隐私政策"));
		agree.findViewById(R.id.back).performClick();
		policy.findViewById(R.id.back).performClick();
		assertTrue(agree.isFinishing() && policy.isFinishing());
	}
}
