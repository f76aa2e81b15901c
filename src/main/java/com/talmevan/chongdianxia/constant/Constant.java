/*
 * Gathers app-wide string constants in one class: the request server base address, third-party
 * login identifiers and keys, a callback page, a community page address, and a guide-closing key.
 */
package com.talmevan.chongdianxia.constant;

/**
 * Class: Constant.java <br/>
 * Description: 常量
 */

public class Constant
{
	/********** 请求地址 **********/
	public static final String Url = "http://www.chargeapp.example:9801";

	/********** 第三方登录 **********/
	public static final String WEI_XIN = "YOUR_WECHAT_APP_ID";
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://www.sina.com";  // 应用的回调页
	public static final String SheQu = "http://www.chargeapp.example";

	public static final String CloseGuild = "CloseGuild"; //关闭引导页
}
