/*
 * Maps list rows to letter sections from the row count of each section. The constructor turns the
 * counts into start positions, and lookups in both directions use those offsets.
 */
package com.talmevan.chongdianxia;

import android.widget.SectionIndexer;

/**
 * 按首字母分组的索引：counts[i] 为 sections[i] 下的行数，行已按分组顺序排好
 */
public class MySectionIndexer implements SectionIndexer {
	private final String[] sections;
	// 每组第一行的位置
	private final int[] positions;
	private final int[] counts;
	private final int count;

	/**
	 * Running sum: counts {2,0,3} give positions {0,2,2} and a total count of 5.
	 */
	public MySectionIndexer(String[] sections, int[] counts) {
		this.sections = sections;
		this.counts = counts;
		positions = new int[counts.length];
		int pos = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = pos;
			pos += counts[i];
		}
		count = pos;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	// 该组没有行时返回 -1
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= counts.length || counts[section] == 0) {
			return -1;
		}
		return positions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= count) {
			return -1;
		}
		int section = 0;
		// Linear scan. With counts {2,0,3}, position 2 walks past the empty section 1 and returns
		// 2, because an empty section starts where the next one does.
		while (section + 1 < positions.length && positions[section + 1] <= position) {
			section++;
		}
		return section;
	}
}
