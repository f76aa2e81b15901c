/*
 * One guide page that shows a drawable. The last page also shows an enter button whose click
 * broadcasts Constant.CloseGuild. Each page is its own subclass with a public no-argument
 * constructor that passes its image and flag here.
 */
package com.talmevan.chongdianxia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;

/**
 * 引导页的一页：一张图；最后一页的按钮发出 CloseGuild 广播，关闭引导
 */
public class GuideFragment extends Fragment {
	private final int image;
	private final boolean last;

	/**
	 * Package-private, so only the page classes in this package set the image and the last flag.
	 */
	GuideFragment(int image, boolean last) {
		this.image = image;
		this.last = last;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		((ImageView) view.findViewById(R.id.guide_image)).setImageResource(image);
		if (last) {
			Button enter = (Button) view.findViewById(R.id.guide_enter);
			enter.setVisibility(View.VISIBLE);
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().sendBroadcast(new Intent(Constant.CloseGuild));
				}
			});
		}
		return view;
	}
}
