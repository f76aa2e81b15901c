/*
 * Single guide screen that shows layout guideye4 with the title bar removed. It finishes when
 * guide_dump is tapped or a Constant.CloseGuild broadcast arrives.
 */
package com.talmevan.chongdianxia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;

public class GuideYe4 extends FragmentActivity {
	Button guide_dump;
	private int screenwidth;
	CloseGuild closeGuild = new CloseGuild();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guideye4);
		WindowManager wm = this.getWindowManager();
		screenwidth = wm.getDefaultDisplay().getWidth();
		initview();
		// The registration lasts until onDestroy, where the same closeGuild instance is
		// unregistered.
		registerReceiver(closeGuild, new IntentFilter(Constant.CloseGuild));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeGuild);
		super.onDestroy();
	}

	private void initview() {
		guide_dump = (Button) findViewById(R.id.guide_dump);
		guide_dump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Finishes this guide screen whenever a broadcast with the Constant.CloseGuild action is
	 * delivered.
	 */
	class CloseGuild extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
