/*
 * Form for applying to buy a card. It shows the stored user's name and mobile, collects a mailing
 * address, postcode, contact name and contact mobile, and posts them with the stored custId.
 * Validation stops at the first bad field with a focus change and a toast. On a successful reply
 * the screen closes itself; otherwise the server's reason, or a generic failure, is shown.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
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
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购卡申请
 */
public class BuyCardApply extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Tag for the Log.v calls that print the outgoing fields and the raw response.
	 */
	String TAG="BuyCardApply";
	ImageView back;
	TextView buycardapply_name;
	TextView buycardapply_applyphone;
	EditText buycardapply_addr;
	EditText buycardapply_post;
	EditText buycardapply_contract;
	EditText buycardapply_conrtactphone;
	Button buycardapply_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buycardapply);
		
		initview();
	}

	@Override
	public void findviewWithId() {
		back=(ImageView) findViewById(R.id.back);
		buycardapply_name=(TextView) findViewById(R.id.buycardapply_name);
		buycardapply_applyphone=(TextView) findViewById(R.id.buycardapply_applyphone);
		buycardapply_addr=(EditText) findViewById(R.id.buycardapply_addr);
		buycardapply_post=(EditText) findViewById(R.id.buycardapply_post);
		buycardapply_contract=(EditText) findViewById(R.id.buycardapply_contract);
		buycardapply_conrtactphone=(EditText) findViewById(R.id.buycardapply_conrtactphone);
		buycardapply_submit=(Button) findViewById(R.id.buycardapply_submit);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		buycardapply_submit.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		String  username=UserUtil.getuserName(this);
		String  usermobile=UserUtil.getuserMobile(this);
		buycardapply_name.setText(username);
		buycardapply_applyphone.setText(usermobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.buycardapply_submit:
			apply();
			break;
		default:
			break;
		}
	}

	 /**
     * 提交购卡申请
     */
	private void apply() {
		// Validation order is network, address, postcode presence, postcode format
		// (CheckUtil.isPost), contact name, contact mobile presence, then mobile format
		// (CheckUtil.isMobileNO). Only the first failure is reported.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
			String linkmanAddress=buycardapply_addr.getText().toString().trim();
			String linkmanPost=buycardapply_post.getText().toString().trim();
			String linkmanName=buycardapply_contract.getText().toString().trim();
			String linkmanMobile=buycardapply_conrtactphone.getText().toString().trim();
			if(TextUtils.isEmpty(linkmanAddress)){
				buycardapply_addr.requestFocus();
				showToast("请输入邮寄地址");
			}else{
				if(TextUtils.isEmpty(linkmanPost)){
					buycardapply_post.requestFocus();
					showToast("请输入邮编");
				}else{
					boolean ispost=CheckUtil.isPost(linkmanPost);
					if(!ispost){
						buycardapply_post.requestFocus();
						showToast("请输入正确的邮编");
					}else{
						if(TextUtils.isEmpty(linkmanName)){
							buycardapply_contract.requestFocus();
							showToast("请输入联系人");
						}else{
							if(TextUtils.isEmpty(linkmanMobile)){
								buycardapply_conrtactphone.requestFocus();
								showToast("请输入联系人手机号");
							}else{
								boolean isphone=CheckUtil.isMobileNO(linkmanMobile);
								if(!isphone){
									buycardapply_conrtactphone.requestFocus();
									showToast("请输入正确的联系人手机号");
								}else{
									// Each field is logged before sending, which lets the request
									// be matched to the response logged in onSuccess.
									String custId=UserUtil.getcustId(this);
									showLoading2("正在发送申请");
									Log.v(TAG, "custId  "+ custId);
									Log.v(TAG, "linkmanAddress  "+ linkmanAddress);
									Log.v(TAG, "linkmanPost  "+ linkmanPost);
									Log.v(TAG, "linkmanName  "+ linkmanName);
									Log.v(TAG, "linkmanMobile  "+ linkmanMobile);
									RequestParams params=new RequestParams();
									params.addBodyParameter("custId", custId);
									params.addBodyParameter("linkmanAddress", linkmanAddress);
									params.addBodyParameter("linkmanPost", linkmanPost);
									params.addBodyParameter("linkmanName", linkmanName);
									params.addBodyParameter("linkmanMobile", linkmanMobile);
									params.addBodyParameter("origin", "1");
									loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/createCreateCardApply", params, new RequestCallBack<String>() {

										@Override
										public void onSuccess(ResponseInfo<String> response) {
											dismissProgressDialog();
											String returnstr=response.result;
											Log.v(TAG, String.valueOf(response.result));
											if(TextUtils.isEmpty(returnstr)){
												showToast("申请失败");
											}else{
												try {
													JSONObject json=new JSONObject(returnstr);
													int statusCode=json.getInt("statusCode");
													if(statusCode==800){
				                        				JSONObject returnObj=json.getJSONObject("returnObj");
				                        				// The failure check is a substring match on the
				                        				// serialized returnObj. It matches only a status
				                        				// held as the string "0", as in
				                        				// {"status":"0","reason":"X"}. Any other returnObj,
				                        				// including one without a status, takes the success
				                        				// branch and closes the screen.
				                        				if(returnObj.toString().contains("status\":\"0")){
				                        					// If reason is absent, getString throws, and the
				                        					// catch below shows the generic failure toast.
				                        					String reason=returnObj.getString("reason");
				                        					showToast(reason);
				                        				}else{
				                        					showToast("申请成功");
				                        					finish();
				                        				}
				                        			}else{
				                        				// Status 900 requires returnObj.reason. Any other
				                        				// non-800 code shows the generic failure without
				                        				// reading the body further.
				                        				if(statusCode==900){
				                        					JSONObject returnObj=json.getJSONObject("returnObj");
				                        					String reason=returnObj.getString("reason");
				                        					showToast(reason);
				                        				}else{
				                        					showToast("申请失败");
				                        				}
				                        			}

												} catch (JSONException e) {
													e.printStackTrace();
													// Covers both an unparsable body and a missing key,
													// so the user always gets feedback once the dialog
													// is dismissed.
													showToast("申请失败");
												}
											}
										}
										
										@Override
										public void onFailure(HttpException error, String msg) {
											dismissProgressDialog();
											showToast("申请失败");
										}
									});
								}
							}
						}
					}
				}
			}
		}
	
	}
}
