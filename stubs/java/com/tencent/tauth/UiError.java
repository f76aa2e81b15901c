/* Stand-in for the QQ connect SDK's error (com.tencent.tauth.UiError; see Tencent). */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
