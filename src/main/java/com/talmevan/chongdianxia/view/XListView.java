/*
 * Adds a text header and footer to a ListView and turns vertical drags into refresh and load-more
 * requests. pulled sums the drag since the last down event; on release, a pull past PULL_DISTANCE
 * at the top starts a refresh, and a push past it at the bottom starts a load. refreshing and
 * loading block repeat requests until stopRefresh or stopLoadMore clears them.
 */
package com.talmevan.chongdianxia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView {
	// 拉动超过这个距离（像素）才算刷新或加载
	private static final int PULL_DISTANCE = 60;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header, footer;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean refreshing, loading;
	private float lastY = -1, pulled;
	private String refreshTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		// Both are added as non-selectable rows, so they count in getCount, which the
		// bottom-of-list check relies on.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			header.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	private void startRefresh() {
		if (refreshing || !pullRefreshEnable) {
			return;
		}
		refreshing = true;
		header.setText("正在刷新...");
		header.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (loading || !pullLoadEnable) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is -1 after a release, so a move that arrives without a down first only sets
			// the baseline.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			// Downward moves add and upward moves subtract: going from y 200 to 280 gives pulled
			// 80, past 60, so the header shows the release text.
			pulled += ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && pulled > 0 && getFirstVisiblePosition() == 0) {
				header.setVisibility(View.VISIBLE);
				header.setText((pulled > PULL_DISTANCE ? "松开刷新" : "下拉刷新")
						+ (refreshTime.isEmpty() ? "" : "\n上次更新：" + refreshTime));
			}
			break;
		default:
			lastY = -1;
			// Refresh is checked first, so one gesture starts at most one request; the event still
			// reaches ListView below, keeping normal scrolling and clicks.
			if (pulled > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (pulled < -PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
				startLoadMore();
			} else if (!refreshing) {
				header.setVisibility(View.GONE);
			}
			pulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
