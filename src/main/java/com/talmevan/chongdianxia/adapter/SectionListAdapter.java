/*
 * Base adapter for letter-grouped lists. Subclasses supply a row name and an optional logo
 * address. The indexer maps each row to its section, so getView shows the letter only on a
 * section's first row, and the pinned header shows the letter of the current row. Row order must
 * match the counts given to the indexer.
 */
package com.talmevan.chongdianxia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.view.PinnedHeaderListView;

import java.util.List;

/**
 * 按首字母分组的列表（品牌、集团）：每组第一行带字母标题，行序与 list 相同
 */
abstract class SectionListAdapter<T> extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
	private final List<T> list;
	private final MySectionIndexer indexer;
	private final Context context;

	SectionListAdapter(List<T> list, MySectionIndexer indexer, Context context) {
		this.list = list;
		this.indexer = indexer;
		this.context = context;
	}

	abstract String name(T item);

	// 图标地址，没有图标时为空
	String logoUrl(T item) {
		return "";
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions outside the indexer's range give "", which isSectionEnd relies on for the last
	 * row.
	 */
	private String letter(int position) {
		int section = indexer.getSectionForPosition(position);
		return section < 0 ? "" : (String) indexer.getSections()[section];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on each call, not only after inflating.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_brand_item, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.list_brand_item_letter);
		int section = indexer.getSectionForPosition(position);
		letter.setText(letter(position));
		// With counts {2,3}, rows 0 and 2 show their letter; rows 1, 3 and 4 hide it.
		letter.setVisibility(section >= 0 && indexer.getPositionForSection(section) == position ? View.VISIBLE : View.GONE);
		T item = list.get(position);
		((TextView) convertView.findViewById(R.id.list_brand_item_name)).setText(name(item));
		ImageView logo = (ImageView) convertView.findViewById(R.id.list_brand_item_logo);
		String url = logoUrl(item);
		// Visibility is set both ways because a recycled row may have shown a logo before.
		logo.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, logo);
		}
		return convertView;
	}

	@Override
	public boolean isSectionEnd(int position) {
		// For the last row, position + 1 is past the end and gives "", so the last row always
		// counts as a section end.
		return !letter(position).equals(letter(position + 1));
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		TextView letter = (TextView) header.findViewById(R.id.list_brand_item_letter);
		letter.setVisibility(View.VISIBLE);
		letter.setText(letter(position));
		// The header reuses the row layout but hides the row body, keeping only the letter.
		header.findViewById(R.id.list_brand_item_row).setVisibility(View.GONE);
	}
}
