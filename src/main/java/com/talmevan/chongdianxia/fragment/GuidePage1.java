/*
 * Guide page showing guidepage1; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class GuidePage1 extends GuideFragment {
	public GuidePage1() {
		super(R.drawable.guidepage1, false);
	}
}
