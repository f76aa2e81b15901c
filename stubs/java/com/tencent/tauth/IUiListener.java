/* Stand-in for the QQ connect SDK's share listener (com.tencent.tauth.IUiListener; see Tencent). */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
