/*
 * Screen with a back image that closes it and a button that replaces it with the Pay screen.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talmevan.chongdianxia.R;

public class HuoBuQian extends BaseActivity implements View.OnClickListener {
	ImageView back;
	Button qiandao_chongzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huobuqian);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		qiandao_chongzhi = (Button) findViewById(R.id.qiandao_chongzhi);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		qiandao_chongzhi.setOnClickListener(this);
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
		case R.id.qiandao_chongzhi:
			Intent intent = new Intent();
			intent.setClass(HuoBuQian.this, Pay.class);
			// finish only marks this activity to close, so the Pay start still goes ahead, and
			// this screen does not remain beneath Pay on the back stack.
			finish();
			startActivity(intent);
			break;
		}
	}
}
