/*
 * Guide page showing guidepage6; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class GuidePage6 extends GuideFragment {
	public GuidePage6() {
		super(R.drawable.guidepage6, false);
	}
}
