/*
 * Shows the wallet screen. The points sum and balance are read from local UserUtil storage, and
 * the coupon count is fetched from the server for the stored custId. onClick opens the bill,
 * coupon, points and pay screens. Bill and pay are allowed only when checkstatus accepts the
 * account status saved at login.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MyWallet extends BaseActivity implements View.OnClickListener{

	ImageView back;
	LinearLayout person_bill,person_coupon,person_jifen,userinfo_pay;
	TextView	userinfo_nickname,userinfo_couponnum,userinfo_yue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet);
		initview();
	}
	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		person_bill = (LinearLayout) findViewById(R.id.person_bill);
		person_jifen = (LinearLayout) findViewById(R.id.person_jifen);
		userinfo_pay = (LinearLayout) findViewById(R.id.userinfo_pay);
		person_coupon = (LinearLayout) findViewById(R.id.person_coupon);
		userinfo_nickname = (TextView) findViewById(R.id.userinfo_nickname);
		userinfo_couponnum = (TextView) findViewById(R.id.userinfo_couponnum);
		userinfo_yue = (TextView) findViewById(R.id.userinfo_yue);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		person_bill.setOnClickListener(this);
		userinfo_pay.setOnClickListener(this);
		person_coupon.setOnClickListener(this);
		person_jifen.setOnClickListener(this);

		// These values are read from storage, not the network, so they show whatever was last
		// saved. They are set here rather than in initdata.
		userinfo_nickname.setText(UserUtil.getpointsSum(MyWallet.this));
		userinfo_yue.setText(UserUtil.getcustMoney(MyWallet.this));
	}

	@Override
	public void initdata() {
		getCouponNum();
	}
	/**
	 * Posts the stored custId with status "1". Any failure, whether no network, an empty body, a
	 * status other than 800 or bad JSON, shows the same load-failed toast and leaves the count
	 * label unchanged.
	 */
	protected void getCouponNum() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("加载失败");
		}else{
			String custId=UserUtil.getcustId(MyWallet.this);

			RequestParams params=new RequestParams("http://www.server.example:9801/cust/CouponNum");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("status", "1");
			params.addBodyParameter("origin", "1");

			loadData(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					final String returnstr=result;
					Log.v("MyWallet", result);
					dismissProgressDialog();
					if(TextUtils.isEmpty(returnstr)){
						showToast("加载失败");
					}else{
						try {
							JSONObject json=new JSONObject(returnstr);
							int statusCode=json.getInt("statusCode");
							if(statusCode==800){//处理成功
								// getString turns a numeric returnObj into text, so a value of 3
								// is shown as "3".
								String returnObj=json.getString("returnObj");
								userinfo_couponnum.setText(""+returnObj);
							}else{
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				@Override
				public void onFinished() {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.person_bill:
			// Bill and pay need an active account, while coupons and points open without any
			// status check.
			if(checkstatus()){
				Intent bill=new Intent();
				bill.setClass(MyWallet.this, Bill.class);
				startActivity(bill);
			}
			break;
		case R.id.person_coupon:
			Intent person_coupon=new Intent();
			person_coupon.setClass(MyWallet.this, CouponActicity.class);
			startActivity(person_coupon);
			break;
		case R.id.person_jifen:
			Intent jifen=new Intent();
			jifen.setClass(MyWallet.this, JifenManager.class);
			startActivity(jifen);
			break;
		case R.id.userinfo_pay:
			if(checkstatus()){
				Intent userinfo_pay=new Intent();
				userinfo_pay.setClass(MyWallet.this, Pay.class);
				startActivity(userinfo_pay);
			}
			break;
			
		default:
			break;
		}
	}
	private boolean  jiazaileixing(){
		return false;
	}
	
	/**
	 * A status of "1" returns true. "2" returns false with a disabled notice, and any other value,
	 * including an empty string, returns false with a request to activate the account. For
	 * example, a stored "2" blocks the pay screen and shows the disabled message.
	 */
	private boolean checkstatus(){
		boolean result=false;
		String status=UserUtil.getstatus(MyWallet.this);
		if(status.equalsIgnoreCase("1")){
			result=true;
		}else if (status.equalsIgnoreCase("2")){
			showToast("功能被禁用，请联系管理员");
		}else{
			showToast("请先激活您的帐号");
		}
		return result;
	}
}
