/*
 * Screen for requesting to join a group. Tapping the name view opens
 * GroupManager_ApplyJoin_ChoiceGroup for a result, and onActivityResult stores the chosen groupNo
 * and groupName and displays the name. Submitting is refused until a groupNo is set. After that,
 * applyjoin posts the choice with custId, and the screen closes on a successful reply or shows the
 * server's reason.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
 * 申请加入群组
 */
public class GroupManager_ApplyJoin extends BaseActivity implements View.OnClickListener {
	protected static final String TAG="GroupManager_ApplyJoin";
	/**
	 * These start empty, so a submit before any selection hits the empty groupNo check. Only
	 * onActivityResult assigns them.
	 */
	String groupNo="";
	String groupName="";
	ImageView back;
	TextView groupmanager_applyjoin_name;
	Button groupmanager_applyjoin_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmanager_applyjoin);

		initview();
	}

	@Override
	public void findviewWithId() {
		back=(ImageView) findViewById(R.id.back);
		groupmanager_applyjoin_name=(TextView) findViewById(R.id.groupmanager_applyjoin_name);
		groupmanager_applyjoin_submit=(Button) findViewById(R.id.groupmanager_applyjoin_submit);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		groupmanager_applyjoin_name.setOnClickListener(this);
		groupmanager_applyjoin_submit.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.groupmanager_applyjoin_name:
			Intent intent = new Intent();
			intent.setClass(this, GroupManager_ApplyJoin_ChoiceGroup.class);
			// Request code 100 must match the value checked in onActivityResult, or the selection
			// is ignored.
			startActivityForResult(intent, 100);
			break;
		case R.id.groupmanager_applyjoin_submit:
			// An empty or null groupNo blocks the request. This also covers a picker result
			// without the extra, since getStringExtra then yields null.
			if(TextUtils.isEmpty(groupNo)){
				showToast("请选择集团名称");
			}else {
				applyjoin();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 申请加入
	 */
	private void applyjoin() {
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
			showLoading2("正在申请");
			String custId=UserUtil.getcustId(this);
			
			RequestParams params=new RequestParams();
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("groupNo", groupNo);
			params.addBodyParameter("groupName", groupName);
			// The remark is always sent empty, because this screen has no field for it.
			params.addBodyParameter("remark", "");
			params.addBodyParameter("origin", "1");
			loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/createGroupCheck", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					dismissProgressDialog();
					String returnStr=response.result;
					Log.v(TAG,returnStr);
					if(TextUtils.isEmpty(returnStr)){
						showToast("申请失败");
					}else{
						try {
							
							JSONObject json=new JSONObject(returnStr);
							int statusCode=json.getInt("statusCode");
							// Any statusCode 800 counts as success without inspecting returnObj.
							// The screen closes right after the toast.
							if(statusCode==800){
								showToast("申请成功");
								finish();
							}else{
								// Both returnObj and reason are optional for failure codes. For
								// example, {"statusCode":900} shows the default message.
								String reason="申请失败";
								if(json.has("returnObj")){
									JSONObject jsonObject=json.getJSONObject("returnObj");
									if(jsonObject.has("reason")){
										reason=jsonObject.getString("reason");
									}
								}
								showToast(reason);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("申请失败");
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					dismissProgressDialog();
					showToast("申请加入失败");
				}
			});
			
		}
			
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is accepted only when both the request code and the result code are 100 and
		// data is non-null. A cancel or any other result keeps the previous selection unchanged.
		if(requestCode==100 && 100==resultCode && data !=null){
			groupNo=data.getStringExtra("groupNo");
			groupName=data.getStringExtra("groupName");
			groupmanager_applyjoin_name.setText(groupName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
