/*
 * Plays a video bundled in the app's raw resources so that it fills its parent, and separately
 * sends a request for the current customer with noticeMenu set to 0. findviewWithId builds the
 * resource URI, sizes the VideoView and starts playback. initdata only issues the request through
 * the base activity's loadData. The callbacks dismiss the progress dialog and show a toast only
 * for an empty or non-800 response.
 */
package com.talmevan.chongdianxia.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class PublicVideo extends BaseActivity implements View.OnClickListener{
    VideoView public_videoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_video);
		initview();
	}
	@Override
	public void findviewWithId() {
       public_videoView=(VideoView)findViewById(R.id.public_videoView);
		String url= "android.resource://" + getPackageName()+ "/" + R.raw.public_video;
		Uri uri = Uri.parse(url);

		public_videoView.setVideoURI(uri);

		// Stretch the video over the whole parent
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		public_videoView.setLayoutParams(layoutParams);

		public_videoView.start();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initdata() {
		upNewIconHandler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void upNewIconHandler() {
		// Offline, only a toast is shown and no request is made.
		if (!BaseUtils.isNetWork(getApplicationContext())) {

			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(this);

			RequestParams params = new RequestParams("http://api.charging.example:9801/user/UpNewIconHandler");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("noticeMenu", "0");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {

					dismissProgressDialog();
					String returnstr = arg0;
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {

						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								returnObj.getString("reason");

							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							// A malformed response is only logged; no toast is shown on this path.
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// Network errors and cancellation only dismiss the dialog, with no message to
					// the user.
					dismissProgressDialog();
				}

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
				}

			});
		}
	}

}
