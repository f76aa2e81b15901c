/*
 * Lists groups that can be applied to in the sectioned list, labeled by group name and without
 * logos.
 */
package com.talmevan.chongdianxia.adapter;

import android.content.Context;

import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.model.GroupInfo;

import java.util.List;

/**
 * 申请加入时选择的集团列表，按首字母分组
 */
public class GroupApplySelectListAdapter extends SectionListAdapter<GroupInfo> {

	public GroupApplySelectListAdapter(List<GroupInfo> list, MySectionIndexer indexer, Context context) {
		super(list, indexer, context);
	}

	@Override
	String name(GroupInfo item) {
		return item.getGroupName();
	}
}
