/*
 * Base class for the app's screens. initview runs the three abstract setup steps in a fixed order.
 * The class also offers toasts, one reusable progress dialog, a confirm dialog, and two ways to
 * send HTTP requests, one through each xUtils API.
 */
package com.talmevan.chongdianxia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 所有页面的基类：子类在 setContentView 之后调用 initview()
 */
public abstract class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	public abstract void findviewWithId();

	public abstract void initListener();

	public abstract void initdata();

	/**
	 * Views must be found before listeners are attached and before data is loaded into them, so
	 * subclasses call this after setContentView.
	 */
	public void initview() {
		findviewWithId();
		initListener();
		initdata();
	}

	// 可在非UI线程调用
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Creates one non-cancelable dialog on first use and reuses it, changing only its text. It is
	 * not shown while the activity is finishing or when it is already visible.
	 */
	public void showLoading2(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The cancel button has no listener, so it only closes the dialog.
	 */
	public void showAlertDialog(String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", onOk).setNegativeButton("取消", null)
				.create().show();
	}

	// xUtils 3：表单 POST
	public void loadData(RequestParams params, CommonCallback<String> callback) {
		x.http().post(params, callback);
	}

	// xUtils 2 的旧页面
	public void loadData(HttpMethod method, String url,
			com.lidroid.xutils.http.RequestParams params, RequestCallBack<String> callback) {
		new HttpUtils().send(method, url, params, callback);
	}
}
