/*
 * Shows one promotion's details. onCreate copies the id, name, explanation and image URL from the
 * launching Intent into fields, sets the layout and calls initview. initdata fills the image and
 * texts from those fields. It then posts the promotion id, with the stored customer id, to a
 * detail endpoint through loadData.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class EventDetail extends BaseActivity implements View.OnClickListener {
	ImageView back;
	ImageView eventdetail_pic;
	TextView eventdetail_name, eventdetail_desc;
	
	/**
	 * Filled once in onCreate from the Intent extras; a missing extra leaves the field null, and
	 * that null goes to the views and the request as it is.
	 */
	String PromId;
	String PromName;
	String PromExplain;
	String ImgurlMax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PromId = getIntent().getStringExtra("PromId");
		PromName = getIntent().getStringExtra("PromName");
		PromExplain = getIntent().getStringExtra("PromExplain");
		ImgurlMax = getIntent().getStringExtra("ImgurlMax");

		// The extras are read first, so the fields are already set when initview runs against the
		// inflated layout.
		setContentView(R.layout.eventdetail);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		eventdetail_pic = (ImageView) findViewById(R.id.eventdetail_pic);
		eventdetail_name = (TextView) findViewById(R.id.eventdetail_name);
		eventdetail_desc = (TextView) findViewById(R.id.eventdetail_desc);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		
		ImageLoader.getInstance().displayImage(ImgurlMax, eventdetail_pic);
		eventdetail_name.setText(PromName);
		eventdetail_desc.setText(PromExplain);
		
		// The screen is filled from the Intent before the network call, so it shows content even
		// when the call is skipped or fails.
		huodongxiangqing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	// 获取活动详情
 	private void huodongxiangqing() {
 		// With no network only a toast appears; the texts set in initdata stay on screen.
 		if (!BaseUtils.isNetWork(getApplicationContext())) {
 			showToast("请检查您的网络");
 		} else {
 			String custId = UserUtil.getcustId(EventDetail.this);
 			RequestParams params = new RequestParams("http://www.server.example:9801/user/queryPromMainDetail");
 			params.addBodyParameter("custId", custId);
 			params.addBodyParameter("origin", "1");
 			params.addBodyParameter("promId", PromId);
 			loadData(params, new CommonCallback<String>() {

 				@Override
 				public void onCancelled(CancelledException arg0) {
 					dismissProgressDialog();
 				}

 				@Override
 				public void onError(Throwable arg0, boolean arg1) {
 					dismissProgressDialog();
 				}

 				@Override
 				public void onFinished() {

 				}

 				@Override
 				public void onSuccess(String response) {
 					dismissProgressDialog();
 					String returnstr = response;

 					// Only an empty body is reported; the progress dialog is dismissed on success,
 					// error and cancel alike.
 					if (TextUtils.isEmpty(returnstr)) {
 						showToast("加载失败");
 					}
 				}
 			});
 		}
 	}
}
