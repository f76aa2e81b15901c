/*
 * Lists the users the current customer has recommended. initdata checks connectivity, shows a
 * loading dialog and POSTs the stored custId with origin "1". The callback parses every element of
 * returnObj into a MyTuijian, appends it to allMyTuijian and refreshes the inner Adapter once. The
 * Adapter reads that list directly and shows a date, the recommended name, the phone and the
 * status name for each row.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.MyTuijian;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐用户--我的推荐
 */
public class Suggestedusers_Mytuijian extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "Suggestedusers_Mytuijian";
	ImageView back;
	ListView mytuijian_listview;
	/**
	 * Starts empty, so the list shows no rows until a reply is parsed; the callback only appends
	 * to it.
	 */
	List<MyTuijian> allMyTuijian=new ArrayList<MyTuijian>();
	Adapter adapter=new Adapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initview() so the findViewById lookups in findviewWithId can
		// resolve the back button and the list.
		setContentView(R.layout.suggestedusers_mytuijian);

		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		mytuijian_listview=(ListView) findViewById(R.id.mytuijian_listview);
		mytuijian_listview.setVerticalScrollBarEnabled(false);
		mytuijian_listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// When offline there is only a toast; no request is sent and no loading dialog is shown.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
			
		}else {
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(this);
			RequestParams params=new RequestParams();
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
			loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/queryCustRecomByCustId", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					dismissProgressDialog();
					String returnstr = response.result;
					Log.v(TAG, String.valueOf(response.result));
					// An empty or null body counts as a failed load.
					if(TextUtils.isEmpty(returnstr)){
						showToast("加载失败");
					}else{
						try {
							JSONObject json=new JSONObject(returnstr);
							int statusCode=json.getInt("statusCode");
							// Any code other than 800 gets the generic failure toast; no server
							// reason is read on this screen.
							if(statusCode==800){
								JSONArray returnObj=json.getJSONArray("returnObj");
								for(int i=0;i<returnObj.length();i++){
									JSONObject temp=returnObj.getJSONObject(i);
									// Every field is read with getString, so a record missing any
									// key throws JSONException. Records appended before it stay in
									// allMyTuijian, but the notifyDataSetChanged after the loop is
									// skipped.
									String custId=temp.getString("custId");
									String custMobile=temp.getString("custMobile");
									String recomMobile=temp.getString("recomMobile");
									String recomName=temp.getString("recomName");
									String msgid=temp.getString("msgid");
									String checkcode=temp.getString("checkcode");
									String status=temp.getString("status");
									String createDate=temp.getString("createDate");
									String date=temp.getString("date");
									String id=temp.getString("id");
									String statusName=temp.getString("statusName");
									MyTuijian mytuijian=new MyTuijian(custId, custMobile, recomMobile, recomName, msgid, checkcode, status, createDate, date, id, statusName);
									allMyTuijian.add(mytuijian);
								}
								// One refresh after all records are appended, not one per row.
								adapter.notifyDataSetChanged();
							}else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}
					}
				}

				@Override
				public void onFailure(HttpException exception, String message) {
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

		}
	}
	class Adapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return allMyTuijian.size();
		}

		@Override
		public Object getItem(int position) {
			return allMyTuijian.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A fresh row is inflated and its ViewHolder stored as the tag; recycled rows fetch
			// that holder and skip the findViewById calls.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(Suggestedusers_Mytuijian.this).inflate(R.layout.mytuijian_item, null);
				holder.mytuijian_item_date=(TextView) convertView.findViewById(R.id.mytuijian_item_date);
				holder.mytuijian_item_name=(TextView) convertView.findViewById(R.id.mytuijian_item_name);
				holder.mytuijian_item_phone=(TextView) convertView.findViewById(R.id.mytuijian_item_phone);
				holder.mytuijian_item_status=(TextView) convertView.findViewById(R.id.mytuijian_item_status);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			MyTuijian tuijian=allMyTuijian.get(position);
			// Only date, recomName, recomMobile and statusName are displayed; the other fields
			// parsed into MyTuijian are not shown.
			holder.mytuijian_item_date.setText(tuijian.getDate());
			holder.mytuijian_item_name.setText(tuijian.getRecomName());
			holder.mytuijian_item_phone.setText(tuijian.getRecomMobile());
			holder.mytuijian_item_status.setText(tuijian.getStatusName());
			
			return convertView;
		}
		class ViewHolder{
			TextView mytuijian_item_date;
			TextView mytuijian_item_name;
			TextView mytuijian_item_phone;
			TextView mytuijian_item_status;
		}
		
	}
}
