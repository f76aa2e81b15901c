/* Stand-in backend (see Backend): sign-in, registration with a checked SMS code, the profile and the avatar. */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

class AccountApi {

	static String dateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String now() {
		return dateTime(System.currentTimeMillis());
	}

	static JSONObject user(Backend b, String field, String value) throws JSONException {
		JSONObject user = b.find("users", field, value);
		if (user == null) {
			throw new Refused("用户不存在");
		}
		return user;
	}

	/** The profile as login answers it: the stored row, with the fields every account has. */
	static JSONObject profile(Backend b, JSONObject user) throws JSONException {
		JSONObject p = new JSONObject(user.toString());
		JSONObject wallet = b.find("wallets", "custId", user.optString("custId"));
		if (wallet != null) {
			p.put("custMoney", wallet.getString("custMoney"));
		}
		p.remove("headImg");
		String[][] defaults = {{"userLoginname", ""}, {"userName", ""}, {"createDate", "2017-01-01 00:00:00"},
				{"status", "0"}, {"custMoney", "0.00"}, {"custStar", "0"}, {"pointsSum", "0"}, {"cardNo", ""}};
		for (String[] d : defaults) {
			if (!p.has(d[0])) {
				p.put(d[0], d[1]);
			}
		}
		p.put("distance", 0);
		return p;
	}

	/** The next number after the largest one in the field of the list's rows, so no living row shares it. */
	static String next(Backend b, String list, String field) throws JSONException {
		JSONArray rows = b.list(list);
		long max = 0;
		for (int i = 0; i < rows.length(); i++) {
			max = Math.max(max, rows.getJSONObject(i).optLong(field));
		}
		return String.valueOf(max + 1);
	}

	static void register(final Backend b) {
		b.on("/user/login", c -> {
			JSONObject user = b.find("users", "userMobile", c.get("phone"));
			if (user == null) {
				throw new Refused("该手机号未注册");
			}
			if (!user.getString("userPassword").equals(c.get("passWord"))) {
				throw new Refused("密码错误");
			}
			return profile(b, user);
		});
		// 400: no code is kept for the phone (never sent, expired or used)
		b.on("/user/checkVerify", c -> {
			String phone = c.get("userMobile");
			String code = b.codes.get(phone);
			if (code == null) {
				throw new Refused(400, "验证码已过期");
			}
			if (!code.equals(c.get("verifyCode"))) {
				return new JSONObject().put("status", 0);
			}
			b.codes.remove(phone);
			b.list("verifiedPhones").put(phone);
			return new JSONObject().put("status", 1);
		});
		b.on("/user/register", c -> {
			String phone = c.get("userMobile");
			if (!b.list("verifiedPhones").toString().contains("\"" + phone + "\"")) {
				throw new Refused("请先获取并校验验证码");
			}
			if (b.find("users", "userMobile", phone) != null) {
				throw new Refused("该手机号已注册");
			}
			String recom = c.get("recomCheckCode");
			if (!recom.isEmpty() && b.find("users", "recomCode", recom) == null) {
				throw new Refused("推荐验证码不存在");
			}
			String userId = next(b, "users", "userId");
			JSONObject user = new JSONObject().put("userId", userId).put("custId", next(b, "users", "custId"))
					.put("userMobile", phone).put("userPassword", c.get("userPassword"))
					.put("userName", c.get("userName")).put("userLoginname", "").put("status", "0")
					.put("createDate", now())
					.put("recomCode", String.format("%08d", Long.parseLong(userId) * 7919 % 100000000))
					.put("recomBy", recom);
			b.list("users").put(user);
			b.list("wallets").put(new JSONObject().put("custId", user.getString("custId")).put("custMoney", "0.00")
					.put("distance", 0));
			return new JSONObject().put("userId", userId);
		});
		b.on("/user/getPersonImg", c -> {
			JSONObject user = user(b, "userId", c.get("userId"));
			return new JSONObject().put("status", "1").put("url", user.optString("headImg"));
		});
		// the avatar comes as Base64; it is kept and served back at its imgUrl
		b.on("/common/uploadImg", c -> {
			JSONObject user = user(b, "userId", c.get("userId"));
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(c.get("file"));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) {
				return new JSONObject().put("status", "0").put("reason", "图片为空");
			}
			JSONArray images = b.list("images");
			String name = "img" + (images.length() + 1) + "_" + c.get("fileName");
			images.put(new JSONObject().put("name", name).put("data", Base64.getEncoder().encodeToString(img)));
			String url = ChargeApi.HOST + "/common/showImg?name=" + name;
			user.put("headImg", url);
			return new JSONObject().put("status", "1").put("imgUrl", url);
		});
		b.on("/common/showImg", c -> {
			JSONObject img = b.find("images", "name", c.get("name"));
			if (img == null) {
				throw new Refused("图片不存在");
			}
			return Base64.getDecoder().decode(img.getString("data"));
		});
	}
}
