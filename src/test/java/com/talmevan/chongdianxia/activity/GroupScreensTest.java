/*
 * Drives the group screens under Robolectric against the seeded test backend. It covers picking a
 * group from the A-to-Z list and returning it as an activity result, listing groups with unusual
 * names or letter keys, applying to join through the older apply screens and reading the
 * application back from the audit records, and quitting a joined group. Each test signs in the
 * seeded user first, because the screens load that user's data. Some tests add rows to the backend
 * lists before starting a screen, so that the screen loads them.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class GroupScreensTest extends ScreenTestBase {

	@Test
	public void groupsArePickedFromAnAtoZList() {
		signInSeededUser();
		GroupApplySelect a = start(GroupApplySelect.class);
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		// The list fills asynchronously, so rows are read only after all three seeded groups have
		// arrived, already sorted by letter.
		waitFor(() -> lv.getCount() == 3);
		// 阿里出行车队 has no groupPym: its letter comes from pinyin
		String[][] rows = {{"A", "阿里出行车队"}, {"H", "杭州公交集团"}, {"N", "南京出租"}};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], cell(lv, i, R.id.list_brand_item_letter));
			assertEquals(rows[i][1], cell(lv, i, R.id.list_brand_item_name));
		}
		clickRow(lv, 1);
		// Tapping a row finishes the screen with result code 101 and the group's number and name
		// as extras; row 1 is G001.
		assertEquals(101, shadowOf(a).getResultCode());
		assertEquals("G001", shadowOf(a).getResultIntent().getStringExtra("typeCode"));
		assertEquals("杭州公交集团", shadowOf(a).getResultIntent().getStringExtra("typeName"));
	}

	@Test
	public void groupsWithoutALetterKeyAreListedToo() throws Exception {
		signInSeededUser();
		JSONArray groups = backend.list("groups");
		String[][] odd = {{"G004", "9号车队", "9HCD"}, {"G005", "（新）公交", ""}, {"G006", "", ""}};
		for (String[] g : odd) {
			// Each odd group is a copy of the first row made through a toString round trip, so
			// changing its fields leaves row 0 untouched. The three copies have a name starting
			// with a digit, an empty letter key, and an empty name.
			groups.put(new JSONObject(groups.getJSONObject(0).toString()).put("groupNo", g[0]).put("groupName", g[1]).put("groupPym", g[2]));
		}
		GroupApplySelect a = start(GroupApplySelect.class);
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		// The only check is that all six rows, three seeded and three odd, reach the list without
		// the letter grouping failing on them.
		waitFor(() -> lv.getCount() == 6);
	}

	/**
	 * Opens the group choice from the name field, waits for its three rows, taps one and goes
	 * back; callers then find the picked group's name in the field.
	 */
	private void pickGroup(GroupManager_ApplyJoin a, int row) {
		click(a, R.id.groupmanager_applyjoin_name);
		GroupManager_ApplyJoin_ChoiceGroup choice = next(a, GroupManager_ApplyJoin_ChoiceGroup.class);
		ListView lv = (ListView) choice.findViewById(R.id.mListView);
		waitFor(() -> lv.getCount() == 3);
		clickRow(lv, row);
		back(a, choice);
	}

	@Test
	public void applyToJoinThroughTheOlderScreens() throws Exception {
		signInSeededUser();
		GroupManager_ApplyJoin a = start(GroupManager_ApplyJoin.class);
		click(a, R.id.groupmanager_applyjoin_submit);
		// Submitting before a group is chosen only shows the prompt toast and stays open.
		waitForToast("请选择集团名称");
		pickGroup(a, 0);
		assertEquals("阿里出行车队", text(a, R.id.groupmanager_applyjoin_name));
		click(a, R.id.groupmanager_applyjoin_submit);
		waitForToast("申请成功");
		assertTrue(a.isFinishing());
		// The A-row group is G002, and the new application is stored for customer 2001 as pending.
		JSONObject check = backend.find("groupChecks", "groupNo", "G002");
		assertEquals("2001", check.getString("custId"));
		assertEquals("待审核", check.getString("statusName"));

		// A second application for the same group is refused with a toast instead of adding
		// another check.
		GroupManager_ApplyJoin twice = start(GroupManager_ApplyJoin.class);
		pickGroup(twice, 0);
		click(twice, R.id.groupmanager_applyjoin_submit);
		waitForToast("您已申请或已加入该集团");

		GroupManager_MyGroupAuditRecord records = start(GroupManager_MyGroupAuditRecord.class);
		ListView list = (ListView) records.findViewById(R.id.groupmanager_mygroup_listview);
		// The list holds two records, and the new application is the second row.
		waitFor(() -> list.getCount() == 2);
		assertEquals("阿里出行车队", cell(list, 1, R.id.auditrecord_item_groupname));
		assertEquals("待审核", cell(list, 1, R.id.auditrecord_item_status));
	}

	@Test
	public void quitAJoinedGroup() throws Exception {
		signInSeededUser();
		GroupManager_MyGroup a = start(GroupManager_MyGroup.class);
		ListView lv = (ListView) a.findViewById(R.id.groupmanager_mygroup_listview);
		// The seeded user has one joined group, G003, and its row offers quitting.
		waitFor(() -> lv.getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("退出", ((TextView) row.findViewById(R.id.group_status)).getText().toString());
		// Quitting asks for confirmation; after OK the row leaves the list and the backend record
		// turns to the quit status.
		row.performClick();
		assertEquals("确定退出该集团吗？", dialog());
		ok();
		waitForToast("修改成功");
		waitFor(() -> lv.getCount() == 0);
		assertEquals("已退出", backend.find("groupChecks", "groupNo", "G003").getString("statusName"));
	}
}
