/*
 * Shows one month's billing summary for the stored customer and lets the user switch among six
 * month tabs. initdata starts three independent POST requests. The month list fills the tab
 * labels, the monthly bill fills the amount labels, percentage labels and disabled seek bars, and
 * a position report sends location and device details. Tapping a tab recolours the tabs, zeroes
 * every figure, then refetches the month list so its callback can set yearMonth and selectmonth
 * and reload the bill. Every request first checks the network and treats statusCode 800 as the
 * only success, showing a failure toast otherwise.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class Bill extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag under which each callback prints the raw server reply.
	 */
	String TAG="Bill";
	ImageView back;
	TextView bill_xfzje,bill_dfbfb,bill_fwfbfb,bill_tcfbfb,bill_byczje,bill_sjje,bill_zsje,bill_sjjebfb,bill_zsjebfb;
	TextView bill_df,bill_fwf,bill_tcf;
	/**
	 * Six month-tab labels: entry i of the month list is written into label i+1, and the same
	 * index is passed to jiazai when that tab is tapped.
	 */
	TextView horizontallistview_item_tv1,horizontallistview_item_tv2,horizontallistview_item_tv3,horizontallistview_item_tv4,horizontallistview_item_tv5,horizontallistview_item_tv6;
	LinearLayout bill_czmx,bill_xfmx,
	 horizontallistview_item_layout1,horizontallistview_item_layout2,horizontallistview_item_layout3,horizontallistview_item_layout4,horizontallistview_item_layout5,horizontallistview_item_layout6;
	/**
	 * Display-only bars whose progress is the rounded share of each fee in the total, computed in
	 * jiazaiquanbu.
	 */
	SeekBar bill_dfSeekBar,bill_fwfSeekBar,bill_tcfSeekBar;
	/**
	 * Month number (1 to 12) of the bill on screen; it is -1 only until onCreate reads the clock.
	 * It is sent to the detail screens and replaced when a tab's month loads.
	 */
	int selectmonth=-1;
	int selectyear=-1;
	boolean select=false;
	boolean select2=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill);
		allLinear.add(horizontallistview_item_layout1);
		allLinear.add(horizontallistview_item_layout2);
		allLinear.add(horizontallistview_item_layout3);
		allLinear.add(horizontallistview_item_layout4);
		allLinear.add(horizontallistview_item_layout5);
		allLinear.add(horizontallistview_item_layout6);
		allText.add(horizontallistview_item_tv1);
		allText.add(horizontallistview_item_tv2);
		allText.add(horizontallistview_item_tv3);
		allText.add(horizontallistview_item_tv4);
		allText.add(horizontallistview_item_tv5);
		allText.add(horizontallistview_item_tv6);
		// Time.month counts from 0, hence the +1 below; the zone string makes the month follow
		// UTC+8 rather than the device's zone.
		Time time = new Time("GMT+8");
    	time.setToNow();
    	int year = time.year;
    	int month = (time.month+1);
	    // initdata formats these two fields into yearMonth, so they must hold the current month
	    // before it runs.
	    selectmonth=month;
		selectyear=year;
		initview();
	}
	@Override
	public void findviewWithId() {
		back=(ImageView) findViewById(R.id.back);
		bill_xfzje=(TextView) findViewById(R.id.bill_xfzje);
		bill_dfSeekBar=(SeekBar) findViewById(R.id.bill_dfSeekBar);
		bill_fwfSeekBar=(SeekBar) findViewById(R.id.bill_fwfSeekBar);
		bill_tcfSeekBar=(SeekBar) findViewById(R.id.bill_tcfSeekBar);
		bill_dfbfb=(TextView) findViewById(R.id.bill_dfbfb);
		bill_fwfbfb=(TextView) findViewById(R.id.bill_fwfbfb);
		bill_tcfbfb=(TextView) findViewById(R.id.bill_tcfbfb);
		bill_czmx=(LinearLayout) findViewById(R.id.bill_czmx);
		bill_byczje=(TextView) findViewById(R.id.bill_byczje);
		bill_sjje=(TextView) findViewById(R.id.bill_sjje);
		bill_zsje=(TextView) findViewById(R.id.bill_zsje);
		bill_sjjebfb=(TextView) findViewById(R.id.bill_sjjebfb);
		bill_zsjebfb=(TextView) findViewById(R.id.bill_zsjebfb);
		bill_xfmx=(LinearLayout) findViewById(R.id.bill_xfmx);
		bill_df=(TextView) findViewById(R.id.bill_df);
		bill_fwf=(TextView) findViewById(R.id.bill_fwf);
		bill_tcf=(TextView) findViewById(R.id.bill_tcf);
		horizontallistview_item_layout1=(LinearLayout)findViewById(R.id.horizontallistview_item_layout1);
		horizontallistview_item_layout2=(LinearLayout)findViewById(R.id.horizontallistview_item_layout2);
 		horizontallistview_item_layout3=(LinearLayout)findViewById(R.id.horizontallistview_item_layout3);
 		horizontallistview_item_layout4=(LinearLayout)findViewById(R.id.horizontallistview_item_layout4);
 		horizontallistview_item_layout5=(LinearLayout)findViewById(R.id.horizontallistview_item_layout5);
 		horizontallistview_item_layout6=(LinearLayout)findViewById(R.id.horizontallistview_item_layout6);
 		horizontallistview_item_tv1=(TextView)findViewById(R.id.horizontallistview_item_tv1);
 		horizontallistview_item_tv2=(TextView)findViewById(R.id.horizontallistview_item_tv2);
 		horizontallistview_item_tv3=(TextView)findViewById(R.id.horizontallistview_item_tv3);
 		horizontallistview_item_tv4=(TextView)findViewById(R.id.horizontallistview_item_tv4);
 		horizontallistview_item_tv5=(TextView)findViewById(R.id.horizontallistview_item_tv5);
 		horizontallistview_item_tv6=(TextView)findViewById(R.id.horizontallistview_item_tv6);
		bill_dfSeekBar.setEnabled(false);
		bill_fwfSeekBar.setEnabled(false);
		bill_tcfSeekBar.setEnabled(false);
	}
	@Override
	public void initListener() {
		back.setOnClickListener(this);
		bill_czmx.setOnClickListener(this);
		bill_xfmx.setOnClickListener(this);
		horizontallistview_item_layout1.setOnClickListener(this);
		horizontallistview_item_layout2.setOnClickListener(this);
		horizontallistview_item_layout3.setOnClickListener(this);
		horizontallistview_item_layout4.setOnClickListener(this);
		horizontallistview_item_layout5.setOnClickListener(this);
		horizontallistview_item_layout6.setOnClickListener(this);
	}
	@Override
	public void initdata() {
		horizontallistview_item_tv6.setTextColor(this.getResources().getColor(R.color.col_147_34_30));
		jiazaiyuefen();
		showLoading2("正在加载");	
		String monthstr;
		// Zero-pads the month so yearMonth matches yyyy-MM: month 7 becomes "07", month 11 stays
		// "11".
		if(selectmonth<10){
			monthstr="0"+selectmonth;
		}else{
			monthstr=""+selectmonth;
		}
		yearMonth=selectyear +"-"+ monthstr;//yyyy-MM
		jiazaiquanbu();
		huoqudizhi();
	}
	/**
	 * Posts the customer id, the stored latitude and longitude, the OS release, brand, SDK level
	 * and app version to the position endpoint. The reply is only checked and nothing on screen
	 * changes. A non-800 status shows a toast, and malformed JSON is only printed.
	 */
	private void huoqudizhi() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(Bill.this);
			String latitude = UserUtil.getLatitude(Bill.this);
			String longitude = UserUtil.getLongitude(Bill.this);
			String app_System_version = android.os.Build.VERSION.RELEASE;//Android系统版本
			String app_pinpai = android.os.Build.BRAND;//手机品牌
			String app_SDK_version = android.os.Build.VERSION.SDK;
			showLoading2("正在加载");	
			RequestParams params = new RequestParams("http://www.chargeapp.example:9801/cust/cratePositionInfo");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("sourceType", "00440009");
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("phoneSystem", app_System_version);
			params.addBodyParameter("phoneBrand", app_pinpai);
			params.addBodyParameter("sdkphoneSdk", app_SDK_version);
			// If looking up the version name throws, the report is still sent, just without
			// appVersion.
			try {
				String appVersion = UserUtil.getVersionName(Bill.this);
				params.addBodyParameter("appVersion",appVersion);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			params.addBodyParameter("appSystem", "Android");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					// An empty body is handled the same way as a non-800 status.
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinished() {
				}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}
	/**
	 * Requests the bill for the month held in yearMonth and renders it. Each money field that is
	 * absent falls back to "0.00" or "0", so the labels and divisions always have a number. Fee
	 * shares are measured against sumMoney, and the paid and gift shares against rechsumMoney.
	 */
	private void jiazaiquanbu() {//加载全部
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(Bill.this);
			Log.v(TAG,"custId  "+custId);
			RequestParams params = new RequestParams("http://www.chargeapp.example:9801/charging/getMonthReChargebill");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("month", yearMonth);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								String status=returnObj.getString("status");
								// A status of "0" in returnObj leaves every label and bar as it
								// was.
								if(status.equalsIgnoreCase("0")){//0表示失败
									String reason=returnObj.getString("reason");
								}else{
									String giftMoney="0.00";
									if(returnObj.has("giftMoney")){
										giftMoney=returnObj.getString("giftMoney");
									}
									String rechsumMoney="0.00";
									if(returnObj.has("rechsumMoney")){
										rechsumMoney=returnObj.getString("rechsumMoney");
									}
									String realMoney="0.00";
									if(returnObj.has("realMoney")){
										realMoney=returnObj.getString("realMoney");
									}
									String chargePower;
									if(returnObj.has("chargePower")){
										chargePower=returnObj.getString("chargePower");
									}
									String chargeSum;
									if(returnObj.has("chargeSum")){
										chargeSum=returnObj.getString("chargeSum");
									}
									String chargeMoney="0";
									if(returnObj.has("chargeMoney")){
										chargeMoney=returnObj.getString("chargeMoney");
									}
									String serviceMoney="0";
									if(returnObj.has("serviceMoney")){
										serviceMoney=returnObj.getString("serviceMoney");
									}
									String parkMoney="0";
									if(returnObj.has("parkMoney")){
										parkMoney=returnObj.getString("parkMoney");
									}
									String sumMoney="0";
									if(returnObj.has("sumMoney")){
										sumMoney=returnObj.getString("sumMoney");
									}
									String startBalance;
									if(returnObj.has("startBalance")){
										startBalance=returnObj.getString("startBalance");
									}
									String endBalance;
									if(returnObj.has("endBalance")){
										endBalance=returnObj.getString("endBalance");
									}
									
									// The amounts are shown before any parsing, so a non-numeric
									// value still leaves the raw amounts on screen; only the
									// percentages and bars stay unchanged.
									bill_xfzje.setText(sumMoney+"元");
									bill_df.setText(chargeMoney+"元");
									bill_fwf.setText(serviceMoney+"元");
									bill_tcf.setText(parkMoney+"元");
									bill_byczje.setText(rechsumMoney+"元");
									bill_sjje.setText(realMoney+"元");
									bill_zsje.setText(giftMoney+"元");
							
									// Example: chargeMoney "30" and sumMoney "80" give 30/80*100 =
									// 37.5. With a total of "0", a zero part gives NaN and a
									// non-zero part gives Infinity.
									double dianfeibi=Double.parseDouble(chargeMoney)/Double.parseDouble(sumMoney)*100;
									double fuwufeibi=Double.parseDouble(serviceMoney)/Double.parseDouble(sumMoney)*100;
									double tingchefeibi=Double.parseDouble(parkMoney)/Double.parseDouble(sumMoney)*100;
									double chongzhibi=Double.parseDouble(realMoney)/Double.parseDouble(rechsumMoney)*100;
									double zengsongbi=Double.parseDouble(giftMoney)/Double.parseDouble(rechsumMoney)*100;
									
									// Adding 0.5 before the int cast rounds half up for
									// non-negative shares: 37.5 becomes 38 and 37.4 becomes 37.
									// Casting NaN yields 0 and Infinity yields Integer.MAX_VALUE.
									bill_dfbfb.setText("("+ (int) (0.5+dianfeibi)+"%)");
									bill_fwfbfb.setText("("+(int) (0.5+fuwufeibi)+"%)");
									bill_tcfbfb.setText("("+(int) (0.5+tingchefeibi)+"%)");
									bill_sjjebfb.setText("("+(int) (0.5+chongzhibi)+"%)");
									bill_zsjebfb.setText("("+(int) (0.5+zengsongbi)+"%)");
									
									
									// The bars use the same rounded percentages as the labels
									// above.
									bill_dfSeekBar.setProgress((int) (0.5+dianfeibi));
									bill_fwfSeekBar.setProgress((int) (0.5+fuwufeibi));
									bill_tcfSeekBar.setProgress((int) (0.5+tingchefeibi));
								}
							} else {
								showToast("加载失败");
							}
						} catch (JSONException | NumberFormatException e) {
							showToast("加载失败");
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinished() {
				}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}
	/**
	 * The yyyy-MM month sent as the month parameter of the bill request. initdata sets it from the
	 * current date, and jiazai's callback replaces it with the tapped tab's month.
	 */
	String yearMonth="";
	List<MonthSelect> allShowStr=new ArrayList<MonthSelect>();
	class MonthSelect{
		String month;
		String yearMonth;
	}
	List<TextView> allText=new ArrayList<TextView>();
	List<LinearLayout> allLinear=new ArrayList<LinearLayout>();
	/**
	 * Fetches the month list and writes each entry's month text into the tab labels in order, so
	 * index 0 goes to the first label and index 5 to the sixth. Entries past index 5 get no label.
	 * Each entry must carry both yearMonth and month; otherwise getString throws, the loop stops
	 * with a toast, and labels already set are kept.
	 */
	private void jiazaiyuefen() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			RequestParams params = new RequestParams("http://www.chargeapp.example:9801/charging/getLastSomeMonth");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONArray returnObj = json.getJSONArray("returnObj");
								// The entry count comes from the server, so fewer than six entries
								// leave the remaining labels with their layout text.
								for(int i=0;i<returnObj.length();i++){
									JSONObject temp=returnObj.getJSONObject(i);
									temp.getString("yearMonth");
									String month=temp.getString("month");
									if(i==0){
										horizontallistview_item_tv1.setText(month);
									}else if(i==1){
										horizontallistview_item_tv2.setText(month);
									}else if(i==2){
										horizontallistview_item_tv3.setText(month);
									}else if(i==3){
										horizontallistview_item_tv4.setText(month);
									}else if(i==4){
										horizontallistview_item_tv5.setText(month);
									}else if(i==5){
										horizontallistview_item_tv6.setText(month);
									}
									MonthSelect monthselect=new MonthSelect();
									String yearMonth=monthselect.yearMonth;
									String month1=monthselect.month;
									allShowStr.add(monthselect);
								}
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							showToast("加载失败");
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinished() {
				}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		Intent bill_czmx;
		Intent bill_xfmx;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bill_czmx:
			bill_czmx=new Intent();
			bill_czmx.setClass(this, Bill_czmx.class);
			// The extra is only the month number from selectmonth, with no year attached.
			bill_czmx.putExtra("month", selectmonth);
			startActivity(bill_czmx);
			break;
		case R.id.bill_xfmx:
			bill_xfmx=new Intent();
			bill_xfmx.setClass(this, Bill_xfmx.class);
			bill_xfmx.putExtra("month", selectmonth);
			startActivity(bill_xfmx);
			break;
		// First tab, index 0. The five cases below repeat this with indexes 1 to 5 and their own
		// label highlighted.
		case R.id.horizontallistview_item_layout1:
			horizontallistview_item_tv1.setTextColor(this.getResources().getColor(R.color.col_147_34_30));
			horizontallistview_item_tv2.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv3.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv4.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv5.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv6.setTextColor(this.getResources().getColor(R.color.col_68));
			// jiazai's return value is not the tapped month; the tapped month is applied later by
			// jiazai's callback.
			yearMonth=jiazai(0);
			bill_byczje.setText("0.00元");
			bill_sjje.setText("0.00元");
			bill_zsje.setText("0.00元");
			bill_df.setText("0.00元");
			bill_fwf.setText("0.00元");
			bill_tcf.setText("0.00元");
			bill_xfzje.setText("0.00元");
			bill_dfSeekBar.setProgress(0);
			bill_fwfSeekBar.setProgress(0);
			bill_tcfSeekBar.setProgress(0);
			bill_dfbfb.setText("(0%)");
			bill_fwfbfb.setText("(0%)");
			bill_tcfbfb.setText("(0%)");
			bill_sjjebfb.setText("(0%)");
			bill_zsjebfb.setText("(0%)");
			break;
		// Second tab, index 1.
		case R.id.horizontallistview_item_layout2:
			horizontallistview_item_tv1.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv2.setTextColor(this.getResources().getColor(R.color.col_147_34_30));
			horizontallistview_item_tv3.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv4.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv5.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv6.setTextColor(this.getResources().getColor(R.color.col_68));
			yearMonth=jiazai(1);
			bill_byczje.setText("0.00元");
			bill_sjje.setText("0.00元");
			bill_zsje.setText("0.00元");
			bill_df.setText("0.00元");
			bill_fwf.setText("0.00元");
			bill_tcf.setText("0.00元");
			bill_xfzje.setText("0.00元");
			bill_dfSeekBar.setProgress(0);
			bill_fwfSeekBar.setProgress(0);
			bill_tcfSeekBar.setProgress(0);
			bill_dfbfb.setText("(0%)");
			bill_fwfbfb.setText("(0%)");
			bill_tcfbfb.setText("(0%)");
			bill_sjjebfb.setText("(0%)");
			bill_zsjebfb.setText("(0%)");
			break;
		// Third tab, index 2.
		case R.id.horizontallistview_item_layout3:
			horizontallistview_item_tv1.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv2.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv3.setTextColor(this.getResources().getColor(R.color.col_147_34_30));
			horizontallistview_item_tv4.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv5.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv6.setTextColor(this.getResources().getColor(R.color.col_68));
			yearMonth=jiazai(2);
			bill_byczje.setText("0.00元");
			bill_sjje.setText("0.00元");
			bill_zsje.setText("0.00元");
			bill_df.setText("0.00元");
			bill_fwf.setText("0.00元");
			bill_tcf.setText("0.00元");
			bill_xfzje.setText("0.00元");
			bill_dfSeekBar.setProgress(0);
			bill_fwfSeekBar.setProgress(0);
			bill_tcfSeekBar.setProgress(0);
			bill_dfbfb.setText("(0%)");
			bill_fwfbfb.setText("(0%)");
			bill_tcfbfb.setText("(0%)");
			bill_sjjebfb.setText("(0%)");
			bill_zsjebfb.setText("(0%)");
			break;
		// Fourth tab, index 3.
		case R.id.horizontallistview_item_layout4:
			horizontallistview_item_tv1.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv2.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv3.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv4.setTextColor(this.getResources().getColor(R.color.col_147_34_30));
			horizontallistview_item_tv5.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv6.setTextColor(this.getResources().getColor(R.color.col_68));
			yearMonth=jiazai(3);
			bill_byczje.setText("0.00元");
			bill_sjje.setText("0.00元");
			bill_zsje.setText("0.00元");
			bill_df.setText("0.00元");
			bill_fwf.setText("0.00元");
			bill_tcf.setText("0.00元");
			bill_xfzje.setText("0.00元");
			bill_dfSeekBar.setProgress(0);
			bill_fwfSeekBar.setProgress(0);
			bill_tcfSeekBar.setProgress(0);
			bill_dfbfb.setText("(0%)");
			bill_fwfbfb.setText("(0%)");
			bill_tcfbfb.setText("(0%)");
			bill_sjjebfb.setText("(0%)");
			bill_zsjebfb.setText("(0%)");
			break;
		// Fifth tab, index 4.
		case R.id.horizontallistview_item_layout5:
			horizontallistview_item_tv1.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv2.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv3.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv4.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv5.setTextColor(this.getResources().getColor(R.color.col_147_34_30));
			horizontallistview_item_tv6.setTextColor(this.getResources().getColor(R.color.col_68));
			yearMonth=jiazai(4);
			bill_byczje.setText("0.00元");
			bill_sjje.setText("0.00元");
			bill_zsje.setText("0.00元");
			bill_df.setText("0.00元");
			bill_fwf.setText("0.00元");
			bill_tcf.setText("0.00元");
			bill_xfzje.setText("0.00元");
			bill_dfSeekBar.setProgress(0);
			bill_fwfSeekBar.setProgress(0);
			bill_tcfSeekBar.setProgress(0);
			bill_dfbfb.setText("(0%)");
			bill_fwfbfb.setText("(0%)");
			bill_tcfbfb.setText("(0%)");
			bill_sjjebfb.setText("(0%)");
			bill_zsjebfb.setText("(0%)");
			break;
		// Sixth tab, index 5, the same tab initdata highlights at start.
		case R.id.horizontallistview_item_layout6:
			horizontallistview_item_tv1.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv2.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv3.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv4.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv5.setTextColor(this.getResources().getColor(R.color.col_68));
			horizontallistview_item_tv6.setTextColor(this.getResources().getColor(R.color.col_147_34_30));
			yearMonth=jiazai(5);
			bill_byczje.setText("0.00元");
			bill_sjje.setText("0.00元");
			bill_zsje.setText("0.00元");
			bill_df.setText("0.00元");
			bill_fwf.setText("0.00元");
			bill_tcf.setText("0.00元");
			bill_xfzje.setText("0.00元");
			bill_dfSeekBar.setProgress(0);
			bill_fwfSeekBar.setProgress(0);
			bill_tcfSeekBar.setProgress(0);
			bill_dfbfb.setText("(0%)");
			bill_fwfbfb.setText("(0%)");
			bill_tcfbfb.setText("(0%)");
			bill_sjjebfb.setText("(0%)");
			bill_zsjebfb.setText("(0%)");
			break;
		}
	}
	
	/**
	 * Refetches the month list and takes entry i in the callback. It stores that entry's
	 * yearMonth, parses its month into selectmonth, and then requests that month's bill. When
	 * offline it sends nothing and returns null. Otherwise it returns whatever yearMonth holds at
	 * the moment the method ends, so the screen moves to the chosen month through the callback
	 * rather than through the return value.
	 */
	private String jiazai(final int i) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			return null;
		} else {
			RequestParams params = new RequestParams("http://www.chargeapp.example:9801/charging/getLastSomeMonth");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONArray returnObj = json.getJSONArray("returnObj");
								// If the list has fewer than i+1 entries, getJSONObject throws
								// JSONException; this ends in the failure toast and keeps the
								// previous month.
								JSONObject temp=returnObj.getJSONObject(i);
								yearMonth=temp.getString("yearMonth");
								// Parses the last two characters, the MM part: "07" gives 7 and
								// "11" gives 11, because parseInt accepts the leading zero.
								selectmonth=Integer.parseInt(yearMonth.substring(yearMonth.length()-2, yearMonth.length()));
								// jiazaiquanbu reads the yearMonth field assigned just above, so
								// it must be called after that assignment.
								jiazaiquanbu();
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							showToast("加载失败");
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinished() {
				}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
		return yearMonth;
	}
	
	
}
