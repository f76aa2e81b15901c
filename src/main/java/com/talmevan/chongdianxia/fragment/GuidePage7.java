/*
 * Final guide page showing guidepage7; it shows the enter button that broadcasts the close.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class GuidePage7 extends GuideFragment {
	public GuidePage7() {
		super(R.drawable.guidepage7, true);
	}
}
