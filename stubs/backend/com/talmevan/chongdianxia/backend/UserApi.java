/* Stand-in backend (see Backend): accounts, passwords, SMS codes and promotion reads. */
package com.talmevan.chongdianxia.backend;

import com.talmevan.chongdianxia.backend.Backend.Refused;

import org.json.JSONObject;

class UserApi {

	static void register(final Backend b) {
		// type 1: registering, wants a new phone; 2 and 3: reset and card activation, want a registered one
		b.on("/user/sendVerify", c -> {
			String phone = c.get("userMobile");
			boolean registered = b.find("users", "userMobile", phone) != null;
			int status;
			if ("1".equals(c.get("type"))) {
				status = registered ? 3 : 1;
			} else {
				status = registered ? 1 : 2;
			}
			if (status == 1) {
				b.sendCode(phone);
			}
			return new JSONObject().put("status", status);
		});
		b.on("/user/resetting", c -> {
			String phone = c.get("phone");
			JSONObject user = b.find("users", "userMobile", phone);
			if (user == null) {
				throw new Refused("该手机号未注册");
			}
			if (!c.get("verifyCode").equals(b.codes.get(phone))) {
				throw new Refused("验证码错误");
			}
			b.codes.remove(phone);
			user.put("userPassword", c.get("passWord"));
			return passwordAnswer(user);
		});
		b.on("/user/updatePassword", c -> {
			JSONObject user = b.find("users", "userId", c.get("userId"));
			if (user == null) {
				throw new Refused("用户不存在");
			}
			if (!user.getString("userPassword").equals(c.get("passWordOld"))) {
				throw new Refused("原始密码错误");
			}
			user.put("userPassword", c.get("passWordNew"));
			return passwordAnswer(user);
		});
		b.on("/user/queryPromMainDetail", c -> {
			JSONObject prom = b.find("proms", "promId", c.get("promId"));
			if (prom == null) {
				throw new Refused("活动不存在");
			}
			String custId = c.get("custId");
			String readBy = prom.getJSONArray("readBy").toString();
			if (!custId.isEmpty() && !readBy.contains("\"" + custId + "\"")) {
				prom.getJSONArray("readBy").put(custId);
			}
			return prom;
		});
	}

	private static JSONObject passwordAnswer(JSONObject user) throws org.json.JSONException {
		return new JSONObject().put("userId", user.getString("userId"))
				.put("userPassword", user.getString("userPassword"));
	}
}
