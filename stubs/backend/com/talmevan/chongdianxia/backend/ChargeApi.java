/*
 * Stand-in backend (see Backend): stations and their piles, remote start and stop of a pile, the charging
 * session (it waits for the plug, then its energy and time grow with the clock at the pile's power), the bill a
 * stop makes and charges to the wallet balance (WalletApi's "wallets"), bookings of a pile, the voice prompts and their sound files.
 * A pile's "plugged" field is the car's plug ("1" in, "0" out): a test plugs the car by setting it.
 */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

class ChargeApi {
	/** Seconds a started session waits for the plug before the pile gives up. */
	static final int PLUG_WAIT = 120;
	/** Minutes a booking holds the pile. */
	static final int BOOKING_MINUTES = 30;
	static final String HOST = "http://www.chargeapp.example:9801";
	/** The voice prompt of each config code, served at /voice/NAME. */
	static final String[][] VOICES = {{"00390001", "yuyue_ok.wav", "440"}, {"00390002", "yuyue_fail.wav", "330"},
			{"00390003", "chaqiang.wav", "520"}, {"00390004", "welcome.wav", "600"}, {"00390005", "notice.wav", "700"}};

	static JSONObject pile(Backend b, String serial) throws JSONException {
		return b.find("piles", "deviceSerialNumber", serial);
	}

	static JSONObject station(Backend b, String stationNo) throws JSONException {
		return b.find("stations", "stationNo", stationNo);
	}

	static boolean isAc(JSONObject pile) {
		return "1".equals(pile.optString("deviceType"));
	}

	/** kW the pile gives. */
	static double power(JSONObject pile) {
		return isAc(pile) ? 7 : 60;
	}

	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String hms(long millis) {
		long s = Math.max(0, millis / 1000);
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** The station with its pile counts (free, in use, booked, other; AC and DC), as the station screens read it. */
	static JSONObject stationInfo(Backend b, JSONObject station) throws JSONException {
		JSONObject s = new JSONObject(station.toString());
		int[] ac = new int[5];
		int[] dc = new int[5];
		for (JSONObject p : b.rows("piles", "stationNo", station.getString("stationNo"))) {
			int[] n = isAc(p) ? ac : dc;
			n[0]++;
			String stat = p.optString("deviceStat");
			n["1".equals(stat) ? 1 : "2".equals(stat) ? 2 : "5".equals(stat) ? 3 : 4]++;
		}
		s.put("deviceCount", String.valueOf(ac[0] + dc[0])).put("alternateCount", String.valueOf(ac[0]))
				.put("directCount", String.valueOf(dc[0]))
				.put("altFreeCount", String.valueOf(ac[1])).put("dirFreeCount", String.valueOf(dc[1]))
				.put("altInUseCount", String.valueOf(ac[2])).put("dirInUseCount", String.valueOf(dc[2]))
				.put("altAppointmentCount", String.valueOf(ac[3])).put("dirAppointmentCount", String.valueOf(dc[3]))
				.put("altOtherCount", String.valueOf(ac[4])).put("dirOtherCount", String.valueOf(dc[4]));
		s.put("rateList", StationApi.rates(station));
		if (!s.has("distance")) {
			s.put("distance", "");
		}
		return s;
	}

	static JSONObject openSession(Backend b, String custId) throws JSONException {
		for (JSONObject s : b.rows("sessions", "custId", custId)) {
			if (s.getBoolean("open")) {
				return s;
			}
		}
		return null;
	}

	/** Moves a session on with the clock and the plug: waiting, charging, or given up after PLUG_WAIT s. */
	static void advance(Backend b, JSONObject session, long now) throws JSONException {
		JSONObject pile = pile(b, session.getString("deviceSerialnumber"));
		if (session.getLong("chargeStart") == 0) {
			if ("1".equals(pile.optString("plugged"))) {
				session.put("chargeStart", now);
			} else if (now - session.getLong("startTime") > PLUG_WAIT * 1000L) {
				session.put("open", false);
				pile.put("deviceStat", "1");
			}
		}
	}

	static double energy(JSONObject session, JSONObject pile, long now) throws JSONException {
		long start = session.getLong("chargeStart");
		return start == 0 ? 0 : power(pile) * (now - start) / 3600000.0;
	}

	/** The refusal the pile control and booking answer inside statusCode 800, with the voice to play. */
	static JSONObject refusal(String reason, String voiceCode) throws JSONException {
		return voice(new JSONObject().put("status", "0").put("reason", reason), voiceCode);
	}

	static JSONObject voice(JSONObject answer, String voiceCode) throws JSONException {
		for (String[] v : VOICES) {
			if (v[0].equals(voiceCode)) {
				answer.put("voiceName", v[1]).put("voiceUrl", HOST + "/voice/" + v[1]);
			}
		}
		return answer;
	}

	/** A short tone as a WAV file (8 kHz, 8 bit, mono, 0.5 s). */
	static byte[] wav(int hz) {
		int n = 4000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] header = {0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 8000, 0x00080001,
				0x61746164, n};
		for (int h : header) {
			for (int k = 0; k < 4; k++) {
				out.write(h >> (8 * k));
			}
		}
		for (int i = 0; i < n; i++) {
			out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
		}
		return out.toByteArray();
	}

