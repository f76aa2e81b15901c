/*
 * Draws a separate header view over the top of a list and refreshes it from the first visible row
 * on every layout and draw. The adapter must implement PinnedHeaderAdapter: it fills the header
 * for a position and says where a section ends, which lets the header slide up as a section's last
 * row scrolls off. headerVisible, recomputed in configureHeader, decides whether the header is
 * drawn.
 */
package com.talmevan.chongdianxia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：滚动时把当前分组的标题固定在顶部，下一组的标题到来时把它推上去
 */
public class PinnedHeaderListView extends ListView {
	/** 适配器给出某行所在分组的标题 */
	public interface PinnedHeaderAdapter {
		// 该行是否为本组最后一行（下一行开始新组）
		boolean isSectionEnd(int position);

		void configurePinnedHeader(View header, int position);
	}

	private View header;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (header != null) {
			// The header is not a real child, so it must be measured here for its measured size to
			// exist before layout.
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		configureHeader();
	}

	// 按第一可见行设置标题及其位置
	private void configureHeader() {
		ListAdapter adapter = getAdapter();
		int position = getFirstVisiblePosition();
		headerVisible = header != null && adapter instanceof PinnedHeaderAdapter
				&& getChildCount() > 0 && position < adapter.getCount();
		if (!headerVisible) {
			return;
		}
		PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
		pinned.configurePinnedHeader(header, position);
		int y = 0;
		int bottom = getChildAt(0).getBottom();
		// The header moves up only at a section's last row whose bottom is above the header
		// height: a 40-pixel header over a row ending at 25 is placed at y = -15.
		if (pinned.isSectionEnd(position) && bottom < header.getHeight()) {
			y = bottom - header.getHeight();
		}
		header.layout(0, y, header.getMeasuredWidth(), y + header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header != null) {
			// Recomputed on each draw, so the header follows the current first row even when no
			// layout has run.
			configureHeader();
			if (headerVisible) {
				drawChild(canvas, header, getDrawingTime());
			}
		}
	}
}
