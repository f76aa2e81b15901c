/*
 * Shows cities in the sectioned list by name, with no logo. It also listens to scrolling so a
 * PinnedHeaderListView redraws its pinned header on each scroll.
 */
package com.talmevan.chongdianxia.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.talmevan.chongdianxia.City;
import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.view.PinnedHeaderListView;

import java.util.List;

/**
 * 城市列表，按定位、热门、首字母分组；也是列表的滚动监听，滚动时重画固定的分组标题
 */
public class CityListAdapter extends SectionListAdapter<City> implements AbsListView.OnScrollListener {

	public CityListAdapter(List<City> list, MySectionIndexer indexer, Context context) {
		super(list, indexer, context);
	}

	@Override
	String name(City item) {
		return item.getCodeName();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a pinned list draws a header, so other list types are left alone.
		if (view instanceof PinnedHeaderListView) {
			view.invalidate();
		}
	}
}
