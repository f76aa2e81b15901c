/*
 * Stand-in backend (see Backend): profiles, certificate photos and their review state, addresses,
 * regions, car brands and models, charging-card applications, groups and memberships.
 */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Call;
import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

class ProfileApi {
	private static final String[] CHECK_STATUS = {"", "待审核", "已通过", "未通过", "已退出"};

	/** The profile queryUser answers (WalletApi adds the wallet and points to it). */
	static JSONObject profile(Backend b, Backend.Call c) throws JSONException {
		JSONObject u = new JSONObject(AccountApi.user(b, "userId", c.get("userId")).toString());
		String[][] defaults = {{"userLoginname", ""}, {"createDate", ""}, {"userType", "00040001"},
				{"custMoney", "0"}, {"userCerttype", ""}, {"userAreaCode", ""}, {"vehicleType", ""}};
		for (String[] d : defaults) {
			if (!u.has(d[0])) {
				u.put(d[0], d[1]);
			}
		}
		if (!u.has("distance")) {
			u.put("distance", 10);
		}
		u.put("userCerttypeName", configName(b, u.getString("userCerttype")));
		u.put("userTypeName", configName(b, u.getString("userType")));
		u.put("userAreaName", areaName(b, u.getString("userAreaCode")));
		JSONObject type = b.find("vehicleTypes", "typeCode", u.getString("vehicleType"));
		u.put("vehicleTypeName", type == null ? "" : type.getString("typeName"));
		return u;
	}

	static void register(final Backend b) {
		// ---- profile ----
		// /user/queryUser: WalletApi answers it (this profile, with the wallet and the points)
		b.on("/user/updateUser", c -> {
			JSONObject u = AccountApi.user(b, "userId", c.get("userId"));
			if (c.get("userName").isEmpty()) {
				throw new Refused("请输入姓名");
			}
			if (!c.get("countyCode").isEmpty() && b.find("areas", "code", c.get("countyCode")) == null) {
				throw new Refused("地区不存在");
			}
			String[] same = {"userLoginname", "userName", "vehicleType", "birthday", "remark", "userSex", "userType",
					"groupName", "groupCode", "userCerttype", "userCertno", "userAddress", "userPost", "userMail"};
			for (String k : same) {
				u.put(k, c.get(k));
			}
			u.put("vehicleNo", c.get("vehicleNum"));
			u.put("userAreaCode", c.get("countyCode"));
			// saving the data activates a new account (a disabled one, 2, stays so)
			if ("0".equals(u.optString("status"))) {
				u.put("status", "1");
			}
			return new JSONObject().put("userId", u.getString("userId"));
		});
		// paraCode 0013: certificate types, 0004: customer types
		b.on("/common/queryBasParaConfig", c -> new JSONArray(b.rows("paraConfigs", "paraCode", c.get("paraCode"))));
		b.on("/common/queryAreaNextList", c -> {
			JSONArray out = new JSONArray();
			JSONArray areas = b.list("areas");
			for (int i = 0; i < areas.length(); i++) {
				JSONObject a = areas.getJSONObject(i);
				if (a.getString("parentCode").equals(c.get("code")) && a.getString("type").equals(c.get("type"))) {
					out.put(new JSONObject().put("code", a.getString("code")).put("codeName", a.getString("codeName")));
				}
			}
			return out;
		});
		b.on("/common/queryBrandList", c -> b.list("brands"));
		b.on("/common/queryVehicletypeBrandList", c -> {
			JSONObject brand = b.find("brands", "brandCode", c.get("brandCode"));
			if (brand == null) {
				throw new Refused("品牌不存在");
			}
			List<JSONObject> out = b.rows("vehicleTypes", "brandCode", c.get("brandCode"));
			for (JSONObject type : out) {
				for (String k : new String[] {"brandName", "logoUrl", "brandPym"}) {
					type.put(k, brand.getString(k));
				}
			}
			return new JSONArray(out);
		});

		// ---- certificate photos: imgData is the Base64 of the image, reversed (the app's setjiami) ----
		b.on("/cust/crateCustImg", c -> {
			cust(b, c);
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(new StringBuilder(c.get("imgData")).reverse().toString());
			} catch (IllegalArgumentException e) {
				throw new Refused("图片数据有误");
			}
			if (image.length == 0) {
				throw new Refused("图片数据有误");
			}
			JSONObject img = photo(b, c);
			if (img == null) {
				img = new JSONObject().put("imgId", String.valueOf(b.list("custImgs").length() + 1))
						.put("custId", c.get("custId")).put("imgType", c.get("imgType")).put("num", c.get("num"));
				b.list("custImgs").put(img);
			}
			img.put("imgData", c.get("imgData")).put("size", image.length);
			return new JSONObject().put("reason", "上传成功").put("imgId", img.getString("imgId"));
		});
		b.on("/cust/getCustImg", c -> {
			JSONObject img = photo(b, c);
			if (img == null) {
				throw new Refused("没有图片");
			}
			return new JSONObject().put("imgId", img.getString("imgId")).put("imgData", img.getString("imgData"));
		});
		// the ID card and the passport share one review: the one submitted last counts
		b.on("/cust/crateIdentified", c -> {
			cust(b, c);
			JSONObject row = identified(b, c.get("custId"), c.get("imgType"));
			if (row != null && "1".equals(row.getString("status"))) {
				return new JSONObject().put("status", "0").put("reason", "已认证通过");
			}
			if (row == null) {
				row = new JSONObject().put("custId", c.get("custId"));
				b.list("identified").put(row);
			}
			row.put("custCerttype", c.get("imgType")).put("status", "0").put("statusName", "待审核");
			return new JSONObject().put("status", "1").put("reason", "提交成功，请等待审核");
		});
		b.on("/cust/queryIdentified", c -> {
			JSONObject row = identified(b, c.get("custId"), c.get("imgType"));
			if (row == null) {
				throw new Refused("未提交认证");
			}
			JSONObject out = new JSONObject().put("status", row.getString("status")).put("statusName", row.getString("statusName"));
			if (isIdentity(c.get("imgType"))) {
				out.put("custCerttype", row.getString("custCerttype"));
			}
			return out;
		});

