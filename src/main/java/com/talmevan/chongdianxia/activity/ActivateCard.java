/*
 * Screen for activating a charging card. It shows the stored user's name and mobile, lets the user
 * request a verify code for that mobile, and then posts the typed card number and code to activate
 * the card. getcode and active follow the same steps. They check the network, then validate their
 * fields in order, showing a toast and focusing the first empty one. Next they show a loading
 * dialog and POST form parameters through loadData. Their callbacks dismiss the dialog and branch
 * on the JSON statusCode and returnObj.status. The only state shared between the two requests is
 * the text the user types into the code field.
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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *激活充值卡
 */
public class ActivateCard extends BaseActivity implements View.OnClickListener{

	/**
	 * Tag for the Log.v calls that print each raw server response.
	 */
	String TAG="ActivateCard";
	ImageView back;
	TextView activatecard_name;
	TextView activatecard_phone;
	TextView activatecard_getcode;
	EditText activatecard_cardno;
	EditText activatecard_code;
	Button activatecard_active;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initview, so that the findViewById lookups in
		// findviewWithId find these views.
		setContentView(R.layout.activatecard);
		
		initview();
	}

	@Override
	public void findviewWithId() {
		back=(ImageView) findViewById(R.id.back);
		activatecard_name=(TextView) findViewById(R.id.activatecard_name);
		activatecard_phone=(TextView) findViewById(R.id.activatecard_phone);
		activatecard_getcode=(TextView) findViewById(R.id.activatecard_getcode);
		activatecard_cardno=(EditText) findViewById(R.id.activatecard_cardno);
		activatecard_code=(EditText) findViewById(R.id.activatecard_code);
		activatecard_active=(Button) findViewById(R.id.activatecard_active);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		activatecard_active.setOnClickListener(this);
		activatecard_getcode.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// The name and phone views are display-only TextViews. getcode later reads the phone from
		// this view, so the code is always requested for the stored mobile.
		String  username=UserUtil.getuserName(this);
		String  usermobile=UserUtil.getuserMobile(this);
		activatecard_name.setText(username);
		activatecard_phone.setText(usermobile);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The getcode case is reached only while the code button still has
		// this activity as its listener, because the countdown below detaches it.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.activatecard_getcode:
			getcode();
			break;
		case R.id.activatecard_active:
			active();
			break;
		default:
			break;
		}
	}
	 /**
     * 验证码检验
     */
    private void checkverify() {
		

		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
			String userMobile=activatecard_phone.getText().toString().trim();
			if(TextUtils.isEmpty(userMobile)){
				showToast("请输入手机号");
				activatecard_phone.requestFocus();
			}else{
				String verifyCode=activatecard_code.getText().toString().trim();
				
				if(TextUtils.isEmpty(verifyCode)){
					showToast("请输入验证码");
					activatecard_code.requestFocus();
				}else{
					showLoading2("正在校验验证码");
					RequestParams params=new RequestParams();
					params.addBodyParameter("userMobile", userMobile);
					params.addBodyParameter("verifyCode", verifyCode);
					params.addBodyParameter("type", "3");
					params.addBodyParameter("origin", "1");
					loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/checkVerify",params,new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {

							dismissProgressDialog();
							String returnstr=response.result;
							Log.v(TAG, String.valueOf(response.result));
							if(TextUtils.isEmpty(returnstr)){
								showToast("校验失败");
							}else{
								try {
									JSONObject json=new JSONObject(returnstr);
									int statusCode=json.getInt("statusCode");
									if(statusCode==800){
										JSONObject returnObj=json.getJSONObject("returnObj");
										int status=returnObj.getInt("status");
										if(status==1){
											active();
										}else{
											showToast("校验失败");
										}

									}


								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgressDialog();
							showToast("校验失败");
						}
					});
				}
			}
		}
	}
	/**
	 * 激活
	 */
	private void active() {
		// Checks run in a fixed order: network, then card number, then verify code. Only the first
		// failing check shows its toast, and no request is sent.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
			String cardNo=activatecard_cardno.getText().toString().trim();
			if(TextUtils.isEmpty(cardNo)){
				showToast("请输入卡号");
				activatecard_cardno.requestFocus();
			}else{
				String verifyCode=activatecard_code.getText().toString().trim();
				if(TextUtils.isEmpty(verifyCode)){
					showToast("请输入验证码");
					activatecard_code.requestFocus();
				}else{
					 // The account is identified by the stored custId rather than by the displayed
					 // phone. Every request in these screens sends origin "1".
					 String custId=UserUtil.getcustId(this);
					 showLoading2("正在激活");
					 RequestParams params=new RequestParams();
					 params.addBodyParameter("custId", custId);
					 params.addBodyParameter("cardNo", cardNo);
					 params.addBodyParameter("verifyCode", verifyCode);
					 params.addBodyParameter("origin", "1");
					 loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/activateCardApply",params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissProgressDialog();
							String returnstr=response.result;
							Log.v(TAG, String.valueOf(response.result));
							if(TextUtils.isEmpty(returnstr)){
								showToast("激活失败");
							}else{
								try {
									JSONObject json=new JSONObject(returnstr);
									int statusCode=json.getInt("statusCode");
									// Only statusCode 800 leads to reading returnObj.status.
									// Status 1 gives the success toast. Any other status shows the
									// server's reason if it is present, otherwise the default
									// message. The screen stays open in both cases.
									if(statusCode==800){
										
										JSONObject returnObj=json.getJSONObject("returnObj");
										int status=returnObj.getInt("status");
										if(status==1) {
											showToast("你的卡激活成功，谢谢您的支持！");
										}else{
											String reason="您的卡激活失败，请联系客服，谢谢您的支持！";
											if(returnObj.has("reason")){
												reason=returnObj.getString("reason");
											}
											showToast(reason);
										}
										
									}else{
										// For any statusCode other than 800, both returnObj and
										// reason are optional. For example,
										// {"statusCode":900,"returnObj":{"reason":"X"}} shows X,
										// while {"statusCode":900} shows the default message.
										String reason="激活失败";
										if(json.has("returnObj")){
											JSONObject returnObj=json.getJSONObject("returnObj");
											if(returnObj.has("reason")){
												reason=returnObj.getString("reason");
											}
										}
										showToast(reason);
									}
									
								} catch (JSONException e) {
									// A malformed body is only logged here. The dialog was already
									// dismissed at the top of onSuccess, so the screen does not
									// stay blocked.
									e.printStackTrace();
								}
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport-level failures, where no response body arrived, all end in
							// the same generic toast.
							dismissProgressDialog();
							showToast("激活失败");
						}
					});
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getcode() {
		// Requests a verify code for the phone shown on screen. The network check comes first, so
		// an empty phone is reported only when the device is online.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
			String  usermobile=activatecard_phone.getText().toString().trim();
			if(TextUtils.isEmpty(usermobile)){
				showToast("请输入手机号");
				activatecard_phone.requestFocus();
			}else{
				showLoading2("正在获取验证码");
				RequestParams params=new RequestParams();
				params.addBodyParameter("userMobile", usermobile);
				params.addBodyParameter("type", "3");
				params.addBodyParameter("origin", "1");
				loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/sendVerify", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgressDialog();
						String returnstr=response.result;
						Log.v(TAG, String.valueOf(response.result));
						if(TextUtils.isEmpty(returnstr)){
							showToast("获取失败");
						}else{
							try {
								JSONObject json=new JSONObject(returnstr);
								int statusCode=json.getInt("statusCode");
								// Under statusCode 800, status 1 and 0 both toast success, 2 shows
								// the unregistered-number message, and every other value shows the
								// registered-number message. The countdown below starts for every
								// one of these statuses, not only for success.
								if(statusCode==800){
									JSONObject returnObj=json.getJSONObject("returnObj");
									int status=returnObj.getInt("status");
									if(status==1){
										showToast("获取成功");
									}else {
										if(status==0){
											showToast("获取成功");
										}else{
			                    			if(status==2){
			                    				showToast("该手机号未注册");
			                    			}else{
			                    				showToast("该手机号已注册");
			                    			}
			                    		}
									}
									
									//获取验证码后倒计时
									CountDownTimer timertishi=new CountDownTimer(60000, 1000) {
										
										@Override
										public void onTick(long millisUntilFinished) {
											activatecard_getcode.setText(millisUntilFinished/1000+"秒后获取");
											// Clearing the listener on each tick keeps the button
											// inert until the countdown ends. onFinish restores
											// this activity as the listener, so taps again reach
											// onClick and getcode.
											activatecard_getcode.setOnClickListener(null);
										}
										
										@Override
										public void onFinish() {
											activatecard_getcode.setText("获得验证码");
											activatecard_getcode.setOnClickListener(ActivateCard.this);
										}
									};
									timertishi.start();
									
								}else{
									// A non-800 status starts no countdown, so the user can retry
									// at once.
									showToast("获取失败");
								}
								
							} catch (JSONException e) {
								// A parse failure here also tells the user, unlike the activation
								// callback, which only logs it.
								e.printStackTrace();
								showToast("获取失败");
							}
						}
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// The button keeps its listener after a transport failure, so the user can
						// request again immediately.
						dismissProgressDialog();
						showToast("获取失败");
						
						
					}
				});
			
			}
			
		}
	}

}
