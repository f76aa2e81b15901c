/*
 * Clears both loading states of an XListView and stamps the current time as its last refresh, for
 * callers to run once a request has finished.
 */
package com.talmevan.chongdianxia.util;

import com.talmevan.chongdianxia.view.XListView;

public class XListViewUtil {

	/**
	 * 结束刷新和加载更多，记下刷新时间
	 */
	public static void endload(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurTime());
	}
}
