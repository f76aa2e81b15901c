/*
 * Stand-in backend (see Backend): wallet balances, gift rules, top-up charges (Ping++ / CMB),
 * the location beacon, charging bills and monthly summaries, coupons, invoices and their addresses,
 * points and star levels. Seed rows date themselves from "monthsAgo" and "at" (day and time), so the
 * months the app asks for always hold them.
 */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

class WalletApi {
	static final ZoneId ZONE = ZoneId.of("GMT+8");

	static void register(final Backend b) {
		b.on("/cust/cratePositionInfo", c -> {
			b.list("positions").put(new JSONObject().put("custId", c.get("custId")).put("sourceType", c.get("sourceType"))
					.put("longitude", c.get("longitude")).put("latitude", c.get("latitude")));
			return null;
		});
		b.on("/user/queryUser", c -> {
			JSONObject user = b.find("users", "userId", c.get("userId"));
			if (user == null) {
				throw new Refused("用户不存在");
			}
			String custId = user.getString("custId");
			JSONObject wallet = wallet(b, custId);
			JSONObject points = pointsSum(b, custId);
			return ProfileApi.profile(b, c).put("userId", user.getString("userId")).put("custId", custId)
					.put("userLoginname", user.optString("userLoginname", user.getString("userMobile")))
					.put("userName", user.getString("userName")).put("userMobile", user.getString("userMobile"))
					.put("userPassword", user.getString("userPassword")).put("createDate", user.optString("createDate"))
					.put("status", user.getString("status")).put("recomCode", user.optString("recomCode")).put("custMoney", wallet.getString("custMoney"))
					.put("pointsSum", points.getString("pointsSum")).put("custStar", points.getString("custStar"))
					.put("couponNum", count(b, "coupons", custId, "status", "1"))
					.put("coinCount", count(b, "chargeBills", custId, null, null))
					.put("distance", wallet.optInt("distance"));
		});
		// 赠送金额：rechargeMoney 以分计，取满足的最高一档
		b.on("/user/GetGiftMoneyByRechargeMoney", c -> {
			wallet(b, c.get("custId"));
			double fen = amount(c.get("rechargeMoney"));
			double gift = 0;
			JSONArray rules = b.list("giftRules");
			for (int i = 0; i < rules.length(); i++) {
				JSONObject r = rules.getJSONObject(i);
				if (fen >= r.getDouble("rechargeMoney")) {
					gift = Math.max(gift, r.getDouble("giftMoney"));
				}
			}
			return new JSONObject().put("giftMoney", ChargeApi.money(gift));
		});
		b.on("/charging/getCharge", c -> {
			wallet(b, c.get("custId"));
			double fen = amount(c.get("amount"));
			String channel = c.get("channel");
			if (!channel.equals("alipay") && !channel.equals("wx")) {
				throw new Refused("不支持的支付渠道");
			}
			JSONArray charges = b.list("charges");
			JSONObject charge = new JSONObject().put("id", "ch_" + (100001 + charges.length())).put("object", "charge")
					.put("livemode", false).put("paid", false).put("channel", channel)
					.put("order_no", "CZ" + (100001 + charges.length())).put("amount", (long) fen)
					.put("currency", c.get("currency")).put("subject", c.get("subject")).put("body", c.get("body"))
					.put("client_ip", c.get("clientIp")).put("created", System.currentTimeMillis() / 1000);
			charges.put(new JSONObject(charge.toString()).put("custId", c.get("custId")).put("giftMoney", c.get("giftMoney")));
			return charge;
		});
		// 招行一网通：下单，返回银行支付页和是否已绑卡
		b.on("/payment/getMer", c -> {
			JSONObject wallet = wallet(b, c.get("custId"));
			double yuan = amount(c.get("Amount"));
			JSONArray orders = b.list("merOrders");
			String orderNo = "YWT" + (100001 + orders.length());
			orders.put(new JSONObject().put("orderNo", orderNo).put("custId", c.get("custId")).put("amount", ChargeApi.money(yuan))
					.put("giftMoney", c.get("giftMoney")));
			return new JSONObject().put("charge", ChargeApi.HOST + "/payment/ywtPay?orderNo=" + orderNo)
					.put("flag", wallet.optString("bankBound", "0"));
		});
		b.on("/payment/upMer", c -> {
			JSONObject wallet = wallet(b, c.get("custId"));
			if (!"1".equals(wallet.optString("bankBound"))) {
				return new JSONObject().put("status", "0").put("reason", "未绑定银行卡");
			}
			wallet.put("bankBound", "0");
			return new JSONObject().put("status", "1").put("reason", "解除绑定成功");
		});
		b.on("/cust/CouponNum", c -> count(b, "coupons", c.get("custId"), "status", c.get("status")));
		// 最近6个月，最早的在前
		b.on("/charging/getLastSomeMonth", c -> {
			JSONArray months = new JSONArray();
			YearMonth now = YearMonth.now(ZONE);
			for (int i = 5; i >= 0; i--) {
				YearMonth m = now.minusMonths(i);
				months.put(new JSONObject().put("yearMonth", m.toString()).put("month", m.getMonthValue() + "月"));
			}
			return months;
		});
		b.on("/charging/getMonthReChargebill", c -> {
			JSONArray rech = ofMonth(b, "recharges", c), bills = ofMonth(b, "chargeBills", c);
			if (rech.length() == 0 && bills.length() == 0) {
				return new JSONObject().put("status", "0").put("reason", "该月没有账单");
			}
			return new JSONObject().put("status", "1").put("rechsumMoney", sum(rech, "rechargeMoney"))
					.put("realMoney", sum(rech, "realMoney"))
					.put("giftMoney", sum(rech, "giftMoney")).put("chargeMoney", sum(bills, "chargeMoney"))
					.put("serviceMoney", sum(bills, "serviceMoney")).put("parkMoney", sum(bills, "parkingMoney"))
					.put("sumMoney", sum(bills, "transMoney")).put("chargePower", sum(bills, "totalPower"))
					.put("chargeSum", bills.length());
		});
		b.on("/charging/querySpmRecharge", c -> {
			JSONArray rows = ofMonth(b, "recharges", c), out = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				out.put(recharge(b, rows.getJSONObject(i)));
			}
			return out.length() == 0 ? new JSONObject().put("status", "0").put("reason", "该月没有充值记录") : out;
		});
		b.on("/charging/queryAccountBill", c -> {
			JSONArray rows = ofMonth(b, "chargeBills", c);
			return rows.length() == 0 ? new JSONObject().put("status", "0").put("reason", "该月没有消费记录") : rows;
		});
		b.on("/cust/queryCouponPage", c -> Backend.page(mine(b, "coupons", c.get("custId"), "status", c.get("status")), c));
		// 可开票的充值记录（status 0 = 未开票）；一条也没有时答 300
		b.on("/charging/queryRechargeBillList", c -> {
			List<JSONObject> rows = mine(b, "recharges", c.get("custId"), "billStatus", c.get("status"));
			if (rows.isEmpty()) {
				throw new Refused(300, "充值记录为空");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject r : rows) {
				out.add(recharge(b, r));
			}
			return Backend.page(out, c);
		});
		b.on("/cust/crateRechargeBill", c -> {
			String custId = c.get("custId");
			JSONObject address = b.find("addresses", "addressId", c.get("addressId"));
			if (address == null || !custId.equals(address.getString("custId"))) {
				throw new Refused("请选择邮寄地址");
			}
			double value = 0;
			JSONArray picked = new JSONArray();
			for (String id : c.get("id").split(",")) {
				if (id.isEmpty()) {
					continue;
				}
				JSONObject r = b.find("recharges", "id", id);
				if (r == null || !custId.equals(r.getString("custId")) || !"0".equals(r.getString("billStatus"))) {
					throw new Refused("充值记录" + id + "不可开票");
				}
				picked.put(r);
				value += r.getDouble("realMoney");
			}
			if (picked.length() == 0) {
				throw new Refused("请选择消费记录");
			}
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < picked.length(); i++) {
				picked.getJSONObject(i).put("billStatus", "1");
				ids.append(i == 0 ? "" : ",").append(picked.getJSONObject(i).getString("id"));
			}
			JSONArray invoices = b.list("invoices");
			String billId = String.valueOf(9001 + invoices.length());
			invoices.put(new JSONObject().put("billId", billId).put("custId", custId).put("custName", custName(b, custId))
					.put("rechargeId", ids.toString()).put("billTitle", address.getString("billTitle"))
					.put("billValue", ChargeApi.money(value)).put("billContent", address.getString("billContent"))
					.put("linkmanMobile", address.getString("linkmanMobile")).put("linkmanName", address.getString("linkmanName"))
					.put("linkmanAddress", address.optString("countyName") + address.getString("custAddress"))
					.put("linkmanPost", address.getString("linkmanPost")).put("status", "0").put("statusName", "申请中")
					.put("createDate", SignApi.now()));
			return new JSONObject().put("billId", billId);
		});
		b.on("/cust/queryRechargeBillPage", c -> Backend.page(mine(b, "invoices", c.get("custId"), null, null), c));
		// /cust/queryCustAddressPage: ProfileApi answers it (the same rows, with their region names)
		b.on("/cust/queryPointsInfoPage", c -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject r : mine(b, "points", c.get("custId"), null, null)) {
				JSONObject p = new JSONObject(r.toString());
				out.add(p.put("createDate", date(p)));
			}
			return Backend.page(out, c).put("resultMap", pointsSum(b, c.get("custId")));
		});
		b.on("/common/queryBasParaConfigByConfigCode", c -> {
			JSONObject config = b.find("paraConfigs", "configCode", c.get("configCode"));
			if (config == null) {
				throw new Refused("无此配置");
			}
			return config;
		});
		b.on("/common/queryRule", c -> new JSONObject().put("custStar", b.list("custStars"))
				.put("pointRule", b.list("pointRules")));
	}

	private static JSONObject wallet(Backend b, String custId) throws JSONException {
		JSONObject wallet = b.find("wallets", "custId", custId);
		if (wallet == null) {
			throw new Refused("用户不存在");
		}
		return wallet;
	}

	private static String custName(Backend b, String custId) throws JSONException {
		JSONObject user = b.find("users", "custId", custId);
		return user == null ? "" : user.getString("userName");
	}

	/** A positive amount, or a refusal. */
	private static double amount(String s) {
		try {
			double d = Double.parseDouble(s);
			if (d > 0) {
				return d;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused("金额错误");
	}

	private static String sum(JSONArray rows, String field) throws JSONException {
		double s = 0;
		for (int i = 0; i < rows.length(); i++) {
			s += rows.getJSONObject(i).getDouble(field);
		}
		return ChargeApi.money(s);
	}

	/** The row's date: "date", or made from "monthsAgo" and "at" ("dd HH:mm:ss") against this month. */
	static String date(JSONObject row) throws JSONException {
		if (!row.has("monthsAgo")) {
			return row.optString("date");
		}
		return YearMonth.now(ZONE).minusMonths(row.getInt("monthsAgo")) + "-" + row.getString("at");
	}

	/** The customer's rows (whose field has the value, when a field is given). */
	private static List<JSONObject> mine(Backend b, String list, String custId, String field, String value) throws JSONException {
		List<JSONObject> out = b.rows(list, "custId", custId);
		if (field != null) {
			out.removeIf(r -> !value.equals(r.optString(field)));
		}
		return out;
	}

	private static int count(Backend b, String list, String custId, String field, String value) throws JSONException {
		return mine(b, list, custId, field, value).size();
	}

	/** The customer's rows dated in the asked month (yyyy-MM), with their dates filled in. */
	private static JSONArray ofMonth(Backend b, String list, Backend.Call c) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject row : mine(b, list, c.get("custId"), null, null)) {
			JSONObject r = new JSONObject(row.toString());
			String date = date(r);
			if (date.startsWith(c.get("month") + "-")) {
				if (list.equals("chargeBills")) {
					r.remove("monthsAgo");
					r.remove("at");
					r.put("startTime", date.substring(0, 8) + r.remove("start")).put("endTime", date).put("updateTime", date)
							.put("transMoney", ChargeApi.money(r.getDouble("chargeMoney") + r.getDouble("serviceMoney")
									+ r.getDouble("parkingMoney")));
				}
				out.put(r);
			}
		}
		return out;
	}

	private static JSONObject recharge(Backend b, JSONObject r) throws JSONException {
		return new JSONObject().put("id", r.getString("id")).put("cardNo", r.getString("cardNo"))
				.put("rechargeMoney", r.getString("rechargeMoney")).put("realMoney", r.getString("realMoney"))
				.put("giftMoney", r.getString("giftMoney")).put("effectiveDate", date(r))
				.put("channelName", r.getString("channelName")).put("custName", custName(b, r.getString("custId")));
	}

	/** Points and experience summed over the customer's rows; the star level from the experience. */
	private static JSONObject pointsSum(Backend b, String custId) throws JSONException {
		int points = 0, experience = 0;
		for (JSONObject r : mine(b, "points", custId, null, null)) {
			points += r.getInt("points");
			experience += r.getInt("experience");
		}
		String star = "0";
		JSONArray stars = b.list("custStars");
		for (int i = 0; i < stars.length(); i++) {
			if (experience >= stars.getJSONObject(i).getInt("experienceStart")) {
				star = stars.getJSONObject(i).getString("custStar");
			}
		}
		return new JSONObject().put("pointsSum", String.valueOf(points)).put("experienceSum", String.valueOf(experience))
				.put("custStar", star);
	}
}
