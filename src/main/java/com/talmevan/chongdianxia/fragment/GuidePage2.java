/*
 * Guide page showing guidepage2; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class GuidePage2 extends GuideFragment {
	public GuidePage2() {
		super(R.drawable.guidepage2, false);
	}
}
