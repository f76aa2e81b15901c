/*
 * Lists groups in the sectioned list, each row labeled with its group name and shown without a
 * logo.
 */
package com.talmevan.chongdianxia.adapter;

import android.content.Context;

import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.model.Group;

import java.util.List;

/**
 * 集团列表，按首字母分组
 */
public class GroupListAdapter extends SectionListAdapter<Group> {

	public GroupListAdapter(List<Group> list, MySectionIndexer indexer, Context context) {
		super(list, indexer, context);
	}

	@Override
	String name(Group item) {
		return item.getGroupName();
	}
}
