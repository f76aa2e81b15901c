package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.talmevan.chongdianxia.R;

import org.json.JSONObject;
import org.junit.Test;

public class AddressScreensTest extends ScreenTestBase {
	// the wallet's seed holds an invoice address of the same customer; these tests count from none
	@org.junit.Before
	public void noAddresses() throws Exception {
		backend.data.put("addresses", new org.json.JSONArray());
	}

	private void addAddress(AddressManager a, String detail, int... region) {
		click(a, R.id.address_manager_add);
		click(a, R.id.address_quyu);
		back(a, ProfileScreensTest.pickRegion(next(a, ChoiceCountyCode.class), region));
		type(a.getWindow().getDecorView(), R.id.address_xiang, detail);
		type(a.getWindow().getDecorView(), R.id.address_code, "310012");
		click(a, R.id.address_save);
		waitFor(() -> "添加完成！".equals(dialog()));
		ok();
	}

	/** The row of the list at index i (the list has a pull header). */
	private View row(AddressManager a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.addressmanager_listview);
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private int rows(AddressManager a) {
		return a.allAddress.size();
	}

	@Test
	public void addTwoEditOneDeleteOne() throws Exception {
		signInSeededUser();
		AddressManager a = start(AddressManager.class);
		addAddress(a, "文三路1号", 0, 0, 0);
		waitFor(() -> rows(a) == 1);
		addAddress(a, "中山路2号", 1, 0, 1);
		waitFor(() -> rows(a) == 2);
		assertEquals("江苏省南京市秦淮区", ((android.widget.TextView) row(a, 1).findViewById(R.id.address_kan_quyu)).getText().toString());

		// edit the first without picking its region again
		row(a, 0).findViewById(R.id.xiugai).performClick();
		assertTrue(a.isFinishing());
		ChangeAddress edit = next(a, ChangeAddress.class);
		assertEquals("浙江省杭州市西湖区", text(edit, R.id.address_quyu));
		type(edit.getWindow().getDecorView(), R.id.address_xiang, "文三路9号");
		click(edit, R.id.address_save);
		waitFor(() -> "修改完成！".equals(dialog()));
		JSONObject first = backend.find("addresses", "addressId", "1");
		assertEquals("文三路9号", first.getString("custAddress"));
		assertEquals("330106", first.getString("countyCode"));
		ok();

		AddressManager list = next(edit, AddressManager.class);
		waitFor(() -> rows(list) == 2);
		row(list, 1).findViewById(R.id.shanchu).performClick();
		assertEquals("确定删除该地址？", dialog());
		ok();
		waitForToast("删除成功");
		waitFor(() -> rows(list) == 1);
		assertEquals(1, backend.list("addresses").length());
		assertEquals("文三路9号", list.allAddress.get(0).getCustAddress());
	}

	@Test
	public void addressChecks() throws Exception {
		signInSeededUser();
		AddressManager a = start(AddressManager.class);
		String[][] cases = {
				// name, phone, region, post, message
				{"", "13800138000", "330106", "", "请输入联系人！"},
				{"Zhang", "13800138000", "330106", "", "联系人为汉字，2个字及以上，请重新输入！"},
				{"张", "13800138000", "330106", "", "联系人为汉字，2个字及以上，请重新输入！"},
				{"张三", "", "330106", "", "请输入手机号！"},
				{"张三", "1380013800", "330106", "", "请输入正确的手机号！"},
				{"张三", "13800138000", "", "", "请选择所在地区！"},
				{"张三", "13800138000", "330106", "3100", "请输入正确的邮编！"}};
		type(a.getWindow().getDecorView(), R.id.address_xiang, "文三路1号");
		for (String[] c : cases) {
			type(a.getWindow().getDecorView(), R.id.addressmanager_name, c[0]);
			type(a.getWindow().getDecorView(), R.id.addressmanager_phone, c[1]);
			a.countyCode = c[2];
			type(a.getWindow().getDecorView(), R.id.address_code, c[3]);
			click(a, R.id.address_save);
			assertEquals(c[4], dialog());
			ok();
		}
		assertEquals(0, backend.list("addresses").length());
	}
}
