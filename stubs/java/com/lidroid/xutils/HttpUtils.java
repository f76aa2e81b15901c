/*
 * Stand-in for xUtils 2 (not served by any registry): a small working replacement that does the
 * HTTP for real by handing each request on to xUtils 3's x.http(). Callbacks arrive on the main
 * thread, as xUtils 3 delivers them.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.Map;

public class HttpUtils {

	/**
	 * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
	 * request.
	 */
	public void send(HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
		for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
			request.addBodyParameter(e.getKey(), e.getValue());
		}
		x.http().request(org.xutils.http.HttpMethod.valueOf(method.name()), request,
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						callBack.onSuccess(new ResponseInfo<String>(result));
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						callBack.onFailure(new HttpException(ex), String.valueOf(ex.getMessage()));
					}

					@Override
					public void onCancelled(CancelledException cex) {
						callBack.onFailure(new HttpException(cex), "cancelled");
					}

					@Override
					public void onFinished() {
					}
				});
	}
}
