/*
 * Stand-in backend (see Backend): the main map screen. Stations around the map centre within the asked
 * distance (km) with their state from their piles (2 free, 3 busy, 1 none), the nearest station with a
 * free pile, the booking that is about to run out (with its voice prompt), the "new" marks of the menus
 * (new until the screen that shows them clears them through UpNewIconHandler), whether a newer version
 * is out, and whether the newest promotion is still unread.
 */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MainApi {
	static final String[] MENUS = {"messageMenu", "reservaMenu", "mychargeMenu", "siginMenu", "secondMenu",
			"mExtend1Menu"};

	/** The station with its pile counts and its state from them. */
	static JSONObject withState(Backend b, JSONObject station) throws JSONException {
		JSONObject s = ChargeApi.stationInfo(b, station);
		int free = s.getInt("altFreeCount") + s.getInt("dirFreeCount");
		int busy = s.getInt("altInUseCount") + s.getInt("dirInUseCount");
		return s.put("status", free > 0 ? "2" : busy > 0 ? "3" : "1").put("isT", "0");
	}

	static List<JSONObject> around(Backend b, Backend.Call c, Double km) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject s : b.rows("stations", null, null)) {
			all.add(withState(b, s));
		}
		return StationApi.near(c, all, km == null ? null : km * 1000);
	}

	static void register(final Backend b) {
		b.on("/charging/queryChargingStationByLatitudeLongitude",
				c -> new JSONArray(around(b, c, StationApi.number(c.get("distance")))));
		b.on("/charging/queryCanUseNearStation", c -> {
			for (JSONObject s : around(b, c, null)) {
				if ("2".equals(s.getString("status"))) {
					return s;
				}
			}
			throw new Refused("附近没有空闲的充电桩");
		});
		// 预约还剩10分钟（或更少）时提醒；10和5分钟时带语音
		b.on("/user/queryCustReservaLast10Min", c -> {
			JSONObject booking = ChargeApi.liveBooking(b, c.get("custId"), System.currentTimeMillis());
			if (booking == null) {
				return new JSONObject().put("status", 0);
			}
			long min = (booking.getLong("lastMillis") - System.currentTimeMillis() + 59999) / 60000;
			if (min > 10) {
				return new JSONObject().put("status", 1).put("min", String.valueOf(min));
			}
			String[] voice = ChargeApi.VOICES[min > 5 ? 3 : 4];
			return new JSONObject().put("status", 2).put("min", String.valueOf(min)).put("voiceName", voice[1])
					.put("voiceUrl", ChargeApi.HOST + "/voice/" + voice[1]);
		});
		b.on("/user/getNewicon", c -> {
			JSONObject cleared = b.find("newIcons", "custId", c.get("custId"));
			JSONObject out = new JSONObject();
			String any = "0";
			for (String menu : MENUS) {
				String mark = cleared == null ? "1" : cleared.optString(menu, "1");
				out.put(menu, mark);
				if ("1".equals(mark)) {
					any = "1";
				}
			}
			String latest = b.data.optString("appVersion");
			return out.put("mainMenu", any).put("isUp", latest.equals(c.get("appVersion")) ? "0" : "1");
		});
		b.on("/user/getReadStatus", c -> {
			JSONArray proms = b.list("proms");
			if (proms.length() == 0) {
				return new JSONObject().put("readStatus", "0");
			}
			JSONObject prom = proms.getJSONObject(proms.length() - 1);
			JSONArray readBy = prom.optJSONArray("readBy");
			boolean read = readBy != null && readBy.toString().contains("\"" + c.get("custId") + "\"");
			JSONObject out = new JSONObject(prom.toString());
			out.remove("readBy");
			return out.put("readStatus", read ? "0" : "1");
		});
	}
}
