/*
 * Shows a bundled local welcome HTML page in a WebView and closes the screen when
 * advertisementDump is triggered. onCreate sets the layout before initview. initdata dereferences
 * guide_webview, so findviewWithId must have run first.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmevan.chongdianxia.R;

public class GuideH5 extends BaseActivity {
	WebView guide_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initview();
	}

	@Override
	public void findviewWithId() {
		guide_webview = (WebView) findViewById(R.id.guide_webview);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initdata() {
		// Every load skips the WebView cache, so an edited asset page is shown instead of a stale
		// copy.
		guide_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		guide_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps each link navigation inside this WebView rather than
				// handing it to another app.
				return false;
			}
		});
		guide_webview.getSettings().setJavaScriptEnabled(true);
		guide_webview.getSettings().setSupportZoom(false);
		guide_webview.getSettings().setBuiltInZoomControls(false);
		guide_webview.getSettings().setUseWideViewPort(false);
		guide_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		guide_webview.getSettings().setLoadWithOverviewMode(true);
		guide_webview.loadUrl("file:///android_asset/cdx/html/welcome.html");
	}

	public void advertisementDump(View v) {
		finish();
	}
}
