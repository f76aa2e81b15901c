/* Stand-in for xUtils 2's response: the body the server answered (see HttpUtils). */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
