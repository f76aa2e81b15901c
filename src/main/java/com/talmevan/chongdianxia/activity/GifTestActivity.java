/*
 * Test screen that shows a GifImageView and swaps its drawable between two resources when the two
 * handlers are called.
 */
package com.talmevan.chongdianxia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talmevan.chongdianxia.R;

import pl.droidsonroids.gif.GifImageView;

public class GifTestActivity extends Activity {
	GifImageView gifView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		gifView =  (GifImageView)findViewById(R.id.img_gif);
	}
	
	/**
	 * The public (View) signature lets a layout's android:onClick attribute call this method;
	 * gifView must already be set in onCreate.
	 */
	public void to_change(View v){
		gifView.setImageResource(R.drawable.test);
	}
	
	public void to_change2(View v){
		gifView.setImageResource(R.drawable.loading);
	}
}
