/*
 * Guide page showing guidepage4; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class GuidePage4 extends GuideFragment {
	public GuidePage4() {
		super(R.drawable.guidepage4, false);
	}
}
