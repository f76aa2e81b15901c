/*
 * Reuses the parent's drawing and touch handling with only the 26 letters, through the
 * package-private constructor.
 */
package com.talmevan.chongdianxia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 品牌、集团列表的字母条：只有 A-Z
 */
public class BrandBladeView extends BladeView {

	public BrandBladeView(Context context, AttributeSet attrs) {
		super(context, attrs, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
}
