/*
 * Shows a paged, pull-to-refresh list of third-party charging stations near the user's stored
 * location and hands a tapped station back to the calling screen. Both initdata and loaddata post
 * the same form request, built from the stored latitude and longitude, origin 1, pageNo and
 * pageSize, and parse each entry of returnObj.result into a Station. initdata shows a loading
 * dialog and refills allStation in place, while loaddata, driven by the list's refresh and
 * load-more callbacks, replaces allStation on page 1 and appends on later pages. The inner Adapter
 * reads the allStation field on every call, so rows follow whatever list that field holds.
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
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.util.XListViewUtil;
import com.talmevan.chongdianxia.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * 第三方电站
 */
public class ThirdPartyStationList extends BaseActivity implements View.OnClickListener {
	/**
	 * Pull-to-refresh list; load-more is switched on only after a response that fills a whole
	 * page.
	 */
	XListView thirdpartystationlist_listview;
	ImageView back;
	String TAG = "ThirdPartyStationList";
	/**
	 * Backing list for the adapter; loaddata may replace this reference on page 1, so code must
	 * read the field each time rather than keep an older list.
	 */
	List<Station> allStation = new ArrayList<Station>();
	/**
	 * Created with the activity so findviewWithId can attach it to the list before any data
	 * arrives.
	 */
	Adapter adapter = new Adapter();
	/**
	 * 1-based page index sent to the server; reset to 1 on refresh and raised by one on each
	 * load-more.
	 */
	int pageNo = 1;
	/**
	 * Sent as pageSize and also used as the threshold: a page with fewer than 10 stations means
	 * there are no more pages.
	 */
	int pageSize = 10;
	/**
	 * Empty-state text shown in place of the list when allStation ends up empty.
	 */
	TextView nearstation_nostation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdpartystationlist);
		
		initview();
	}

	@Override
	public void findviewWithId() {
		thirdpartystationlist_listview = (XListView) findViewById(R.id.thirdpartystationlist_listview);
		back=(ImageView)findViewById(R.id.back);
		nearstation_nostation=(TextView)findViewById(R.id.nearstation_nostation);
		// Load-more starts disabled and is enabled only by a full page, so a pull-up cannot ask
		// for page 2 before page 1 has loaded.
		thirdpartystationlist_listview.setPullLoadEnable(false);
		thirdpartystationlist_listview.setPullRefreshEnable(true);
		thirdpartystationlist_listview.setAdapter(adapter);
		thirdpartystationlist_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at the first page, which makes loaddata replace allStation
				// instead of appending.
				pageNo = 1;
				loaddata();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request, so the body carries the new number,
				// e.g. 2 after the first page.
				pageNo = pageNo + 1;
				loaddata();
			}
		});
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	/**
	 * Request behind pull-to-refresh and load-more; unlike initdata it shows no loading dialog,
	 * and every outcome shown, including offline, error and cancel, calls XListViewUtil.endload on
	 * the list.
	 */
	private void loaddata() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			XListViewUtil.endload(thirdpartystationlist_listview);
		} else {
			// Stored location from UserUtil; a null value is sent as the text "null" because of
			// the string concatenation below.
			String latitude = UserUtil.getLatitude(this);
			String longitude = UserUtil.getLongitude(this);
			RequestParams params = new RequestParams("http://www.station-api.example:9801/charging/queryBasStationThirdPage");
			params.addBodyParameter("latitude", "" + latitude);
			params.addBodyParameter("longitude", "" + longitude);
			params.addBodyParameter("origin", "1");
			params.addBodyParameter("pageNo", "" + pageNo);
			params.addBodyParameter("pageSize", "" + pageSize);
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String returnstr) {
					Log.v(TAG, "onSuccess  " + returnstr);
					dismissProgressDialog();
					if (!TextUtils.isEmpty(returnstr)) {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 counts as success; any other code shows the
							// load-failed toast and leaves allStation unchanged.
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								JSONArray result = returnObj.getJSONArray("result");
								// Stations are parsed into a separate list first, so a
								// JSONException part way through the array leaves allStation as it
								// was.
								List<Station> tempallStation = new ArrayList<Station>();
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);
									// Descriptive fields are optional: each one defaults to an
									// empty string when its key is absent.
									String stationNo = "";
									if (temp.has("stationNo")) {
										stationNo = temp.getString("stationNo");
									}
									String stationName = "";
									if (temp.has("stationName")) {
										stationName = temp.getString("stationName");
									}
									String cityCode = "";
									if (temp.has("cityCode")) {
										cityCode = temp.getString("cityCode");
									}
									String address = "";
									if (temp.has("address")) {
										address = temp.getString("address");
									}
									String contactMan = "";
									if (temp.has("contactMan")) {
										contactMan = temp.getString("contactMan");
									}
									String contactTel = "";
									if (temp.has("contactTel")) {
										contactTel = temp.getString("contactTel");
									}
									String serviceTime = "";
									if (temp.has("serviceTime")) {
										serviceTime = temp.getString("serviceTime");
									}
									String servicePrice = "";
									if (temp.has("servicePrice")) {
										servicePrice = temp.getString("servicePrice");
									}
									String serviceCartye = "";
									if (temp.has("serviceCartye")) {
										serviceCartye = temp.getString("serviceCartye");
									}
									String serviceDev = "";
									if (temp.has("serviceDev")) {
										serviceDev = temp.getString("serviceDev");
									}
									String parkPrice = "";
									if (temp.has("parkPrice")) {
										parkPrice = temp.getString("parkPrice");
									}
									String latitude = "";
									if (temp.has("latitude")) {
										latitude = temp.getString("latitude");
									}
									String longitude = "";
									if (temp.has("longitude")) {
										longitude = temp.getString("longitude");
									}
									String buildOrg = "";
									if (temp.has("buildOrg")) {
										buildOrg = temp.getString("buildOrg");
									}
									String operateOrg = "";
									if (temp.has("operateOrg")) {
										operateOrg = temp.getString("operateOrg");
									}
									String serviceStatus = "";
									if (temp.has("serviceStatus")) {
										serviceStatus = temp.getString("serviceStatus");
									}
									String status = "";
									if (temp.has("status")) {
										status = temp.getString("status");
									}
									String isOutservice = "";
									if (temp.has("isOutservice")) {
										isOutservice = temp.getString("isOutservice");
									}
									String isOutserviceName = "";
									if (temp.has("isOutserviceName")) {
										isOutserviceName = temp.getString("isOutserviceName");
									}
									// The count fields and distance are read without a has check,
									// so a single entry lacking any of them throws JSONException
									// and the whole page is dropped with the load-failed toast.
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

									Station station = new Station(stationNo, stationName, cityCode, address,
											contactMan, contactTel, serviceTime, servicePrice, serviceCartye,
											serviceDev, parkPrice, latitude, longitude, buildOrg, operateOrg,
											serviceStatus, status, isOutservice, isOutserviceName, deviceCount,
											alternateCount, directCount, altFreeCount, dirFreeCount, altInUseCount,
											dirInUseCount, altAppointmentCount, dirAppointmentCount, altOtherCount,
											dirOtherCount, distance);
									tempallStation.add(station);
								}
								// A short page ends paging, e.g. 7 results with pageSize 10
								// disables load-more; exactly 10 keeps it on, even if the next
								// page then comes back empty.
								if (tempallStation.size() < pageSize) {
									thirdpartystationlist_listview.setPullLoadEnable(false);
								} else {
									thirdpartystationlist_listview.setPullLoadEnable(true);
								}
								// Page 1 replaces the list reference and later pages append, so a
								// refresh discards stations gathered by earlier load-mores.
								if (pageNo == 1) {
									allStation = tempallStation;
								} else {
									allStation.addAll(tempallStation);
								}

								// The adapter is notified only when there is something to show; an
								// empty result hides the list and shows the empty-state text
								// instead.
								if (allStation.size() > 0) {
									adapter.notifyDataSetChanged();
									thirdpartystationlist_listview.setVisibility(View.VISIBLE);
									nearstation_nostation.setVisibility(View.GONE);
								} else {
									thirdpartystationlist_listview.setVisibility(View.GONE);
									nearstation_nostation.setVisibility(View.VISIBLE);
								}
								XListViewUtil.endload(thirdpartystationlist_listview);
							} else {
								showToast("加载失败");
								XListViewUtil.endload(thirdpartystationlist_listview);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
							XListViewUtil.endload(thirdpartystationlist_listview);
						}
					} else {
						showToast("加载失败");
						XListViewUtil.endload(thirdpartystationlist_listview);
					}
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(thirdpartystationlist_listview);
				}

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(thirdpartystationlist_listview);
				}

				@Override
				public void onFinished() {

				}
			});
		}
	}

	@Override
	public void initdata() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			String latitude = UserUtil.getLatitude(this);
			String longitude = UserUtil.getLongitude(this);
			RequestParams params = new RequestParams("http://www.station-api.example:9801/charging/queryBasStationThirdPage");
			params.addBodyParameter("latitude", "" + latitude);
			params.addBodyParameter("longitude", "" + longitude);
			params.addBodyParameter("origin", "1");
			params.addBodyParameter("pageNo", "" + pageNo);
			params.addBodyParameter("pageSize", "" + pageSize);
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String returnstr) {
					Log.v(TAG, "onSuccess  " + returnstr);
					dismissProgressDialog();
					if (!TextUtils.isEmpty(returnstr)) {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								JSONArray result = returnObj.getJSONArray("result");
								// Empties the list in place rather than replacing the reference,
								// so entries added below go straight into allStation; a
								// JSONException part way through leaves it cleared or partly
								// filled.
								allStation.removeAll(allStation);
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);
									String stationNo = "";
									if (temp.has("stationNo")) {
										stationNo = temp.getString("stationNo");
									}
									String stationName = "";
									if (temp.has("stationName")) {
										stationName = temp.getString("stationName");
									}
									String cityCode = "";
									if (temp.has("cityCode")) {
										cityCode = temp.getString("cityCode");
									}
									String address = "";
									if (temp.has("address")) {
										address = temp.getString("address");
									}
									String contactMan = "";
									if (temp.has("contactMan")) {
										contactMan = temp.getString("contactMan");
									}
									String contactTel = "";
									if (temp.has("contactTel")) {
										contactTel = temp.getString("contactTel");
									}
									String serviceTime = "";
									if (temp.has("serviceTime")) {
										serviceTime = temp.getString("serviceTime");
									}
									String servicePrice = "";
									if (temp.has("servicePrice")) {
										servicePrice = temp.getString("servicePrice");
									}
									String serviceCartye = "";
									if (temp.has("serviceCartye")) {
										serviceCartye = temp.getString("serviceCartye");
									}
									String serviceDev = "";
									if (temp.has("serviceDev")) {
										serviceDev = temp.getString("serviceDev");
									}
									String parkPrice = "";
									if (temp.has("parkPrice")) {
										parkPrice = temp.getString("parkPrice");
									}
									String latitude = "";
									if (temp.has("latitude")) {
										latitude = temp.getString("latitude");
									}
									String longitude = "";
									if (temp.has("longitude")) {
										longitude = temp.getString("longitude");
									}
									String buildOrg = "";
									if (temp.has("buildOrg")) {
										buildOrg = temp.getString("buildOrg");
									}
									String operateOrg = "";
									if (temp.has("operateOrg")) {
										operateOrg = temp.getString("operateOrg");
									}
									String serviceStatus = "";
									if (temp.has("serviceStatus")) {
										serviceStatus = temp.getString("serviceStatus");
									}
									String status = "";
									if (temp.has("status")) {
										status = temp.getString("status");
									}
									String isOutservice = "";
									if (temp.has("isOutservice")) {
										isOutservice = temp.getString("isOutservice");
									}
									String isOutserviceName = "";
									if (temp.has("isOutserviceName")) {
										isOutserviceName = temp.getString("isOutserviceName");
									}
									// Required fields, as in loaddata: a missing one aborts the
									// parse with the load-failed toast.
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

									Station station = new Station(stationNo, stationName, cityCode, address,
											contactMan, contactTel, serviceTime, servicePrice, serviceCartye,
											serviceDev, parkPrice, latitude, longitude, buildOrg, operateOrg,
											serviceStatus, status, isOutservice, isOutserviceName, deviceCount,
											alternateCount, directCount, altFreeCount, dirFreeCount, altInUseCount,
											dirInUseCount, altAppointmentCount, dirAppointmentCount, altOtherCount,
											dirOtherCount, distance);
									allStation.add(station);
								}

								if (allStation.size() > 0) {
									adapter.notifyDataSetChanged();
									thirdpartystationlist_listview.setVisibility(View.VISIBLE);
									nearstation_nostation.setVisibility(View.GONE);
								} else {
									thirdpartystationlist_listview.setVisibility(View.GONE);
									nearstation_nostation.setVisibility(View.VISIBLE);
								}

								// Load-more is enabled only when this first response filled a
								// whole page, e.g. 10 stations for pageSize 10.
								if (allStation.size() < pageSize) {
									thirdpartystationlist_listview.setPullLoadEnable(false);
								} else {
									thirdpartystationlist_listview.setPullLoadEnable(true);
								}
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}
					} else {
						showToast("加载失败");
					}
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

				@Override
				public void onFinished() {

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
	 * Row adapter over allStation; each method reads the field afresh, so it keeps working after
	 * loaddata swaps the reference.
	 */
	class Adapter extends BaseAdapter {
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; its child views are
			// cached in a ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ThirdPartyStationList.this).inflate(R.layout.thirdpartystationlist_item, null);
				holder.showstation_showlocation = (ImageView) convertView.findViewById(R.id.showstation_showlocation);
				holder.showstation_name = (TextView) convertView.findViewById(R.id.showstation_name);
				holder.showstation_addr = (TextView) convertView.findViewById(R.id.showstation_addr);
				holder.showstation_distance = (TextView) convertView.findViewById(R.id.showstation_distance);
				holder.showstation_navi = (ImageView) convertView.findViewById(R.id.showstation_navi);
				holder.showstation_servicetime = (TextView) convertView.findViewById(R.id.showstation_servicetime);
				holder.showstation_servicedev = (TextView) convertView.findViewById(R.id.showstation_servicedev);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set again on every bind so a recycled row acts on the station now at
			// this position, not the one it showed before.
			final Station station = allStation.get(position);
			holder.showstation_name.setText(station.getStationName());
			holder.showstation_addr.setText(station.getAddress());
			holder.showstation_distance.setText(station.getDistance());
			holder.showstation_servicetime.setText("服务时间：" + station.getServiceTime());
			holder.showstation_servicedev.setText(station.getServiceDev());
			
			holder.showstation_navi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The stored location is read on each tap; when either coordinate is empty or
					// null, a toast says positioning failed and navigation cannot start.
					String Latitude = UserUtil.getLatitude(ThirdPartyStationList.this);
					String Longitude = UserUtil.getLongitude(ThirdPartyStationList.this);
					if (TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude)) {
						showToast("未成功定位，无法开始导航");
					}
				}
			});
			holder.showstation_showlocation.setOnClickListener(new View.OnClickListener() {//显示‘本站’位置

				@Override
				public void onClick(View v) {
					// Result for the caller: the whole list and the tapped station's number under
					// result code 900, which the caller has to check for before reading these
					// extras.
					Intent data = new Intent();
					// The cast holds because allStation is only ever assigned an ArrayList, which
					// is Serializable.
					data.putExtra("allStation", (Serializable)allStation);//所有电站
					data.putExtra("StationNo", station.getStationNo());//点击的电站位置
					setResult(900, data);
					finish();
				}
			});

			return convertView;
		}
		
		/**
		 * Child views of one row, kept as the row view's tag.
		 */
		class ViewHolder {
			ImageView showstation_showlocation;
			TextView showstation_name;
			TextView showstation_addr;
			TextView showstation_distance;
			ImageView showstation_navi;
			TextView showstation_servicetime;
			TextView showstation_servicedev;
		}
	}
	
	/**
	 * 展示电站信息
	 * 
	 * @param station
	 */
	private void showStationInfo(Station station) {
		// Opens ShowStationInfo with the station under the extra key "station"; Station has to be
		// Serializable for putSerializable to accept it.
		Intent intent = new Intent();
		intent.setClass(this, ShowStationInfo.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("station", station);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
}
