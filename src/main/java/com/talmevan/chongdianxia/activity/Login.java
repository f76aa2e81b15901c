/*
 * Logs the user in by validating a phone number and password, posting the phone and the password's
 * MD5 digest to the login endpoint, and on status 800 copying the returned user object into
 * UserUtil storage before closing the screen. The widgets are bound in findviewWithId and wired to
 * onClick in initListener. initdata pre-fills them from the saved remember-user flag and mobile
 * number. The reply arrives in an xUtils callback, which must close the loading dialog that login
 * opened on every outcome. A separate path, showdata and then gehadimg, requests the avatar URL
 * for the stored userId and saves it.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.MD5;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class Login extends BaseActivity implements View.OnClickListener{

	ImageView back;
	TextView login_register,login_forgetpwd;
	Button login_submit;
	EditText login_phone,login_pwd;
	String TAG="Login";
	
	CheckBox login_rememberuser;//是否记住用户名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initview();
	}


	@Override
	public void findviewWithId() {
		back=(ImageView) findViewById(R.id.back);
		login_register=(TextView) findViewById(R.id.login_register);
		login_forgetpwd=(TextView) findViewById(R.id.login_forgetpwd);
		login_submit=(Button) findViewById(R.id.login_submit);
		login_phone=(EditText) findViewById(R.id.login_phone);
		login_pwd=(EditText) findViewById(R.id.login_pwd);
		login_rememberuser=(CheckBox) findViewById(R.id.login_rememberuser);
	}
	
	@Override
	public void initListener() {
		   back.setOnClickListener(this);
		   login_register.setOnClickListener(this);
		   login_forgetpwd.setOnClickListener(this);
		   login_submit.setOnClickListener(this);
	}
    @Override
    public void initdata() {
    	// The box is checked and the last saved mobile restored only when a previous successful
    	// login stored the flag as true, so the user only has to type the password.
    	boolean rememberuser=UserUtil.getrememberuser(this);
    	if(rememberuser){
    		login_rememberuser.setChecked(true);
    		login_phone.setText(UserUtil.getuserMobile(Login.this));
    	}
    }

	@Override
	public void onClick(View v) {
		// Register finishes this screen after launching its target, while forget-password leaves
		// it on the back stack so the user comes back here.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_register:
			Intent register=new Intent();
			register.setClass(Login.this, Register.class);
			startActivity(register);
			finish();
			break;
		case R.id.login_forgetpwd:
			Intent login_forgetpwd =new Intent();
			login_forgetpwd.setClass(Login.this, ForgetPwd.class);
			startActivity(login_forgetpwd);
			break;
		case R.id.login_submit:
			login();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order: network, empty phone, phone format via CheckUtil, then empty
	 * password. The first failure shows a toast, focuses the offending field and sends nothing.
	 * Both inputs are trimmed first, so a password of only spaces counts as empty.
	 */
	private void login(){
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		}else{
			String phone=login_phone.getText().toString().trim();
			String passWord=login_pwd.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				showToast("请输入手机号");
				login_phone.requestFocus();
			}else{
				boolean isphone=CheckUtil.isMobileNO(phone);
				if(!isphone){
					showToast("请输入正确的手机号");
					login_phone.requestFocus();
				}else if(TextUtils.isEmpty(passWord)){
					showToast("请输入密码");
					login_pwd.requestFocus();
				}else{
					// This dialog is closed in onSuccess, onError and onCancelled, not in
					// onFinished, so each of those branches must keep its dismissProgressDialog
					// call.
					showLoading2("正在登录");
					// Only the digest of the trimmed password is sent, and origin is always the
					// fixed value "1".
					String passWordMD5=MD5.md5(passWord);
					RequestParams params=new RequestParams("http://www.server.example:9801/user/login");
					params.addBodyParameter("phone", phone);
					params.addBodyParameter("passWord",passWordMD5);
					params.addBodyParameter("origin", "1");
					loadData(params, new Callback.CommonCallback<String>() {
					    @Override
					    public void onSuccess(String result) {
					    	dismissProgressDialog();
					    	final String returnstr=result;
					    	// An empty body is handled like a network error, with the generic
					    	// failure toast.
					    	if(TextUtils.isEmpty(returnstr)){
					    		showToast("登录失败");
					    	}else{
								 try {
									 JSONObject json=new JSONObject(returnstr);
									 int statusCode=json.getInt("statusCode");
									 if(statusCode==800){//登录成功
										 // The remember flag is written only on status 800, so
										 // changing the checkbox has no effect until the next
										 // successful login.
										 if(login_rememberuser.isChecked()){
											 UserUtil.setrememberuser(Login.this, true);
										 }else{
											 UserUtil.setrememberuser(Login.this, false);
										 }
										 // userId, userLoginname, userName, userMobile,
										 // userPassword, createDate, status and distance are read
										 // without has() checks. If any is missing, a
										 // JSONException jumps to the catch before any profile
										 // value is stored. The has()-guarded fields below default
										 // to an empty string.
										 JSONObject returnObj=json.getJSONObject("returnObj");
										 String userId=returnObj.getString("userId");
										 String userLoginname=returnObj.getString("userLoginname");
										 String userName=returnObj.getString("userName");
										 String userMobile=returnObj.getString("userMobile");
										 String userPassword=returnObj.getString("userPassword");
										 String userSex="";
										 if(returnObj.has("userSex")){
											 userSex=returnObj.getString("userSex");
										 }
										 
										 String userCerttype="";
										 if(returnObj.has("userCerttype")){
											 userCerttype=returnObj.getString("userCerttype");
										 }
										 
										 String userCertno="";
										 if(returnObj.has("userCertno")){
											 userCertno=returnObj.getString("userCertno");
										 }
										 
										 String userAddress="";
										 if(returnObj.has("userAddress")){
											 userAddress=returnObj.getString("userAddress");
										 }
										 
										 String userPost="";
										 if(returnObj.has("userPost")){
											 userPost=returnObj.getString("userPost");
										 }
										 
										 String userMail="";
										 if(returnObj.has("userMail")){
											 userMail=returnObj.getString("userMail");
										 }
										 
										 String userType="";
										 if(returnObj.has("userType")){
											 userType=returnObj.getString("userType");
										 }
				
										 String custMoney="";
										 if(returnObj.has("custMoney")){
											 custMoney=returnObj.getString("custMoney");
										 }
										 
										 String custId="";
										 if(returnObj.has("custId")){
											 custId=returnObj.getString("custId");
										 }
										 
										 String cardNo="";
										 if(returnObj.has("cardNo")){
											 cardNo=returnObj.getString("cardNo");
										 }
										 
										 String custStar="";
										 if(returnObj.has("custStar")){
											 custStar=returnObj.getString("custStar");
										 }
										 
										 String createDate=returnObj.getString("createDate");
										 String status=returnObj.getString("status");
										 int distance=returnObj.getInt("distance");
										 
										 // Every value is stored after all parsing has succeeded,
										 // so a malformed reply leaves the previous profile
										 // untouched. The status stored here is the value that
										 // MyWallet.checkstatus later uses to gate features.
										 UserUtil.setcustStar(Login.this, custStar);
										 UserUtil.setuserId(Login.this, userId);
										 UserUtil.setuserLoginname(Login.this, userLoginname);
										 UserUtil.setuserName(Login.this, userName);
										 UserUtil.setuserMobile(Login.this, userMobile);
										 UserUtil.setuserPassword(Login.this, userPassword);
										 UserUtil.setuserSex(Login.this, userSex);
										 UserUtil.setuserCerttype(Login.this, userCerttype);
										 UserUtil.setuserCertno(Login.this, userCertno);
										 UserUtil.setuserAddress(Login.this, userAddress);
										 UserUtil.setuserPost(Login.this, userPost);
										 UserUtil.setuserMail(Login.this, userMail);
										 UserUtil.setcreateDate(Login.this, createDate);
										 UserUtil.setstatus(Login.this, status);
										 UserUtil.setuserType(Login.this, userType);
										 UserUtil.setcustMoney(Login.this, custMoney);
										 UserUtil.setcustId(Login.this, custId);
										 UserUtil.setdistance(Login.this, distance);
										 UserUtil.setcardNo(Login.this, cardNo);
										 showToast("登录成功");
										 // The logged-in flag is set only after the profile has
										 // been written, so readers of the flag find the new
										 // user's values.
										 UserUtil.setloginstatus(Login.this, true);
										 	// An absent vehicleType is still stored, as an empty
										 	// string, so a previous user's vehicle type does not
										 	// carry over.
										 	String vehicleType="";
											 if(returnObj.has("vehicleType")){//有无车辆类型
												 vehicleType=returnObj.getString("vehicleType");
												
											 }
											 UserUtil.setvehicleType(Login.this, vehicleType);
										 finish();
									 }else{
										 // For any status other than 800, the server's
										 // returnObj.reason is shown when both are present.
										 // Otherwise the generic failure text is shown.
										 String reason="登录失败";
										 if(json.has("returnObj")){
											 JSONObject returnObj=json.getJSONObject("returnObj");
											 if(returnObj.has("reason")){
												 reason=returnObj.getString("reason");
											 }
										 }
										 showToast(reason);
									 }
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("登录失败");
								}
					    	}
					    }
					    @Override
					    public void onError(Throwable ex, boolean isOnCallback) {
					    	dismissProgressDialog();
					    	showToast("登录失败");
					    }
					    @Override
					    public void onCancelled(CancelledException cex) {
					    	dismissProgressDialog();
					    	showToast("登录失败");
					    }
					    @Override
					    public void onFinished() {
					    }
					});
				}
				
			}
			
		}
	}
	/**
	 * Fetches the avatar only when the caller passes true; otherwise it does nothing.
	 */
	private void showdata(boolean getheadimg){
       	if (getheadimg) {
			gehadimg();
		}
	}
	/**
	 * Unlike login, this shows no loading dialog and ignores errors and cancellations silently. It
	 * relies on a userId that a successful login has already stored.
	 */
	private void gehadimg(){
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		}else{
			String userId=UserUtil.getuserId(Login.this);
			RequestParams params=new RequestParams("http://www.server.example:9801/user/getPersonImg");
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("origin", "1");
			loadData(params, new Callback.CommonCallback<String>() {
			    @Override
			    public void onSuccess(String result) {
			    	final String returnstr=result;
			    	Log.v(TAG, result);
			    	if(TextUtils.isEmpty(returnstr)){
			    		showToast("加载头像失败");
			    	}else{
			    		try {
							JSONObject json=new JSONObject(returnstr);
							// Inside a reply with status 800, a returnObj.status of "0" (compared
							// ignoring case) means the request was refused and its reason is
							// shown. Any other status with a non-empty url saves that url as the
							// head image.
							if(json.getInt("statusCode")==800){
								 JSONObject returnObj=json.getJSONObject("returnObj");
								 if(returnObj.getString("status").equalsIgnoreCase("0")){
									 String reason="加载头像失败";
									 if(returnObj.has("reason")){
										 reason=returnObj.getString("reason");
									 }
									 showToast(reason);
								 }else{
									 String url=returnObj.getString("url");
									 if(!TextUtils.isEmpty(url)){
										 UserUtil.setuserHeadImg(Login.this, url); 
										 // These options describe a rounded avatar (corner radius
										 // 500) with no memory or disk caching, a one-second delay
										 // and power-of-two downsampling.
										 DisplayImageOptions options = new DisplayImageOptions
										 .Builder()
										 .resetViewBeforeLoading(false)
										 .delayBeforeLoading(1000)
										 .cacheInMemory(false)
										 .cacheOnDisk(false)
										 .considerExifParams(false)
										 .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
										 .bitmapConfig(Bitmap.Config.ARGB_8888)
										 .displayer(new RoundedBitmapDisplayer(500))
										 .build();
									 }
								 }
							}else{
								showToast("加载头像失败");
							}
						} catch (JSONException e) {
							// JSON errors on this path are only printed, and no toast is shown.
							e.printStackTrace();
						}
			    	}
			    }
			    @Override
			    public void onError(Throwable ex, boolean isOnCallback) {
			    }
			    @Override
			    public void onCancelled(CancelledException cex) {
			    }
			    @Override
			    public void onFinished() {
			    }
			});
		}
	}
	
}
