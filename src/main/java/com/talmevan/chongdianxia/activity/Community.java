package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;

/**
 * 社区页面
 */
public class Community extends BaseActivity implements View.OnClickListener {
	ImageView back;
	WebView community_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		community_webview = (WebView) findViewById(R.id.community_webview);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		community_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		community_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		community_webview.getSettings().setJavaScriptEnabled(true);
		community_webview.loadUrl(Constant.SheQu);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
