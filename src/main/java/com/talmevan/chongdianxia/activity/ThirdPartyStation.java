/*
 * Shows third-party charging stations on a Baidu map around the user's position. onCreate
 * registers a receiver for SDK key and network broadcasts, turns on the location layer and starts
 * a location client that polls every 1000 ms. The first fix centres the map, stops the client and
 * calls getlocaldata. getlocaldata posts the coordinates, refills allStation and statusMap from
 * the JSON reply and hands the list to showStation, which draws one marker per station. Tapping a
 * marker swaps icons and opens an info window with the station's details. Picking a station in
 * ThirdPartyStationList (request and result code 900) marks it with HIGH_ID, centres on it and
 * redraws; reloadmapdata tells the map status listener to skip that one programmatic move.
 */
package com.talmevan.chongdianxia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.EventBean;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class ThirdPartyStation extends BaseActivity implements OnClickListener {
	
String TAG = "ThirdPartyStation";
	
	/**
	 * Bound in findviewWithId and routed to onClick through initListener.
	 */
	ImageView  back;
	ImageView  list;
	ImageView  thirdpartystation_cdx;
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
    private PopupWindow mPopupWindow;
	
    /**
     * Pixel sizes of the activity popup, computed from dp in ShowActivte.
     */
    private int mWidth;
    private int mHeight;
	
	/**
	 * Registered with mLocClient in onCreate before the client starts, so the first fix reaches
	 * it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	
	LocationClient mLocClient;	
    private LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker = null;
    /**
     * Cleared on the first fix, so centring the map and requesting stations happen once per
     * activity; the client is also stopped at that point.
     */
    boolean isFirstLoc = true;// 是否首次定位
    
    /**
     * Last fix passed to onReceiveLocation; used to supply the coordinates for the station
     * request.
     */
    BDLocation currentlocation;
    
	/**
	 * Replaced on each successful reply in getlocaldata. onActivityResult copies only the
	 * references, so a setStatus made there also changes the Station objects held here.
	 */
	List<Station> allStation = new ArrayList<Station>();
	/**
	 * The *_b icons mark the tapped station and the *_s icons mark all others; each pair is chosen
	 * by status in showStation and in the marker click listener.
	 */
	BitmapDescriptor free_b = BitmapDescriptorFactory.fromResource(R.drawable.blue_2);
	BitmapDescriptor busy_b = BitmapDescriptorFactory.fromResource(R.drawable.blue_2);
	
	BitmapDescriptor free_s = BitmapDescriptorFactory.fromResource(R.drawable.blue_1);
	BitmapDescriptor busy_s = BitmapDescriptorFactory.fromResource(R.drawable.blue_1);
	
	BitmapDescriptor wait_b = BitmapDescriptorFactory.fromResource(R.drawable.blue_2);
	BitmapDescriptor wait_s = BitmapDescriptorFactory.fromResource(R.drawable.blue_1);
	/**
	 * Markers created by the last showStation call, in drawing order; the click listener walks
	 * this list to reset the icons of untapped markers.
	 */
	List<Marker> allMarker = new ArrayList<Marker>();
	List<EventBean> allEventBean = new ArrayList<EventBean>();
	
	/**
	 * Status codes compared with Station.getStatus(), ignoring case. HIGH_ID is also set locally
	 * on the station chosen from the list.
	 */
	String BUSY_ID = "3";
	String FREE_ID = "2";
	String NO_ID = "1";
	String HIGH_ID = "4";
	
	/**
	 * Set to false just before onActivityResult animates to a chosen station, so the next
	 * onMapStatusChangeFinish skips reading the target and sets it back to true.
	 */
	boolean reloadmapdata = true;
	/**
	 * Replaced by a new window on each marker tap.
	 */
	private InfoWindow mInfoWindow;
	
	private ListView event_listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.thirdpartystation);
		// The action strings here must match the ones SDKReceiver compares; the receiver is
		// unregistered in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		
		// mBaiduMap is assigned only in findviewWithId, and the lines below rely on it having been
		// set by this point.
		initview();

		mCurrentMode = LocationMode.NORMAL;
		// NORMAL mode keeps the map from following the fix. The true flag enables the direction
		// arrow, and a null marker keeps the SDK's default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
			mCurrentMode, true, mCurrentMarker));
		mMapView.showZoomControls(false);// 隐藏缩放控件
		mMapView.showScaleControl(false);// 隐藏比例尺控件
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(false);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置返回值的坐标类型。
		// With a 1000 ms span the client keeps reporting until it is stopped; the listener stops
		// it after the first fix.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	public void findviewWithId() {
		// Finds the views and sets the initial zoom level to 11 on the map it obtains.
		back = (ImageView)this.findViewById(R.id.back);
		list = (ImageView)this.findViewById(R.id.list);
		
		thirdpartystation_cdx = (ImageView)this.findViewById(R.id.thirdpartystation_cdx);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(11.0f);
		mBaiduMap.setMapStatus(msu);
	}
	
	@Override
	public void onPause() {
		// MapView needs the activity's lifecycle forwarded to it; onResume and onDestroy do the
		// same.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// The receiver registered in onCreate must be released here, or the activity leaks it.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		list.setOnClickListener(this);
		thirdpartystation_cdx.setOnClickListener(this);
		// The map status listener is only needed to consume the reloadmapdata flag after a
		// programmatic move.
		mBaiduMap.setOnMapStatusChangeListener(listener);
	}
	@Override
	public void initdata() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Both back and the cdx icon close the activity. The list icon opens ThirdPartyStationList
		// with request code 900, which onActivityResult handles.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.list:
			Intent intent = new Intent();
			intent.setClass(ThirdPartyStation.this, ThirdPartyStationList.class);
			startActivityForResult(intent,900);
			break;
		case R.id.thirdpartystation_cdx:
			this.finish();
			break;
			default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request 900 with result 900 and a non-null Intent is handled; any other result
	    // leaves the map as it is.
	    switch (requestCode) {
	    case 900:
		    if(resultCode == 900 && data != null){
				// Restores each station's status from statusMap. This undoes a HIGH_ID left by an
				// earlier pick: if station A was set to "4" and station B is now picked, A goes
				// back to its server value, e.g. "2", so only B shows the highlight icon.
				for(int i=0;i<allStation.size();i++){
					if(statusMap.containsKey(allStation.get(i).getStationNo())){
						allStation.get(i).setStatus(statusMap.get(allStation.get(i).getStationNo()));
					}
				}
				// A new list that holds the same Station objects, so status changes below also
				// reach allStation.
				List<Station> tempstation = new ArrayList<Station>();
				for(int i=0;i<allStation.size();i++){
					tempstation.add(allStation.get(i));
				}
				double Latitude = 0;
				double Longitude = 0;
				String StationNo = data.getStringExtra("StationNo");
				Log.v(TAG, "StationNo  "+StationNo);
				// Matching ignores case. A null StationNo extra matches nothing, so the map is not
				// moved but is still redrawn. If several stations share the number, each is
				// highlighted and the last one's coordinates win.
				for(int i=0;i<tempstation.size();i++){
					if(tempstation.get(i).getStationNo().equalsIgnoreCase(StationNo)){
						Log.v(TAG, "StationNo  匹配熬");
						tempstation.get(i).setStatus(HIGH_ID);
						// A matched station without coordinates stays at zero and is not centred.
						if(!TextUtils.isEmpty(tempstation.get(i).getLatitude()) && !TextUtils.isEmpty(tempstation.get(i).getLongitude())){
							Latitude = Double.parseDouble(tempstation.get(i).getLatitude());
							Longitude = Double.parseDouble(tempstation.get(i).getLongitude());
						}
					}
				}
				// Centres only when both values are above zero. A station at "0" or at a negative
				// coordinate is highlighted but the map does not move.
				if(Latitude > 0 && Longitude > 0){
					// Must be cleared before the animation starts, so the finish callback it
					// triggers sees false.
					reloadmapdata = false;
					LatLng ll = new LatLng(Latitude,Longitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				Log.v(TAG, "tempstation  "+tempstation.size());
				// Redraws every station, so the picked one now uses the HIGH_ID icon.
				showStation(tempstation);
		    }
		    break;
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void to_activie(View v){
	}
	
	/**
	 * Builds the popup only on the first call. 250 by 350 dp becomes pixels for the screen, e.g.
	 * 500 by 700 at density 2.0. The popup gets a focusable, transparent background and a list
	 * without a scrollbar.
	 */
	public void ShowActivte(){
		if (mPopupWindow == null) {
			View view1 = getLayoutInflater().inflate(R.layout.main_active, null);
			mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
			mHeight= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, getResources().getDisplayMetrics());
			mPopupWindow = new PopupWindow(view1, mWidth,mHeight);//宽 高
			mPopupWindow.setFocusable(true);
			event_listview = (ListView) view1.findViewById(R.id.event_listview);
			event_listview.setVerticalScrollBarEnabled(false);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
	}
	
	/**
	 * Starts the Event activity with no extras.
	 */
	public void to_event(View v){
		Intent intent = new Intent();
		intent.setClass(ThirdPartyStation.this, Event.class);
		startActivity(intent);
	}
	
	
	
	
	/**
	 * Without a network connection this only shows a toast and sends nothing. Otherwise the
	 * coordinates are posted as decimal strings with origin "1" and distance "3000".
	 */
	private void getlocaldata(double latitude,double longitude){
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
		}else{
			RequestParams params = new RequestParams("http://charging.example:9801/charging/queryBasStationThirdList");	
			params.addBodyParameter("latitude",""+latitude);
			params.addBodyParameter("longitude",""+longitude);
			params.addBodyParameter("origin","1");
			params.addBodyParameter("distance","3000");
			// Only onSuccess does anything. A cancelled or failed request leaves allStation,
			// statusMap and the markers unchanged.
			loadData(params,new CommonCallback<String>() {

			                @Override
			                public void onCancelled(CancelledException arg0) {
			                    
			                }

			                @Override
			                public void onError(Throwable arg0, boolean arg1) {
			                    
			                }

			                @Override
			                public void onFinished() {
			                    
			                }

			                @Override
			                public void onSuccess(String response) {
			                    Log.v(TAG, "onSuccess  "+response);
			                    String returnstr = response;
			    				// An empty response is ignored. A reply whose statusCode is not
			    				// 800 leaves the old data in place.
			    				if(!TextUtils.isEmpty(returnstr)){
			    					try {
			    	                    JSONObject json = new JSONObject(returnstr);
			    						int statusCode = json.getInt("statusCode");
			    						if(statusCode == 800){
			    		                    JSONArray returnObj = json.getJSONArray("returnObj");
			    		                    // Both collections are emptied before refilling, so no
			    		                    // station from an earlier reply survives. statusMap is
			    		                    // keyed by stationNo, so with duplicate numbers the
			    		                    // last station's status is kept.
			    		                    allStation.removeAll(allStation);
			    		                    statusMap.clear();
			    		                    for(int i=0;i<returnObj.length();i++){
			    		                    	JSONObject temp = returnObj.getJSONObject(i);
			    		                    	// Each text field defaults to "" when its key is
			    		                    	// absent, so later TextUtils.isEmpty checks treat a
			    		                    	// missing latitude or longitude as no coordinates.
			    		                    	String stationNo = "";
			    		            			if(temp.has("stationNo")){
			    		            				stationNo = temp.getString("stationNo");
			    		            			}
			    		            			String stationName = "";
			    		            			if(temp.has("stationName")){
			    		            				stationName = temp.getString("stationName");
			    		            			}
			    		            			String cityCode = "";
			    		            			if(temp.has("cityCode")){
			    		            				cityCode = temp.getString("cityCode");
			    		            			}
			    		            			String address = "";
			    		            			if(temp.has("address")){
			    		            				address = temp.getString("address");
			    		            			}
			    		            			String contactMan = "";
			    		            			if(temp.has("contactMan")){
			    		            				contactMan = temp.getString("contactMan");
			    		            			}
			    		            			String contactTel = "";
			    		            			if(temp.has("contactTel")){
			    		            				contactTel = temp.getString("contactTel");
			    		            			}
			    		            			String serviceTime = "";
			    		            			if(temp.has("serviceTime")){
			    		            				serviceTime = temp.getString("serviceTime");
			    		            			}
			    		            			String servicePrice = "";
			    		            			if(temp.has("servicePrice")){
			    		            				servicePrice = temp.getString("servicePrice");
			    		            			}
			    		            			String serviceCartye = "";
			    		            			if(temp.has("serviceCartye")){
			    		            				serviceCartye = temp.getString("serviceCartye");
			    		            			}
			    		            			String serviceDev = "";
			    		            			if(temp.has("serviceDev")){
			    		            				serviceDev = temp.getString("serviceDev");
			    		            			}
			    		            			String parkPrice = "";
			    		            			if(temp.has("parkPrice")){
			    		            				parkPrice = temp.getString("parkPrice");
			    		            			}
			    		            			String latitude = "";
			    		            			if(temp.has("latitude")){
			    		            				latitude = temp.getString("latitude");
			    		            			}
			    		            			String longitude = "";
			    		            			if(temp.has("longitude")){
			    		            				longitude = temp.getString("longitude");
			    		            			}
			    		            			String buildOrg = "";
			    		            			if(temp.has("buildOrg")){
			    		            				buildOrg = temp.getString("buildOrg");
			    		            			}
			    		            			String operateOrg = "";
			    		            			if(temp.has("operateOrg")){
			    		            				operateOrg = temp.getString("operateOrg");
			    		            			}
			    		            			String serviceStatus = "";
			    		            			if(temp.has("serviceStatus")){
			    		            				serviceStatus = temp.getString("serviceStatus");
			    		            			}
			    		            			String status = "";
			    		            			if(temp.has("status")){
			    		            				status = temp.getString("status");
			    		            			}
			    		            			String isOutservice = "";
			    		            			if(temp.has("isOutservice")){
			    		            				isOutservice = temp.getString("isOutservice");
			    		            			}
			    		            			String isOutserviceName = "";
			    		            			if(temp.has("isOutserviceName")){
			    		            				isOutserviceName = temp.getString("isOutserviceName");
			    		            			}
			    		            			// These count fields and distance are read without a
			    		            			// has() check. A missing key throws JSONException,
			    		            			// which ends the loop: allStation keeps only the
			    		            			// stations parsed so far and showStation is not
			    		            			// called.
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
			    		        				
			    		            			// Records the server status so onActivityResult can
			    		            			// restore it after a local HIGH_ID override.
			    		            			statusMap.put(stationNo, status);
			    		            			
			    		            			Station station = new Station(stationNo, stationName, cityCode, address, contactMan, contactTel, serviceTime, 
			    		            					servicePrice, serviceCartye, serviceDev, parkPrice, latitude, longitude, buildOrg, operateOrg, serviceStatus, status, isOutservice, 
			    		            					isOutserviceName, deviceCount, alternateCount, directCount, altFreeCount, dirFreeCount, altInUseCount, dirInUseCount, altAppointmentCount, 
			    		            					dirAppointmentCount, altOtherCount, dirOtherCount, distance);
			    		           		
			    		            			allStation.add(station);
			    		                    }
			    		                     Log.v(TAG, "allStation  "+allStation.size());
			    		                    // An empty array redraws nothing, so markers from a
			    		                    // previous reply stay on the map while allStation is
			    		                    // empty.
			    		                    if(allStation!=null&&allStation.size()>0){
			    		                        showStation(allStation);
			    		                    }
			    						}
			    					} catch (JSONException e) {
			    						// A parse failure is only printed; the collections may
			    						// already be cleared or partly filled.
			    						e.printStackTrace();
			    					}
			    				}
			                }

			            });
		}
	}
	
	
	
	/**
	 * Receives fixes from mLocClient, updates the location layer and stores the position through
	 * UserUtil.
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Kept so the station request below uses this same fix.
			currentlocation = location;
			// Accuracy comes from the fix's radius; the direction is the constant 100 degrees, not
			// a sensor reading.
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The coordinates are stored as strings; the info window and popup click handlers read
			// them back to decide whether a fix exists.
			UserUtil.setLatitude(ThirdPartyStation.this, ""+location.getLatitude());
			UserUtil.setLongitude(ThirdPartyStation.this, ""+location.getLongitude());
			UserUtil.setLocationCity(ThirdPartyStation.this, location.getCity());
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Stopping the client here means no further fixes arrive, so getlocaldata runs
				// once, with this position.
				mLocClient.stop();
				getlocaldata(currentlocation.getLatitude(),currentlocation.getLongitude());
			}
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	
	
	// 构造广播监听类，监听 SDK key 验证以及网络异常广播
	public class SDKReceiver extends BroadcastReceiver {
		/**
		 * Shows a toast for each of the two actions registered in onCreate; any other action is
		 * only logged.
		 */
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d(TAG, "action: " + s);
			if (s.equals("permission check error")) {
				showToast("key不正确! ");// 验证失败
			} else if (s.equals("network error")) {
				showToast("网络错误 ");
			}
		}
	}
	
	
	
	private SDKReceiver mReceiver;
	
	 /**
	  * Only onMapStatusChangeFinish does any work. When reloadmapdata is true it copies the map
	  * target into local variables; when false it just sets the flag back to true, so exactly one
	  * move is skipped per pick.
	  */
	 BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
		    /**
		     * 地图状态改变开始时的回调函数
		     *
		     * @param mapStatus 地图状态改变开始时的地图状态
		     */
		    public void onMapStatusChangeStart(MapStatus mapStatus){
		    	
		    }
		    /**
		     * 地图状态改变开始时的回调函数
		     *
		     * @param mapStatus 地图状态改变开始时的地图状态
		     */
		    public void onMapStatusChangeStart(MapStatus mapStatus, int reason){
		    	
		    }
		    /**
		     * 地图状态变化中的回调函数
		     *
		     * @param mapStatus 当前地图状态
		     */
		    public void onMapStatusChange(MapStatus mapStatus){}
		    /**
		     * 地图状态改变结束时的回调函数
		     *
		     * @param mapStatus 地图状态改变结束时的地图状态
		     */
		    public void onMapStatusChangeFinish(MapStatus mapStatus){
		    	double longitude = 0;
				double latitude = 0;
		    	if(reloadmapdata){
		    		longitude = mapStatus.target.longitude;
					latitude = mapStatus.target.latitude;
		    	}else{
		    		reloadmapdata = true;
		    	}
		    }
		};
	
		/**
		 * An empty list returns at once and leaves the current markers. Otherwise all overlays are
		 * cleared and rebuilt.
		 */
		private void showStation(List<Station> showStation) {
			if(showStation.size()>0){
				mBaiduMap.clear();
				
				allMarker.removeAll(allMarker);
				for(int i=0;i<showStation.size();i++){
					String latitudeStr = showStation.get(i).getLatitude();
					String longitudeStr =showStation.get(i).getLongitude();
					// Stations with an empty latitude or longitude get no marker; a non-numeric
					// value makes parseDouble throw out of this method.
					if(TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)){
						continue;
					}
					Double latitude =  Double.parseDouble(latitudeStr);
					Double longitude =  Double.parseDouble(longitudeStr);
					LatLng  llA = new LatLng(latitude,longitude); 
					
					// Each marker carries its Station under "obj"; the click listener reads it
					// back to compare stations and to fill the info window.
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("obj", showStation.get(i));
					String status = showStation.get(i).getStatus();
					OverlayOptions ooA;
					// Status "2" and any unknown code use free_s, "3" and "1" use busy_s, and "4"
					// uses wait_s; every marker is placed at zIndex 9 and cannot be dragged.
					if(status.equalsIgnoreCase(FREE_ID)){
						ooA = new MarkerOptions().position(llA).icon(free_s).zIndex(9).draggable(false).extraInfo(mBundle);
					}else if(status.equalsIgnoreCase(BUSY_ID)){
						ooA = new MarkerOptions().position(llA).icon(busy_s).zIndex(9).draggable(false).extraInfo(mBundle);
					}else if(status.equalsIgnoreCase(NO_ID)) {
						ooA = new MarkerOptions().position(llA).icon(busy_s).zIndex(9).draggable(false).extraInfo(mBundle);
					}else if(status.equalsIgnoreCase(HIGH_ID)) {
						ooA = new MarkerOptions().position(llA).icon(wait_s).zIndex(9).draggable(false).extraInfo(mBundle);
					}else{
						ooA = new MarkerOptions().position(llA).icon(free_s).zIndex(9).draggable(false).extraInfo(mBundle);
					}		
					Marker mMarkerD = (Marker) mBaiduMap.addOverlay(ooA);
					allMarker.add(mMarkerD);
					
				}
				// The same listener instance is set again after each redraw.
				mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
			}
		}

		/**
		 * Server status per stationNo from the last successful reply; onActivityResult uses it to
		 * undo local highlights.
		 */
		Map<String,String> statusMap = new HashMap<String,String>();
		
		 /**
		  * Resets every other marker to its small icon by status, matching stations by stationNo
		  * ignoring case. It then gives the tapped marker the large icon for its status and opens
		  * an info window built from that marker's Station.
		  */
		 BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					Bundle mBundle = marker.getExtraInfo(); 
	        		Station station = (Station)mBundle.getSerializable("obj");
	        		for(int i=0;i<allMarker.size();i++){
	        			Marker mMarkerD = allMarker.get(i);
	        			Bundle mBundletemp = mMarkerD.getExtraInfo(); 
	        			Station stationtemp = (Station)mBundletemp.getSerializable("obj");
	        			if(!station.getStationNo().equalsIgnoreCase(stationtemp.getStationNo())){
	        				String status = stationtemp.getStatus();
	        				if(status.equalsIgnoreCase(FREE_ID)){
								mMarkerD.setIcon(free_s);
							}else if(status.equalsIgnoreCase(BUSY_ID)){
								mMarkerD.setIcon(busy_s);
							}else if(status.equalsIgnoreCase(NO_ID)) {
								mMarkerD.setIcon(busy_s);
							}else if(status.equalsIgnoreCase(HIGH_ID)) {
		    					mMarkerD.setIcon(wait_s);
							}else{
								mMarkerD.setIcon(free_s);
							}
	        			}
	        		}
	        		String stationStatus= station.getStatus();
					if(stationStatus.equalsIgnoreCase(FREE_ID)){
						marker.setIcon(free_b);
					}else if(stationStatus.equalsIgnoreCase(BUSY_ID)){
						marker.setIcon(busy_b);
					}else if(stationStatus.equalsIgnoreCase(NO_ID)) {
						marker.setIcon(busy_b);
					}else if(stationStatus.equalsIgnoreCase(HIGH_ID)) {
						marker.setIcon(wait_b);
					}else{
						marker.setIcon(free_b);
					}
					
	        		View popupView = LayoutInflater.from(ThirdPartyStation.this).inflate(R.layout.pop_third_showstation, null);
	        		TextView showstation_name = (TextView)popupView.findViewById(R.id.showstation_name);
	        		TextView showstation_addr = (TextView)popupView.findViewById(R.id.showstation_addr);
	        		TextView showstation_distance = (TextView)popupView.findViewById(R.id.showstation_distance);
	        		TextView showstation_servicetime = (TextView)popupView.findViewById(R.id.showstation_servicetime);
	        		TextView showstation_serviceinfo = (TextView)popupView.findViewById(R.id.showstation_serviceinfo);
	        		ImageView  view = (ImageView)popupView.findViewById(R.id.showstation_navi);
	        		String addr  = station.getAddress();
	        		// Addresses over 15 characters are cut, e.g. a 20-character address shows its
	        		// first 15 characters followed by "...".
	        		if(addr.length()>15){
	        			addr = "地址："+addr.substring(0, 15)+"...";
	        		}else{
	        			addr = "地址："+addr;
	        		}
	        			
	        		showstation_name.setText(station.getStationName());
	        		showstation_addr.setText(addr);
	        		showstation_distance.setText(station.getDistance());
	        		showstation_servicetime.setText("服务时间："+station.getServiceTime());
	        		showstation_serviceinfo.setText(station.getServiceDev());

	        		
	        		// Shows a toast when no latitude or longitude has been stored through
	        		// UserUtil.
	        		popupView.setOnClickListener(new OnClickListener() {
	            		
	            		@Override
	            		public void onClick(View arg0) {
	            			String Latitude = UserUtil.getLatitude(ThirdPartyStation.this);
	        				String Longitude = UserUtil.getLongitude(ThirdPartyStation.this);
	        				if(TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude)){
	        					showToast("未成功定位，无法开始导航");
	        				}
	            		}
	            	});
	        		// The details view is wrapped in a LinearLayout with the rounded background
	        		// drawable, and fromView turns the wrapper into a bitmap for the info window.
	        		final LinearLayout pop_main_showstation_LinearLayout = new LinearLayout(ThirdPartyStation.this);
	        		pop_main_showstation_LinearLayout.addView(popupView);
	        		pop_main_showstation_LinearLayout.setBackgroundResource(R.drawable.corners_mainstation_bg);
	        		
	        		LatLng ll = marker.getPosition();
	        		// Anchored at the marker's position with a y offset of -47 pixels. Its click
	        		// handler checks the stored location in the same way as the popup view.
	        		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(pop_main_showstation_LinearLayout), ll, -47, new InfoWindow.OnInfoWindowClickListener() {
	        			public void onInfoWindowClick() {
	        				String Latitude = UserUtil.getLatitude(ThirdPartyStation.this);
	        				String Longitude = UserUtil.getLongitude(ThirdPartyStation.this);
	        				if(TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude)){
        					showToast("未成功定位，无法开始导航");
	        				}
	        			}
	        		});
	        		mBaiduMap.showInfoWindow(mInfoWindow);
					return false;
				}
			};
			
/**
 * List adapter over allEventBean. It reuses row views through ViewHolder, and getItemId returns 0
 * for every row.
 */
class Adapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return allEventBean.size();
		}

		@Override
		public Object getItem(int position) {
			return allEventBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ThirdPartyStation.this).inflate(R.layout.mainevent_item, null);
				holder.event_item_iv = (ImageView) convertView.findViewById(R.id.event_item_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final EventBean event = allEventBean.get(position);
			// Each bind loads the row's image through the ImageLoader singleton and sets a new
			// click listener that captures this row's event, so a recycled row opens the right
			// event.
			ImageLoader.getInstance().displayImage(event.getImgurlMax(), holder.event_item_iv);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the promotion id, name, explanation and large image URL as extras to
					// EventDetail.
					Intent intent = new Intent();
					intent.setClass(ThirdPartyStation.this, EventDetail.class);
					intent.putExtra("PromId", event.getPromId());
					intent.putExtra("PromName", event.getPromName());
					intent.putExtra("PromExplain", event.getPromExplain());
					intent.putExtra("ImgurlMax", event.getImgurlMax());
					
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView event_item_iv;
		}

	}
	

}
