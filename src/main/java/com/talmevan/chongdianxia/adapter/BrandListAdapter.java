/*
 * Feeds brands to the shared sectioned list, giving each row the brand name and logo address. An
 * empty logo address hides the icon.
 */
package com.talmevan.chongdianxia.adapter;

import android.content.Context;

import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.model.Brand;

import java.util.List;

/**
 * 汽车品牌列表，按首字母分组
 */
public class BrandListAdapter extends SectionListAdapter<Brand> {

	public BrandListAdapter(List<Brand> list, MySectionIndexer indexer, Context context) {
		super(list, indexer, context);
	}

	@Override
	String name(Brand item) {
		return item.getBrandName();
	}

	@Override
	String logoUrl(Brand item) {
		return item.getLogoUrl();
	}
}
