/*
 * Tests the address list, edit and add screens against the backend. AddressManager pages its list
 * and keeps the loaded entries in allAddress. The helpers in this class count and read rows
 * through that field and the adapter's views. Each add and each delete ends in a reload, so every
 * check first waits for the expected row count. Regions are chosen through ChoiceCountyCode with
 * ProfileScreensTest.pickRegion and returned with back.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.talmevan.chongdianxia.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AddressScreensTest extends ScreenTestBase {
	/**
	 * The region numbers are passed on to ProfileScreensTest.pickRegion; the save must succeed
	 * with a dialog, which ok then dismisses.
	 */
	private void addAddress(AddressManager a, String detail, int... region) {
		click(a, R.id.address_manager_add);
		click(a, R.id.address_quyu);
		back(a, ProfileScreensTest.pickRegion(next(a, ChoiceCountyCode.class), region));
		type(a.getWindow().getDecorView(), R.id.address_xiang, detail);
		// A six-digit postcode, which passes the form's check.
		type(a.getWindow().getDecorView(), R.id.address_code, "310012");
		click(a, R.id.address_save);
		waitFor(() -> "添加完成！".equals(dialog()));
		ok();
	}

	/** The row of the list at index i (the list has a pull header). */
	private View row(AddressManager a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.addressmanager_listview);
		// Adds 1 to the index to skip the pull header, so index 0 is the first address.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private String region(AddressManager a, int i) {
		return text(row(a, i), R.id.address_kan_quyu);
	}

	private int rows(AddressManager a) {
		// Counts the loaded data rather than views, so no layout is needed.
		return a.allAddress.size();
	}

	private void delete(AddressManager a, int i) {
		int before = rows(a);
		row(a, i).findViewById(R.id.shanchu).performClick();
		assertEquals("确定删除该地址？", dialog());
		ok();
		waitForToast("删除成功");
		// The count drops by one only after the reload that follows the delete.
		waitFor(() -> rows(a) == before - 1);
	}

	@Test
	public void editTheSeededAddressThenAddAndDeleteOthers() throws Exception {
		signInSeededUser();
		AddressManager a = start(AddressManager.class);
		waitFor(() -> rows(a) == 1);

		// edit the seeded address without picking its region again
		row(a, 0).findViewById(R.id.xiugai).performClick();
		// Opening the edit screen finishes the list.
		assertTrue(a.isFinishing());
		ChangeAddress edit = next(a, ChangeAddress.class);
		assertEquals("四川省成都市武侯区", text(edit, R.id.address_quyu));
		type(edit.getWindow().getDecorView(), R.id.address_xiang, "天府大道9号");
		click(edit, R.id.address_save);
		waitFor(() -> "修改完成！".equals(dialog()));
		JSONObject seeded = backend.find("addresses", "addressId", "6001");
		assertEquals("天府大道9号", seeded.getString("custAddress"));
		// The county code is kept because the region was not picked again.
		assertEquals("510107", seeded.getString("countyCode"));
		ok();

		// add two, delete one, add another and delete it: the row tapped goes each time
		AddressManager list = next(edit, AddressManager.class);
		waitFor(() -> rows(list) == 1);
		addAddress(list, "文三路1号", 0, 0, 0);
		waitFor(() -> rows(list) == 2);
		addAddress(list, "中山路2号", 1, 0, 1);
		waitFor(() -> rows(list) == 3);
		// After two adds the third row, at index 2, shows the second region picked.
		assertEquals("江苏省南京市秦淮区", region(list, 2));
		delete(list, 1);
		addAddress(list, "人民路3号", 2, 0, 1);
		waitFor(() -> rows(list) == 3);
		// Deleting index 1 and adding again puts the new address back at index 2.
		assertEquals("上海上海市徐汇区", region(list, 2));
		delete(list, 2);
		assertEquals("天府大道9号", list.allAddress.get(0).getCustAddress());
		assertEquals("中山路2号", list.allAddress.get(1).getCustAddress());
		// Only the edited seeded address and the second added one are left.
		assertEquals(2, backend.list("addresses").length());
	}

	@Test
	public void afterAnAddOrADeleteTheListStartsAgainFromItsFirstPage() throws Exception {
		signInSeededUser();
		JSONArray all = backend.list("addresses");
		// Every copy made below is taken from this first record.
		all.getJSONObject(0).remove("createDate");
		// Ten copies with ids "702" to "7011" and addresses "路2" to "路11" make 11 addresses, one
		// more than the 10 rows the first page shows.
		for (int i = 2; i <= 11; i++) {
			all.put(new JSONObject(all.getJSONObject(0).toString()).put("addressId", "70" + i).put("custAddress", "路" + i));
		}
		AddressManager a = start(AddressManager.class);
		waitFor(() -> rows(a) == 10);
		WalletBillTest.more(a, R.id.addressmanager_listview);
		waitFor(() -> rows(a) == 11);
		addAddress(a, "文三路1号", 0, 0, 0);
		// The add reloads the list from its first page, so only 10 of the 12 addresses are shown.
		waitFor(() -> rows(a) == 10);
		WalletBillTest.more(a, R.id.addressmanager_listview);
		waitFor(() -> rows(a) == 12);
		row(a, 0).findViewById(R.id.shanchu).performClick();
		ok();
		waitForToast("删除成功");
		// With row 0 deleted, the reloaded first page starts at "路2" and, ten rows on, ends at
		// "路11".
		waitFor(() -> rows(a) == 10 && "路2".equals(a.allAddress.get(0).getCustAddress()));
		assertEquals("路11", a.allAddress.get(9).getCustAddress());
	}

	@Test
	public void addressChecks() throws Exception {
		signInSeededUser();
		AddressManager a = start(AddressManager.class);
		// Each case must fail with its message. The detail field is filled once before the loop;
		// only the name, phone and postcode change between cases.
		String[][] cases = {
				// name, phone, post, message; the region is picked after the first case
				{"张三", "13800138000", "", "请选择所在地区！"},
				{"", "13800138000", "", "请输入联系人！"},
				{"Zhang", "13800138000", "", "联系人为汉字，2个字及以上，请重新输入！"},
				{"张", "13800138000", "", "联系人为汉字，2个字及以上，请重新输入！"},
				{"张三", "", "", "请输入手机号！"},
				{"张三", "1380013800", "", "请输入正确的手机号！"},
				{"张三", "13800138000", "3100", "请输入正确的邮编！"}};
		type(a.getWindow().getDecorView(), R.id.address_xiang, "文三路1号");
		for (String[] c : cases) {
			type(a.getWindow().getDecorView(), R.id.addressmanager_name, c[0]);
			type(a.getWindow().getDecorView(), R.id.addressmanager_phone, c[1]);
			type(a.getWindow().getDecorView(), R.id.address_code, c[2]);
			click(a, R.id.address_save);
			assertEquals(c[3], dialog());
			ok();
			// The region is picked only after the first case, so that case fails on the region and
			// every later case fails on its own field.
			if (c == cases[0]) {
				click(a, R.id.address_quyu);
				back(a, ProfileScreensTest.pickRegion(next(a, ChoiceCountyCode.class), 0, 0, 0));
			}
		}
		// No case was saved, so only the seeded address remains.
		assertEquals(1, backend.list("addresses").length());
	}
}
