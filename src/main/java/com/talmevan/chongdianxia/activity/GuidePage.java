/*
 * Runs a seven-page swipe guide: the ViewPager shows the seven fragments in allfragment, and a row
 * of seven dot images marks the current page. initview builds the dots and fills the fragment
 * list. It then attaches the adapter and a page listener that moves the highlight. The screen
 * closes on the back image or on a broadcast with action Constant.CloseGuild, whose receiver lives
 * from onCreate until onDestroy.
 */
package com.talmevan.chongdianxia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;
import com.talmevan.chongdianxia.fragment.GuidePage1;
import com.talmevan.chongdianxia.fragment.GuidePage2;
import com.talmevan.chongdianxia.fragment.GuidePage3;
import com.talmevan.chongdianxia.fragment.GuidePage4;
import com.talmevan.chongdianxia.fragment.GuidePage5;
import com.talmevan.chongdianxia.fragment.GuidePage6;
import com.talmevan.chongdianxia.fragment.GuidePage7;

import java.util.ArrayList;
import java.util.List;

public class GuidePage extends FragmentActivity {
	ViewPager guild_viewpager;
	LinearLayout tagtipsBox;
	ImageView back;
	// 轮播点的初始化
	private ImageView[] ADtips;
	/**
	 * Index of the highlighted dot; it starts at 0 to match the dot lit in initview.
	 */
	private int ADcurrentPage = 0;
	/**
	 * List order is page order, and the adapter returns these same fragment instances.
	 */
	List<Fragment> allfragment = new ArrayList<Fragment>();
	// 屏幕宽度
	private int screenwidth;
	CloseGuild closeGuild = new CloseGuild();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guidepage);
		WindowManager wm = this.getWindowManager();
		screenwidth = wm.getDefaultDisplay().getWidth();
		initview();
		// Registered after initview; onDestroy unregisters this same receiver object, keeping the
		// pair balanced.
		registerReceiver(closeGuild, new IntentFilter(Constant.CloseGuild));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeGuild);
		super.onDestroy();
	}

	private void initview() {
		guild_viewpager = (ViewPager) findViewById(R.id.guild_viewpager);
		tagtipsBox = (LinearLayout) findViewById(R.id.tagtipsBox);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The length must equal the number of fragments added below, because onPageSelected
		// indexes this array by page position.
		ADtips = new ImageView[7];
		for (int i = 0; i < ADtips.length; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			ADtips[i] = img;
			if (i == 0) {
				img.setBackgroundResource(R.drawable.homead_choose);
			} else {
				img.setBackgroundResource(R.drawable.homead_nochoose);
			}
			// Sizes scale from a 640-pixel-wide design using integer division. On a 1080-pixel
			// screen each dot is 1080*15/640 = 25 px square, with 1080*10/640 = 16 px margins on
			// each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(screenwidth * 15 / 640, screenwidth * 15 / 640));
			params.leftMargin = screenwidth * 10 / 640;
			params.rightMargin = screenwidth * 10 / 640;
			tagtipsBox.addView(img, params);
		}
		GuidePage1 guild1 = new GuidePage1();
		GuidePage2 guild2 = new GuidePage2();
		GuidePage3 guild3 = new GuidePage3();
		GuidePage4 guild4 = new GuidePage4();
		GuidePage5 guild5 = new GuidePage5();
		GuidePage6 guild6 = new GuidePage6();
		GuidePage7 guild7 = new GuidePage7();
		allfragment.add(guild1);
		allfragment.add(guild2);
		allfragment.add(guild3);
		allfragment.add(guild4);
		allfragment.add(guild5);
		allfragment.add(guild6);
		allfragment.add(guild7);
		// Set only after allfragment is filled, since getCount and getItem read that list.
		guild_viewpager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
		guild_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The old dot is cleared before ADcurrentPage is overwritten; swapping these lines
				// would leave the previous page's dot lit.
				ADtips[ADcurrentPage].setBackgroundResource(R.drawable.homead_nochoose);
				ADcurrentPage = position;
				ADtips[position].setBackgroundResource(R.drawable.homead_choose);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	class ViewPageAdapter extends FragmentPagerAdapter {
		public ViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return allfragment.size();
		}

		@Override
		public Fragment getItem(int position) {
			return allfragment.get(position);
		}
	}

	/**
	 * Any broadcast matching the Constant.CloseGuild filter finishes this guide, so a sender
	 * elsewhere can close it.
	 */
	class CloseGuild extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
