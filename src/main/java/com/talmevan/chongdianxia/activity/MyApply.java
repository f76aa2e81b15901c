/*
 * Shows the current user's card application. initdata first fills name, phone and card number from
 * values stored by UserUtil, then getdata POSTs custId with origin "1". On success, the form is
 * overwritten from the first element of returnObj: the status code is mapped to a label, and
 * mailing and contact details are copied into text views, with absent keys shown as empty strings.
 * The callback touches only the text view fields; no list or adapter is involved.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的申请
 */
public class MyApply extends BaseActivity implements View.OnClickListener {

	ImageView back;
	String TAG = "MyApply";
	TextView myapply_applyname;
	TextView myapply_applyphone;
	TextView myapply_addr;
	TextView myapply_post;
	TextView myapply_contact;
	TextView myapply_contactphone;
	TextView myapply_mailname;
	TextView myapply_mailoddnumber;
	TextView myapply_mailtime;
	TextView myapply_status;
	/**
	 * Filled only from the stored card number; the server reply never updates it.
	 */
	TextView myapply_cardno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initview(), because the findViewById lookups in
		// findviewWithId resolve against it.
		setContentView(R.layout.myapply);

		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		myapply_applyname = (TextView) findViewById(R.id.myapply_applyname);
		myapply_applyphone = (TextView) findViewById(R.id.myapply_applyphone);
		myapply_addr = (TextView) findViewById(R.id.myapply_addr);
		myapply_post = (TextView) findViewById(R.id.myapply_post);
		myapply_contact = (TextView) findViewById(R.id.myapply_contact);
		myapply_contactphone = (TextView) findViewById(R.id.myapply_contactphone);
		myapply_mailname = (TextView) findViewById(R.id.myapply_mailname);
		myapply_mailoddnumber = (TextView) findViewById(R.id.myapply_mailoddnumber);
		myapply_mailtime = (TextView) findViewById(R.id.myapply_mailtime);
		myapply_status = (TextView) findViewById(R.id.myapply_status);
		myapply_cardno = (TextView) findViewById(R.id.myapply_cardno);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// These stored values appear at once, before the reply arrives. A successful reply
		// replaces name and phone with custName and custMobile, or with empty strings if those
		// keys are missing.
		String username = UserUtil.getuserName(MyApply.this);
		String usermobile = UserUtil.getuserMobile(MyApply.this);
		myapply_applyname.setText(username);
		myapply_applyphone.setText(usermobile);
		String cardno = UserUtil.getcardNo(MyApply.this);
		myapply_cardno.setText(cardno);
		getdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	private void getdata() {
		// When offline, no request is made and the form keeps only the stored values.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");

		} else {
			String custId = UserUtil.getcustId(MyApply.this);
			showLoading2("正在加载");
			RequestParams params = new RequestParams();
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
			loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/queryCardApply", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissProgressDialog();
							String returnstr = response.result;
							Log.v(TAG, String.valueOf(response.result));
							// An empty or null body is treated as a failed load.
							if (TextUtils.isEmpty(returnstr)) {
								showToast("加载失败");
							} else {
								try {
									JSONObject json = new JSONObject(returnstr);
									int code = json.getInt("statusCode");
									// Any statusCode other than 800 is passed over silently: there
									// is no toast and the form stays as it is.
									if (code == 800) {
										JSONArray array = json
												.getJSONArray("returnObj");
										// Only the first application in the array is shown. An
										// empty array makes getJSONObject(0) throw, and the catch
										// only logs it.
										JSONObject returnObj = array
												.getJSONObject(0);
										String status = returnObj.getString(
												"status");
										// Status values "1", "2", "3" and "0" each select a label;
										// any other value leaves the status text unchanged.
										if (status.equalsIgnoreCase("1")) {
											myapply_status.setText("申请提交");
										} else if (status.equalsIgnoreCase("2")) {
											myapply_status.setText("已邮寄");
										} else if (status.equalsIgnoreCase("3")) {
											myapply_status.setText("已激活");
										} else if (status.equalsIgnoreCase("0")) {
											myapply_status.setText("已作废");
											// For status "0", the server's reason is shown as a
											// toast. It is read with getString, so a missing
											// reason throws and skips every field assignment
											// below.
											String reason = returnObj
													.getString("reason");
											showToast(reason);
										}
										// Each optional field defaults to an empty string, so a
										// missing key clears its text view instead of throwing.
										String linkmanAddress = "";
										if (returnObj
												.has("linkmanAddress")) {
											linkmanAddress = returnObj
													.getString("linkmanAddress");
										}
										String linkmanPost = "";
										if (returnObj.has("linkmanPost")) {
											linkmanPost = returnObj
													.getString("linkmanPost");
										}
										String custName = "";
										if (returnObj.has("custName")) {
											custName = returnObj.getString("custName");
										}
										String custMobile = "";
										if (returnObj.has("custMobile")) {
											custMobile = returnObj
													.getString("custMobile");
										}

										String postName = "";
										if (returnObj.has("postName")) {
											postName = returnObj
													.getString("postName");
										}
										String postNo = "";
										if (returnObj.has("postNo")) {
											postNo = returnObj
													.getString("postNo");
										}
										String postDate = "";
										if (returnObj.has("postDate")) {
											postDate = returnObj
													.getString("postDate");
										}
										myapply_applyname.setText(custName);
										myapply_applyphone.setText(custMobile);
										myapply_addr.setText(linkmanAddress);
										myapply_post.setText(linkmanPost);
										myapply_contact
												.setText(returnObj.optString("linkmanName"));
										myapply_contactphone
												.setText(returnObj.optString("linkmanMobile"));
										myapply_mailname.setText(postName);
										myapply_mailoddnumber.setText(postNo);
										myapply_mailtime.setText(postDate);

									}
								} catch (JSONException e) {
									// Parse errors are only logged; unlike the network-failure
									// path, no toast is shown.
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							dismissProgressDialog();
							showToast("加载失败");
						}
					});
		}
	}
}