		// ---- addresses ----
		b.on("/cust/queryCustAddressPage", c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject a : b.rows("addresses", "custId", c.get("custId"))) {
				mine.add(new JSONObject(a.toString()).put("countyName", areaName(b, a.getString("countyCode"))));
			}
			return Backend.page(mine, c);
		});
		b.on("/cust/crateCustAddress", c -> {
			cust(b, c);
			JSONObject a = new JSONObject().put("addressId", AccountApi.next(b, "addresses", "addressId"))
					.put("custId", c.get("custId")).put("status", "1").put("createDate", AccountApi.now());
			b.list("addresses").put(address(b, c, a));
			return new JSONObject().put("status", 1);
		});
		b.on("/cust/updateCustAddress", c -> {
			address(b, c, ownAddress(b, c)).put("status", c.get("status"));
			return new JSONObject().put("status", 1);
		});
		b.on("/cust/deleteCustAddress", c -> {
			JSONObject a = ownAddress(b, c);
			JSONArray all = b.list("addresses");
			for (int i = 0; i < all.length(); i++) {
				if (all.get(i) == a) {
					all.remove(i);
				}
			}
			return new JSONObject().put("status", 1);
		});

		// ---- charging cards: the card is numbered when applied for and activated with the SMS code ----
		b.on("/user/createCreateCardApply", c -> {
			JSONObject u = cust(b, c);
			for (JSONObject apply : b.rows("cardApplies", "custId", c.get("custId"))) {
				if (!"0".equals(apply.getString("status"))) {
					return new JSONObject().put("status", "0").put("reason", "您已申请过充电卡");
				}
			}
			JSONObject apply = new JSONObject().put("custId", c.get("custId"))
					.put("cardNo", String.format("8800%06d", b.list("cardApplies").length() + 1))
					.put("custName", u.optString("userName")).put("custMobile", u.getString("userMobile"))
					.put("status", "1").put("postName", "").put("postNo", "").put("postDate", "").put("createDate", AccountApi.now());
			for (String k : new String[] {"linkmanAddress", "linkmanPost", "linkmanName", "linkmanMobile"}) {
				apply.put(k, c.get(k));
			}
			b.list("cardApplies").put(apply);
			return new JSONObject().put("status", "1");
		});
		b.on("/user/queryCardApply", c -> {
			List<JSONObject> mine = b.rows("cardApplies", "custId", c.get("custId"));
			Collections.reverse(mine);
			return new JSONArray(mine);
		});
		b.on("/user/activateCardApply", c -> {
			JSONObject u = cust(b, c);
			String phone = u.getString("userMobile");
			if (!c.get("verifyCode").equals(b.codes.get(phone))) {
				throw new Refused("验证码错误");
			}
			JSONObject apply = b.find("cardApplies", "cardNo", c.get("cardNo"));
			if (apply == null || !apply.getString("custId").equals(c.get("custId"))) {
				throw new Refused("卡号不存在");
			}
			if (!"1".equals(apply.getString("status")) && !"2".equals(apply.getString("status"))) {
				return new JSONObject().put("status", 0).put("reason", "该卡不能激活");
			}
			b.codes.remove(phone);
			apply.put("status", "3");
			u.put("cardNo", c.get("cardNo"));
			return new JSONObject().put("status", 1);
		});

		// ---- groups ----
		// the old server (port 8801) answers grouped by letter, the new one a plain list
		b.on("/user/queryGroupInfoList", c -> {
			JSONArray groups = b.list("groups");
			if (c.port != 8801) {
				return groups;
			}
			JSONArray out = new JSONArray();
			JSONObject byLetter = new JSONObject();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = groups.getJSONObject(i);
				String letter = g.getString("groupPym").isEmpty() ? "" : g.getString("groupPym").substring(0, 1).toUpperCase();
				if (!byLetter.has(letter)) {
					byLetter.put(letter, new JSONArray());
					out.put(new JSONObject().put("letter", letter).put("list", byLetter.getJSONArray(letter)));
				}
				byLetter.getJSONArray(letter).put(g);
			}
			return out;
		});
		b.on("/user/createGroupCheck", c -> {
			JSONObject u = cust(b, c);
			JSONObject g = b.find("groups", "groupNo", c.get("groupNo"));
			if (g == null) {
				throw new Refused("集团不存在");
			}
			if (membership(b, c) != null) {
				throw new Refused("您已申请或已加入该集团");
			}
			JSONObject check = new JSONObject().put("checkId", String.valueOf(b.list("groupChecks").length() + 1))
					.put("custId", c.get("custId")).put("groupNo", g.getString("groupNo")).put("groupName", g.getString("groupName"))
					.put("custName", u.optString("userName")).put("custMobile", u.getString("userMobile"))
					.put("createDate", AccountApi.now()).put("subTime", AccountApi.now()).put("checkTime", "").put("checkDesc", "").put("remark", c.get("remark"));
			b.list("groupChecks").put(checkStatus(check, 1));
			return new JSONObject().put("status", "1");
		});
		// my groups: applied for or joined
		b.on("/user/queryCustGroupList", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject check : b.rows("groupChecks", "custId", c.get("custId"))) {
				String status = check.getString("status");
				if ("1".equals(status) || "2".equals(status)) {
					out.put(check);
				}
			}
			return out;
		});
		// status 4: quit
		b.on("/user/updateGroupCheck", c -> {
			JSONObject check = membership(b, c);
			if (check == null) {
				throw new Refused("未加入该集团");
			}
			checkStatus(check, Integer.parseInt(c.get("status"))).put("checkTime", AccountApi.now());
			return new JSONObject().put("status", "1");
		});
		b.on("/user/queryGroupCheckList", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject check : b.rows("groupChecks", "custId", c.get("custId"))) {
				if (check.getString("createDate").startsWith(c.get("month"))) {
					out.put(check);
				}
			}
			return out;
		});
	}

	private static JSONObject cust(Backend b, Call c) throws JSONException {
		JSONObject u = b.find("users", "custId", c.get("custId"));
		if (u == null) {
			throw new Refused("客户不存在");
		}
		return u;
	}

	private static String configName(Backend b, String code) throws JSONException {
		JSONObject row = b.find("paraConfigs", "configCode", code);
		return row == null ? "" : row.getString("configName");
	}

	// 省市区的完整名称，如 浙江省杭州市西湖区
	private static String areaName(Backend b, String code) throws JSONException {
		JSONObject a = b.find("areas", "code", code);
		return a == null ? "" : areaName(b, a.getString("parentCode")) + a.getString("codeName");
	}

	private static boolean isIdentity(String imgType) {
		return "00130001".equals(imgType) || "00130002".equals(imgType);
	}

	private static JSONObject identified(Backend b, String custId, String imgType) throws JSONException {
		for (JSONObject identified : b.rows("identified", "custId", custId)) {
			String type = identified.getString("custCerttype");
			if (type.equals(imgType) || isIdentity(type) && isIdentity(imgType)) {
				return identified;
			}
		}
		return null;
	}

	private static JSONObject photo(Backend b, Call c) throws JSONException {
		for (JSONObject img : b.rows("custImgs", "custId", c.get("custId"))) {
			if (img.getString("imgType").equals(c.get("imgType")) && img.getString("num").equals(c.get("num"))) {
				return img;
			}
		}
		return null;
	}

	private static JSONObject ownAddress(Backend b, Call c) throws JSONException {
		JSONObject a = b.find("addresses", "addressId", c.get("addressId"));
		if (a == null || !a.getString("custId").equals(c.get("custId"))) {
			throw new Refused("地址不存在");
		}
		return a;
	}

	// 按请求填写地址；地区须存在
	private static JSONObject address(Backend b, Call c, JSONObject a) throws JSONException {
		if (b.find("areas", "code", c.get("countyCode")) == null) {
			throw new Refused("请选择所在地区");
		}
		for (String k : new String[] {"countyCode", "custAddress", "billTitle", "billContent", "linkmanName", "linkmanMobile", "linkmanPost"}) {
			a.put(k, c.get(k));
		}
		return a;
	}

	// the cust's application to the group that is pending or approved
	private static JSONObject membership(Backend b, Call c) throws JSONException {
		for (JSONObject check : b.rows("groupChecks", "custId", c.get("custId"))) {
			String status = check.getString("status");
			if (check.getString("groupNo").equals(c.get("groupNo")) && ("1".equals(status) || "2".equals(status))) {
				return check;
			}
		}
		return null;
	}

	private static JSONObject checkStatus(JSONObject check, int status) throws JSONException {
		return check.put("status", String.valueOf(status)).put("statusName", status < CHECK_STATUS.length ? CHECK_STATUS[status] : "");
	}
}
