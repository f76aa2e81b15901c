/*
 * Lets the customer rate one charging device with one to five stars and a short text, then posts
 * the rating and opens QuanPing on success. The launching intent's "flag" picks the mode:
 * "station" passes a serializable list of StationDevice and shows a spinner over it, while any
 * other value passes one device's serial number and name and shows a plain label. The fields
 * deviceSerialnumber and deviceName hold the device being rated: onCreate seeds them, the spinner
 * listener overwrites them, and both network calls read them.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.StationDevice;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class PingJia extends BaseActivity implements View.OnClickListener {

	String TAG = "PingJia";

	ImageView back;
	ImageView deng_1;
	ImageView deng_2;
	ImageView deng_3;
	ImageView deng_4;
	ImageView deng_5;

	TextView battery_name;
	TextView battery_info;
	Button battery_fabu;

	Spinner sp_zhuang_name;

	/**
	 * Star count "1" to "5", set only by onClick; the empty string means no star chosen yet, and
	 * fabupingjia refuses to send in that state.
	 */
	String dengji = "";

	String deviceSerialnumber = "";
	String deviceName = "";
	String flag = "";

	/**
	 * Holds the passed list in station mode and an empty list otherwise, so in single-device mode
	 * SpAdapter reports zero rows.
	 */
	List<StationDevice> allStationDevice;

	/**
	 * The adapter reads allStationDevice on every call rather than copying it, so the list must be
	 * assigned in onCreate before the spinner asks for its count.
	 */
	SpAdapter spAdapter = new SpAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery);
		flag = getIntent().getStringExtra("flag");
		// "station".equals(flag) is false when the extra is missing and flag is null, so a missing
		// flag falls into the single-device branch.
		if ("station".equals(flag)) {
			allStationDevice = (List<StationDevice>) getIntent().getSerializableExtra("allStationDevice");
			// Station mode requires a non-empty list, because the first entry is read without a
			// size check; it becomes the rated device until the spinner reports a selection.
			deviceSerialnumber = allStationDevice.get(0).getDeviceSerialNumber();
			deviceName = allStationDevice.get(0).getDeviceName();
		}
		else {
			allStationDevice = new ArrayList<StationDevice>();
			deviceSerialnumber = getIntent().getStringExtra("deviceSerialnumber");
			deviceName = getIntent().getStringExtra("deviceName");
		}
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		deng_1 = (ImageView) findViewById(R.id.deng_1);
		deng_2 = (ImageView) findViewById(R.id.deng_2);
		deng_3 = (ImageView) findViewById(R.id.deng_3);
		deng_4 = (ImageView) findViewById(R.id.deng_4);
		deng_5 = (ImageView) findViewById(R.id.deng_5);

		battery_name = (TextView) findViewById(R.id.battery_name);
		battery_info = (TextView) findViewById(R.id.battery_info);
		battery_fabu = (Button) findViewById(R.id.battery_fabu);

		sp_zhuang_name = (Spinner) findViewById(R.id.sp_zhuang_name);
		sp_zhuang_name.setAdapter(spAdapter);

		// Exactly one of the spinner and the name label is visible, matching the mode chosen in
		// onCreate.
		if ("station".equals(flag)) {
			sp_zhuang_name.setVisibility(View.VISIBLE);
			battery_name.setVisibility(View.GONE);
		}
		else {
			sp_zhuang_name.setVisibility(View.GONE);
			battery_name.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		deng_1.setOnClickListener(this);
		deng_2.setOnClickListener(this);
		deng_3.setOnClickListener(this);
		deng_4.setOnClickListener(this);
		deng_5.setOnClickListener(this);
		battery_fabu.setOnClickListener(this);
		
		// the device picked in the spinner becomes the one being rated
		sp_zhuang_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is a position in allStationDevice, the same list SpAdapter draws its rows
				// from, so the chosen row and the rated device always match.
				deviceSerialnumber = allStationDevice.get(arg2).getDeviceSerialNumber();
				deviceName = allStationDevice.get(arg2).getDeviceName();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void initdata() {
		// Returns before showLoading2, so no progress dialog is opened when there is no network.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");
		String custId = UserUtil.getcustId(PingJia.this);
		RequestParams params = new RequestParams("http://charging-api.example:9801/charging/queryLastAccountBillByCustId");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("deviceSerialnumber", deviceSerialnumber);
		params.addBodyParameter("origin", "1");
		// Every callback except onFinished closes the progress dialog, and onSuccess closes it
		// before parsing, so a malformed reply does not leave it on screen.
		loadData(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dismissProgressDialog();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				dismissProgressDialog();
				String returnstr = arg0;
				Log.v(TAG, arg0);
				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
				}
				else {
					try {
						JSONObject json = new JSONObject(returnstr);
						int statusCode = json.getInt("statusCode");
						// Only statusCode 800 is treated as success. The local deviceName shadows
						// the field, so the label shows the server's name while the field sent
						// with the rating keeps its value from the intent or spinner.
						if (statusCode == 800) {
							JSONObject returnObj = json.getJSONObject("returnObj");
							String deviceName = returnObj.getString("deviceName");
							battery_name.setText(deviceName);
						}
						else {
							showToast("加载失败");
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
					}

				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// Each star sets dengji to its own count and paints stars 1 through n with xing_ok and the
		// rest with xing_no, so tapping deng_3 after deng_5 gives "3" and exactly three filled
		// stars.
		case R.id.deng_1:
			dengji = "1";
			deng_1.setBackgroundResource(R.drawable.xing_ok);
			deng_2.setBackgroundResource(R.drawable.xing_no);
			deng_3.setBackgroundResource(R.drawable.xing_no);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);
			break;
		case R.id.deng_2:
			dengji = "2";
			deng_1.setBackgroundResource(R.drawable.xing_ok);
			deng_2.setBackgroundResource(R.drawable.xing_ok);
			deng_3.setBackgroundResource(R.drawable.xing_no);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);
			break;
		case R.id.deng_3:
			dengji = "3";
			deng_1.setBackgroundResource(R.drawable.xing_ok);
			deng_2.setBackgroundResource(R.drawable.xing_ok);
			deng_3.setBackgroundResource(R.drawable.xing_ok);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);
			break;
		case R.id.deng_4:
			dengji = "4";
			deng_1.setBackgroundResource(R.drawable.xing_ok);
			deng_2.setBackgroundResource(R.drawable.xing_ok);
			deng_3.setBackgroundResource(R.drawable.xing_ok);
			deng_4.setBackgroundResource(R.drawable.xing_ok);
			deng_5.setBackgroundResource(R.drawable.xing_no);
			break;
		case R.id.deng_5:
			dengji = "5";
			deng_1.setBackgroundResource(R.drawable.xing_ok);
			deng_2.setBackgroundResource(R.drawable.xing_ok);
			deng_3.setBackgroundResource(R.drawable.xing_ok);
			deng_4.setBackgroundResource(R.drawable.xing_ok);
			deng_5.setBackgroundResource(R.drawable.xing_ok);
			break;
		case R.id.battery_fabu:
			fabupingjia();
			break;
		}
	}

	/**
	 * Checks run in order: network, star chosen, text present, text at most 50 characters. The
	 * first failing check shows its message and returns, so nothing is sent until all of them
	 * pass.
	 */
	private void fabupingjia() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			return;
		}
		String custId = UserUtil.getcustId(PingJia.this);
		if (TextUtils.isEmpty(dengji)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PingJia.this);
			builder.setMessage("请选择桩星级！");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", null);
			builder.create().show();
		}
		else {
			// Trimming first makes whitespace-only input count as empty. The limit counts chars
			// after trimming: 51 characters opens the dialog, while 50 goes through.
			String content = battery_info.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PingJia.this);
				builder.setMessage("请输入评价内容！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}
			else if (content.length() > 50) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PingJia.this);
				builder.setMessage("评价内容为50字以内，请重新输入！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Returns focus to the text field so the user can shorten the text.
						battery_info.requestFocus();
					}
				});
				builder.create().show();
			}
			else {
				String userLoginname = UserUtil.getuserLoginname(PingJia.this);
				RequestParams params = new RequestParams("http://charging-api.example:9801/cust/crateDeviceEvaluate");
				params.addBodyParameter("custId", custId);
				params.addBodyParameter("custNickName", userLoginname);
				params.addBodyParameter("deviceName", deviceName);
				params.addBodyParameter("deviceSerialnumber", deviceSerialnumber);
				params.addBodyParameter("deviceStar", dengji);
				params.addBodyParameter("content", content);
				params.addBodyParameter("origin", "1");
				// The loading dialog opens only after every check has passed, so the validation
				// dialogs never appear on top of it.
				showLoading2("正在评价");
				loadData(params, new CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException arg0) {
						dismissProgressDialog();
						showToast("修改失败");
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						dismissProgressDialog();
						showToast("修改失败");
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String arg0) {
						dismissProgressDialog();
						String returnstr = arg0;
						Log.v(TAG, arg0);
						if (TextUtils.isEmpty(returnstr)) {
							showToast("修改失败");
						}
						else {
							try {
								JSONObject json = new JSONObject(returnstr);
								int statusCode = json.getInt("statusCode");
								// On 800 the intent carries the current device's name and serial
								// to QuanPing. finish() is called before startActivity, so this
								// screen leaves the back stack while the new one still starts.
								if (statusCode == 800) {
									showToast("评价完成");
									Intent intent = new Intent();
									intent.setClass(PingJia.this, QuanPing.class);
									intent.putExtra("deviceName", deviceName);
									intent.putExtra("deviceSerialnumber", deviceSerialnumber);
									finish();
									startActivity(intent);
								}
								else {
									// Falls back to the default message unless the reply carries
									// both returnObj and a reason inside it.
									String reason = "评价失败";
									if (json.has("returnObj")) {
										JSONObject returnObj = json.getJSONObject("returnObj");
										if (returnObj.has("reason")) {
											reason = returnObj.getString("reason");
										}
									}
									showToast(reason);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				});

			}
		}
	}

	/**
	 * Supplies the spinner rows from allStationDevice, one row per device showing its name.
	 */
	class SpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allStationDevice.size();
		}

		@Override
		public Object getItem(int arg0) {
			return allStationDevice.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row layout is inflated only when no recycled view is offered. Its TextView is kept
			// in the view's tag, so a reused row skips findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(PingJia.this).inflate(R.layout.nearstation_tempitem, null);
				viewHolder.devName = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StationDevice stationDevice = allStationDevice.get(position);
			viewHolder.devName.setText(stationDevice.getDeviceName());
			return convertView;
		}

		class ViewHolder {

			TextView devName;
		}
	}

}
