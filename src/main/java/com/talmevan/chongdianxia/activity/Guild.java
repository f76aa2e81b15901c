/*
 * Three-page swipe guide: a ViewPager shows the three fragments in allfragment, and a row of three
 * dot images marks the current page. initview wires the guild_dump button, builds the dots and
 * fills the list. It then sets the adapter and a listener that moves the highlighted dot. The
 * screen finishes on the button or on a Constant.CloseGuild broadcast received between onCreate
 * and onDestroy.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;
import com.talmevan.chongdianxia.fragment.Guild1;
import com.talmevan.chongdianxia.fragment.Guild2;
import com.talmevan.chongdianxia.fragment.Guild3;

import java.util.ArrayList;
import java.util.List;

public class Guild extends FragmentActivity {
	Button guild_dump;
	ViewPager guild_viewpager;
	LinearLayout tagtipsBox;
	// 轮播点的初始化
	private ImageView[] ADtips;
	/**
	 * Position of the lit dot; 0 matches the dot highlighted when the row is built.
	 */
	private int ADcurrentPage = 0;
	List<Fragment> allfragment = new ArrayList<Fragment>();
	// 屏幕宽度
	private int screenwidth;
	CloseGuild closeGuild = new CloseGuild();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guild);
		WindowManager wm = this.getWindowManager();
		screenwidth = wm.getDefaultDisplay().getWidth();
		initview();
		// Paired with unregisterReceiver in onDestroy, which uses the same closeGuild object.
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
		guild_dump = (Button) findViewById(R.id.guild_dump);
		guild_dump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Three dots for three fragments. onPageSelected indexes this array by page position, so
		// both counts must stay equal.
		ADtips = new ImageView[3];
		for (int i = 0; i < ADtips.length; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			ADtips[i] = img;
			if (i == 0) {
				img.setBackgroundResource(R.drawable.homead_choose);
			} else {
				img.setBackgroundResource(R.drawable.homead_nochoose);
			}
			// Scaled from a 640-pixel design width using integer division. On a 720-pixel screen
			// the dots are 720*15/640 = 16 px square, and each side margin is 720*10/640 = 11 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(screenwidth * 15 / 640, screenwidth * 15 / 640));
			params.leftMargin = screenwidth * 10 / 640;
			params.rightMargin = screenwidth * 10 / 640;
			tagtipsBox.addView(img, params);
		}
		Guild1 guild1 = new Guild1();
		Guild2 guild2 = new Guild2();
		Guild3 guild3 = new Guild3();
		allfragment.add(guild1);
		allfragment.add(guild2);
		allfragment.add(guild3);
		// Attached only after the list holds all three pages, since the adapter takes its count
		// and items from that list.
		guild_viewpager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
		guild_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Unhighlight the previous dot before ADcurrentPage takes the new position, or the
				// old index would be lost.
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
	 * Finishes the guide on any broadcast matching the Constant.CloseGuild filter.
	 */
	class CloseGuild extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
