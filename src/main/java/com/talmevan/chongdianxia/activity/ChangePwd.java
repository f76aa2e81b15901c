/*
 * Password-change form: three fields hold the old password, the new one and its repeat, and save
 * checks them in order, stopping at the first failure with a dialog that refocuses a field. Once
 * every check passes, the old and new passwords are hashed with MD5.md5 and posted with the stored
 * userId through loadData. On statusCode 800 the userId and userPassword returned by the server
 * are written back through UserUtil and the screen closes. A 900 shows the server's reason, and
 * any other result shows a generic failure toast.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

//修改密码界面
public class ChangePwd extends BaseActivity implements View.OnClickListener {
	EditText changepwd_oldpwd, changepwd_newpwd,changepwd_renewpwd;
	Button changepwd_save;
	ImageView back;
	String TAG = "ChangePwd";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		changepwd_oldpwd = (EditText) findViewById(R.id.changepwd_oldpwd);
		changepwd_newpwd = (EditText) findViewById(R.id.changepwd_newpwd);
		changepwd_renewpwd = (EditText) findViewById(R.id.changepwd_renewpwd);
		changepwd_save = (Button) findViewById(R.id.changepwd_save);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		changepwd_save.setOnClickListener(this);
	}

	@Override
	public void initdata() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.changepwd_save:
			changepwd();
			break;
		default:
			break;
		}

	}

	private void changepwd() {
		// Offline taps show a toast and skip all checks.
		boolean isnet = BaseUtils.isNetWork(getApplicationContext());
		if (!isnet) {
			showToast("请检查您的网络");
		} else {
			// All three inputs are trimmed, so leading or trailing spaces are neither checked nor
			// hashed.
			String passWordOld = changepwd_oldpwd.getText().toString().trim();
			String passWordNew = changepwd_newpwd.getText().toString().trim();
			String repassWordNew = changepwd_renewpwd.getText().toString().trim();

			if (TextUtils.isEmpty(passWordOld)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入原始密码！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changepwd_oldpwd.requestFocus();
							}
						});
				builder.create().show();
				return;
			}

			if (TextUtils.isEmpty(passWordNew)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入新密码！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changepwd_newpwd.requestFocus();
							}
						});
				builder.create().show();
				return;
			}

			// rolepwd is applied to both new entries; the dialog text asks for 6 to 12 digits or
			// characters.
			boolean rolepwd = CheckUtil.rolepwd(passWordNew);
			if (!rolepwd) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入6-12位数字或字符的新密码！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changepwd_newpwd.requestFocus();
							}
						});
				builder.create().show();
				return;
			}
			if (TextUtils.isEmpty(repassWordNew)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请重复输入新密码！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changepwd_renewpwd.requestFocus();
							}
						});
				builder.create().show();
				return;
			}
			boolean rerolepwd = CheckUtil.rolepwd(repassWordNew);
			if (!rerolepwd) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入6-12位数字或字符的新密码！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changepwd_newpwd.requestFocus();
							}
						});
				builder.create().show();
				return;
			}
			// Equality is checked last, after each entry has passed rolepwd on its own, so a
			// mismatch is only reported between two acceptable passwords.
			if (!passWordNew.equals(repassWordNew)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("两次密码不一致！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changepwd_renewpwd.requestFocus();
							}
						});
				builder.create().show();
				return;
			}
			// 加载修改密码
			showLoading2("正在修改密码");
			String userId = UserUtil.getuserId(ChangePwd.this);
			// The old password is hashed the same way as the new one, and only the two MD5 hashes
			// go into the request body.
			String passWordOldMD5 = MD5.md5(passWordOld);
			String passWordNewMD5 = MD5.md5(passWordNew);
			RequestParams params = new RequestParams("http://server.example:9801/user/updatePassword");
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("passWordOld", passWordOldMD5);
			params.addBodyParameter("passWordNew", passWordNewMD5);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					String returnstr = response;
					if(TextUtils.isEmpty(returnstr)){
						showToast("修改失败");
					}else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								// On success the stored credentials are replaced with the values
								// the server returns, not with the local hash, before the screen
								// closes.
								JSONObject returnObj = json.getJSONObject("returnObj");
								String userId = returnObj.getString("userId");
								String userPassword = returnObj.getString("userPassword");
								UserUtil.setuserId(ChangePwd.this, userId);
								UserUtil.setuserPassword(ChangePwd.this,
										userPassword);
								showToast("修改成功");
								ChangePwd.this.finish();
							} else if (statusCode == 900) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								String reason = returnObj.getString("reason");
								showToast(reason);
							} else {
								showToast("修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("修改失败");
						}

					}
				}
				
				@Override
				public void onFinished() {
					
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("修改失败");
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
					showToast("修改失败");
				}
			});
		}
	}
}
