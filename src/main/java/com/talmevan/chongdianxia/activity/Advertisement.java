/*
 * Shows a splash page in a WebView and moves to MainActivity after five seconds, or at once when
 * the skip handler runs. The Timer field is shared by onCreate, the skip handler and onDestroy.
 * Each exit path cancels it, so MainActivity is started only once and is not started after the
 * user has left with the back key.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmevan.chongdianxia.R;

import java.util.Timer;
import java.util.TimerTask;

public class Advertisement extends BaseActivity {
    WebView advertisement_webview;

    Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        initview();
         //创建定时器
        timer = new Timer();

        //创建定时器计时任务，5秒后进入主界面
        timer.schedule(new TimerTask() {

            // Runs on the Timer's own thread 5000 ms after scheduling. It starts MainActivity and
            // finishes this screen, so back does not return here.
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(Advertisement.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 5000);
    }

    @Override
    public void findviewWithId() {
        advertisement_webview = (WebView) findViewById(R.id.advertisement_webview);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initdata() {
        // LOAD_NO_CACHE makes every visit fetch the page afresh instead of reusing a stored copy.
        advertisement_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        advertisement_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load followed links itself rather than handing
                // them to another app.
                return false;
            }
        });
        advertisement_webview.getSettings().setJavaScriptEnabled(true);
        // 不支持缩放
        advertisement_webview.getSettings().setSupportZoom(false);
        // 不显示缩放工具
        advertisement_webview.getSettings().setBuiltInZoomControls(false);
        advertisement_webview.getSettings().setUseWideViewPort(false);
        advertisement_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        advertisement_webview.getSettings().setLoadWithOverviewMode(true);
        advertisement_webview.loadUrl("http://www.charging-service.example/weixindevelop/weixin/appPage/html/guide.html");
    }


    //返回键离开后不再进入主界面
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    //点击跳过
    public void advertisementDump(View view){
        // Cancelling first stops the pending task from launching MainActivity a second time.
        timer.cancel();
        Intent intent = new Intent();
        intent.setClass(Advertisement.this,MainActivity.class);
        startActivity(intent);
        finish();
    }


}
