/*
 * Tests the profile editor ChangeUserInfo together with the two pickers it opens, the car model
 * list ChoiceCarType and the region list ChoiceCountyCode. ScreenTestBase helpers start screens,
 * follow the activity a screen starts and return a picker's result to the editor. Picks come back
 * to the editor, are saved into user record 1001, and must be loaded again when the editor
 * reopens. Form checks run from a table of field, value and expected dialog message.
 */
package com.talmevan.chongdianxia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import com.talmevan.chongdianxia.R;

import org.json.JSONObject;
import org.junit.Test;

public class ProfileScreensTest extends ScreenTestBase {

	private ChangeUserInfo openProfile() {
		signInSeededUser();
		ChangeUserInfo a = start(ChangeUserInfo.class);
		Spinner types = (Spinner) a.findViewById(R.id.changeuserinfo_usertype);
		// The editor counts as ready only once both the user-type and certificate-type spinners
		// have adapters, which happens after setup.
		waitFor(() -> types.getAdapter() != null && ((Spinner) a.findViewById(R.id.changeuserinfo_certtype)).getAdapter() != null);
		return a;
	}

	private JSONObject user() throws Exception {
		return backend.find("users", "userId", "1001");
	}

	@Test
	public void editTheProfileWithPickedModelAndRegionTwice() throws Exception {
		ChangeUserInfo a = openProfile();
		assertEquals("张三", text(a, R.id.changeuserinfo_name));
		type(a.getWindow().getDecorView(), R.id.changeuserinfo_email, "zhang@example.com");
		click(a, R.id.changeuserinfo_chexing);
		ChoiceCarType cars = next(a, ChoiceCarType.class);
		// Four brands load; the first row opens a popup of its models, and the second model there
		// gives 比亚迪 秦EV, saved as vehicleType V0102.
		waitFor(() -> ((ListView) cars.findViewById(R.id.mListView)).getCount() == 4);
		clickRow((ListView) cars.findViewById(R.id.mListView), 0);
		waitFor(() -> cars.mPopupWindow != null);
		clickRow((ListView) cars.mPopupWindow.getContentView().findViewById(R.id.popvehicletypebrand_listview), 1);
		back(a, cars);
		assertEquals("比亚迪 秦EV", text(a, R.id.changeuserinfo_chexing));
		click(a, R.id.changeuserinfo_userlocation);
		// Rows 0, 0, 1 walk province, city and district, giving 浙江省杭州市滨江区 and area code 330108.
		back(a, pickRegion(next(a, ChoiceCountyCode.class), 0, 0, 1));
		assertEquals("浙江省杭州市滨江区", text(a, R.id.changeuserinfo_userlocation));
		click(a, R.id.changeuserinfo_save);
		// Save reports 修改成功！ in a dialog; after ok() dismisses it the editor is finishing.
		waitFor(() -> "修改成功！".equals(dialog()));
		ok();
		assertTrue(a.isFinishing());
		assertEquals("V0102", user().getString("vehicleType"));
		assertEquals("330108", user().getString("userAreaCode"));

		// the second edit keeps the picks loaded from the profile
		ChangeUserInfo again = openProfile();
		waitFor(() -> "比亚迪 秦EV".equals(text(again, R.id.changeuserinfo_chexing)));
		assertEquals("zhang@example.com", text(again, R.id.changeuserinfo_email));
		assertEquals("浙江省杭州市滨江区", text(again, R.id.changeuserinfo_userlocation));
		type(again.getWindow().getDecorView(), R.id.changeuserinfo_nick, "小张");
		type(again.getWindow().getDecorView(), R.id.changeuserinfo_post, "310051");
		click(again, R.id.changeuserinfo_save);
		waitFor(() -> "修改成功！".equals(dialog()));
		// The nick field is saved as userLoginname, and vehicleType and userAreaCode survive even
		// though neither was picked again.
		assertEquals("小张", user().getString("userLoginname"));
		assertEquals("V0102", user().getString("vehicleType"));
		assertEquals("330108", user().getString("userAreaCode"));
		assertEquals("小张", text(openProfile(), R.id.changeuserinfo_nick));
	}

	@Test
	public void carBrandsAreGroupedAtoZ() {
		signInSeededUser();
		ChoiceCarType a = start(ChoiceCarType.class);
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		waitFor(() -> lv.getCount() == 4);
		// brandPym "" (pinyin of the name), "B", "j" and "TSL" give B, B, J, T; one letter heads each group
		String[][] rows = {{"B", "比亚迪"}, {"-", "北汽新能源"}, {"J", "江淮"}, {"T", "特斯拉"}};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], cell(lv, i, R.id.list_brand_item_letter));
			assertEquals(rows[i][1], cell(lv, i, R.id.list_brand_item_name));
		}
	}

	/**
	 * Clicks one row per level; each click that does not finish the picker reloads the list, so it
	 * waits until codes is non-empty and its first entry has changed, otherwise the next click
	 * would hit the old level. The last row must finish the picker.
	 */
	static ChoiceCountyCode pickRegion(ChoiceCountyCode c, int... rows) {
		ListView lv = (ListView) c.findViewById(R.id.choicecountycode_listview);
		for (int row : rows) {
			waitFor(() -> lv.getCount() > 0);
			String before = c.codes.get(0);
			clickRow(lv, row);
			if (!c.isFinishing()) {
				waitFor(() -> !c.codes.isEmpty() && !before.equals(c.codes.get(0)));
			}
		}
		assertTrue(c.isFinishing());
		return c;
	}

	@Test
	public void profileChecks() throws Exception {
		ChangeUserInfo a = openProfile();
		String[][] cases = {
				// field, value, message; the region is picked after the first case
				{"location", "", "请选择所在地区！"},
				{"name", "", "请输入姓名！"},
				{"chexing", "", "请选择车型！"},
				{"email", "", "请输入邮箱！"},
				{"email", "zhang@", "请输入正确的邮箱！"},
				{"post", "31005", "请输入正确的邮编！"}};
		for (String[] c : cases) {
			type(a.getWindow().getDecorView(), R.id.changeuserinfo_name, c[0].equals("name") ? c[1] : "张三");
			type(a.getWindow().getDecorView(), R.id.changeuserinfo_chexing, c[0].equals("chexing") ? c[1] : "比亚迪 e6");
			type(a.getWindow().getDecorView(), R.id.changeuserinfo_email, c[0].equals("email") ? c[1] : "z@example.com");
			type(a.getWindow().getDecorView(), R.id.changeuserinfo_post, c[0].equals("post") ? c[1] : "");
			click(a, R.id.changeuserinfo_save);
			assertEquals(c[2], dialog());
			ok();
			// The region is picked only after the first case, so that case sees the missing region
			// and every later case gets past it.
			if (c == cases[0]) {
				click(a, R.id.changeuserinfo_userlocation);
				back(a, pickRegion(next(a, ChoiceCountyCode.class), 0, 0, 0));
			}
		}
		// None of the refused saves changed the record: the name is still 张三 and no userMail was
		// written.
		assertEquals("张三", user().getString("userName"));
		assertTrue(!user().has("userMail"));

		// saved before the customer types could load: the checks run as before
		network(false);
		ChangeUserInfo offline = start(ChangeUserInfo.class);
		network(true);
		type(offline.getWindow().getDecorView(), R.id.changeuserinfo_name, "张三");
		click(offline, R.id.changeuserinfo_save);
		assertEquals("请选择车型！", dialog());
	}
}
