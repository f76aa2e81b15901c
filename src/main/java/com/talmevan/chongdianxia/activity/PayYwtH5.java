/*
 * Shows a web page whose address comes from the launching intent, and offers a bank-card unbind
 * action. Page script talks back through the "myObj" bridge: toPay opens the Pay screen and back
 * closes this one. The "flag" extra decides whether the unbind icon is visible. Confirming the
 * unbind dialog runs upMer, which posts the stored custId to the server, shows the server's reason
 * and closes the screen.
 */
package com.talmevan.chongdianxia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cmb.pb.util.CMBKeyboardFunc;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class PayYwtH5 extends BaseActivity {
	WebView payywt_webview;
	ImageView jiebang;
	String url = "";
	String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payywt_h5);
		// Both extras are read before initview(); a missing extra is null, which matches neither
		// "1" nor "0" in findviewWithId.
		url = getIntent().getStringExtra("url");
		flag = getIntent().getStringExtra("flag");
		initview();
	}

	@Override
	public void findviewWithId() {
		payywt_webview = (WebView) findViewById(R.id.payywt_webview);
		jiebang = (ImageView) findViewById(R.id.jiebang);
		// "1" shows the unbind icon and "0" hides it; any other value, null included, keeps the
		// visibility set by the layout.
		if ("1".equals(flag)) {
			jiebang.setVisibility(View.VISIBLE);
		} else if ("0".equals(flag)) {
			jiebang.setVisibility(View.GONE);
		}

	}

	@Override
	public void initListener() {
	}

	@Override
	public void initdata() {
		loadWebview();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Registered under the name "myObj" in loadWebview; only the methods marked
	// @JavascriptInterface can be called from page script, for example myObj.back().
	public class MyObject {

		Context mContext;

		public MyObject(PayYwtH5 community) {
			this.mContext = community;
		}

		@JavascriptInterface
		public void toPay() {
			Intent userinfo_pay = new Intent();
			userinfo_pay.setClass(PayYwtH5.this, Pay.class);
			startActivity(userinfo_pay);
		}

		@JavascriptInterface
		public void back() {
			finish();
		}

	}

	public void backActivity(View v) {
		finish();
	}

	// The View parameter is ignored; nothing is sent until the user confirms the dialog, which
	// then runs upMer.
	public void jieBang(View v) {
		showAlertDialog("解除绑定银行卡？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				upMer();
			}
		});
	}

	public void loadWebview() {

		WebSettings set = payywt_webview.getSettings();
		set.setJavaScriptEnabled(true);
		// 设置不用系统密码 保存
		set.setSaveFormData(false);
		set.setSavePassword(false);

		// setting跟zoom有关的东西
		set.setSupportZoom(false);

		// 缓存
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		payywt_webview.getSettings().setJavaScriptEnabled(true);

		payywt_webview.addJavascriptInterface(new MyObject(PayYwtH5.this),
				"myObj");
		payywt_webview.getSettings().setLoadWithOverviewMode(true);

		// The posted Runnable runs after this method returns, so the WebViewClient set below is
		// already installed when the first page starts loading.
		payywt_webview.post(new Runnable() {
			@Override
			public void run() {
				payywt_webview.loadUrl(url);
			}
		});

		payywt_webview.setWebViewClient(new WebViewClient() {

			// The url parameter shadows the field. A new keyboard helper is built for each
			// navigation; when HandleUrlCall returns true the URL is consumed and the WebView does
			// not load it, otherwise the default handling loads it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(PayYwtH5.this);
				// 处理url调起原生键盘框
				if(!kbFunc.HandleUrlCall(payywt_webview, url)){
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
		});

	}

	
	/**
	 * 解除绑定银行卡
	 */
	public void upMer() {
		// Without a network connection the request is never built and no loading dialog appears.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");
		String custId = UserUtil.getcustId(PayYwtH5.this);
		RequestParams params = new RequestParams("http://api.charging.example:9801/payment/upMer");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("origin", "1");
		// onFinished does nothing, so each of the other callbacks dismisses the loading dialog
		// itself.
		loadData(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String returnstr) {
				dismissProgressDialog();
				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(returnstr);
					// Only a statusCode of 800 is read further; any other code shows the generic
					// failure toast and leaves the screen open.
					int statusCode = json.getInt("statusCode");
					if (statusCode == 800) {
						// A missing returnObj throws JSONException, which the catch below turns
						// into the failure toast.
						JSONObject returnObj = json.getJSONObject("returnObj");
						// status and reason are optional in returnObj; a missing key leaves an
						// empty string, so the toast can be blank.
						String status = "";
						if(returnObj.has("status")){
							status = returnObj.getString("status");
						}
						String reason = "";
						if(returnObj.has("reason")){
							reason = returnObj.getString("reason");
						}
						// Whatever the status, the server's reason is shown and the screen closes.
						if("1".equals(status)){
							showToast(reason);
							finish();
						}else{
							showToast(reason);
							finish();
						}
					} else {
						showToast("加载失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
				}

			}

		});
	}
}
