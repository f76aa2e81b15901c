/*
 * Each check answers false for null before matching, and Pattern.matches requires the whole string
 * to match, not just part of it.
 */
package com.talmevan.chongdianxia.util;

import java.util.regex.Pattern;

/**
 * 输入校验，true 为合法
 */
public class CheckUtil {

	// 手机号
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits in all, starting with 1 and a second digit from 3 to 9: 13800000000
		// passes, 12800000000 fails.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	// 邮政编码
	public static boolean isPost(String post) {
		return post != null && Pattern.matches("^\\d{6}$", post);
	}

	// 6-12位数字或字符的密码
	public static boolean rolepwd(String pwd) {
		return pwd != null && Pattern.matches("^[0-9A-Za-z]{6,12}$", pwd);
	}

	// 全部是汉字
	public static boolean isHanzi(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5]+$", str);
	}

	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	// 数字（可带小数）
	public static boolean isShuzi(String str) {
		return str != null && Pattern.matches("^\\d+(\\.\\d+)?$", str);
	}

	// 长度为 len 的字母或数字
	public static boolean isLenStr(String str, int len) {
		// The length test runs first, so a wrong length is rejected without the regex; a len of 0
		// always fails because the pattern needs at least one character.
		return str != null && str.length() == len
				&& Pattern.matches("^[0-9A-Za-z]+$", str);
	}
}
