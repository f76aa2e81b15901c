/*
 * Shows one month's recharge and spending summary and lets the user pick another month from a
 * three-page strip of four months each. onCreate builds the twelve month cells in allShowStr and
 * sets selectmonth to the current month (1–12). The pager adapter draws each page and highlights
 * the cell for selectmonth. A tap on a cell changes selectmonth, redraws the pager, zeroes every
 * figure and calls initdata. initdata posts the custId and a year-month string to the server and
 * fills the amount texts, the percentage texts and the read-only seek bars from the JSON reply.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the monthly bill screen; it is also its own click listener for the back button and
 * the two detail rows.
 */
public class Bill2 extends BaseActivity implements OnClickListener,OnGestureListener {

	String TAG="Bill";
	ImageView back;
	ViewPager bill_viewpage;
	TextView bill_xfzje;
	SeekBar bill_dfSeekBar;
	SeekBar bill_fwfSeekBar;
	SeekBar bill_tcfSeekBar;
	TextView bill_dfbfb;
	TextView bill_fwfbfb;
	TextView bill_tcfbfb;
	LinearLayout bill_czmx;
	TextView bill_byczje;
	TextView bill_sjje;
	TextView bill_zsje;
	LinearLayout bill_xfmx;
	TextView bill_df;
	TextView bill_fwf;
	TextView bill_tcf;

