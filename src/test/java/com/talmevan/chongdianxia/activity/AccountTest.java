/*
 * Drives the account screens against the backend and checks both the views and the backend
 * records. It covers sign-in, registration with an SMS code, profile activation, the UserInfo hub
 * with its avatar upload, the PersonCenter rows and group membership. Most tests first call
 * signIn, which writes the Login preferences and updates the backend user's status to match. After
 * that, a test clicks, waits for a toast or dialog, and asserts on the next started activity
 * through next. The order of steps matters, because each waitForToast consumes the toasts shown
 * before it.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.MD5;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, registration, activation, the profile hub, the personal centre and groups. */
public class AccountTest extends ScreenTestBase {
	/**
	 * A phone number not held by any seeded user, so registering with it creates a new account.
	 */
	static final String NEW_PHONE = "13900001111";

	static String next(Activity a) {
		Intent it = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity consumes the intent. The regex strips everything up to the last
		// dot, so ".activity.Register" becomes "Register". The result is null when nothing was
		// started, which tests use to prove a click was refused.
		return it == null ? null : it.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** Signs in as Login stores it: the seeded account, or one with another status. */
	private void signIn(String status) throws Exception {
		// The backend record gets the same status, so server answers agree with what the app has
		// stored locally.
		backend.find("users", "userId", "1001").put("status", status);
		UserUtil.setloginstatus(app(), true);
		UserUtil.setuserId(app(), "1001");
		UserUtil.setcustId(app(), "2001");
		UserUtil.setstatus(app(), status);
		UserUtil.setuserMobile(app(), "13800138000");
	}

	private Login login(String phone, String pwd) {
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		type(a.getWindow().getDecorView(), R.id.login_phone, phone);
		type(a.getWindow().getDecorView(), R.id.login_pwd, pwd);
		click(a, R.id.login_submit);
		return a;
	}

	@Test
	public void loginStoresTheAccount() {
		// The seeded account's phone and password.
		Login a = login("13800138000", "123456");
		waitForToast("登录成功");
		assertTrue(a.isFinishing());
		assertTrue(UserUtil.getloginstatus(a));
		assertEquals("2001", UserUtil.getcustId(a));
		assertEquals("1", UserUtil.getstatus(a));
		// The balance from the seeded wallet, which the login answer carries into UserUtil.
		assertEquals("125.50", UserUtil.getcustMoney(a));
	}

	@Test
	public void loginChecksAndLinks() {
		// These checks fail before any request is sent, so the toast is already the latest one and
		// no wait is needed; the 7-digit number on the next try fails the phone check in the same
		// way.
		login("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login("1380013", "123456");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		login("13800138000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		Login a = login("13800138000", "654321");
		// Only the backend can reject a wrong password, so this one has to wait for the answer.
		waitForToast("密码错误");
		assertFalse(UserUtil.getloginstatus(a));
		click(a, R.id.login_forgetpwd);
		assertEquals("ForgetPwd", next(a));
		click(a, R.id.login_register);
		assertEquals("Register", next(a));
		// Following the register link also finishes Login.
		assertTrue(a.isFinishing());
	}

	static Register fillRegister(String phone, String pwd, String again, String code) {
		Register a = Robolectric.buildActivity(Register.class).setup().get();
		View root = a.getWindow().getDecorView();
		type(root, R.id.register_phone, phone);
		type(root, R.id.register_pwd, pwd);
		type(root, R.id.register_repwd, again);
		type(root, R.id.register_code, code);
		// Clicking xuanze toggles the agreement box; fillRegister ticks it once.
		click(a, R.id.xuanze);
		return a;
	}

	@Test
	public void registerWithTheSmsCodeThenSignedIn() throws Exception {
		Register a = fillRegister(NEW_PHONE, "abc123", "abc123", "");
		click(a, R.id.register_getcode);
		waitForToast("获取成功");
		// backend.codes holds the last code sent to each phone.
		type(a.getWindow().getDecorView(), R.id.register_code, backend.codes.get(NEW_PHONE));
		click(a, R.id.registerbtn);
		waitFor(a::isFinishing);
		assertTrue(UserUtil.getloginstatus(a));
		JSONObject user = backend.find("users", "userMobile", NEW_PHONE);
		// The backend stores the MD5 of the entered password, not the password itself.
		assertEquals(MD5.md5("abc123"), user.getString("userPassword"));
		// A newly registered account starts with status "0", both on the backend and in the local
		// preferences.
		assertEquals("0", user.getString("status"));
		assertEquals(user.getString("custId"), UserUtil.getcustId(a));
		assertEquals("0", UserUtil.getstatus(a));
	}

	@Test
	public void registerChecksAndRefusedCodes() throws Exception {
		// An already registered phone is refused when a code is requested.
		Register a = fillRegister("13800138000", "abc123", "abc123", "");
		click(a, R.id.register_getcode);
		waitForToast("该手机号已注册");
		// the re-entered password is checked itself
		click(fillRegister(NEW_PHONE, "abc123", "abc", "123456"), R.id.registerbtn);
		// The mismatch is shown in a dialog straight away, with no request.
		assertEquals("请输入6-12位数字或字符的密码！", dialog());
		// no code was sent: the stand-in answers 400
		click(fillRegister(NEW_PHONE, "abc123", "abc123", "123456"), R.id.registerbtn);
		waitFor(() -> "该验证码过期，请重新获取！".equals(dialog()));
		// a wrong code
		String code = backend.sendCode(NEW_PHONE);
		// Chooses a code guaranteed to differ from the one actually sent.
		click(fillRegister(NEW_PHONE, "abc123", "abc123", code.equals("000000") ? "111111" : "000000"), R.id.registerbtn);
		waitFor(() -> "请输入正确的验证码！".equals(dialog()));
		Register b = fillRegister(NEW_PHONE, "abc123", "abc123", code);
		// A second click unticks the agreement box, so the submit below is refused locally and no
		// user is created.
		click(b, R.id.xuanze);
		click(b, R.id.registerbtn);
		assertEquals("请阅读并同意充电侠注册协议！", dialog());
		assertNull(backend.find("users", "userMobile", NEW_PHONE));
		// The dianji link opens the agreement screen.
		click(b, R.id.dianji);
		assertEquals("UserInfoActivate", next(b));
	}

	@Test
	public void activationSavesAndActivates() throws Exception {
		signIn("0");
		// The last entry of the area list becomes the user's area, together with the vehicle
		// fields that the form must show prefilled.
		backend.find("users", "userId", "1001").put("vehicleType", "V0101").put("vehicleNo", "浙A12345")
				.put("userAreaCode", backend.list("areas").getJSONObject(backend.list("areas").length() - 1)
						.getString("code"));
		UserInfoActivate agree = Robolectric.buildActivity(UserInfoActivate.class).setup().get();
		click(agree, R.id.userinfoactivate_agree);
		// The intent the agreement screen started is reused to build the form, so the form
		// receives the same extras.
		Intent form = shadowOf(agree).getNextStartedActivity();
		UserInfoActivate_ChangeUserInfo a = Robolectric.buildActivity(UserInfoActivate_ChangeUserInfo.class, form)
				.setup().get();
		// The spinner has entries once the user types have loaded, which is when the form has also
		// filled its fields.
		waitFor(() -> ((Spinner) a.findViewById(R.id.changeuserinfo_usertype)).getCount() > 0);
		assertEquals("浙A12345", text(a, R.id.changeuserinfo_chepai));
		type(a.getWindow().getDecorView(), R.id.changeuserinfo_name, "张三");
		type(a.getWindow().getDecorView(), R.id.changeuserinfo_email, "zs@example.cn");
		click(a, R.id.changeuserinfo_save);
		waitFor(() -> "激活成功！".equals(dialog()));
		ok();
		assertEquals("UserInfo", next(a));
		JSONObject user = backend.find("users", "userId", "1001");
		assertEquals("1", user.getString("status"));
		assertEquals("V0101", user.getString("vehicleType"));
		assertEquals("浙A12345", user.getString("vehicleNo"));
		// Result code 100 from the form makes the agreement screen finish itself.
		shadowOf(agree).receiveResult(form, 100, null);
		assertTrue(agree.isFinishing());

		UserInfo info = Robolectric.buildActivity(UserInfo.class).setup().get();
		waitFor(() -> "修改个人资料".equals(text(info, R.id.userinfo_change)));
		assertEquals("1", UserUtil.getstatus(info));
	}

	@Test
	public void activationShowsTheGroupAndSavesBeforeTheTypesLoad() throws Exception {
		signIn("0");
		// A user type and group fields are set both on the backend and locally, so the form shows
		// the group name and code.
		backend.find("users", "userId", "1001").put("userType", "00040002").put("groupName", "杭州公交集团")
				.put("groupCode", "G001").put("userAreaCode", "510107");
		UserUtil.setuserType(app(), "00040002");
		UserInfoActivate_ChangeUserInfo a = Robolectric.buildActivity(UserInfoActivate_ChangeUserInfo.class).setup().get();
		waitFor(() -> ((Spinner) a.findViewById(R.id.changeuserinfo_usertype)).getCount() > 0
				&& "杭州公交集团".equals(text(a, R.id.changeuserinfo_unitname)));
		assertEquals("G001", text(a, R.id.changeuserinfo_unitnum));
		type(a.getWindow().getDecorView(), R.id.changeuserinfo_email, "zs@example.cn");
		click(a, R.id.changeuserinfo_save);
		waitFor(() -> "激活成功！".equals(dialog()));
		assertEquals("G001", backend.find("users", "userId", "1001").getString("groupCode"));

		// Built while offline, so the types are never fetched; the save button still checks the
		// fields and reports the missing email.
		network(false);
		UserInfoActivate_ChangeUserInfo offline = Robolectric.buildActivity(UserInfoActivate_ChangeUserInfo.class).setup().get();
		network(true);
		type(offline.getWindow().getDecorView(), R.id.changeuserinfo_name, "张三");
		click(offline, R.id.changeuserinfo_save);
		assertEquals("请输入邮箱！", dialog());
	}

	@Test
	public void userInfoShowsTheSummaryAndUploadsTheAvatar() throws Exception {
		signIn("1");
		UserInfo a = Robolectric.buildActivity(UserInfo.class).setup().get();
		waitFor(() -> "125.50".equals(text(a, R.id.userinfo_yue)));
		assertEquals("张三", text(a, R.id.userinfo_name));
		// The photo comes back in the "data" extra under request code 2, in the form a camera
		// result would have.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The head image URL is stored locally once the upload has been answered, and it matches
		// the backend record.
		waitFor(() -> !UserUtil.getuserHeadImg(a).isEmpty());
		assertEquals(UserUtil.getuserHeadImg(a), backend.find("users", "userId", "1001").getString("headImg"));
		// the next open fetches the same avatar
		UserUtil.setuserHeadImg(a, "");
		Robolectric.buildActivity(UserInfo.class).setup();
		waitFor(() -> !UserUtil.getuserHeadImg(a).isEmpty());

		click(a, R.id.userinfo_mywallet);
		assertEquals("MyWallet", next(a));
		click(a, R.id.userinfo_batterycharging);
		// The seeded user has no charging session, so this row answers with a toast instead of
		// opening a screen.
		waitForToast("没有使用中的设备");
		click(a, R.id.logout);
		assertFalse(UserUtil.getloginstatus(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void userInfoLabelActivatesOrEditsTheProfile() throws Exception {
		signIn("0");
		UserInfo a = Robolectric.buildActivity(UserInfo.class).setup().get();
		waitFor(() -> "125.50".equals(text(a, R.id.userinfo_yue)));
		assertEquals("激活", text(a, R.id.userinfo_change));
		click(a, R.id.userinfo_change);
		ShadowActivity.IntentForResult activate = shadowOf(a).getNextStartedActivityForResult();
		// Activation is started for a result with request code 666.
		assertEquals(666, activate.requestCode);
		assertEquals("UserInfoActivate", next(a));
		// activation done (UserInfoActivate answers 666): the label is reloaded
		backend.find("users", "userId", "1001").put("status", "1");
		// An answer with code 666 makes UserInfo reload the profile, which now has status "1", so
		// the label changes.
		shadowOf(a).receiveResult(activate.intent, 666, null);
		waitFor(() -> "修改个人资料".equals(text(a, R.id.userinfo_change)));
		click(a, R.id.userinfo_change);
		assertEquals("ChangeUserInfo", next(a));
		// Status "2" blocks editing: the click shows a toast and starts nothing.
		UserUtil.setstatus(a, "2");
		click(a, R.id.userinfo_change);
		assertEquals("功能被禁用，请联系管理员", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}

	@Test
	public void activatedOnlyRows() throws Exception {
		signIn("0");
		UserInfo a = Robolectric.buildActivity(UserInfo.class).setup().get();
		waitFor(() -> "激活".equals(text(a, R.id.userinfo_change)));
		// Each of these rows requires an activated account.
		for (int row : new int[] {R.id.userinfo_mywallet, R.id.userinfo_reservationmanager, R.id.userinfo_event,
				R.id.userinfo_qiandao, R.id.person_suggestedusers, R.id.userinfo_batterycharging}) {
			// Resetting the toasts makes the latest toast belong to this click.
			ShadowToast.reset();
			click(a, row);
			assertEquals("请先激活您的帐号", ShadowToast.getTextOfLatestToast());
			assertNull(next(a));
		}
		UserUtil.setstatus(a, "2");
		click(a, R.id.userinfo_personcenter);
		assertEquals("功能被禁用，请联系管理员", ShadowToast.getTextOfLatestToast());

		PersonCenter p = Robolectric.buildActivity(PersonCenter.class).setup().get();
		click(p, R.id.person_groupmanager);
		// With status "2" the group row starts nothing, while the password row below still opens
		// ChangePwd.
		assertNull(next(p));
		click(p, R.id.person_changepwd);
		assertEquals("ChangePwd", next(p));
		UserUtil.setstatus(p, "1");
		click(p, R.id.person_cardmanager);
		assertEquals("CardManager", next(p));
		click(p, R.id.person_jieshao);
		// The jieshao row asks for confirmation before signing out.
		assertEquals("您确定退出登录？", dialog());
		ok();
		assertFalse(UserUtil.getloginstatus(p));
		// Signing out clears the stored custId to an empty string.
		assertEquals("", UserUtil.getcustId(p));
		assertTrue(p.isFinishing());
	}

	@Test
	public void groupsApplyQuitAndApplications() throws Exception {
		// Robolectric's SystemClock is moved to the real time, so the month used by the
		// application list matches the records created now.
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the month of the applications
		GroupManager out = Robolectric.buildActivity(GroupManager.class).setup().get();
		click(out, R.id.applygroup_groupname);
		// While signed out, the group picker sends the user to Login.
		assertEquals("Login", next(out));

		signIn("1");
		GroupManager a = Robolectric.buildActivity(GroupManager.class).setup().get();
		click(a, R.id.applygroup_groupname);
		GroupApplySelect pick = next(a, GroupApplySelect.class);
		ListView groups = (ListView) pick.findViewById(R.id.mListView);
		// Three groups are seeded; the second one is picked and returned through back.
		waitFor(() -> groups.getCount() == 3);
		clickRow(groups, 1);
		back(a, pick);
		click(a, R.id.applygroup_submit);
		waitForToast("申请成功");

		click(a, R.id.groupmanager_mygroup);
		ListView mine = (ListView) a.findViewById(R.id.groupmy_listview);
		// After the application the user belongs to two groups.
		waitFor(() -> mine.getCount() == 2);
		// The delete button of the first row asks for confirmation, and ok accepts it.
		mine.getAdapter().getView(0, null, mine).findViewById(R.id.groupmy_item_delete).performClick();
		ok();
		waitForToast("退出集团成功");
		// the list being reloaded can be laid out meanwhile
		mine.requestLayout();
		// Gives the list a width of 480 px and a height of at most 800 px before it is laid out.
		mine.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		mine.layout(0, 0, 480, mine.getMeasuredHeight());
		waitFor(() -> mine.getAdapter().getCount() == 1);

		// an application still pending (status 0) is listed with the others
		backend.find("groupChecks", "groupNo", "G001").put("status", "0");
		click(a, R.id.groupmanager_myapplycheck);
		ListView checks = (ListView) a.findViewById(R.id.groupcheck_listview);
		// The pending application must appear in the list next to the others.
		waitFor(() -> checks.getCount() == 1);
		assertEquals("G001", ((TextView) checks.getAdapter().getView(0, null, checks).findViewById(R.id.groupcheck_group_no)).getText().toString());
	}
}
