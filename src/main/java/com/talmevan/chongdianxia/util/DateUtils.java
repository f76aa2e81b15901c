/*
 * Formats the current moment in the device's default time zone as a fixed-pattern timestamp
 * string.
 */
package com.talmevan.chongdianxia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
