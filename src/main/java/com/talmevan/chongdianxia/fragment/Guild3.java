/*
 * Final page of the guild set, showing guild3 and the enter button that broadcasts the close.
 */
package com.talmevan.chongdianxia.fragment;

import com.talmevan.chongdianxia.R;

public class Guild3 extends GuideFragment {
	public Guild3() {
		super(R.drawable.guild3, true);
	}
}
