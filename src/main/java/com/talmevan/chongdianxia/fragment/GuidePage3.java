/*
 * Guide page showing guidepage3; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class GuidePage3 extends GuideFragment {
	public GuidePage3() {
		super(R.drawable.guidepage3, false);
	}
}
