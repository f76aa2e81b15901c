/*
 * Drives the password reset, password change and promotion detail screens through Robolectric,
 * typing into their fields, clicking their buttons, then checking toasts, dialogs and the records
 * held by the backend object from AppTestBase. Each test builds its activity fresh, so state
 * carries between steps only through backend and the values UserUtil saves. Passwords are compared
 * as MD5.md5 digests, because the stored userPassword and the locally saved password both hold
 * digests; the seeded user starts with the digest of 123456.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talmevan.chongdianxia.AppTestBase;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.MD5;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordScreensTest extends AppTestBase {
	static final String PHONE = "13800138000";

	/**
	 * Looks up the seeded user by mobile number and returns the stored password digest, so every
	 * test can check whether a change reached the backend.
	 */
	private String storedPassword() throws Exception {
		return backend.find("users", "userMobile", PHONE).getString("userPassword");
	}

	@Test
	public void forgetPwdResetsWithTheSmsCode() throws Exception {
		ForgetPwd a = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.forgetpwd_phone, PHONE);
		root.findViewById(R.id.forgetpwd_getcode).performClick();
		waitForToast("获取成功");
		// The code typed is the one backend.codes recorded for this number when getcode was
		// clicked, so the reset only works if that request succeeded first.
		type(root, R.id.forgetpwd_code, backend.codes.get(PHONE));
		type(root, R.id.forgetpwd_pwd, "abc789");
		type(root, R.id.forgetpwd_repwd, "abc789");
		root.findViewById(R.id.forgetpwd_submit).performClick();
		// Waits for the success toast, then requires that the screen is finishing and that both
		// the backend copy and the locally saved password hold the new digest.
		waitForToast("成功");
		assertTrue(a.isFinishing());
		assertEquals(MD5.md5("abc789"), storedPassword());
		assertEquals(MD5.md5("abc789"), UserUtil.getuserPassword(a));
	}

	@Test
	public void forgetPwdRefusals() throws Exception {
		ForgetPwd a = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		View root = a.getWindow().getDecorView();
		// empty phone: refused by the screen, no code is sent
		root.findViewById(R.id.forgetpwd_getcode).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// An empty codes map shows no code was recorded for any number.
		assertTrue(backend.codes.isEmpty());
		// unregistered phone
		type(root, R.id.forgetpwd_phone, "13900000000");
		root.findViewById(R.id.forgetpwd_getcode).performClick();
		waitForToast("该手机号未注册");
		assertTrue(backend.codes.isEmpty());
		// wrong code: the stand-in's reason, the password stays
		type(root, R.id.forgetpwd_phone, PHONE);
		type(root, R.id.forgetpwd_code, "000000");
		type(root, R.id.forgetpwd_pwd, "abc789");
		type(root, R.id.forgetpwd_repwd, "abc789");
		root.findViewById(R.id.forgetpwd_submit).performClick();
		waitForToast("验证码错误");
		// The stored digest is still that of 123456, so a rejected code leaves the password
		// unchanged.
		assertEquals(MD5.md5("123456"), storedPassword());
		// mismatched passwords are refused before any request
		type(root, R.id.forgetpwd_repwd, "abc788");
		root.findViewById(R.id.forgetpwd_submit).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
	}

	private ChangePwd changePwd(String oldPwd, String newPwd, String again) {
		// Sets the signed-in user id to 1001 before the screen is built; the tests rely on user
		// 1001 being the record storedPassword reads by mobile number.
		UserUtil.setuserId(org.robolectric.RuntimeEnvironment.getApplication(), "1001");
		ChangePwd a = Robolectric.buildActivity(ChangePwd.class).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.changepwd_oldpwd, oldPwd);
		type(root, R.id.changepwd_newpwd, newPwd);
		type(root, R.id.changepwd_renewpwd, again);
		// Returns right after the click, so each caller chooses whether to wait for a toast or
		// read the alert dialog.
		root.findViewById(R.id.changepwd_save).performClick();
		return a;
	}

	@Test
	public void changePwdStoresTheNewPassword() throws Exception {
		ChangePwd a = changePwd("123456", "newpw1", "newpw1");
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals(MD5.md5("newpw1"), storedPassword());
	}

	@Test
	public void changePwdRefusals() throws Exception {
		changePwd("123456", "newpw1", "newpw2");
		ShadowAlertDialog dialog = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// A mismatch is reported in an alert dialog, and no toast appears at all.
		assertEquals("两次密码不一致！", dialog.getMessage());
		assertNull(ShadowToast.getTextOfLatestToast());

		changePwd("wrong1", "newpw1", "newpw1");
		waitForToast("原始密码错误");
		// A wrong old password leaves the stored digest at that of 123456.
		assertEquals(MD5.md5("123456"), storedPassword());
	}

	@Test
	public void eventDetailShowsThePromotionAndMarksItRead() throws Exception {
		// Customer id 2001 is the value the screen must add to the promotion's readBy list.
		UserUtil.setcustId(org.robolectric.RuntimeEnvironment.getApplication(), "2001");
		android.content.Intent it = new android.content.Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), EventDetail.class);
		it.putExtra("PromId", "301");
		it.putExtra("PromName", "充值送好礼");
		it.putExtra("PromExplain", "充值满100元送10元");
		it.putExtra("ImgurlMax", "http://www.server.example:9801/img/prom301.png");
		EventDetail a = Robolectric.buildActivity(EventDetail.class, it).setup().get();
		assertEquals("充值送好礼", ((android.widget.TextView) a.findViewById(R.id.eventdetail_name)).getText().toString());
		assertEquals("充值满100元送10元", ((android.widget.TextView) a.findViewById(R.id.eventdetail_desc)).getText().toString());
		JSONObject prom = backend.find("proms", "promId", "301");
		// The read mark arrives after setup, so the test polls until readBy holds its single
		// entry.
		waitFor(() -> prom.optJSONArray("readBy").length() == 1);
		assertEquals("2001", prom.getJSONArray("readBy").getString(0));
	}
}
