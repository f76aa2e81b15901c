/*
 * Opens the community address in PublicH5. The "url" extra is set before super.onCreate, which
 * reads it.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;

import com.talmevan.chongdianxia.constant.Constant;

/**
 * 社区页面：用公共网页打开社区地址
 */
public class Community extends PublicH5 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Constant.SheQu);
		super.onCreate(savedInstanceState);
	}
}
