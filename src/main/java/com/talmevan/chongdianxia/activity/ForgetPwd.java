/*
 * Resets a forgotten password in two server steps. getcode posts the phone number to ask for a
 * verification code and, when the reply has statusCode 800, locks the code link for 60 seconds.
 * changepwd checks the phone, code and both password fields in a fixed order, then posts the
 * phone, the code and the MD5 of the password. On 800 it stores the returned user id and password
 * through UserUtil with login status false, then closes. Both steps send through loadData with a
 * callback that dismisses the progress dialog on success, error and cancel.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.MD5;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class ForgetPwd extends BaseActivity implements View.OnClickListener {
	ImageView back;
	EditText forgetpwd_phone, forgetpwd_pwd, forgetpwd_repwd, forgetpwd_code;
	TextView forgetpwd_getcode;
	Button forgetpwd_submit;
	String TAG = "ForgetPwd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		forgetpwd_phone = (EditText) findViewById(R.id.forgetpwd_phone);
		forgetpwd_pwd = (EditText) findViewById(R.id.forgetpwd_pwd);
		forgetpwd_repwd = (EditText) findViewById(R.id.forgetpwd_repwd);
		forgetpwd_code = (EditText) findViewById(R.id.forgetpwd_code);
		forgetpwd_getcode = (TextView) findViewById(R.id.forgetpwd_getcode);
		forgetpwd_submit = (Button) findViewById(R.id.forgetpwd_submit);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		forgetpwd_getcode.setOnClickListener(this);
		forgetpwd_submit.setOnClickListener(this);
	}

	@Override
	public void initdata() {

	}

	/**
	 * forgetpwd_getcode reaches getcode only while its listener is attached; the countdown in
	 * getcode removes this listener and puts it back when it ends.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.forgetpwd_getcode:
			getcode();
			break;
		case R.id.forgetpwd_submit:
			changepwd();
			break;
		}
	}

	// 修改密码
	private void changepwd() {
		// Each check stops at the first failure, shows a toast and moves focus to the offending
		// field, so only one problem is reported per tap.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String phone = forgetpwd_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号");
				forgetpwd_phone.requestFocus();
			} else {
				String verifyCode = forgetpwd_code.getText().toString().trim();
				if (TextUtils.isEmpty(verifyCode)) {
					showToast("请输入验证码");
					forgetpwd_code.requestFocus();
				} else {
					String password = forgetpwd_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(password)) {
						showToast("请输入密码");
						forgetpwd_pwd.requestFocus();
					} else {
						boolean rolepwd = CheckUtil.rolepwd(password);
						if (!rolepwd) {
							showToast("请输入6-12位数字或字符的密码");
							forgetpwd_pwd.requestFocus();
						} else {
							String repassword = forgetpwd_repwd.getText()
									.toString().trim();
							if (TextUtils.isEmpty(repassword)) {
								showToast("请重复输入密码");
								forgetpwd_repwd.requestFocus();
							} else {
								if (!CheckUtil.rolepwd(repassword)) {
									showToast("请输入6-12位数字或字符的密码");
									forgetpwd_repwd.requestFocus();
								} else if (password.equals(repassword)) {
									showLoading2("正在找回密码");
									// The plain password is never sent; only the result of MD5.md5
									// goes out, as passWord.
									String passwordMD5 = MD5.md5(password);
									RequestParams params = new RequestParams(
											"http://www.server.example:9801/user/resetting");
									params.addBodyParameter("phone", phone);
									params.addBodyParameter("verifyCode",
											verifyCode);
									params.addBodyParameter("passWord",
											passwordMD5);
									params.addBodyParameter("origin", "1");

									Log.v(TAG, "phone  " + phone);
									Log.v(TAG, "verifyCode  " + verifyCode);

									loadData(params,
											new CommonCallback<String>() {

												@Override
												public void onCancelled(
														CancelledException arg0) {
													dismissProgressDialog();
													showToast("失败");
												}

												@Override
												public void onError(
														Throwable arg0,
														boolean arg1) {
													dismissProgressDialog();
													showToast("失败");
												}

												@Override
												public void onFinished() {

												}

												@Override
												public void onSuccess(
														String response) {
													dismissProgressDialog();
													String returnstr = response;
													Log.v(TAG, response);
													if (TextUtils
															.isEmpty(returnstr)) {
														showToast("失败");
													} else {
														try {
															JSONObject json = new JSONObject(
																	returnstr);
															// 800 is the only statusCode treated as success;
															// anything else goes to the reason branch.
															if (json.getInt("statusCode") == 800) {
																JSONObject returnObj = json
																		.getJSONObject("returnObj");
																String userId = returnObj
																		.getString("userId");
																String userPassword = returnObj
																		.getString("userPassword");

																// The user id and the password returned by the
																// server replace the stored ones, and login status
																// is set to false, so the next screen must sign in
																// again.
																UserUtil.setuserId(
																		ForgetPwd.this,
																		userId);
																UserUtil.setuserPassword(
																		ForgetPwd.this,
																		userPassword);
																UserUtil.setloginstatus(
																		ForgetPwd.this,
																		false);

																finish();
																showToast("成功");
															} else {
																// The server's returnObj.reason is shown when
																// present; otherwise the generic failure text is
																// shown. For example, a reply with statusCode 500
																// and no returnObj shows the generic text.
																String reason = "失败";
																if (json.has("returnObj")) {
																	JSONObject returnObj = json
																			.getJSONObject("returnObj");
																	if (returnObj
																			.has("reason")) {
																		reason = returnObj
																				.getString("reason");
																	}
																}

																showToast(reason);
															}
														} catch (JSONException e) {
															// A reply that is not valid JSON, or one missing
															// statusCode, returnObj, userId or userPassword,
															// ends here with the generic failure toast.
															e.printStackTrace();
															showToast("失败");
														}
													}
												}
											});
								} else {
									showToast("两次密码不一致");
									forgetpwd_repwd.requestFocus();
								}
							}
						}
					}
				}
			}
		}
	}

	// 获取验证码
	private void getcode() {
		// Only the phone field is checked here; it is not validated for format before it is posted
		// with the fixed type and origin values.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String userMobile = forgetpwd_phone.getText().toString().trim();// 手机号
			if (TextUtils.isEmpty(userMobile)) {
				showToast("请输入手机号");
				forgetpwd_phone.requestFocus();
			} else {
				showLoading2("正在获取验证码");
				RequestParams params = new RequestParams("http://www.server.example:9801/user/sendVerify");

				params.addBodyParameter("userMobile", userMobile);
				params.addBodyParameter("type", "2");
				params.addBodyParameter("origin", "1");

				loadData(params, new CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException arg0) {
						dismissProgressDialog();
						showToast("获取失败");
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						dismissProgressDialog();
						showToast("获取失败");
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						String returnstr = response;
						Log.v(TAG, response);

						if (TextUtils.isEmpty(returnstr)) {
							showToast("获取失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								if (json.getInt("statusCode") == 800) {
									JSONObject returnObj = json
											.getJSONObject("returnObj");
									// A missing status field throws JSONException before the timer
									// starts, so the link stays usable.
									int status = returnObj.getInt("status");

									// 60秒内禁止重复获取验证码
									CountDownTimer timertishi = new CountDownTimer(
											60000, 1000) {

										@Override
										public void onTick(
												long millisUntilFinished) {
											// millisUntilFinished is divided by 1000 with integer
											// division, so 59999 ms shows 59 seconds.
											forgetpwd_getcode.setText(millisUntilFinished
													/ 1000 + "秒后获取");
											// The listener is cleared on every tick, so taps are
											// ignored until onFinish attaches it again.
											forgetpwd_getcode
													.setOnClickListener(null);
										}

										@Override
										public void onFinish() {
											forgetpwd_getcode
													.setText("获得验证码");
											forgetpwd_getcode
													.setOnClickListener(ForgetPwd.this);
										}
									};
									// The countdown starts for every 800 reply, whatever the
									// status value, including the not-registered case.
									timertishi.start();
									// Statuses 1 and 0 both count as success; 2 means the number
									// is not registered, and any other value means it is already
									// registered.
									if (status == 1) {
										showToast("获取成功");
									} else if (status == 0) {
										showToast("获取成功");
									} else if (status == 2) {
										showToast("该手机号未注册");
									} else {
										showToast("该手机号已注册");
									}
								} else {
									showToast("获取失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast("获取失败");
							}
						}
					}
				});
			}
		}
	}
}
