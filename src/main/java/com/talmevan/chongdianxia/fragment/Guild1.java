/*
 * Guide page showing guild1; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class Guild1 extends GuideFragment {
	public Guild1() {
		super(R.drawable.guild1, false);
	}
}
