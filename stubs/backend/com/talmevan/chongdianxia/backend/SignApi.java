/*
 * Stand-in backend (see Backend): daily sign-ins and make-ups, the flip-card lottery, share points,
 * promotions and the "new" badges, referral income, withdrawals and the people a user referred.
 * The server date is the real one (GMT+8) unless the data holds "serverDate" (yyyy-MM-dd).
 */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SignApi {

	static void register(final Backend b) {
		// 当月签到日历：status 0 漏签、1 补签、2 已签已抽、3 待抽一次、4 待抽两次；今天未签为 ""
		b.on("/cust/queryMyMonthSignInfo", c -> {
			String custId = c.get("custId");
			LocalDate today = today(b);
			JSONArray days = new JSONArray();
			for (LocalDate d = today.withDayOfMonth(1); d.getMonth() == today.getMonth(); d = d.plusDays(1)) {
				JSONObject sign = sign(b, custId, d.toString());
				String status = sign != null ? state(sign) : d.isBefore(today) ? "0" : "";
				days.put(new JSONObject().put("signId", sign == null ? "" : sign.getString("signId")).put("status", status)
						.put("statusName", NAMES[status.isEmpty() ? 5 : Integer.parseInt(status)]).put("day", d.toString())
						.put("monthDay", d.toString().substring(0, 7)).put("yday", String.valueOf(d.getDayOfMonth())));
			}
			JSONObject mine = sign(b, custId, today.toString());
			int lastMonth = 0;
			for (JSONObject s : signs(b, custId)) {
				lastMonth += s.getString("signDate").startsWith(today.minusMonths(1).toString().substring(0, 7)) ? 1 : 0;
			}
			JSONObject answer = new JSONObject().put("today", today.toString()).put("monthSignInfo", days)
					.put("continuityDay", String.valueOf(streak(b, custId, mine == null ? today.minusDays(1) : today)))
					.put("upperMonth", String.valueOf(lastMonth)).put("repairDay", String.valueOf(chances(b, custId)));
			if (mine != null) {
				answer.put("status", state(mine)).put("signId", mine.getString("signId"));
			}
			return answer;
		});
		// signType 0 签到（只能签今天；已签则答原记录），1 补签（本月今天以前漏签的日子，要有补签机会，没有答 9）
		b.on("/cust/crateSignInfo", c -> {
			String custId = c.get("custId"), day = c.get("signDate");
			LocalDate today = today(b);
			AccountApi.user(b, "custId", custId);
			JSONObject sign = sign(b, custId, day);
			if ("0".equals(c.get("signType"))) {
				if (!day.equals(today.toString())) {
					return new JSONObject().put("status", 0);
				}
				if (sign == null) {
					int streak = streak(b, custId, today.minusDays(1)) + 1;
					sign = add(b, custId, day, "0", streak % 7 == 0 ? 2 : 1);
				}
				return new JSONObject().put("status", sign.getInt("draws")).put("signId", sign.getString("signId"));
			}
			if (!"1".equals(c.get("signType")) || sign != null || !day.startsWith(today.toString().substring(0, 8))
					|| day.compareTo(today.toString()) >= 0) {
				throw new Refused("该日不能补签");
			}
			if (chances(b, custId) <= 0) {
				return new JSONObject().put("status", 9);
			}
			return new JSONObject().put("status", 1).put("signId", add(b, custId, day, "1", 0).getString("signId"));
		});
		b.on("/cust/querySignRule", c -> b.data.getJSONObject("signRule"));
		// 翻牌：六个奖值随机排在六张牌上，翻中的那张得分；每次签到可抽 draws 次，抽完答 400
		b.on("/cust/crateLotteryInfo", c -> {
			String custId = c.get("custId");
			JSONObject sign = b.find("signs", "signId", c.get("signId"));
			if (sign == null || !custId.equals(sign.getString("custId")) || sign.getInt("draws") == 0) {
				throw new Refused("签到记录不存在");
			}
			if (sign.getInt("drawn") >= sign.getInt("draws")) {
				throw new Refused(400, "您已抽奖");
			}
			int picked = Integer.parseInt(c.get("location")) - 1001;
			if (picked < 0 || picked > 5) {
				throw new Refused("请选择一张牌");
			}
			JSONArray values = b.data.getJSONArray("lotteryValues");
			List<String> deal = new ArrayList<String>();
			for (int i = 0; i < values.length(); i++) {
				deal.add(values.getString(i));
			}
			Collections.shuffle(deal);
			String win = deal.get(picked);
			int lower = 0;
			for (String v : deal) {
				lower += Integer.parseInt(v) < Integer.parseInt(win) ? 1 : 0;
			}
			String percent = String.valueOf(lower * 100 / (deal.size() - 1));
			JSONArray cards = new JSONArray();
			for (int i = 0; i < deal.size(); i++) {
				cards.put(new JSONObject().put("location", String.valueOf(1001 + i)).put("lotteryStatus", i == picked ? "1" : "0")
						.put("lotteryValue", deal.get(i)).put("percent", percent));
			}
			sign.put("drawn", sign.getInt("drawn") + 1);
			b.list("lotteries").put(new JSONObject().put("custId", custId).put("signId", sign.getString("signId"))
					.put("location", c.get("location")).put("lotteryValue", win));
			addPoints(b, custId, "00100014", "签到抽奖", Integer.parseInt(win), 0, sign.getString("signId"));
			return cards;
		});
		// 分享得积分：每次 1 积分 1 经验，每天最多 00430001 配置的值
		b.on("/cust/sendPointMQ", c -> {
			String custId = c.get("custId"), pointType = c.get("pointType");
			AccountApi.user(b, "custId", custId);
			int cap = b.find("paraConfigs", "configCode", "00430001").getInt("configValue"), got = 0;
			for (JSONObject p : b.rows("points", "custId", custId)) {
				got += pointType.equals(p.optString("pointType"))
						&& WalletApi.date(p).startsWith(today(b).toString()) ? p.getInt("points") : 0;
			}
			if (got >= cap) {
				return new JSONObject().put("reason", "今日分享积分已达上限");
			}
			addPoints(b, custId, pointType, "分享" + c.get("sourceId"), 1, 1, "");
			return new JSONObject().put("reason", "分享积分已发放");
		});
		// 清除菜单上的“新”标记：收到的 xxxMenu 参数记在用户名下
		b.on("/user/UpNewIconHandler", c -> {
			JSONObject icons = b.find("newIcons", "custId", c.get("custId"));
			if (icons == null) {
				b.list("newIcons").put(icons = new JSONObject().put("custId", c.get("custId")));
			}
			for (String k : c.params.keySet()) {
				if (k.endsWith("Menu")) {
					icons.put(k, c.get(k));
				}
			}
			return new JSONObject().put("reason", "更新成功");
		});
		b.on("/user/queryPromMainList", c -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : proms(b)) {
				out.put(copy(p, "promId", "promName", "promExplain", "promArea", "promCust", "startDate", "endDate", "status",
						"createDate", "imgurlMax", "imgurlMin"));
			}
			return out;
		});
		b.on("/user/queryPromMainRandomTopList", c -> {
			List<JSONObject> proms = proms(b);
			Collections.shuffle(proms);
			JSONArray out = new JSONArray();
			for (JSONObject p : proms) {
				out.put(copy(p, "promId", "promName", "imgurlMax", "promExplain", "imgurlTop"));
			}
			return out;
		});
		// 推荐收益：可提现 = 收益合计 - 已提现和已转换的
		b.on("/cust/queryCustIncomePage", c -> Backend.page(b.rows("incomes", "custId", c.get("custId")), c)
				.put("resultMap", new JSONObject().put("incomeAmount", ChargeApi.money(available(b, c.get("custId"))))));
		b.on("/cust/queryCustIncomespendingPage", c -> {
			List<JSONObject> rows = b.rows("withdrawals", "custId", c.get("custId"));
			Collections.reverse(rows);
			return Backend.page(rows, c);
		});
		// status 1 提现到 cardType（1 银行卡、2 支付宝、3 微信），3 转为充电余额
		b.on("/cust/crateCustIncomespending", c -> {
			String custId = c.get("custId"), status = c.get("status");
			double money;
			try {
				money = Double.parseDouble(c.get("withdrawMoney"));
			} catch (NumberFormatException e) {
				throw new Refused("金额错误");
			}
			if (money <= 0 || !(status.equals("1") && c.get("cardType").matches("[123]") && !c.get("accountInfo").isEmpty()
					|| status.equals("3"))) {
				throw new Refused("提现信息不完整");
			}
			if (money > available(b, custId)) {
				return new JSONObject().put("status", 0).put("reason", "可提现金额不足");
			}
			JSONArray rows = b.list("withdrawals");
			rows.put(new JSONObject().put("id", "TX" + (10001 + rows.length())).put("custId", custId)
					.put("withdrawMoney", ChargeApi.money(money)).put("cardType", c.get("cardType"))
					.put("accountInfo", c.get("accountInfo")).put("status", status)
					.put("statusName", status.equals("1") ? "审核中" : "已转入余额").put("createDate", now()));
			if (status.equals("3")) {
				JSONObject wallet = b.find("wallets", "custId", custId);
				wallet.put("custMoney", ChargeApi.money(wallet.getDouble("custMoney") + money));
				return new JSONObject().put("status", 1).put("reason", "转换成功");
			}
			return new JSONObject().put("status", 1).put("reason", "提现申请已提交");
		});
		// the seeded referrals, then each account registered with this customer's referral code
		b.on("/user/queryCustRecomByCustId", c -> {
			List<JSONObject> rows = b.rows("recoms", "custId", c.get("custId"));
			JSONObject me = AccountApi.user(b, "custId", c.get("custId"));
			for (JSONObject u : b.rows("users", "recomBy", me.getString("recomCode"))) {
				String status = b.rows("recharges", "custId", u.getString("custId")).isEmpty() ? "1" : "2";
				String date = u.getString("createDate");
				rows.add(new JSONObject().put("id", "RU" + u.getString("userId")).put("custId", c.get("custId"))
						.put("custMobile", me.getString("userMobile")).put("recomMobile", u.getString("userMobile"))
						.put("recomName", u.getString("userName")).put("msgid", "").put("checkcode", "")
						.put("status", status).put("statusName", "1".equals(status) ? "已注册" : "已充值")
						.put("createDate", date).put("date", date.substring(0, 10)));
			}
			return new JSONArray(rows);
		});
	}

	private static final String[] NAMES = {"未签到", "已补签", "已签到", "待抽奖", "可抽两次", ""};

	static LocalDate today(Backend b) {
		return b.data.has("serverDate") ? LocalDate.parse(b.data.optString("serverDate")) : LocalDate.now(WalletApi.ZONE);
	}

	static String now() {
		return LocalDateTime.now(WalletApi.ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String state(JSONObject sign) throws JSONException {
		if (sign.getString("signType").equals("1")) {
			return "1";
		}
		int left = sign.getInt("draws") - sign.getInt("drawn");
		return left == 0 ? "2" : left == 1 ? "3" : "4";
	}

	private static JSONObject add(Backend b, String custId, String day, String type, int draws) throws JSONException {
		JSONArray rows = b.list("signs");
		JSONObject sign = new JSONObject().put("signId", "QD" + (10001 + rows.length())).put("custId", custId)
				.put("signDate", day).put("signType", type).put("draws", draws).put("drawn", 0);
		rows.put(sign);
		return sign;
	}

	private static List<JSONObject> signs(Backend b, String custId) throws JSONException {
		return b.rows("signs", "custId", custId);
	}

	private static JSONObject sign(Backend b, String custId, String day) throws JSONException {
		for (JSONObject s : signs(b, custId)) {
			if (s.getString("signDate").equals(day)) {
				return s;
			}
		}
		return null;
	}

	/** Days signed in (not made up) one after another, back from the given day. */
	private static int streak(Backend b, String custId, LocalDate from) throws JSONException {
		int n = 0;
		for (JSONObject s; (s = sign(b, custId, from.minusDays(n).toString())) != null && s.getString("signType").equals("0");) {
			n++;
		}
		return n;
	}

	/** One make-up chance per top-up of at least signRule.money yuan, less the make-ups done. */
	private static int chances(Backend b, String custId) throws JSONException {
		double least = b.data.getJSONObject("signRule").getDouble("money");
		int n = 0;
		for (JSONObject r : b.rows("recharges", "custId", custId)) {
			n += r.getDouble("realMoney") >= least ? 1 : 0;
		}
		for (JSONObject s : signs(b, custId)) {
			n -= s.getString("signType").equals("1") ? 1 : 0;
		}
		return n;
	}

	private static void addPoints(Backend b, String custId, String type, String name, int points, int experience,
			String linkId) throws JSONException {
		JSONArray rows = b.list("points");
		rows.put(new JSONObject().put("id", "P" + (10001 + rows.length())).put("custId", custId).put("pointType", type)
				.put("pointTypeNmae", name).put("points", String.valueOf(points)).put("experience", String.valueOf(experience))
				.put("linkId", linkId).put("status", "1").put("date", today(b) + now().substring(10)));
	}

	private static double available(Backend b, String custId) throws JSONException {
		double sum = 0;
		for (JSONObject r : b.rows("incomes", "custId", custId)) {
			sum += r.getDouble("incomeAmount");
		}
		for (JSONObject r : b.rows("withdrawals", "custId", custId)) {
			sum -= r.getDouble("withdrawMoney");
		}
		return sum;
	}

	private static List<JSONObject> proms(Backend b) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray rows = b.list("proms");
		for (int i = 0; i < rows.length(); i++) {
			if ("1".equals(rows.getJSONObject(i).optString("status"))) {
				out.add(rows.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			out.put(k, from.optString(k));
		}
		return out;
	}
}
