/*
 * Guide page showing guidepage5; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class GuidePage5 extends GuideFragment {
	public GuidePage5() {
		super(R.drawable.guidepage5, false);
	}
}