	/** The customer's live booking (expired ones are closed and give the pile back). */
	static JSONObject liveBooking(Backend b, String custId, long now) throws JSONException {
		JSONObject live = null;
		for (JSONObject r : b.rows("reservations", "custId", custId)) {
			if (!"1".equals(r.getString("status"))) {
				continue;
			}
			if (now > r.getLong("lastMillis")) {
				r.put("status", "4").put("statusName", "已过期");
				pile(b, r.getString("deviceSerialnumber")).put("deviceStat", "1");
			} else {
				live = r;
			}
		}
		return live;
	}

	static void register(final Backend b) {
		b.on("/charging/queryChargingPileByDeviceSerialnumber", c -> {
			JSONObject pile = pile(b, c.get("deviceSerialnumber"));
			if (pile == null) {
				throw new Refused("充电桩不存在");
			}
			JSONObject station = station(b, pile.getString("stationNo"));
			return new JSONObject(pile.toString()).put("deviceSerialnumber", pile.getString("deviceSerialNumber"))
					.put("stationName", station.getString("stationName"))
					.put("isOutservice", station.getString("isOutservice"));
		});
		b.on("/charging/queryChargingDeviceOfStation", c -> {
			JSONObject station = station(b, c.get("stationNo"));
			if (station == null) {
				throw new Refused("充电站不存在");
			}
			return stationInfo(b, station);
		});
		// mark 1 starts the pile for the customer, mark 0 stops the customer's session into a bill
		b.on("/user/chargeRemoteCtl", c -> {
			long now = System.currentTimeMillis();
			JSONObject user = b.find("users", "custId", c.get("custId"));
			JSONObject wallet = b.find("wallets", "custId", c.get("custId"));
			if (user == null || wallet == null) {
				return refusal("用户不存在", "00390003");
			}
			String custId = user.getString("custId");
			JSONObject session = openSession(b, custId);
			if (session != null) {
				advance(b, session, now);
				session = session.getBoolean("open") ? session : null;
			}
			if ("1".equals(c.get("mark"))) {
				JSONObject pile = pile(b, c.get("deviceSerialnumber"));
				if (pile == null) {
					return refusal("充电桩不存在", "00390003");
				}
				if (session != null) {
					return refusal("您有正在使用的充电桩", "00390003");
				}
				if (new BigDecimal(wallet.getString("custMoney")).signum() <= 0) {
					return refusal("余额不足，请先充值", "00390003");
				}
				JSONObject booking = liveBooking(b, custId, now);
				String stat = pile.optString("deviceStat");
				boolean mine = booking != null && booking.getString("deviceSerialnumber")
						.equals(pile.getString("deviceSerialNumber"));
				if (!"1".equals(stat) && !("5".equals(stat) && mine)) {
					return refusal("5".equals(stat) ? "该桩已被预约" : "桩非空闲，不可启动", "00390003");
				}
				if (mine) {
					booking.put("status", "2").put("statusName", "已履约").put("performanceDate", AccountApi.dateTime(now));
				}
				pile.put("deviceStat", "2");
				session = new JSONObject().put("custId", custId).put("cardNo", c.get("cardNo"))
						.put("deviceSerialnumber", pile.getString("deviceSerialNumber"))
						.put("startTime", now).put("chargeStart", 0).put("open", true);
				b.list("sessions").put(session);
				advance(b, session, now);
				return voice(new JSONObject().put("status", "1"), "00390003");
			}
			if (session == null) {
				return refusal("没有使用中的设备", "00390003");
			}
			JSONObject pile = pile(b, session.getString("deviceSerialnumber"));
			JSONObject station = station(b, pile.getString("stationNo"));
			double kwh = Double.parseDouble(money(energy(session, pile, now)));
			double price = Double.parseDouble(station.optString("elecPrice", "0"))
					+ Double.parseDouble(station.optString("servicePrice", "0"));
			BigDecimal fee = new BigDecimal(money(kwh * price));
			BigDecimal balance = new BigDecimal(wallet.getString("custMoney")).subtract(fee);
			wallet.put("custMoney", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
			session.put("open", false);
			pile.put("deviceStat", "1");
			long start = session.getLong("chargeStart");
			b.list("bills").put(new JSONObject().put("custId", custId)
					.put("deviceSerialnumber", pile.getString("deviceSerialNumber"))
					.put("deviceName", pile.getString("deviceName")).put("cardno", session.optString("cardNo"))
					.put("totalPower", money(kwh)).put("totalTime", hms(start == 0 ? 0 : now - start))
					.put("transMoney", fee.toPlainString()).put("endTime", AccountApi.dateTime(now)));
			return new JSONObject().put("status", "1");
		});
		b.on("/charging/queryTbAcquisitionByCustId", c -> {
			long now = System.currentTimeMillis();
			JSONObject session = openSession(b, c.get("custId"));
			if (session != null) {
				advance(b, session, now);
			}
			if (session == null || !session.getBoolean("open")) {
				return new JSONObject().put("status", "0");
			}
			JSONObject pile = pile(b, session.getString("deviceSerialnumber"));
			boolean charging = session.getLong("chargeStart") != 0;
			double volt = isAc(pile) ? 220 : 380;
			long start = session.getLong("chargeStart");
			return new JSONObject().put("status", "1").put("workStat", charging ? "2" : "1").put("relayStat", "0")
					.put("deviceSerialnumber", pile.getString("deviceSerialNumber"))
					.put("deviceName", pile.getString("deviceName"))
					.put("stationName", station(b, pile.getString("stationNo")).getString("stationName"))
					.put("totalPower", money(energy(session, pile, now)))
					.put("totalTime", hms(charging ? now - start : 0))
					.put("voltage", charging ? money(volt) : "0.00")
					.put("current", charging ? money(power(pile) * 1000 / volt) : "0.00");
		});
		b.on("/charging/queryLastAccountBillByCustId", c -> {
			List<JSONObject> bills = b.rows("bills", "custId", c.get("custId"));
			Collections.reverse(bills);
			for (JSONObject bill : bills) {
				String serial = c.get("deviceSerialnumber");
				if (serial.isEmpty() || serial.equals(bill.getString("deviceSerialnumber"))) {
					return bill;
				}
			}
			throw new Refused("没有账单");
		});
		b.on("/user/queryAccountBalance", c -> {
			JSONObject wallet = b.find("wallets", "custId", AccountApi.user(b, "userId", c.get("userId")).getString("custId"));
			return new JSONObject().put("balance", wallet.getString("custMoney"));
		});
		b.on("/user/createCustReserva", c -> {
			long now = System.currentTimeMillis();
			JSONObject user = b.find("users", "custId", c.get("custId"));
			if (user == null) {
				return refusal("用户不存在", "00390002");
			}
			JSONObject pile = pile(b, c.get("deviceSerialnumber"));
			if (pile == null) {
				return refusal("充电桩不存在", "00390002");
			}
			if (liveBooking(b, c.get("custId"), now) != null) {
				return refusal("您已有一个预约，请先取消", "00390002");
			}
			if (!"1".equals(pile.optString("deviceStat"))) {
				return refusal("该桩当前不可预约", "00390002");
			}
			JSONArray rows = b.list("reservations");
			JSONObject station = station(b, pile.getString("stationNo"));
			long last = now + BOOKING_MINUTES * 60000L;
			JSONObject r = new JSONObject().put("reservaId", String.valueOf(rows.length() + 1))
					.put("custId", c.get("custId")).put("reservaType", c.get("reservaType"))
					.put("custName", user.optString("userName")).put("custMobile", user.optString("userMobile"))
					.put("stationNo", station.getString("stationNo"))
					.put("deviceSerialnumber", pile.getString("deviceSerialNumber")).put("acdcType", c.get("acdcType"))
					.put("chargeTime", c.get("chargeTime")).put("remark", c.get("remark"))
					.put("reservaDate", AccountApi.dateTime(now)).put("createDate", AccountApi.dateTime(now))
					.put("lastDate", AccountApi.dateTime(last)).put("lastMillis", last)
					.put("status", "1").put("statusName", "预约中")
					.put("stationName", station.getString("stationName")).put("address", station.getString("address"))
					.put("isOutservice", station.getString("isOutservice"))
					.put("longitude", station.getString("longitude")).put("latitude", station.getString("latitude"))
					.put("deviceName", pile.getString("deviceName"));
			rows.put(r);
			pile.put("deviceStat", "5");
			return voice(new JSONObject().put("status", "1").put("reason", "预约成功，请在" + r.getString("lastDate")
					+ "前到达"), "00390001");
		});
		// now: the live booking; old: the others, newest first, one page
		b.on("/user/queryCustReservaPageByCustId", c -> {
			String custId = c.get("custId");
			JSONObject live = liveBooking(b, custId, System.currentTimeMillis());
			List<JSONObject> old = b.rows("reservations", "custId", custId);
			old.remove(live);
			Collections.reverse(old);
			JSONObject map = new JSONObject().put("old", Backend.page(old, c).getJSONArray("result"));
			if (live != null) {
				map.put("now", live);
			}
			return new JSONObject().put("resultMap", map);
		});
		b.on("/user/cancelCustReserva", c -> {
			JSONObject r = b.find("reservations", "reservaId", c.get("reservaId"));
			if (r == null || !r.getString("custId").equals(c.get("custId"))
					|| liveBooking(b, c.get("custId"), System.currentTimeMillis()) != r) {
				throw new Refused("该预约不可取消");
			}
			r.put("status", "3").put("statusName", "已取消");
			pile(b, r.getString("deviceSerialnumber")).put("deviceStat", "1");
			return new JSONObject();
		});
		for (final String[] v : VOICES) {
			b.on("/voice/" + v[1], c -> wav(Integer.parseInt(v[2])));
		}
	}
}
