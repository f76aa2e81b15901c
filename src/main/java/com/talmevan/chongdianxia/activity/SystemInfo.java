/*
 * Shows an about screen whose version text is filled from UserUtil.getVersionName and whose back
 * arrow closes the activity.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.UserUtil;

public class SystemInfo extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systeminfo);
		initview();
	}

	ImageView back;
	TextView systeminfo_version, wangzhi;

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		systeminfo_version = (TextView) findViewById(R.id.systeminfo_version);
		wangzhi = (TextView) findViewById(R.id.wangzhi);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);

	}

	@Override
	public void initdata() {
		try {
			// If reading the version throws, the exception is printed and swallowed, and the
			// TextView keeps the text it had from the layout.
			String veName = UserUtil.getVersionName(SystemInfo.this);

			systeminfo_version.setText(veName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
