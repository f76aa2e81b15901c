/*
 * Stand-in backend (see Backend): finding stations. Stations near a point are those within the asked
 * distance (km; none asked: all), nearest first, each with its free and busy pile counts and its distance;
 * a city or district code narrows them. Cities ("areas" of type 2, with their centre, pinyin and whether
 * they are hot; their districts come from ProfileApi's queryAreaNextList), the piles of a station with
 * their states, the customer's frequent stations (kept ones, then the stations of their bills, most used
 * first), third-party stations (their own counts; the map asks a distance in metres) and pile ratings.
 */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class StationApi {
	static final String[] STAR_KEYS = {"oneStar", "twoStar", "threeStar", "fourStar", "fiveStar"};

	/** Metres between two points (haversine). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static Double number(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Metres from the asked point to the row, or null when either point is unknown. */
	static Double metresTo(Backend.Call c, JSONObject row) {
		Double lat = number(c.get("latitude"));
		Double lng = number(c.get("longitude"));
		Double sLat = number(row.optString("latitude"));
		Double sLng = number(row.optString("longitude"));
		if (lat == null || lng == null || sLat == null || sLng == null) {
			return null;
		}
		return metres(lat, lng, sLat, sLng);
	}

	static String distanceText(Double m) {
		if (m == null) {
			return "";
		}
		return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.2fkm", m / 1000);
	}

	/** The rows within maxMetres (null: all) of the asked point, nearest first, each with its distance. */
	static List<JSONObject> near(Backend.Call c, List<JSONObject> rows, Double maxMetres) throws JSONException {
		final Map<JSONObject, Double> dist = new LinkedHashMap<JSONObject, Double>();
		for (JSONObject row : rows) {
			Double m = metresTo(c, row);
			if (maxMetres == null || (m != null && m <= maxMetres)) {
				dist.put(row, m);
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>(dist.keySet());
		out.sort((a, b) -> Double.compare(dist.get(a) == null ? Double.MAX_VALUE : dist.get(a),
				dist.get(b) == null ? Double.MAX_VALUE : dist.get(b)));
		for (JSONObject row : out) {
			row.put("distance", distanceText(dist.get(row)));
		}
		return out;
	}

	static String parentOf(Backend b, String code) throws JSONException {
		JSONObject area = b.find("areas", "code", code);
		return area == null ? "" : area.optString("parentCode");
	}

	/** The price rates of a station: its electricity and service prices, all day. */
	static JSONArray rates(JSONObject station) throws JSONException {
		JSONArray rates = new JSONArray();
		String[][] parts = {{"电费", station.optString("elecPrice", "0")}, {"服务费", station.optString("servicePrice", "0")}};
		for (String[] p : parts) {
			rates.put(new JSONObject().put("ratetypeName", p[0]).put("hourStart", "00:00").put("hourEnd", "24:00")
					.put("payPrice", p[1]).put("payUnit", "元/度").put("payPriceStr", p[1] + "元/度"));
		}
		return rates;
	}

	/** A third-party station with its status from its own counts: 2 free, 3 busy, 1 none. */
	static JSONObject third(JSONObject row) throws JSONException {
		JSONObject s = new JSONObject(row.toString());
		int free = s.optInt("altFreeCount") + s.optInt("dirFreeCount");
		int busy = s.optInt("altInUseCount") + s.optInt("dirInUseCount");
		return s.put("status", free > 0 ? "2" : busy > 0 ? "3" : "1");
	}

	static List<JSONObject> ratingsOf(Backend b, String serial) throws JSONException {
		List<JSONObject> out = b.rows("evaluations", "deviceSerialnumber", serial);
		Collections.reverse(out);
		return out;
	}

	static void register(final Backend b) {
		b.on("/charging/queryChargingStation", c -> {
			String code = c.get("cityCode");
			String name = c.get("stationName");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject s : b.rows("stations", null, null)) {
				String sCode = s.optString("cityCode");
				if ((code.isEmpty() || code.equals(sCode) || code.equals(parentOf(b, sCode)))
						&& s.getString("stationName").contains(name)) {
					found.add(ChargeApi.stationInfo(b, s));
				}
			}
			Double km = number(c.get("distance"));
			return new JSONArray(near(c, found, km == null ? null : km * 1000));
		});
		// the city the point lies in (the nearest city centre) and the hot cities
		b.on("/common/queryCommonHotAreaCity", c -> {
			JSONArray hot = new JSONArray();
			List<JSONObject> cities = new ArrayList<JSONObject>();
			for (JSONObject a : b.rows("areas", "type", "2")) {
				cities.add(a);
				if (a.optBoolean("hot")) {
					hot.put(new JSONObject().put("code", a.getString("code")).put("codeName", a.getString("codeName")));
				}
			}
			List<JSONObject> nearest = near(c, cities, 200000.0);
			JSONArray located = new JSONArray();
			if (!nearest.isEmpty()) {
				located.put(new JSONObject().put("code", nearest.get(0).getString("code"))
						.put("codeName", nearest.get(0).getString("codeName")));
			}
			return new JSONObject().put("locationList", located).put("hotList", hot);
		});
		// all cities, by the pinyin of their names
		b.on("/common/queryAreaCityListByPymName", c -> {
			List<JSONObject> cities = b.rows("areas", "type", "2");
			cities.sort((x, y) -> x.optString("pym").compareTo(y.optString("pym")));
			JSONArray out = new JSONArray();
			for (JSONObject a : cities) {
				out.put(new JSONObject().put("code", a.getString("code")).put("codeName", a.getString("codeName")));
			}
			return out;
		});
		b.on("/charging/queryChargingPile", c -> {
			if (ChargeApi.station(b, c.get("stationNo")) == null) {
				throw new Refused("充电站不存在");
			}
			JSONArray out = new JSONArray();
			for (JSONObject p : b.rows("piles", "stationNo", c.get("stationNo"))) {
				String serial = p.getString("deviceSerialNumber");
				List<JSONObject> ratings = ratingsOf(b, serial);
				double sum = 0;
				for (JSONObject r : ratings) {
					sum += r.getInt("deviceStar");
				}
				JSONObject d = new JSONObject(p.toString()).put("deviceStar",
						ratings.isEmpty() ? "0" : String.valueOf(Math.round(sum / ratings.size())));
				String[][] defaults = {{"isSupervisory", "1"}, {"parentId", "0"}, {"communicationId", serial},
						{"isupdated", "0"}, {"haveChild", "0"}, {"createDate", "2026-01-01 00:00:00"},
						{"blackUpdatecardno", ""}, {"blackUpdatetime", ""}, {"feesUpdateid", ""},
						{"reservaFlag", "1"}, {"maxCurrent", ""}};
				for (String[] kv : defaults) {
					d.put(kv[0], p.optString(kv[0], kv[1]));
				}
				out.put(d);
			}
			return out;
		});
		b.on("/cust/queryCommonStation", c -> {
			String custId = c.get("custId");
			final Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
			for (JSONObject k : b.rows("commonStations", "custId", custId)) {
				uses.put(k.getString("stationNo"), 0);
			}
			for (JSONObject bill : b.rows("bills", "custId", custId)) {
				JSONObject pile = ChargeApi.pile(b, bill.optString("deviceSerialnumber"));
				if (pile != null) {
					uses.merge(pile.getString("stationNo"), 1, Integer::sum);
				}
			}
			List<String> order = new ArrayList<String>(uses.keySet());
			order.sort((x, y) -> uses.get(y) - uses.get(x));
			JSONArray out = new JSONArray();
			for (String no : order) {
				JSONObject s = ChargeApi.stationInfo(b, ChargeApi.station(b, no));
				s.put("distance", distanceText(metresTo(c, s)));
				out.put(s);
			}
			return out;
		});
		b.on("/charging/queryBasStationThirdList", c -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : b.rows("thirdStations", null, null)) {
				all.add(third(s));
			}
			Double m = number(c.get("distance"));
			return new JSONArray(near(c, all, m));
		});
		b.on("/charging/queryBasStationThirdPage", c -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject s : b.rows("thirdStations", null, null)) {
				all.add(third(s));
			}
			List<JSONObject> sorted = near(c, all, null);
			return Backend.page(sorted, c);
		});
		// a pile's ratings, newest first, with the average and the count of each star level
		b.on("/cust/queryDeviceEvaluatePage", c -> {
			List<JSONObject> ratings = ratingsOf(b, c.get("deviceSerialnumber"));
			int[] stars = new int[5];
			int sum = 0;
			for (JSONObject r : ratings) {
				stars[r.getInt("deviceStar") - 1]++;
				sum += r.getInt("deviceStar");
			}
			JSONObject map = new JSONObject().put("averageStrar",
					ratings.isEmpty() ? "0" : String.valueOf(Math.round((double) sum / ratings.size())));
			for (int i = 0; i < 5; i++) {
				map.put(STAR_KEYS[i], String.valueOf(stars[i]));
			}
			return Backend.page(ratings, c).put("resultMap", map);
		});
		b.on("/cust/crateDeviceEvaluate", c -> {
			if (b.find("users", "custId", c.get("custId")) == null) {
				throw new Refused("用户不存在");
			}
			JSONObject pile = ChargeApi.pile(b, c.get("deviceSerialnumber"));
			if (pile == null) {
				throw new Refused("充电桩不存在");
			}
			if (!c.get("deviceStar").matches("[1-5]")) {
				throw new Refused("请选择桩星级");
			}
			String content = c.get("content").trim();
			if (content.isEmpty() || content.length() > 50) {
				throw new Refused("评价内容为1到50字");
			}
			JSONArray rows = b.list("evaluations");
			rows.put(new JSONObject().put("deviceEvaluateId", String.valueOf(rows.length() + 1))
					.put("custId", c.get("custId")).put("custNickName", c.get("custNickName"))
					.put("deviceSerialnumber", pile.getString("deviceSerialNumber"))
					.put("deviceName", pile.getString("deviceName")).put("deviceStar", c.get("deviceStar"))
					.put("content", content).put("status", "1")
					.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())));
			return new JSONObject();
		});
	}
}
