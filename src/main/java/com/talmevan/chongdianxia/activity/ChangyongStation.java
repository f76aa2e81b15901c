/*
 * Shows a list of charging stations and lets the user pick one or open its details. The list
 * starts as the Station list passed in the intent under "allStation". When it holds at most one
 * entry, the stored customer id and location are posted to the server and each returned station is
 * appended. The inner Adapter reads that same list on every call, so the network callback only
 * needs to add to it and call notifyDataSetChanged. Row taps either return the station number and
 * coordinates to the caller with result code 900, or open ShowStationInfo.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ChangyongStation extends BaseActivity implements View.OnClickListener{

	/**
	 * Used only as the tag for the verbose log of the raw server response.
	 */
	String TAG="NearStation";
	
	ListView nearstation_listview;
	ImageView back;//返回
	/**
	 * The one list shared by the adapter and the network callback; onCreate replaces this initial
	 * empty list with the intent's list.
	 */
	List<Station> allStation=new ArrayList<Station>();
	/**
	 * The adapter reads allStation through the outer instance at each call, so it sees the list
	 * set in onCreate even though it is built earlier.
	 */
	Adapter adapter=new Adapter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changyongstation);
		allStation=(List<Station>) getIntent().getSerializableExtra("allStation");
		// A missing extra gives null; an empty list takes its place so getCount and initdata never
		// see null.
		if(allStation==null){
			allStation=new ArrayList<Station>();
		}
		initview();
	}

	@Override
	public void findviewWithId() {
		nearstation_listview=(ListView)findViewById(R.id.nearstation_listview);
		back=(ImageView)findViewById(R.id.back);
		
		// The adapter is attached before any server data arrives, so rows fetched later appear
		// only once notifyDataSetChanged is called.
		nearstation_listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// The server is queried only when the caller passed zero or one station. With one passed,
		// fetched stations are appended after it rather than replacing it.
		if(allStation.size()<=1){
			changYongChangZhan();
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
	 * 获取常用场站
	 */
	public void changYongChangZhan() {
		// Without a network the method only shows a toast. No loading dialog is shown and no
		// request is sent.
		if (!BaseUtils.isNetWork(getApplicationContext()))
		{
			showToast("请检查您的网络");
		} else
		{
			showLoading2("正在加载");
			// Customer id and location come from UserUtil's stored values and are sent as form
			// body parameters.
			String custId = UserUtil.getcustId(ChangyongStation.this);
			String latitude = UserUtil.getLatitude(ChangyongStation.this);
			String longitude = UserUtil.getLongitude(ChangyongStation.this);
			
			RequestParams params = new RequestParams(
					"http://www.chargeservice.example:9801/cust/queryCommonStation");
			params.addBodyParameter("custId", custId);
			// Concatenating with an empty string sends the text "null" when the stored value is
			// null.
			params.addBodyParameter("latitude", latitude + "");
			params.addBodyParameter("longitude", longitude + "");
			params.addBodyParameter("origin", "1");

			// onFinished is empty, so each of onSuccess, onError and onCancelled dismisses the
			// progress dialog itself.
			loadData(params, new Callback.CommonCallback<String>()
			{
				@Override
				public void onSuccess(String result)
				{
					Log.v(TAG, "onSuccess  " + result);
					String returnstr = result;
					// 取消进度条
					dismissProgressDialog();
					// An empty response body counts as a load failure.
					if (!TextUtils.isEmpty(returnstr))
					{
						try
						{
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 counts as success. A missing statusCode throws
							// JSONException and reaches the catch below, which shows the same
							// failure toast.
							if (statusCode == 800)
							{ // 返回成功
								JSONArray returnObj = json.getJSONArray("returnObj");

								// An empty array shows a toast, then skips the loop and still
								// refreshes the adapter.
								if (returnObj.length() == 0)
								{
									showToast("您暂无常用场站");
								}
								for (int i = 0; i < returnObj.length(); i++)
								{
									JSONObject temp = returnObj.getJSONObject(i);

									// The descriptive fields are optional and default to an empty
									// string when the key is absent.
									String stationNo = "";
									if (temp.has("stationNo"))
									{
										stationNo = temp.getString("stationNo");
									}

									String stationName = "";
									if (temp.has("stationName"))
									{
										stationName = temp.getString("stationName");
									}

									String cityCode = "";
									if (temp.has("cityCode"))
									{
										cityCode = temp.getString("cityCode");
									}

									String address = "";
									if (temp.has("address"))
									{
										address = temp.getString("address");
									}

									String contactMan = "";
									if (temp.has("contactMan"))
									{
										contactMan = temp.getString("contactMan");
									}

									String contactTel = "";
									if (temp.has("contactTel"))
									{
										contactTel = temp.getString("contactTel");
									}

									String serviceTime = "";
									if (temp.has("serviceTime"))
									{
										serviceTime = temp.getString("serviceTime");
									}

									String servicePrice = "";
									if (temp.has("servicePrice"))
									{
										servicePrice = temp.getString("servicePrice");
									}

									String serviceCartye = "";
									if (temp.has("serviceCartye"))
									{
										serviceCartye = temp.getString("serviceCartye");
									}

									String serviceDev = "";
									if (temp.has("serviceDev"))
									{
										serviceDev = temp.getString("serviceDev");
									}

									String parkPrice = "";
									if (temp.has("parkPrice"))
									{
										parkPrice = temp.getString("parkPrice");
									}

									String latitude = "";
									if (temp.has("latitude"))
									{
										latitude = temp.getString("latitude");
									}

									String longitude = "";
									if (temp.has("longitude"))
									{
										longitude = temp.getString("longitude");
									}

									String buildOrg = "";
									if (temp.has("buildOrg"))
									{
										buildOrg = temp.getString("buildOrg");
									}

									String operateOrg = "";
									if (temp.has("operateOrg"))
									{
										operateOrg = temp.getString("operateOrg");
									}

									String serviceStatus = "";
									if (temp.has("serviceStatus"))
									{
										serviceStatus = temp.getString("serviceStatus");
									}

									String status = "";
									if (temp.has("status"))
									{
										status = temp.getString("status");
									}

									String isOutservice = "";
									if (temp.has("isOutservice"))
									{
										isOutservice = temp.getString("isOutservice");
									}

									String isOutserviceName = "";
									if (temp.has("isOutserviceName"))
									{
										isOutserviceName = temp.getString("isOutserviceName");

									}

									// The count fields and distance are required. A missing key
									// throws JSONException, which stops the loop, so earlier
									// stations stay in the list but the adapter is not refreshed.
									String deviceCount = temp.getString("deviceCount");

									String alternateCount = temp.getString("alternateCount");

									String directCount = temp.getString("directCount");

									String altFreeCount = temp.getString("altFreeCount");

									String dirFreeCount = temp.getString("dirFreeCount");

									String altInUseCount = temp.getString("altInUseCount");

									String dirInUseCount = temp.getString("dirInUseCount");

									String altAppointmentCount = temp.getString("altAppointmentCount");

									String dirAppointmentCount = temp.getString("dirAppointmentCount");

									String altOtherCount = temp.getString("altOtherCount");

									String dirOtherCount = temp.getString("dirOtherCount");

									String distance = temp.getString("distance");

									Station station = new Station(stationNo, stationName,
											cityCode, address, contactMan, contactTel,
											serviceTime, servicePrice, serviceCartye,
											serviceDev, parkPrice, latitude, longitude,
											buildOrg, operateOrg, serviceStatus, status,
											isOutservice, isOutserviceName, deviceCount,
											alternateCount, directCount, altFreeCount,
											dirFreeCount, altInUseCount, dirInUseCount,
											altAppointmentCount, dirAppointmentCount,
											altOtherCount, dirOtherCount, distance);
									// Appended to the existing list, never replacing it, so
									// repeated loads would accumulate entries.
									allStation.add(station);
								}
								// A single refresh after the whole array has been parsed.
								adapter.notifyDataSetChanged();
							} else
							{ // 返回失败
								showToast("加载失败");
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							showToast("加载失败");
						}
					} else
					{
						showToast("加载失败");
					}

				}

				@Override
				public void onFinished()
				{
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback)
				{
					// 取消进度条
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex)
				{
					// 取消进度条
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}

	/**
	 * Binds each entry of allStation to a nearstation_item row; count and items come straight from
	 * the outer list.
	 */
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return allStation.size();
		}
		@Override
		public Object getItem(int position) {
			return allStation.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// On first use a row is inflated and its child views are looked up once and cached in
			// a ViewHolder tag; recycled rows reuse that tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(ChangyongStation.this).inflate(R.layout.nearstation_item,null);
				holder.showstation_name=(TextView)convertView.findViewById(R.id.showstation_name);
				holder.showstation_addr=(TextView)convertView.findViewById(R.id.showstation_addr);
				holder.showstation_distance=(TextView)convertView.findViewById(R.id.showstation_distance);
				holder.showstation_navi=(ImageView)convertView.findViewById(R.id.showstation_navi);
				holder.showstation_allcountlayout=(LinearLayout)convertView.findViewById(R.id.showstation_allcountlayout);
				holder.showstation_allcount=(TextView)convertView.findViewById(R.id.showstation_allcount);
				holder.showstation_canusecountlayout=(LinearLayout)convertView.findViewById(R.id.showstation_canusecountlayout);
				holder.showstation_canusecount=(TextView)convertView.findViewById(R.id.showstation_canusecount);
				holder.showstation_showlocation=(ImageView)convertView.findViewById(R.id.showstation_showlocation);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final Station station=allStation.get(position);
			holder.showstation_name.setText(station.getStationName());
			holder.showstation_addr.setText(station.getAddress());
			// Distance, name, address and device count are shown as the raw strings from the
			// server.
			holder.showstation_distance.setText(station.getDistance());
			holder.showstation_allcount.setText(station.getDeviceCount());
			// Free counts are parsed as integers, so non-numeric text makes getView throw
			// NumberFormatException. For example, altFreeCount "3" and dirFreeCount "2" display
			// "闲桩 5".
			Integer altfree = Integer.parseInt(station.getAltFreeCount());
			Integer dirfree = Integer.parseInt(station.getDirFreeCount());
			int allfree=altfree+dirfree;
			holder.showstation_canusecount.setText("闲桩 "+allfree);
			
			holder.showstation_showlocation.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent data=new Intent();
					data.putExtra("StationNo", station.getStationNo());
					setResult(900, data);
					finish();
				}
			});
			// Tapping the location icon returns StationNo, Latitude and Longitude with result code
			// 900 and closes this screen.
			holder.showstation_showlocation.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent data=new Intent();
					data.putExtra("StationNo", station.getStationNo());
					data.putExtra("Latitude", station.getLatitude());
					data.putExtra("Longitude", station.getLongitude());
					setResult(900, data);
					finish();
				}
			});
			// Both the total-count and free-count areas open the detail screen for this row's
			// station.
			holder.showstation_allcountlayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showStationInfo(station);
				}
			});
			holder.showstation_canusecountlayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showStationInfo(station);
				}
			});
			// Reads the stored location when tapped and shows a toast if either latitude or
			// longitude is empty.
			holder.showstation_navi.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String Latitude=UserUtil.getLatitude(ChangyongStation.this);
					String Longitude=UserUtil.getLongitude(ChangyongStation.this);
					if(TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude)){
						showToast("未成功定位，无法开始导航");
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder{
			TextView showstation_name;
			TextView showstation_addr;
			TextView showstation_distance;
			ImageView showstation_navi;
			LinearLayout showstation_allcountlayout;
			TextView showstation_allcount;
			LinearLayout showstation_canusecountlayout;
			TextView showstation_canusecount;
			ImageView showstation_showlocation;
		}
	}
	
	/**
	 * Passes the whole Station as a Serializable under the key "station" to ShowStationInfo.
	 */
	private void showStationInfo(Station station){
		Intent intent=new Intent();
		intent.setClass(this, ShowStationInfo.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("station", station);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
}