	/**
	 * Three lists of four MonthSelect cells, one list per pager page; page p holds months 4p+1 to
	 * 4p+4, which the index arithmetic in the adapter and click handlers depends on.
	 */
	List<List<MonthSelect>> allShowStr = new ArrayList<List<MonthSelect>>();
	/**
	 * Selected month, 1-based (1–12); it drives the highlighted cell, the month sent to the server
	 * and the extra passed to the detail screens.
	 */
	int selectmonth = -1;
	ViewPageAdapter viewPageAdapter= new ViewPageAdapter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill2);
		// The clock is read in the GMT+8 zone, so near midnight at a month boundary the starting
		// month follows that zone rather than the device's zone.
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		// Time.month is 0-based, so one is added to get a 1-based month.
		int month = time.month + 1;

		selectmonth = month;

		// Page 0 holds months one to four, all unselected; the two blocks below build pages 1 and
		// 2 the same way.
		List<MonthSelect> allStr1 = new ArrayList<Bill2.MonthSelect>();
		MonthSelect monthselect1 =new MonthSelect();
		monthselect1.month="一月";
		monthselect1.select=false;
		MonthSelect monthselect2 =new MonthSelect();
		monthselect2.month="二月";
		monthselect2.select=false;
		MonthSelect monthselect3 =new MonthSelect();
		monthselect3.month="三月";
		monthselect3.select=false;
		MonthSelect monthselect4 =new MonthSelect();
		monthselect4.month="四月";
		monthselect4.select=false;
		allStr1.add(monthselect1);
		allStr1.add(monthselect2);
		allStr1.add(monthselect3);
		allStr1.add(monthselect4);

		List<MonthSelect> allStr2 = new ArrayList<Bill2.MonthSelect>();
		MonthSelect monthselect5 =new MonthSelect();
		monthselect5.month="五月";
		monthselect5.select=false;
		MonthSelect monthselect6 =new MonthSelect();
		monthselect6.month="六月";
		monthselect6.select=false;
		MonthSelect monthselect7 =new MonthSelect();
		monthselect7.month="七月";
		monthselect7.select=false;
		MonthSelect monthselect8 =new MonthSelect();
		monthselect8.month="八月";
		monthselect8.select=false;
		allStr2.add(monthselect5);
		allStr2.add(monthselect6);
		allStr2.add(monthselect7);
		allStr2.add(monthselect8);

		List<MonthSelect> allStr3 = new ArrayList<Bill2.MonthSelect>();
		MonthSelect monthselect9 =new MonthSelect();
		monthselect9.month="九月";
		monthselect9.select=false;
		MonthSelect monthselect10 =new MonthSelect();
		monthselect10.month="十月";
		monthselect10.select=false;
		MonthSelect monthselect11 =new MonthSelect();
		monthselect11.month="十一月";
		monthselect11.select=false;
		MonthSelect monthselect12 =new MonthSelect();
		monthselect12.month="十二月";
		monthselect12.select=false;
		allStr3.add(monthselect9);
		allStr3.add(monthselect10);
		allStr3.add(monthselect11);
		allStr3.add(monthselect12);

		// Pages are added in month order; allShowStr must be filled and selectmonth set before
		// initview(), because the pager adapter reads both once it is attached.
		allShowStr.add(allStr1);
		allShowStr.add(allStr2);
		allShowStr.add(allStr3);
		initview();
	}


	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		bill_viewpage = (ViewPager) findViewById(R.id.bill_viewpage);
		bill_xfzje = (TextView) findViewById(R.id.bill_xfzje);
		bill_dfSeekBar = (SeekBar) findViewById(R.id.bill_dfSeekBar);
		bill_fwfSeekBar = (SeekBar) findViewById(R.id.bill_fwfSeekBar);
		bill_tcfSeekBar = (SeekBar) findViewById(R.id.bill_tcfSeekBar);
		bill_dfbfb = (TextView) findViewById(R.id.bill_dfbfb);
		bill_fwfbfb = (TextView) findViewById(R.id.bill_fwfbfb);
		bill_tcfbfb = (TextView) findViewById(R.id.bill_tcfbfb);
		bill_czmx = (LinearLayout) findViewById(R.id.bill_czmx);
		bill_byczje = (TextView) findViewById(R.id.bill_byczje);
		bill_sjje = (TextView) findViewById(R.id.bill_sjje);
		bill_zsje = (TextView) findViewById(R.id.bill_zsje);
		bill_xfmx = (LinearLayout) findViewById(R.id.bill_xfmx);
		bill_df = (TextView) findViewById(R.id.bill_df);
		bill_fwf = (TextView) findViewById(R.id.bill_fwf);
		bill_tcf = (TextView) findViewById(R.id.bill_tcf);
   
		// The seek bars only display percentages, so they are disabled to stop the user from
		// dragging them.
		bill_dfSeekBar.setEnabled(false);
		bill_fwfSeekBar.setEnabled(false);
		bill_tcfSeekBar.setEnabled(false);
		

		bill_viewpage.setAdapter(viewPageAdapter);
		viewPageAdapter.notifyDataSetChanged();
		// Opens the pager on the page that holds the selected month, for example selectmonth 7
		// gives (7-1)/4 = page 1.
		bill_viewpage.setCurrentItem((selectmonth-1)/4);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		bill_czmx.setOnClickListener(this);
		bill_xfmx.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// Without a network connection only a toast is shown and the screen keeps whatever values
		// it had.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		// Zero-pads the month to two digits, so for a year Y and selectmonth 7 the parameter
		// becomes "Y-07".
		String monthstr=""+selectmonth;
    	if(selectmonth<10){
    		monthstr="0"+selectmonth;
    	}
		String month =""+ year+"-" +monthstr;
		String custId = UserUtil.getcustId(Bill2.this);
		showLoading2("正在加载");
		Log.v(TAG, "custId  "+custId);
		Log.v(TAG, "month  "+month);
		RequestParams params = new RequestParams();
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("month", month);
    	params.addBodyParameter("origin", "1");
		loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/charging/getMonthReChargebill", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The loading dialog opened before the request is closed first on both
						// success and failure.
						dismissProgressDialog();
						String returnstr = response.result;
						Log.v(TAG, String.valueOf(response.result));
						if (TextUtils.isEmpty(returnstr)) {
							showToast("加载失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								int statusCode = json.getInt("statusCode");
								// Only statusCode 800 is read as a valid reply; any other code
								// shows the load-failed toast.
								if (statusCode == 800) {
									JSONObject returnObj = json.getJSONObject("returnObj");
									String status = returnObj.getString("status");
									// A status of "0" leaves every figure as it is; any other
									// status is read as bill data.
									if (status.equalsIgnoreCase("0")) {
										String reason = returnObj.getString("reason");
									}else {
										
										// Each amount starts as the string "0" and is replaced
										// only when the key is present, so a missing field shows
										// 0元 and parses as 0.
										String giftMoney="0";
										if(returnObj.has("giftMoney")){
										 giftMoney = returnObj.getString("giftMoney");}
										
										String rechsumMoney="0";
										if(returnObj.has("rechsumMoney")){
										 rechsumMoney = returnObj.getString("rechsumMoney");}
										
										String realMoney="0";
										if(returnObj.has("realMoney")){
										realMoney = returnObj.getString("realMoney");}
										
										String chargePower ="0";
										if(returnObj.has("chargePower")){
										chargePower = returnObj.getString("chargePower");}
										
										String chargeSum ="0";
										if(returnObj.has("chargeSum")){
										 chargeSum = returnObj.getString("chargeSum");}
										
										String chargeMoney="0";
										if(returnObj.has("chargeMoney")){
										 chargeMoney = returnObj.getString("chargeMoney");}
										
										String serviceMoney="0";
										if(returnObj.has("serviceMoney")){
										 serviceMoney = returnObj.getString("serviceMoney");}
										
										String parkMoney="0";
										if(returnObj.has("parkMoney")){
										 parkMoney = returnObj.getString("parkMoney");}
										
										String sumMoney="0";
										if(returnObj.has("sumMoney")){
										sumMoney = returnObj.getString("sumMoney");}
										
										String startBalance ="0";
										if(returnObj.has("startBalance")) {
										startBalance = returnObj.getString("startBalance");}
										
										String endBalance = "0";
										if(returnObj.has("endBalance")){
										 endBalance = returnObj.getString("endBalance");}
										
										
										// The amount texts are set before the percentage
										// arithmetic, so if a value fails to parse as a double the
										// amounts stay shown while the bars and percentages keep
										// their earlier values.
										bill_xfzje.setText(sumMoney+"元");
										bill_df.setText(chargeMoney+"元");
										bill_fwf.setText(serviceMoney+"元");
										bill_tcf.setText(parkMoney+"元");
										bill_byczje.setText(rechsumMoney+"元");
										bill_sjje.setText(realMoney+"元");
										bill_zsje.setText(giftMoney+"元");
										// Each share is its part divided by sumMoney, times 100;
										// for example, chargeMoney 30 and sumMoney 90 give 33.33.
										double dianfeibi =(Double.parseDouble(chargeMoney)/Double.parseDouble(sumMoney))*100.0;
										double fuwufeibi =(Double.parseDouble(serviceMoney)/Double.parseDouble(sumMoney))*100.0;
										double tingchefeibi =(Double.parseDouble(parkMoney)/Double.parseDouble(sumMoney))*100.0;
										// Adding 0.5 and casting to int rounds each share to the
										// nearest whole percent (33.33 becomes 33, 66.67 becomes
										// 67); the three shares are rounded one by one, so they
										// can add up to 99 or 101.
										bill_dfbfb.setText((int)(0.5+dianfeibi)+"%");
										bill_fwfbfb.setText((int)(0.5+fuwufeibi)+"%");
										bill_tcfbfb.setText((int)(0.5+tingchefeibi)+"%");
										bill_dfSeekBar.setProgress((int)(0.5+dianfeibi));
										bill_fwfSeekBar.setProgress((int)(0.5+fuwufeibi));
										bill_tcfSeekBar.setProgress((int)(0.5+tingchefeibi));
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
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showToast("加载失败");
					}
				});
	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
		}
			break;
		case R.id.bill_czmx: {
			Intent i = new Intent();
			i.setClass(Bill2.this, Bill_czmx.class);
			i.putExtra("month", selectmonth);
			startActivity(i);
		}
		break;
		case R.id.bill_xfmx: {
			Intent i = new Intent();
			i.setClass(Bill2.this, Bill_xfmx.class);
			i.putExtra("month", selectmonth);
			startActivity(i);
		}
		break;
		default:
			break;
		}
	}


	/**
	 * One month cell: its label and a selected flag that the cell click handlers clear and set.
	 */
	class MonthSelect {
		String month;
		boolean select;
	}
	/**
	 * Pager adapter with one page per entry of allShowStr; each page is a row of four month cells.
	 */
	class ViewPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return allShowStr.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated without a parent and then added to the container by hand at the end of this
			// method, as PagerAdapter requires.
			View horizontallistview_item=LayoutInflater.from(Bill2.this).inflate(R.layout.viewpage_item, null);
			final LinearLayout horizontallistview_item_layout1=(LinearLayout) horizontallistview_item.findViewById(R.id.horizontallistview_item_layout1);
			final TextView horizontallistview_item_tv1=(TextView) horizontallistview_item.findViewById(R.id.horizontallistview_item_tv1);
			final LinearLayout horizontallistview_item_layout2=(LinearLayout) horizontallistview_item.findViewById(R.id.horizontallistview_item_layout2);
			final TextView horizontallistview_item_tv2=(TextView) horizontallistview_item.findViewById(R.id.horizontallistview_item_tv2);
			final LinearLayout horizontallistview_item_layout3=(LinearLayout) horizontallistview_item.findViewById(R.id.horizontallistview_item_layout3);
			final TextView horizontallistview_item_tv3=(TextView) horizontallistview_item.findViewById(R.id.horizontallistview_item_tv3);
			final LinearLayout horizontallistview_item_layout4=(LinearLayout) horizontallistview_item.findViewById(R.id.horizontallistview_item_layout4);
			final TextView horizontallistview_item_tv4=(TextView) horizontallistview_item.findViewById(R.id.horizontallistview_item_tv4);
			List<MonthSelect> monthselect = allShowStr.get(position);
			horizontallistview_item_tv1.setText(monthselect.get(0).month);
			horizontallistview_item_tv2.setText(monthselect.get(1).month);
			horizontallistview_item_tv3.setText(monthselect.get(2).month);
			horizontallistview_item_tv4.setText(monthselect.get(3).month);
			// Only the page that holds selectmonth gets a highlighted cell; the remainder
			// (selectmonth-1)%4 chooses which one, for example selectmonth 7 gives page 1,
			// remainder 2, the third cell.
			if((selectmonth-1)/4==position){
				int yushu=(selectmonth-1)%4;
				Log.v(TAG, "selectmonth  "+selectmonth);
				Log.v(TAG, "yushu  "+yushu);
				// Every branch sets all four cells, so a reused layout never keeps an old
				// highlight.
				if(yushu==0){
					horizontallistview_item_layout1.setBackgroundResource(R.drawable.corners_roundselect_bg);
					horizontallistview_item_tv1.setTextColor(getResources().getColor(R.color.col_147_34_30));
					horizontallistview_item_layout2.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv2.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout3.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv3.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout4.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv4.setTextColor(getResources().getColor(R.color.col_68));
				}else if(yushu==1){
					horizontallistview_item_layout1.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv1.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout2.setBackgroundResource(R.drawable.corners_roundselect_bg);
					horizontallistview_item_tv2.setTextColor(getResources().getColor(R.color.col_147_34_30));
					horizontallistview_item_layout3.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv3.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout4.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv4.setTextColor(getResources().getColor(R.color.col_68));
				}else if(yushu==2){
					horizontallistview_item_layout1.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv1.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout2.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv2.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout3.setBackgroundResource(R.drawable.corners_roundselect_bg);
					horizontallistview_item_tv3.setTextColor(getResources().getColor(R.color.col_147_34_30));
					horizontallistview_item_layout4.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv4.setTextColor(getResources().getColor(R.color.col_68));
				}else if(yushu==3){
					horizontallistview_item_layout1.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv1.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout2.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv2.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout3.setBackgroundResource(R.drawable.corners_roundtrans_bg);
					horizontallistview_item_tv3.setTextColor(getResources().getColor(R.color.col_68));
					horizontallistview_item_layout4.setBackgroundResource(R.drawable.corners_roundselect_bg);
					horizontallistview_item_tv4.setTextColor(getResources().getColor(R.color.col_147_34_30));
				}
			}else {
				horizontallistview_item_layout1.setBackgroundResource(R.drawable.corners_roundtrans_bg);
				horizontallistview_item_tv1.setTextColor(getResources().getColor(R.color.col_68));
				horizontallistview_item_layout2.setBackgroundResource(R.drawable.corners_roundtrans_bg);
				horizontallistview_item_tv2.setTextColor(getResources().getColor(R.color.col_68));
				horizontallistview_item_layout3.setBackgroundResource(R.drawable.corners_roundtrans_bg);
				horizontallistview_item_tv3.setTextColor(getResources().getColor(R.color.col_68));
				horizontallistview_item_layout4.setBackgroundResource(R.drawable.corners_roundtrans_bg);
				horizontallistview_item_tv4.setTextColor(getResources().getColor(R.color.col_68));
			}
			horizontallistview_item_layout1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first cell of page p is month 4p+1, so on page 2 it sets selectmonth to
					// 9; the other three handlers add 2, 3 and 4 in the same way.
					selectmonth=position*4+1;
					List<MonthSelect> all1 = allShowStr.get(0);
					List<MonthSelect> all2 = allShowStr.get(1);
					List<MonthSelect> all3 = allShowStr.get(2);
					// Clears the flag on all twelve cells so that only the tapped cell ends up
					// selected.
					for(int i=0;i<all1.size();i++){
						all1.get(i).select=false;
					}
					for(int i=0;i<all2.size();i++){
						all2.get(i).select=false;
					}
					for(int i=0;i<all3.size();i++){
						all3.get(i).select=false;
					}
					// Removing the list's own contents empties allShowStr; the same three lists
					// are then added back in page order, so the page indexes are unchanged.
					allShowStr.removeAll(allShowStr);
					allShowStr.add(all1);
					allShowStr.add(all2);
					allShowStr.add(all3);
					allShowStr.get(position).get(0).select=true;
					Log.v(TAG, "selectmonth  "+selectmonth);
					Log.v(TAG, "position  "+position);
					// Setting the adapter again makes the pager rebuild its pages, so the
					// highlight moves to the new selectmonth.
					bill_viewpage.setAdapter(viewPageAdapter);
					// Brings the pager back to the page that was tapped after the adapter reset.
					bill_viewpage.setCurrentItem(position);
					// Every figure is zeroed before the new request, so a failed or empty reply
					// does not leave the previous month's numbers on screen.
					bill_byczje.setText(0+"元");
					bill_sjje.setText(0+"元");
					bill_zsje.setText(0+"元");
					bill_df.setText(0+"元");
					bill_fwf.setText(0+"元");
					bill_tcf.setText(0+"元");
					bill_xfzje.setText(0+"元");
					bill_dfSeekBar.setProgress(0);
					bill_fwfSeekBar.setProgress(0);
					bill_tcfSeekBar.setProgress(0);
					bill_dfbfb.setText(0+"%");
					bill_fwfbfb.setText(0+"%");
					bill_tcfbfb.setText(0+"%");
					// Loads the newly selected month with the updated selectmonth.
					initdata();
				}
			});
			horizontallistview_item_layout2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectmonth=position*4+2;
					List<MonthSelect> all1 = allShowStr.get(0);
					List<MonthSelect> all2 = allShowStr.get(1);
					List<MonthSelect> all3 = allShowStr.get(2);
					for(int i=0;i<all1.size();i++){
						all1.get(i).select=false;
					}
					for(int i=0;i<all2.size();i++){
						all2.get(i).select=false;
					}
					for(int i=0;i<all3.size();i++){
						all3.get(i).select=false;
					}
					allShowStr.removeAll(allShowStr);
					allShowStr.add(all1);
					allShowStr.add(all2);
					allShowStr.add(all3);
					// Marks the second cell of the tapped page; the handlers for cells 1, 3 and 4
					// differ only in this index and the offset added to selectmonth.
					allShowStr.get(position).get(1).select=true;
					Log.v(TAG, "selectmonth  "+selectmonth);
					Log.v(TAG, "position  "+position);
					bill_viewpage.setAdapter(viewPageAdapter);

					bill_viewpage.setCurrentItem(position);
					bill_byczje.setText(0+"元");
					bill_sjje.setText(0+"元");
					bill_zsje.setText(0+"元");
					bill_df.setText(0+"元");
					bill_fwf.setText(0+"元");
					bill_tcf.setText(0+"元");
					bill_xfzje.setText(0+"元");
					bill_dfSeekBar.setProgress(0);
					bill_fwfSeekBar.setProgress(0);
					bill_tcfSeekBar.setProgress(0);
					bill_dfbfb.setText(0+"%");
					bill_fwfbfb.setText(0+"%");
					bill_tcfbfb.setText(0+"%");
					initdata();
				}
			});
			horizontallistview_item_layout3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectmonth=position*4+3;
					List<MonthSelect> all1 = allShowStr.get(0);
					List<MonthSelect> all2 = allShowStr.get(1);
					List<MonthSelect> all3 = allShowStr.get(2);
					for(int i=0;i<all1.size();i++){
						all1.get(i).select=false;
					}
					for(int i=0;i<all2.size();i++){
						all2.get(i).select=false;
					}
					for(int i=0;i<all3.size();i++){
						all3.get(i).select=false;
					}
					allShowStr.removeAll(allShowStr);
					allShowStr.add(all1);
					allShowStr.add(all2);
					allShowStr.add(all3);
					allShowStr.get(position).get(2).select=true;
					Log.v(TAG, "selectmonth  "+selectmonth);
					Log.v(TAG, "position  "+position);
					bill_viewpage.setAdapter(viewPageAdapter);

					bill_viewpage.setCurrentItem(position);
					bill_byczje.setText(0+"元");
					bill_sjje.setText(0+"元");
					bill_zsje.setText(0+"元");
					bill_df.setText(0+"元");
					bill_fwf.setText(0+"元");
					bill_tcf.setText(0+"元");
					bill_xfzje.setText(0+"元");
					bill_dfSeekBar.setProgress(0);
					bill_fwfSeekBar.setProgress(0);
					bill_tcfSeekBar.setProgress(0);
					bill_dfbfb.setText(0+"%");
					bill_fwfbfb.setText(0+"%");
					bill_tcfbfb.setText(0+"%");
					initdata();
				}
			});
			horizontallistview_item_layout4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectmonth=position*4+4;
					List<MonthSelect> all1 = allShowStr.get(0);
					List<MonthSelect> all2 = allShowStr.get(1);
					List<MonthSelect> all3 = allShowStr.get(2);
					for(int i=0;i<all1.size();i++){
						all1.get(i).select=false;
					}
					for(int i=0;i<all2.size();i++){
						all2.get(i).select=false;
					}
					for(int i=0;i<all3.size();i++){
						all3.get(i).select=false;
					}
					allShowStr.removeAll(allShowStr);
					allShowStr.add(all1);
					allShowStr.add(all2);
					allShowStr.add(all3);
					allShowStr.get(position).get(3).select=true;
					Log.v(TAG, "selectmonth  "+selectmonth);
					Log.v(TAG, "position  "+position);
					bill_viewpage.setAdapter(viewPageAdapter);
					bill_viewpage.setCurrentItem(position);
					bill_byczje.setText(0+"元");
					bill_sjje.setText(0+"元");
					bill_zsje.setText(0+"元");
					bill_df.setText(0+"元");
					bill_fwf.setText(0+"元");
					bill_tcf.setText(0+"元");
					bill_xfzje.setText(0+"元");
					bill_dfSeekBar.setProgress(0);
					bill_fwfSeekBar.setProgress(0);
					bill_tcfSeekBar.setProgress(0);
					bill_dfbfb.setText(0+"%");
					bill_fwfbfb.setText(0+"%");
					bill_tcfbfb.setText(0+"%");
					initdata();
				}
			});
			// The root view is both added to the container and returned as the key that
			// isViewFromObject compares.
			container.addView(horizontallistview_item);
			return horizontallistview_item;
		}
		
	}

	/**
	 * The gesture callbacks below do nothing; the boolean ones return false, so no event is
	 * consumed here.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
		
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}


}
