/*
 * Shows one month's charging bill as a list: the month number arrives as the "month" Intent extra,
 * initdata turns it into a year-month string and posts it with the customer id, and the success
 * callback parses each record of "returnObj" into an XFMX added to allXFMX. The inner Adapter
 * reads that same list, so each parse is followed by notifyDataSetChanged to redraw the ListView.
 * Network problems, empty bodies, a status code other than 800 and JSON errors all end in the same
 * failure toast.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.XFMX;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class Bill_xfmx extends BaseActivity implements View.OnClickListener {

	ImageView back;
	/**
	 * Shared between the request callback, which appends to it, and the Adapter, which reads from
	 * it; it is never cleared, so parsed records build up for as long as the activity lives.
	 */
	List<XFMX> allXFMX = new ArrayList<XFMX>();
	ListView bill_xfmx_listview;
	TextView bill_xfmx_tv;
	Adapter adapter;
	/**
	 * Month number from the launching Intent; 0 when the extra is missing, which then yields a
	 * "-00" month string.
	 */
	int month;
	protected static final String TAG = "Bill_xfmx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setContentView and initview because findviewWithId attaches it to the
		// ListView.
		adapter = new Adapter();
		Intent intent = getIntent();
		month = intent.getIntExtra("month", 0);
		setContentView(R.layout.bill_xfmx);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		bill_xfmx_tv = (TextView) findViewById(R.id.bill_xfmx_tv);
		bill_xfmx_listview = (ListView) findViewById(R.id.bill_xfmx_listview);
		bill_xfmx_listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		bill_xfmx_tv.setText(month + "月份");
		// Without a network only a toast is shown; no request is sent and the list stays empty.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(Bill_xfmx.this);
			// android.text.format.Time counts months from 0, hence the +1 below.
			Time time = new Time("GMT+8"); 
			time.setToNow(); 
			int year = time.year; 
			int currentMonth = time.month + 1; 
			// a month later than the current one belongs to the previous year
			if(currentMonth < month){
				year = year - 1;
			}
			String monthstr ;
			// Pads single-digit months so the server gets a fixed width, e.g. month 7 in year Y
			// becomes "Y-07" and month 11 becomes "Y-11".
			if(month<10){
				monthstr = year+ "-" + "0" + month;
			}else{
				monthstr = year + "-" + month;
			}
			RequestParams params = new RequestParams("http://www.charge-service.example:9801/charging/queryAccountBill");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("month", monthstr);
			params.addBodyParameter("origin","1");
			Log.v(TAG, "custId  "+custId);
			Log.v(TAG, "month  "+monthstr);
			loadData(params, new org.xutils.common.Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					// Every outcome dismisses the loading dialog opened above before reporting
					// anything.
					dismissProgressDialog();
					String returnstr = result;
					Log.v(TAG, result);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								// Matches on the serialized response text; when it contains a
								// status of "0", no records are read and the list is left as it
								// was.
								if(json.toString().contains("status\":\"0")){
								}else{
									JSONArray returnObj = json.getJSONArray("returnObj");
									// getString throws JSONException if any field is missing,
									// which sends control to the catch below and its failure
									// toast.
									for(int i = 0; i < returnObj.length(); i++){
										JSONObject temp = returnObj.getJSONObject(i);
										String stationName = temp.getString("stationName");
										String deviceName = temp.getString("deviceName");
										String cardno = temp.getString("cardno");
										String startTime = temp.getString("startTime");
										String endTime = temp.getString("endTime");
										String totalTime = temp.getString("totalTime");
										String totalPower = temp.getString("totalPower");
										String chargeMoney = temp.getString("chargeMoney");
										String serviceMoney = temp.getString("serviceMoney");
										String parkingMoney = temp.getString("parkingMoney");
										String transMoney = temp.getString("transMoney");
										String updateTime = temp.getString("updateTime");
										XFMX xfmx = new XFMX(stationName , deviceName , cardno , startTime , endTime ,totalTime ,
												totalPower , chargeMoney , serviceMoney , parkingMoney,
												transMoney,updateTime);
										allXFMX.add(xfmx);
									}
									// Needed because the adapter holds no copy of its own: the
									// ListView only redraws rows after this call.
									adapter.notifyDataSetChanged();
								}
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}
					}
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Exposes allXFMX directly, so getCount and getItem always reflect the list's current
	 * contents.
	 */
	class Adapter extends BaseAdapter {

		class ViewHolder {
			TextView xfmx_item_date;
			TextView xfmx_item_name;
			TextView xfmx_item_dian;
			TextView xfmx_item_time;
			TextView xfmx_item_df;
			TextView xfmx_item_fwf;
			TextView xfmx_item_tcf;
			TextView xfmx_item_all;
		}

		@Override
		public int getCount() {
			return allXFMX.size();
		}

		@Override
		public Object getItem(int position) {
			return allXFMX.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows: a new row is inflated and its views are looked up only once,
			// then stored in the tag so later calls skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(Bill_xfmx.this).inflate(R.layout.xfmx_item, null);
				holder.xfmx_item_date = (TextView) convertView.findViewById(R.id.xfmx_item_date);
				holder.xfmx_item_name = (TextView) convertView.findViewById(R.id.xfmx_item_name);
				holder.xfmx_item_dian = (TextView) convertView.findViewById(R.id.xfmx_item_dian);
				holder.xfmx_item_time = (TextView) convertView.findViewById(R.id.xfmx_item_time);
				holder.xfmx_item_df = (TextView) convertView.findViewById(R.id.xfmx_item_df);
				holder.xfmx_item_fwf = (TextView) convertView.findViewById(R.id.xfmx_item_fwf);
				holder.xfmx_item_tcf = (TextView) convertView.findViewById(R.id.xfmx_item_tcf);
				holder.xfmx_item_all = (TextView) convertView.findViewById(R.id.xfmx_item_all);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			XFMX xFMX = allXFMX.get(position);

			holder.xfmx_item_name.setText(xFMX.getStationName());
			// Each value has its unit appended as text, so the model fields are shown exactly as
			// the server sent them.
			holder.xfmx_item_dian.setText(xFMX.getTotalPower() + "度");
			holder.xfmx_item_df.setText(xFMX.getChargeMoney() + "元");
			holder.xfmx_item_fwf.setText(xFMX.getServiceMoney() + "元");
			holder.xfmx_item_tcf.setText(xFMX.getParkingMoney() + "元");
			holder.xfmx_item_all.setText(xFMX.getTransMoney() + "元");
			// The date column shows the record's end time rather than its start time.
			holder.xfmx_item_date.setText(xFMX.getEndTime());
			holder.xfmx_item_time.setText(xFMX.getTotalTime() + "分钟");

			return convertView;
		}

	}

}
