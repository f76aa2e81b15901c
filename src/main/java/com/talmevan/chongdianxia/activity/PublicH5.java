/*
 * Shows a web page in a WebView. onCreate normalizes the "url" extra, then initview wires the back
 * button and loads the page with JavaScript enabled and caching off.
 */
package com.talmevan.chongdianxia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;

/**
 * 公共网页：打开 extra "url"，相对路径前加上网页地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class PublicH5 extends BaseActivity implements View.OnClickListener {
	ImageView back;
	WebView publich5_webview;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publich5);
		url = getIntent().getStringExtra("url");
		// A null or empty extra becomes "" so the startsWith check below cannot throw.
		if (TextUtils.isEmpty(url)) {
			url = "";
		}
		// A path such as "/a/b" becomes Constant.SheQu + "/a/b"; other addresses load unchanged.
		if (url.startsWith("/")) {
			url = Constant.SheQu + url;
		}
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		publich5_webview = (WebView) findViewById(R.id.publich5_webview);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		publich5_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		publich5_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		publich5_webview.getSettings().setJavaScriptEnabled(true);
		publich5_webview.getSettings().setLoadWithOverviewMode(true);
		publich5_webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
