/*
 * Guide page showing guild2; it is not the last page, so it has no enter button.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class Guild2 extends GuideFragment {
	public Guild2() {
		super(R.drawable.guild2, false);
	}
}
