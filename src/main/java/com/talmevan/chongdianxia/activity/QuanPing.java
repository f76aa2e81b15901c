/*
 * Shows the reviews of one device, identified by the deviceSerialnumber and deviceName intent
 * extras read in onCreate, with a star-rating summary above a pull-to-refresh list. findviewWithId
 * binds every view field and wires the list listener, so it has to run before initListener,
 * initdata or loaddata touch those fields. initdata posts the paged review request and fills both
 * the summary and the list. The summary covers the average stars, the review total and a
 * percentage per star level. loaddata posts the same request for refresh and load-more and updates
 * only the list. Both write the shared allPing list that the inner Adapter reads on every call,
 * and both send the shared pageNo and pageSize.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.ZhuangPingJia;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.XListViewUtil;
import com.talmevan.chongdianxia.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class QuanPing extends BaseActivity implements View.OnClickListener{
	/**
	 * deng_1 to deng_5 are the summary star images; initdata only ever switches them to the lit
	 * drawable and never back.
	 */
	ImageView back,deng_1,deng_2,deng_3,deng_4,deng_5;
	TextView zhuang_name,zhuang_xing_1,zhuang_xing_2,zhuang_xing_3,zhuang_xing_4,zhuang_xing_5,zhuang_quanbu,zhaung_dengji;
	XListView zhuang_listview;
	String TAG="QuanPing";
	/**
	 * Display-only bars: findviewWithId disables them so they cannot be dragged, and initdata sets
	 * each one's progress to a rounded percentage.
	 */
	SeekBar seek_xing_1,seek_xing_2,seek_xing_3,seek_xing_4,seek_xing_5;
	
	Adapter adapter=new Adapter();
	/**
	 * Rows shown by the list. loaddata may replace this reference on page 1; that still works
	 * because Adapter reads the field on every call instead of keeping its own copy.
	 */
	List<ZhuangPingJia> allPing=new ArrayList<ZhuangPingJia>();
	
	/**
	 * getStringExtra returns null when an extra is absent, which overwrites these empty defaults
	 * in onCreate.
	 */
	String deviceSerialnumber="",deviceName="";
	/**
	 * pageNo is 1-based and shared by both loaders. pageSize is sent to the server and is also the
	 * row count a page must reach before load-more is enabled.
	 */
	int pageNo=1,pageSize=10;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceSerialnumber=getIntent().getStringExtra("deviceSerialnumber");
		deviceName=getIntent().getStringExtra("deviceName");
		setContentView(R.layout.quanbupinglun);
		initview();
	}
	public void findviewWithId(){
		back=(ImageView)findViewById(R.id.back);
		
		zhuang_name=(TextView)findViewById(R.id.zhuang_name);
		
		zhuang_xing_1=(TextView)findViewById(R.id.zhuang_xing_1);
		zhuang_xing_2=(TextView)findViewById(R.id.zhuang_xing_2);
		zhuang_xing_3=(TextView)findViewById(R.id.zhuang_xing_3);
		zhuang_xing_4=(TextView)findViewById(R.id.zhuang_xing_4);
		zhuang_xing_5=(TextView)findViewById(R.id.zhuang_xing_5);
		
		seek_xing_1=(SeekBar)findViewById(R.id.seek_xing_1);
		seek_xing_2=(SeekBar)findViewById(R.id.seek_xing_2);
		seek_xing_3=(SeekBar)findViewById(R.id.seek_xing_3);
		seek_xing_4=(SeekBar)findViewById(R.id.seek_xing_4);
		seek_xing_5=(SeekBar)findViewById(R.id.seek_xing_5);
		seek_xing_1.setEnabled(false);
		seek_xing_2.setEnabled(false);
		seek_xing_3.setEnabled(false);
		seek_xing_4.setEnabled(false);
		seek_xing_5.setEnabled(false);
		
		deng_1=(ImageView)findViewById(R.id.deng_1);
		deng_2=(ImageView)findViewById(R.id.deng_2);
		deng_3=(ImageView)findViewById(R.id.deng_3);
		deng_4=(ImageView)findViewById(R.id.deng_4);
		deng_5=(ImageView)findViewById(R.id.deng_5);
		
		zhuang_quanbu=(TextView)findViewById(R.id.zhuang_quanbu);
		zhaung_dengji=(TextView)findViewById(R.id.zhuang_dengji);
		zhuang_listview=(XListView)findViewById(R.id.zhuang_listview);
		
		// Load-more starts off; the response handlers turn it on only when a page comes back full.
		zhuang_listview.setPullLoadEnable(false);
		zhuang_listview.setPullRefreshEnable(true);
		
		zhuang_listview.setAdapter(adapter);
		zhuang_listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes the loaddata handler replace allPing instead of
				// appending to it.
				pageNo=1;
				loaddata();
			}
			
			@Override
			public void onLoadMore() {
				// The page number is advanced before the request, so after the first page the
				// request asks for pageNo 2.
				pageNo++;
				loaddata();
			}
		});
	}

	/**
	 * Requests page pageNo and merges it into allPing: page 1 replaces the list, later pages
	 * append. The summary views are not touched here.
	 */
	protected void loaddata() {
		// Without a network no request is sent, and endload is still called on the list before
		// returning.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			XListViewUtil.endload(zhuang_listview);
			return ; 
		}
		showLoading2("正在加载");
		RequestParams params = new RequestParams("http://www.chargeapp.example:9801/cust/queryDeviceEvaluatePage");
		params.addBodyParameter("deviceSerialnumber",deviceSerialnumber);
		// Numbers go into the body as strings, built by concatenation with "".
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", pageSize+"");
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				String returnstr = result;
				Log.v(TAG, result);
				// An empty body counts as a failure.
				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
				} else {
					try {
						JSONObject json = new JSONObject(returnstr);
						int statusCode=json.getInt("statusCode");
						// Only statusCode 800 is handled as success; any other code shows the
						// failure toast.
						if(statusCode==800){
							JSONObject returnObj=json.getJSONObject("returnObj");
							if(returnObj.has("result")){
								JSONArray result1=returnObj.getJSONArray("result");
								
								// Rows go into a separate list first so that its size reflects
								// this page alone when deciding about load-more.
								List<ZhuangPingJia> tempAllPing = new ArrayList<ZhuangPingJia>();
								for(int i=0;i<result1.length();i++){
									JSONObject temp=result1.getJSONObject(i);
									// Every field except status is optional and defaults to "".
									// getString on a missing status throws JSONException, which
									// the catch below turns into the failure toast.
									String deviceEvaluateId="";
									if(temp.has("deviceEvaluateId")){
										deviceEvaluateId=temp.getString("deviceEvaluateId");
									}
									String deviceSerialnumber="";
									if(temp.has("deviceSerialnumber")){
										deviceSerialnumber=temp.getString("deviceSerialnumber");
									}
									String custId="";
									if(temp.has("custId")){
										custId=temp.getString("custId");
									}
									String deviceStar="";
									if(temp.has("deviceStar")){
										deviceStar=temp.getString("deviceStar");
									}
									String content="";
									if(temp.has("content")){
										content=temp.getString("content");
									}
									String status=temp.getString("status");
									String createDate="";
									if(temp.has("createDate")){
										createDate=temp.getString("createDate");
									}
									String deviceName="";
									if(temp.has("deviceName")){
										deviceName=temp.getString("deviceName");
									}
									String custNickName="";
									if(temp.has("custNickName")){
										custNickName=temp.getString("custNickName");
									}
									ZhuangPingJia pingjia=new ZhuangPingJia(deviceEvaluateId, custId,deviceSerialnumber, deviceStar, content, status, createDate,
											custNickName, deviceName);
									tempAllPing.add(pingjia);
								}
								// With pageSize 10, a page of 7 rows marks the end and disables
								// load-more; a page of exactly 10 keeps it on, even if no more
								// rows exist.
								if(tempAllPing.size()<pageSize){
									zhuang_listview.setPullLoadEnable(false);
								}else{
								
									zhuang_listview.setPullLoadEnable(true);
								}
								// A refresh (page 1) swaps in the new list; any later page is
								// appended to what is already shown.
								if(pageNo==1){
									allPing=tempAllPing;
								}else{
									allPing.addAll(tempAllPing);
								}
								// With no rows at all the list is hidden rather than shown empty.
								if(allPing.size()>0){
									adapter.notifyDataSetChanged();
									zhuang_listview.setVisibility(View.VISIBLE);
								}else{
									zhuang_listview.setVisibility(View.GONE);
								}
								XListViewUtil.endload(zhuang_listview);
							}
						}
						else{
							showToast("加载失败");
							XListViewUtil.endload(zhuang_listview);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("加载失败");
						XListViewUtil.endload(zhuang_listview);
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
				showToast("加载失败");
				XListViewUtil.endload(zhuang_listview);
			}
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
				dismissProgressDialog();
				showToast("加载失败");
				XListViewUtil.endload(zhuang_listview);
			}
			@Override
			public void onFinished() {
			}
		});
	}
	public void initListener() {
		back.setOnClickListener(this);
	}
	/**
	 * Sets the title and sends the request for the current pageNo. It fills the rating summary
	 * from resultMap and refills allPing in place from result; both keys are optional.
	 */
	public void initdata() {
		zhuang_name.setText(deviceName);
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			XListViewUtil.endload(zhuang_listview);
			return ; 
		}
		showLoading2("正在加载");
		RequestParams params = new RequestParams("http://www.chargeapp.example:9801/cust/queryDeviceEvaluatePage");
		params.addBodyParameter("deviceSerialnumber",deviceSerialnumber);
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", pageSize+"");
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				String returnstr = result;
				Log.v(TAG, result);
				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
				} else {
					try {
						JSONObject json = new JSONObject(returnstr);
						int statusCode=json.getInt("statusCode");
						if(statusCode==800){
							
							JSONObject returnObj=json.getJSONObject("returnObj");
							
							
							if(returnObj.has("resultMap")){
								
								// averageStrar is read with getString, so a resultMap without it
								// throws and ends in the failure toast.
								JSONObject deng=returnObj.getJSONObject("resultMap");
								
								String averageStrar=deng.getString("averageStrar");
								zhaung_dengji.setText(averageStrar);
								// Lights the first N stars for the exact strings "1" to "5". A
								// value such as "3.5" lights none while still being shown as text.
								if(averageStrar.equalsIgnoreCase("1")){
									deng_1.setBackgroundResource(R.drawable.xing_ok);
								}
								else if(averageStrar.equalsIgnoreCase("2")){
									deng_1.setBackgroundResource(R.drawable.xing_ok);
									deng_2.setBackgroundResource(R.drawable.xing_ok);
								}
								else if(averageStrar.equalsIgnoreCase("3")){
									deng_1.setBackgroundResource(R.drawable.xing_ok);
									deng_2.setBackgroundResource(R.drawable.xing_ok);
									deng_3.setBackgroundResource(R.drawable.xing_ok);
								}
								else if(averageStrar.equalsIgnoreCase("4")){
									deng_1.setBackgroundResource(R.drawable.xing_ok);
									deng_2.setBackgroundResource(R.drawable.xing_ok);
									deng_3.setBackgroundResource(R.drawable.xing_ok);
									deng_4.setBackgroundResource(R.drawable.xing_ok);
								}
								else if(averageStrar.equalsIgnoreCase("5")){
									deng_1.setBackgroundResource(R.drawable.xing_ok);
									deng_2.setBackgroundResource(R.drawable.xing_ok);
									deng_3.setBackgroundResource(R.drawable.xing_ok);
									deng_4.setBackgroundResource(R.drawable.xing_ok);
									deng_5.setBackgroundResource(R.drawable.xing_ok);
								}
								
								// Each star count defaults to "0" so a missing level adds nothing
								// to the total.
								String oneStar="0";
								if(deng.has("oneStar")){
									oneStar=deng.getString("oneStar");
								}
								
								String twoStar="0";
								if(deng.has("twoStar")){
									twoStar=deng.getString("twoStar");
								}
								
								String threeStar="0";
								if(deng.has("threeStar")){
									threeStar=deng.getString("threeStar");
								}
								
								String fourStar="0";
								if(deng.has("fourStar")){
									fourStar=deng.getString("fourStar");
								}
								
								String fiveStar="0";
								if(deng.has("fiveStar")){
									fiveStar=deng.getString("fiveStar");
								}
								
								double x1=Double.parseDouble(oneStar);
								double x2=Double.parseDouble(twoStar);
								double x3=Double.parseDouble(threeStar);
								double x4=Double.parseDouble(fourStar);
								double x5=Double.parseDouble(fiveStar);
								
								double reviewTotal=x1+x2+x3+x4+x5;
								
								// The cast drops any fraction. For example, counts 1, 0, 0, 1, 2
								// give a total of 4, which is shown as the number of reviewers.
								zhuang_quanbu.setText(((int)reviewTotal)+"人评价");
								
								// With no reviews reviewTotal is 0, so each share is 0/0 = NaN; Java
								// casts NaN to int as 0, so every row then shows 0%.
								double xing1=Double.parseDouble(oneStar)/reviewTotal*100;
								double xing2=Double.parseDouble(twoStar)/reviewTotal*100;
								double xing3=Double.parseDouble(threeStar)/reviewTotal*100;
								double xing4=Double.parseDouble(fourStar)/reviewTotal*100;
								double xing5=Double.parseDouble(fiveStar)/reviewTotal*100;
								
								// The rows run from five stars down to one, so zhuang_xing_1 shows
								// the five-star share. Adding 0.5 before the cast rounds to the
								// nearest integer. For example, 2 of 4 gives 50.0 and shows 50%,
								// while 2 of 3 gives 66.67 and shows 67%.
								zhuang_xing_1.setText((int)(0.5+xing5)+"%");
								zhuang_xing_2.setText((int)(0.5+xing4)+"%");
								zhuang_xing_3.setText((int)(0.5+xing3)+"%");
								zhuang_xing_4.setText((int)(0.5+xing2)+"%");
								zhuang_xing_5.setText((int)(0.5+xing1)+"%");
								
								// The bars receive the same rounded values in the same reversed
								// order as the text rows above.
								seek_xing_1.setProgress((int)(0.5+xing5));
								seek_xing_2.setProgress((int)(0.5+xing4));
								seek_xing_3.setProgress((int)(0.5+xing3));
								seek_xing_4.setProgress((int)(0.5+xing2));
								seek_xing_5.setProgress((int)(0.5+xing1));
								
							}
							
							
							if(returnObj.has("result")){
								JSONArray result1=returnObj.getJSONArray("result");
								// Clears the existing list object in place, keeping the same
								// reference the adapter reads.
								allPing.removeAll(allPing);
								for(int i=0;i<result1.length();i++){
									JSONObject temp=result1.getJSONObject(i);
									String deviceEvaluateId="";
									if(temp.has("deviceEvaluateId")){
										deviceEvaluateId=temp.getString("deviceEvaluateId");
									}
									String deviceSerialnumber="";
									if(temp.has("deviceSerialnumber")){
										deviceSerialnumber=temp.getString("deviceSerialnumber");
									}
									String custId="";
									if(temp.has("custId")){
										custId=temp.getString("custId");
									}
									String deviceStar="";
									if(temp.has("deviceStar")){
										deviceStar=temp.getString("deviceStar");
									}
									String content="";
									if(temp.has("content")){
										content=temp.getString("content");
									}
									String status=temp.getString("status");
									String createDate="";
									if(temp.has("createDate")){
										createDate=temp.getString("createDate");
									}
									String deviceName="";
									if(temp.has("deviceName")){
										deviceName=temp.getString("deviceName");
									}
									String custNickName="";
									if(temp.has("custNickName")){
										custNickName=temp.getString("custNickName");
									}
									ZhuangPingJia pingjia=new ZhuangPingJia(deviceEvaluateId, custId,deviceSerialnumber, deviceStar, content, status, createDate,
											custNickName, deviceName);
									allPing.add(pingjia);
								}
								if(allPing.size()>0){
									adapter.notifyDataSetChanged();
									zhuang_listview.setVisibility(View.VISIBLE);
								}else{
									zhuang_listview.setVisibility(View.GONE);
								}
								// allPing was just cleared, so its size here equals this page's
								// row count; the same full-page rule as in loaddata decides
								// load-more.
								if(allPing.size()<pageSize){
									zhuang_listview.setPullLoadEnable(false);
								}else{
									zhuang_listview.setPullLoadEnable(true);
								}
							}
						}
						else{
							showToast("加载失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("加载失败");
					}
				}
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
			@Override
			public void onFinished() {
			}
		});
	}
	/**
	 * The back view is the only id handled; it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	/**
	 * Backs the review list directly from the outer allPing field, so any change to that field
	 * shows up after notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return allPing.size();
		}
		@Override
		public Object getItem(int position) {
			return allPing.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates the row layout only when no recycled view is offered, and keeps its child
			// views in a ViewHolder tag so recycled rows skip the lookups.
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(QuanPing.this).inflate(R.layout.quanbupinglun_item, null);
				holder.pinglun_content=(TextView)convertView.findViewById(R.id.pinglun_content);
				holder.pinglun_yonghu=(TextView)convertView.findViewById(R.id.pinglun_yonghu);
				holder.pinglun_data=(TextView)convertView.findViewById(R.id.pinglun_data);
				holder.deng_1=(ImageView)convertView.findViewById(R.id.deng_1);
				holder.deng_2=(ImageView)convertView.findViewById(R.id.deng_2);
				holder.deng_3=(ImageView)convertView.findViewById(R.id.deng_3);
				holder.deng_4=(ImageView)convertView.findViewById(R.id.deng_4);
				holder.deng_5=(ImageView)convertView.findViewById(R.id.deng_5);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			ZhuangPingJia pingjia=allPing.get(position);
				holder.pinglun_data.setText(pingjia.getCreateDate());
				holder.pinglun_content.setText(pingjia.getContent());
				// Nicknames longer than four characters are cut and masked, so "abcdefg" becomes
				// "abcd***". Four or fewer are shown whole.
				if(pingjia.getCustNickName().length()>4){
					holder.pinglun_yonghu.setText(pingjia.getCustNickName().substring(0, 4)+"***");
				}else{
					holder.pinglun_yonghu.setText(pingjia.getCustNickName());
				}
				
				// Only the exact strings "1" to "5" light stars; any other deviceStar lights none.
				String deviceStar=pingjia.getDeviceStar();
				// A recycled row still carries the previous row's stars, so all five are reset
				// before the matching ones are lit again.
				holder.deng_1.setBackgroundResource(R.drawable.xing_no);
				holder.deng_2.setBackgroundResource(R.drawable.xing_no);
				holder.deng_3.setBackgroundResource(R.drawable.xing_no);
				holder.deng_4.setBackgroundResource(R.drawable.xing_no);
				holder.deng_5.setBackgroundResource(R.drawable.xing_no);
				if(deviceStar.equalsIgnoreCase("1")){
					holder.deng_1.setBackgroundResource(R.drawable.xing_ok);
				}
				else if(deviceStar.equalsIgnoreCase("2")){
					holder.deng_1.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_2.setBackgroundResource(R.drawable.xing_ok);
				}
				else if(deviceStar.equalsIgnoreCase("3")){
					holder.deng_1.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_2.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_3.setBackgroundResource(R.drawable.xing_ok);
				}
				else if(deviceStar.equalsIgnoreCase("4")){
					holder.deng_1.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_2.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_3.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_4.setBackgroundResource(R.drawable.xing_ok);
				}
				else if(deviceStar.equalsIgnoreCase("5")){
					holder.deng_1.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_2.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_3.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_4.setBackgroundResource(R.drawable.xing_ok);
					holder.deng_5.setBackgroundResource(R.drawable.xing_ok);
				}
			return convertView;
		}
		/**
		 * Caches one row's child views; it is stored as the row view's tag.
		 */
		class ViewHolder{
			TextView pinglun_content,pinglun_yonghu,pinglun_data;
			ImageView deng_1,deng_2,deng_3,deng_4,deng_5;
		}
	}
}
