/*
 * Main map screen of a charging-station app. It tracks the user's position with the Baidu location
 * SDK, asks a backend for nearby stations and draws them as markers whose icon encodes status and
 * free count. It also turns a banner on or off for an active charge or a reservation about to
 * lapse. Positions and finished map pans flow into getlocaldata, which refills the shared
 * allStation list and statusMap and passes them to showStation; marker taps read back the Station
 * stored in each marker's Bundle. A Timer created in onResume and cancelled in onPause polls the
 * charging state once a minute and hands over to jiazaiyuyue when nothing is charging. A side
 * drawer, an embedded WebView with a JavaScript bridge and several one-shot requests from onResume
 * and initdata fill in the menu, promotions and the update prompt.
 */
package com.talmevan.chongdianxia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.filedownload.DownloadProgressListener;
import com.talmevan.chongdianxia.filedownload.FileDownloader;
import com.talmevan.chongdianxia.filedownload.Player;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.MD5;
import com.talmevan.chongdianxia.util.UserUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

@SuppressLint("ShowToast")
public class MainActivity extends BaseActivity implements OnClickListener {
	private static String TAG = MainActivity.class.getSimpleName();
	private MapView mMapView;

	private BaiduMap mBaiduMap;
	Math math;
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Latest location delivered by the listener; only the first-update branch reads it back, to
	 * start the station query.
	 */
	BDLocation currentlocation;
	ImageView main_xianzhi, main_location, main_qrcodescan, main_nearstation,
			main_yuyin, deng_1, deng_2, deng_3, deng_4, deng_5;
	LinearLayout main_charging_layout, ll_caidan, ll_banben;
	TextView main_charging_tv;
	ImageView quxiao1;
	TextView quxiao2;
	private SeekBar musicProgress;
	/**
	 * Starts with all 31 constructor arguments null; zuijinstation assigns a parsed station here
	 * before passing it to showStationInfo.
	 */
	Station station = new Station(null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null,
			null, null);
	/**
	 * Registered with mLocClient in onCreate, so every location update from the SDK arrives in
	 * onReceiveLocation.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Pushes each location update to the map's location layer and persists it through UserUtil;
	 * the first update after isFirstLoc is set also recentres the map, stops the client and loads
	 * stations.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Kept so the first-update branch below can read the coordinates after this method has
			// already stored them.
			currentlocation = location;
			// The heading is a constant rather than a sensor reading, so the location arrow drawn
			// by the map never turns with the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Coordinates are stored as strings through UserUtil because the station queries, the
			// distance text in the info window and huoqudizhi all read them back from there rather
			// than from currentlocation.
			UserUtil.setLatitude(MainActivity.this,
					location.getLatitude() + "");
			UserUtil.setLongitude(MainActivity.this,
					location.getLongitude() + "");
			UserUtil.setLocationCity(MainActivity.this, location.getCity());
			// getAddrStr and getCity only carry values because onCreate sets
			// setIsNeedAddress(true) on the client options.
			main_tvloc.setText(location.getAddrStr());
			// isFirstLoc makes this block one-shot: the first update after onCreate, or after a
			// tap on main_location resets the flag, recentres the map, stops the one-second
			// scanning and triggers a station query with highlightFirst 0.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// After this stop no further updates arrive until main_location calls start again,
				// so the persisted position stays at this value.
				mLocClient.stop();
				// Stations around the user's own position are loaded and drawn without recoding
				// the first one's status.
				getlocaldata(currentlocation.getLatitude(),
						currentlocation.getLongitude(), 0);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Turns the two SDK error broadcasts registered in onCreate into toasts; any other action that
	 * reaches it is only logged.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.d(TAG, "action: " + action);

			if (action.equals("permission check error")) {
				showToast("key不正确! ");
			} else if (action.equals("network error")) {
				showToast("网络错误 ");
			}
		}
	}
	/**
	 * Registered in onCreate and unregistered and nulled in onDestroy; the null check there keeps
	 * a second unregister from running.
	 */
	private SDKReceiver mReceiver;

	BitmapDescriptor mCurrentMarker = null;
	/**
	 * True until the first location update is handled; main_location sets it again to request one
	 * more recentre and station reload.
	 */
	boolean isFirstLoc = true;
	/**
	 * Only the latest info window is held; each marker tap builds a new one and shows it in place
	 * of the previous one.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Shared station list: getlocaldata and loadCityStation empty and refill it, onActivityResult
	 * patches statuses into it, and loadCityStation passes the list itself to ChangyongStation.
	 */
	List<Station> allStation = new ArrayList<Station>();
	/**
	 * The _b icons mark the tapped marker; busy_s and free_s are the small icons used when no
	 * count-specific icon applies.
	 */
	BitmapDescriptor free_b = BitmapDescriptorFactory
			.fromResource(R.drawable.free_b);
	BitmapDescriptor busy_b = BitmapDescriptorFactory
			.fromResource(R.drawable.busy_b);
	BitmapDescriptor free_s = BitmapDescriptorFactory
			.fromResource(R.drawable.free_s);
	BitmapDescriptor busy_s = BitmapDescriptorFactory
			.fromResource(R.drawable.busy_s);

	/**
	 * free_0 to free_9 and free_11 are chosen by altFreeCount for stations with status FREE_ID;
	 * any count outside "0" to "9" falls back to free_11.
	 */
	BitmapDescriptor free_0 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_0);
	BitmapDescriptor free_1 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_1);
	BitmapDescriptor free_2 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_2);
	BitmapDescriptor free_3 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_3);
	BitmapDescriptor free_4 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_4);
	BitmapDescriptor free_5 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_5);
	BitmapDescriptor free_6 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_6);
	BitmapDescriptor free_7 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_7);
	BitmapDescriptor free_8 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_8);
	BitmapDescriptor free_9 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_9);
	BitmapDescriptor free_11 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_11);

	
	/**
	 * This second set, free_00 to free_1111, is chosen the same way for status FREE_ID_2, the
	 * status getlocaldata gives a free first station when highlightFirst is 1.
	 */
	BitmapDescriptor free_00 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_00);
	BitmapDescriptor free_112 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_112);
	BitmapDescriptor free_22 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_22);
	BitmapDescriptor free_33 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_33);
	BitmapDescriptor free_44 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_44);
	BitmapDescriptor free_55 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_55);
	BitmapDescriptor free_66 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_66);
	BitmapDescriptor free_77 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_77);
	BitmapDescriptor free_88 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_88);
	BitmapDescriptor free_99 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_99);
	BitmapDescriptor free_1111 = BitmapDescriptorFactory
			.fromResource(R.drawable.free_1111);
	/**
	 * Markers in drawing order; showStation empties and rebuilds it whenever it clears the map,
	 * and the marker click handler walks it to reset every other marker's icon.
	 */
	List<Marker> allMarker = new ArrayList<Marker>();
	/**
	 * Status codes compared against Station.getStatus(); HIGH_ID and FREE_ID_2 are the two values
	 * getlocaldata writes into a highlighted first station in place of its server status.
	 */
	String BUSY_ID = "3";
	String FREE_ID = "2";
	String NO_ID = "1";
	String HIGH_ID = "4";
	String FREE_ID_2 = "5";
	int ret = 0;

	/**
	 * One-shot suppression flag: onActivityResult sets it false before moving the camera, and the
	 * next onMapStatusChangeFinish skips its reload and sets it back to true.
	 */
	boolean reloadmapdata = true;

	ImageView userinfo_headimg;
	/**
	 * Registers the SDK receiver, lets initview set up the views, configures the location layer
	 * and starts location updates, then launches the guide screens when the stored flag asks for
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		String return123456 = MD5.md5("123456");
		Log.v(TAG, "return123456  " + return123456);
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		// mMapView and mBaiduMap are dereferenced right after this call, so initview must have run
		// findviewWithId by the time it returns.
		initview();

		// mCurrentMarker is null, so the map draws the SDK's own location icon; the true argument
		// turns on the direction arrow.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));

		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);

		// Zoom 13 set here overrides the zoom 11 set inside findviewWithId, because this line runs
		// after it.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(13.0f).build()));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Network positioning only, Baidu's bd09ll coordinates, an update every 1000 ms and a
		// reverse-geocoded address, which the listener needs for getAddrStr and getCity.
		option.setOpenGps(false);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// Updates keep arriving once per second until the listener's first-update branch stops the
		// client.
		mLocClient.start();

		// Every one of the six checks reads the same stored flag, so when it is true all six guide
		// activities are started one after another in this order, GuideYe1 being the last started.
		boolean guideye7 = UserUtil.getshowGuideye(this);
		if (guideye7) {
			Intent intent1 = new Intent();
			intent1.setClass(this, GuideYe7.class);
			startActivity(intent1);
		}

		boolean guideye6 = UserUtil.getshowGuideye(this);
		if (guideye6) {
			Intent intent1 = new Intent();
			intent1.setClass(this, GuideYe6.class);
			startActivity(intent1);
		}
		boolean guideye5 = UserUtil.getshowGuideye(this);
		if (guideye5) {
			Intent intent1 = new Intent();
			intent1.setClass(this, GuideYe5.class);
			startActivity(intent1);
		}

		boolean guideye4 = UserUtil.getshowGuideye(this);
		if (guideye4) {
			Intent intent1 = new Intent();
			intent1.setClass(this, GuideYe4.class);
			startActivity(intent1);
		}

		boolean guideye2 = UserUtil.getshowGuideye(this);
		if (guideye2) {
			Intent intent1 = new Intent();
			intent1.setClass(this, GuideYe2.class);
			startActivity(intent1);
		}

		boolean guideye1 = UserUtil.getshowGuideye(this);
		if (guideye1) {
			Intent intent1 = new Intent();
			intent1.setClass(this, GuideYe1.class);
			startActivity(intent1);
		}

		// Cleared unconditionally after the checks, so the guide screens appear only on the launch
		// that found the flag set.
		UserUtil.setshowGuideye(this, false);
	}

	DrawerLayout drawerlayout;
	ImageView ch_qianqian, ch_person_tuijian, ch_recharge, ch_charge,
			ch_appoint, ch_message_center, ch_xiangshang;
	TextView main_tvloc;
	WebView main_wv_dropdown;

	/**
	 * Binds every view field, takes mBaiduMap from the map view, creates the Player tied to the
	 * seek bar and shows the cached avatar if one is stored.
	 */
	@Override
	public void findviewWithId() {
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		// The drawer starts locked closed so it cannot be swiped open; main_nearstation unlocks it
		// when a logged-in user opens it.
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		main_xianzhi = (ImageView) findViewById(R.id.main_xianzhi);
		main_charging_layout = (LinearLayout) findViewById(R.id.main_charging_layout);
		main_charging_tv = (TextView) findViewById(R.id.main_charging_tv);
		main_nearstation = (ImageView) findViewById(R.id.main_nearstation);
		main_yuyin = (ImageView) findViewById(R.id.main_yuyin);
		main_qrcodescan = (ImageView) findViewById(R.id.main_qrcodescan);
		main_location = (ImageView) findViewById(R.id.main_location);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(11.0f);
		mBaiduMap.setMapStatus(msu);
		quxiao2 = (TextView) findViewById(R.id.quxiao2);
		quxiao1 = (ImageView) findViewById(R.id.quxiao1);
		musicProgress = (SeekBar) findViewById(R.id.music_progress);
		// player is created once here and shared by the seek bar listener and the streaming path
		// of jiazaiyuyin; onDestroy stops it and sets it to null.
		player = new Player(musicProgress);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		userinfo_headimg = (ImageView) findViewById(R.id.userinfo_headimg);
		main_cehuaxiangxia = (ImageView) findViewById(R.id.main_cehuaxiangxia);
		main_cehuahuodong = (ImageView) findViewById(R.id.main_cehuahuodong);

		main_cehua_nicheng = (TextView) findViewById(R.id.main_cehua_nicheng);
		main_cehua_yue = (TextView) findViewById(R.id.main_cehua_yue);

		main_czys = (TextView) findViewById(R.id.main_czys);

		deng_1 = (ImageView) findViewById(R.id.deng_1);
		deng_2 = (ImageView) findViewById(R.id.deng_2);
		deng_3 = (ImageView) findViewById(R.id.deng_3);
		deng_4 = (ImageView) findViewById(R.id.deng_4);
		deng_5 = (ImageView) findViewById(R.id.deng_5);

		ch_qianqian = (ImageView) findViewById(R.id.ch_qianqian);
		ch_person_tuijian = (ImageView) findViewById(R.id.ch_person_tuijian);
		ch_recharge = (ImageView) findViewById(R.id.ch_recharge);
		ch_charge = (ImageView) findViewById(R.id.ch_charge);
		ch_appoint = (ImageView) findViewById(R.id.ch_appoint);
		ch_message_center = (ImageView) findViewById(R.id.ch_message_center);
		ch_xiangshang = (ImageView) findViewById(R.id.ch_xiangshang);
		main_tvloc = (TextView) findViewById(R.id.main_tvloc);
		ll_caidan = (LinearLayout) findViewById(R.id.ll_caidan);
		ll_banben = (LinearLayout) findViewById(R.id.ll_banben);

		main_wv_dropdown = (WebView) findViewById(R.id.main_wv_dropdown);

		// Only a non-empty cached URL is loaded; gehadimg later fetches the current URL from the
		// server, stores it and redraws this view.
		String headimg = UserUtil.getuserHeadImg(this);
		if (!TextUtils.isEmpty(headimg)) {
			// Memory and disk caching are both off and loading waits 1000 ms; the 500 px corner
			// radius rounds every corner fully for images up to 1000 px across.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)// 设置图片在加载前是否重置、复位
					.delayBeforeLoading(1000)// 下载前的延迟时间
					.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
					.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
					.displayer(new RoundedBitmapDisplayer(500))// 设置成圆角图片
					.build();
			ImageLoader.getInstance().displayImage(headimg, userinfo_headimg,
					options);
		}

	}

	/**
	 * onResume always runs before onPause, so timer is set here; a cancelled java.util.Timer
	 * cannot schedule again, which is why onResume builds a new one on each return.
	 */
	@Override
	public void onPause() {
		timer.cancel();
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Restarts polling and refreshes the drawer promotion and the menu badge icons on every return
	 * to this screen, then sends a logged-in user who has a customer id but no stored vehicle type
	 * to ChangeUserInfo with a toast.
	 */
	@Override
	public void onResume() {
		getChargingTimer();
		jiazaicehuahuodong();
		getNewicon();
		if (UserUtil.getloginstatus(this)) {
			if (!TextUtils.isEmpty(UserUtil.getcustId(this))) {
				String vehicleType = UserUtil.getvehicleType(this);
				if (TextUtils.isEmpty(vehicleType)) {
					Intent register = new Intent();
					register.setClass(this, ChangeUserInfo.class);
					startActivity(register);
					showToast("为了您有更好的体验，请完善信息！");
				}
			}
		}
		mMapView.onResume();
		super.onResume();
	}
	private Player player;
	/**
	 * Reference to the last download started by download(); nothing else in this class reads it.
	 */
	private DownloadTask task;
	/**
	 * Stops location first so no update reaches a destroyed map, then tears down the map view, the
	 * stream player, the local MediaPlayer and the SDK receiver, and only then calls through to
	 * the superclass.
	 */
	@Override
	public void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();

		if (player != null) {
			player.stop();
			player = null;
		}
		releaseMediaPlayer();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	TextView main_cehua_nicheng, main_cehua_yue, main_czys;
	ImageView main_cehuahuodong;

	/**
	 * Sends the five map buttons and the avatar through onClick, hooks finished map pans to the
	 * station reload, and listens for the drawer closing.
	 */
	@Override
	public void initListener() {
		main_xianzhi.setOnClickListener(this);
		main_location.setOnClickListener(this);
		main_nearstation.setOnClickListener(this);
		main_qrcodescan.setOnClickListener(this);
		main_yuyin.setOnClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(listener);
		drawerlayout.setDrawerListener(new DrawerLayoutStateListener());
		userinfo_headimg.setOnClickListener(this);
	}

	ImageView main_cehuaxiangxia;

	/**
	 * Restores the drawer's normal menu whenever it closes, undoing moreOption so the next opening
	 * starts with the menu and version rows rather than the dropdown page.
	 */
	private class DrawerLayoutStateListener extends
			DrawerLayout.SimpleDrawerListener {

		@Override
		public void onDrawerClosed(View drawerView) {
			ll_caidan.setVisibility(View.VISIBLE);
			ll_banben.setVisibility(View.VISIBLE);
			main_wv_dropdown.setVisibility(View.GONE);
			main_cehuaxiangxia.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reports the stored position with a fixed source code, checks for an unread promotion and,
	 * when a mobile number is stored, logs in again with the saved credentials; getuserMobile must
	 * not return null because equalsIgnoreCase is called on its result directly.
	 */
	@Override
	public void initdata() {
		huoqudizhi("00440002");
		jiazaihuodong();
		if (!UserUtil.getuserMobile(this).equalsIgnoreCase("")) {
			jiazaidenglu();
		}
	}

	/**
	 * Polling timer; a new instance is created in each onResume and cancelled in each onPause.
	 */
	Timer timer;

	/**
	 * Polls the customer's charging record at once and then every 60000 ms while the screen is
	 * resumed; the response chooses between showing the charging banner and asking jiazaiyuyue
	 * about reservations.
	 */
	public void getChargingTimer() {
		timer = new Timer();
		// schedule with delay 0 runs the first poll immediately on the Timer's own background
		// thread, and each later run starts 60000 ms after the previous one began.
		timer.schedule(new TimerTask() {
			// Counts non-empty responses; after 30 of them, about half an hour at one poll a
			// minute, huoqudizhi is called with the other source code and the counter restarts at
			// 30.
			int dingshiqi = 30;

			@Override
			public void run() {
				// The customer id is read on every tick, so logging in after the timer started is
				// picked up at the next poll, and ticks without an id send nothing.
				String custId = UserUtil.getcustId(MainActivity.this);
				if (!TextUtils.isEmpty(custId)) {
					RequestParams params = new RequestParams(
							"http://www.charging-service.example:9801/charging/queryTbAcquisitionByCustId");
					params.addBodyParameter("custId", custId);
					params.addBodyParameter("origin", "1");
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
						public void onSuccess(String returnstr) {
							dismissProgressDialog();
							Log.v(TAG, "stautsOfDeviceStatusNet  "
									+ returnstr);
							// An empty reply neither counts down dingshiqi nor changes the banner.
							if (!TextUtils.isEmpty(returnstr)) {
								dingshiqi--;
								if (dingshiqi == 0) {
									huoqudizhi("00440001");
									dingshiqi = 30;
								}
								try {
									JSONObject json = new JSONObject(returnstr);
									int statusCode = json
											.getInt("statusCode");
									// 800 is the only status code handled as success here; any
									// other code hides the banner and asks for reservations
									// instead.
									if (statusCode == 800) {
										JSONObject returnObj = json
												.getJSONObject("returnObj");
										// A status of "0" hides the banner and moves on to the
										// reservation check.
										if (returnObj.getString("status")
												.equalsIgnoreCase("0")) {
											main_charging_layout
													.setVisibility(View.GONE);
											jiazaiyuyue();
										} else {
											// Only a workStat of "2" or "4" can show the charging
											// banner; every other workStat hides it and falls
											// through to jiazaiyuyue in all three branches below.
											if (returnObj
													.getString("workStat")
													.equalsIgnoreCase("2")
													|| returnObj
															.getString("workStat")
															.equalsIgnoreCase("4")) {
												String relayStat = returnObj
														.getString("relayStat");
												// A relayStat of "1" is handled like an idle device:
												// the banner is hidden and reservations are checked.
												if (relayStat
														.equalsIgnoreCase("1")) {
													main_charging_layout
															.setVisibility(View.GONE);
													jiazaiyuyue();
												} else {
													Log.v(TAG,
															"  充电状态-------------    ");
													// Declared final so the two click listeners below
													// can pass it to BatteryCharging.
													final String deviceSerialnumber = returnObj
															.getString("deviceSerialnumber");
													// totalPower and totalTime default to empty strings,
													// so a reply without either key shows a lone comma.
													String totalPower = "";
													if (returnObj
															.has("totalPower")) {
														totalPower = returnObj
																.getString("totalPower");
													}
													String totalTime = "";
													if (returnObj
															.has("totalTime")) {
														totalTime = returnObj
																.getString("totalTime");
													}
													main_charging_layout
															.setVisibility(View.VISIBLE);
													quxiao2.setVisibility(View.VISIBLE);
													quxiao1.setBackgroundResource(R.drawable.main_charging);
													main_charging_layout
															.setBackgroundResource(R.color.col_147_33_29);
													main_charging_tv
															.setTextColor(getResources()
																	.getColor(
																			R.color.chongdian_ziti1));
													// The text joins the two values with a comma, e.g.
													// totalTime "20" and totalPower "3.5" show as
													// "20,3.5".
													main_charging_tv
															.setText(totalTime
																	+ ","
																	+ totalPower);
													// The layout and the text both open BatteryCharging
													// with the device serial and both flags true; both
													// listeners are replaced on every poll, so they
													// always carry the latest serial.
													main_charging_layout
															.setOnClickListener(new OnClickListener() {
																public void onClick(
																		View v) {
																	Intent intent = new Intent();
																	intent.setClass(
																			MainActivity.this,
																			BatteryCharging.class);
																	intent.putExtra(
																			"deviceSerialnumber",
																			deviceSerialnumber);
																	intent.putExtra(
																			"isintermain",
																			true);
																	intent.putExtra(
																			"isCheckStatus",
																			true);
																	startActivity(intent);
																}
															});
													main_charging_tv
															.setOnClickListener(new View.OnClickListener() {
																public void onClick(
																		View v) {
																	Intent intent = new Intent();
																	intent.setClass(
																			MainActivity.this,
																			BatteryCharging.class);
																	intent.putExtra(
																			"deviceSerialnumber",
																			deviceSerialnumber);
																	intent.putExtra(
																			"isintermain",
																			true);
																	intent.putExtra(
																			"isCheckStatus",
																			true);
																	startActivity(intent);
																}
															});
												}
											} else {
												if (returnObj
														.getString("workStat")
														.equalsIgnoreCase("1")) {
													main_charging_layout
															.setVisibility(View.GONE);
													jiazaiyuyue();
												} else if (returnObj
														.getString("workStat")
														.equalsIgnoreCase("0")) {
													main_charging_layout
															.setVisibility(View.GONE);
													jiazaiyuyue();
												} else {
													main_charging_layout
															.setVisibility(View.GONE);
													jiazaiyuyue();
												}
											}
										}
									} else {
										main_charging_layout
												.setVisibility(View.GONE);
										jiazaiyuyue();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A reply that cannot be parsed hides the banner but, unlike
									// the other hide paths, does not go on to query reservations.
									main_charging_layout
											.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			}
		}, 0, 60000);
	}

	/**
	 * Logs in again with the mobile number and password stored by UserUtil. Transport failures,
	 * parse failures and non-800 codes all set the stored login status to false; a non-800 reply
	 * also shows the server's reason when it has one and opens Login. A successful reply changes
	 * no stored state here.
	 */
	private void jiazaidenglu() {
		String userMobile = UserUtil.getuserMobile(this);
		String userPaw = UserUtil.getuserPassword(this);
		RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/login");
		params.addBodyParameter("phone", userMobile);
		params.addBodyParameter("passWord", userPaw);
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
				showToast("登录失败");
				UserUtil.setloginstatus(MainActivity.this, false);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dismissProgressDialog();
				showToast("登录失败");
				UserUtil.setloginstatus(MainActivity.this, false);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String returnstr) {
				dismissProgressDialog();
				Log.v(TAG, returnstr);
				// An empty reply shows the failure toast but, unlike the other failure paths,
				// leaves the stored login status as it was.
				if (TextUtils.isEmpty(returnstr)) {
					showToast("登录失败");
				} else {
					try {
						JSONObject json = new JSONObject(returnstr);
						int statusCode = json.getInt("statusCode");
						if (statusCode != 800) {
							String reason = "登录失败";
							if (json.has("returnObj")) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.has("reason")) {
									reason = returnObj.getString("reason");
								}
							}
							showToast(reason);
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, Login.class);
							startActivity(intent);
							UserUtil.setloginstatus(MainActivity.this, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("登录失败");
						UserUtil.setloginstatus(MainActivity.this, false);
					}
				}
			}
		});
	}

	/**
	 * Asks whether the customer has a reservation about to lapse. A status of 2 turns the shared
	 * banner into a warning with the remaining minutes; any other status hides it; a reply without
	 * a status key leaves the banner untouched.
	 */
	protected void jiazaiyuyue() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(this);
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/user/queryCustReservaLast10Min");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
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
					dismissProgressDialog();
				}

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
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								// Without a network connection only a toast appears, and the
								// banner keeps whatever the timer last set.
								if (returnObj.has("status")) {
									int status = returnObj.getInt("status");
									if (status == 2) {
										final String min = returnObj
												.getString("min");
										main_charging_layout
												.setVisibility(View.VISIBLE);
										quxiao2.setVisibility(View.GONE);
										quxiao1.setBackgroundResource(R.drawable.main_yuyue);
										// The minutes are embedded exactly as the server sent
										// them, e.g. "10".
										main_charging_tv.setText("您还有" + min
												+ "分钟即将爽约，请您及时到现场充电。");
										main_charging_layout
												.setBackgroundResource(R.color.chongdian_beijing);
										main_charging_tv
												.setTextColor(getResources()
														.getColor(
																R.color.chongdian_ziti));
										String voiceName = returnObj
												.getString("voiceName");
										String voiceUrl = returnObj
												.getString("voiceUrl");
										// A voice prompt plays only when min is exactly "10" or
										// "5", each with its own config code; other minute values
										// stay silent even though the banner is shown.
										if (min.equalsIgnoreCase("10")) {
											jiazaiyuyin("00390004", voiceName,
													voiceUrl);
										} else if (min.equalsIgnoreCase("5")) {
											jiazaiyuyin("00390005", voiceName,
													voiceUrl);
										}
										// Unlike the charging banner, taps here open
										// ReservationManager, and each call replaces the listeners
										// the charging branch may have set.
										main_charging_layout
												.setOnClickListener(new OnClickListener() {
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.setClass(
																MainActivity.this,
																ReservationManager.class);
														startActivity(intent);
													}
												});
										main_charging_tv
												.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														Intent intent = new Intent();
														intent.setClass(
																MainActivity.this,
																ReservationManager.class);
														startActivity(intent);
													}
												});
									} else {
										main_charging_layout
												.setVisibility(View.GONE);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Plays a cached voice file; jiazaiyuyin creates a new one on every call and onDestroy frees
	 * the current one through releaseMediaPlayer.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Plays a reservation voice prompt if the server setting for code is switched on. The local
	 * path is name inside the voice folder on external storage: when that file exists it is played
	 * from disk, otherwise url is downloaded into the folder and streamed through player at the
	 * same time.
	 */
	protected void jiazaiyuyin(String code, String name, final String url) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			final File savDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/chongdianxia/voice");
			// The folder is created before the request so a later download has somewhere to write.
			if (!savDir.exists()) {
				savDir.mkdir();
			}
			final String filename = Environment.getExternalStorageDirectory()
					+ "/chongdianxia/voice/" + name;
			Uri file = Uri.parse(filename);
			// MediaPlayer.create returns null when the file cannot be opened; the player is only
			// touched on the branch where the file exists.
			mMediaPlayer = MediaPlayer.create(MainActivity.this, file);

			// Copied into a final local so the callback below can compare it with the two known
			// codes.
			final String configCode = code;
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/common/queryBasParaConfigByConfigCode");
			params.addBodyParameter("configCode", configCode);
			params.addBodyParameter("origin", "1");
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
					dismissProgressDialog();
				}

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
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.has("configValue")) {
									String configValue = returnObj
											.getString("configValue");
									// Only a configValue of "1" plays anything; any other value,
									// or a reply without the key, stays silent.
									if (configValue.equalsIgnoreCase("1")) {
										// Both codes run identical logic; the code only chooses
										// which server setting was consulted.
										if (configCode
												.equalsIgnoreCase("00390004")) {
											try {
												File name = new File(filename);
												if (name.exists()) {
													if (!mMediaPlayer
															.isPlaying()) {
														mMediaPlayer.start();
													}
												} else {
													// Download and streaming run side by side:
													// DownLoadFile starts its own thread, and
													// player.playUrl runs on another one so the callback
													// thread is not held up by the network.
													DownLoadFile(url, savDir);
													new Thread(
															new Runnable() {
																public void run() {
																	player.playUrl(url);
																}
															}).start();

												}
											} catch (Exception e) {
												// Any exception while checking or playing the cached
												// file falls back to downloading the file again.
												DownLoadFile(url, savDir);
											}
										} else if (configCode
												.equalsIgnoreCase("00390005")) {
											try {
												File name = new File(filename);
												if (name.exists()) {
													if (!mMediaPlayer
															.isPlaying()) {
														mMediaPlayer.start();
													}
												} else {
													DownLoadFile(url, savDir);
													new Thread(
															new Runnable() {
																public void run() {
																	player.playUrl(url);
																}
															}).start();
												}
											} catch (Exception e) {
												DownLoadFile(url, savDir);
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Percent-encodes only the last path segment of url before downloading, e.g. ".../voice/a
	 * b.mp3" becomes ".../voice/a+b.mp3" because URLEncoder turns spaces into "+". When external
	 * storage is not mounted nothing is downloaded and a long toast appears instead.
	 */
	private void DownLoadFile(final String url, File savDir) {
		String path = url;
		// lastIndexOf("/") + 1 is 0 for a string without a slash, so the whole string is then
		// encoded as the file name.
		String filename = path.substring(
				path.lastIndexOf("/") + 1,
				path.length());
		try {
			filename = URLEncoder.encode(filename, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = path.substring(0, path.lastIndexOf("/") + 1) + filename;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			download(path, savDir);
		} else {
			Toast.makeText(getApplicationContext(), R.string.sdcarderror,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts the download on a new thread and keeps the task in the task field.
	 */
	private void download(String path, File savDir) {
		task = new DownloadTask(path, savDir);
		new Thread(task).start();
	}

	/**
	 * Runnable holding one URL and one target folder; run builds a FileDownloader for them and
	 * starts it.
	 */
	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.getData().putInt("size", size);
			}
		};

		/**
		 * Builds the downloader with the fixed argument 3 and starts it; any exception, including
		 * one thrown while constructing it, is only printed.
		 */
		public void run() {
			try {
				// 实例化一个文件下载器
				loader = new FileDownloader(getApplicationContext(), path,
						saveDir, 3);
				// 开始下载
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports the stored position, OS release, brand, SDK level, app version and platform to the
	 * backend, tagged with the sourceType passed in. The reply is parsed only to read statusCode
	 * and is otherwise ignored. initdata calls it with one code and the polling timer with another
	 * every 30 responses.
	 */
	private void huoqudizhi(String dizhi) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			final String custId = UserUtil.getcustId(this);
			final String latitude = UserUtil.getLatitude(this);
			final String longitude = UserUtil.getLongitude(this);
			final String app_System_version = Build.VERSION.RELEASE;
			String app_pinpai = Build.BRAND;
			// Build.VERSION.SDK is the API level as a string, e.g. "23".
			final String app_SDK_version = Build.VERSION.SDK;

			showLoading2("正在加载");
			RequestParams params = new RequestParams("http://www.charging-service.example:9801/cust/cratePositionInfo");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("sourceType", dizhi);
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("phoneSystem", app_System_version);
			params.addBodyParameter("phoneBrand", app_pinpai);
			params.addBodyParameter("sdkphoneSdk", app_SDK_version);

			// A failure reading the version name only drops the appVersion field; the request is
			// still sent.
			try {
				String appVersion = UserUtil.getVersionName(this);
				params.addBodyParameter("appVersion", appVersion);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			params.addBodyParameter("appSystem", "Android");

			params.addBodyParameter("origin", "1");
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
					dismissProgressDialog();
				}

				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							json.getInt("statusCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Converts seek bar positions into milliseconds of player.mediaPlayer and seeks only when the
	 * user lifts the finger, not on every change.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Scales the bar position to track time, e.g. progress 50 of a maximum 100 on a 200000
			// ms track gives 100000 ms; multiplying before dividing keeps integer division from
			// truncating the ratio to zero.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			player.mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * Handles the map buttons and the avatar; the login status is read once per click, and every
	 * button except locating and the avatar sends a logged-out user to Login.
	 */
	@Override
	public void onClick(View v) {
		final boolean loginstatus = UserUtil.getloginstatus(this);
		switch (v.getId()) {
		case R.id.main_location:// 定位
			// Both coarse and fine location must be granted; otherwise both are requested with
			// code 300 and this tap does nothing more.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat
							.checkSelfPermission(this,
									Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION }, 300);
			} else {
				// Resetting isFirstLoc lets the next update recentre the map and reload stations,
				// after which the listener stops the client again.
				isFirstLoc = true;
				mLocClient.start();
			}

			break;
		case R.id.main_nearstation:

			if (loginstatus) {
				drawerlayout.openDrawer(Gravity.LEFT);
				drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				// Passing true makes showdata also fetch the avatar from the server.
				showdata(true);
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Login.class);
				startActivity(intent);
			}
			break;
		case R.id.main_qrcodescan:// 二维码扫描
			if (loginstatus) {
				String status = UserUtil.getstatus(this);
				// Scanning needs a stored account status of "1" and the camera permission; the
				// scanner is started with request code 1, which onActivityResult handles.
				if (status.equalsIgnoreCase("1")) {
					if (ContextCompat.checkSelfPermission(MainActivity.this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(MainActivity.this,
								new String[] { Manifest.permission.CAMERA },
								300);
					} else {
						Intent it = new Intent(MainActivity.this,
								CaptureActivity.class);
						startActivityForResult(it, 1);
					}
				} else {
					showToast("请到个人页面激活账户!");
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Login.class);
				startActivity(intent);
			}

			break;
		case R.id.main_xianzhi:// 闲置
			if (loginstatus) {
				zuijinstation();
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Login.class);
				startActivity(intent);
			}
			break;
		case R.id.userinfo_headimg:// 主菜单页面---头像
			// The drawer is closed first, so the map is showing when the user returns from
			// PersonCenter.
			drawerlayout.closeDrawer(Gravity.LEFT);
			Intent userinfo_personcenter = new Intent();
			userinfo_personcenter.setClass(MainActivity.this, PersonCenter.class);
			startActivity(userinfo_personcenter);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the nearest usable station to the stored position and opens its detail screen.
	 * Descriptive fields default to empty strings, but the device counts and distance are read
	 * with getString, so a reply without any of them throws and no screen opens.
	 */
	private void zuijinstation() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("加载失败");
		} else {
			final String custId = UserUtil.getcustId(this);
			String latitude = UserUtil.getLatitude(this);
			String longitude = UserUtil.getLongitude(this);
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/charging/queryCanUseNearStation");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("origin", "1");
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
					dismissProgressDialog();
				}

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
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								String stationNo = "";
								if (returnObj.has("stationNo")) {
									stationNo = returnObj
											.getString("stationNo");
								}
								String stationName = "";
								if (returnObj.has("stationName")) {
									stationName = returnObj
											.getString("stationName");
								}

								String cityCode = "";
								if (returnObj.has("cityCode")) {
									cityCode = returnObj
											.getString("cityCode");
								}

								String address = "";
								if (returnObj.has("address")) {
									address = returnObj
											.getString("address");
								}

								String contactMan = "";
								if (returnObj.has("contactMan")) {
									contactMan = returnObj
											.getString("contactMan");
								}
								String contactTel = "";
								if (returnObj.has("contactTel")) {
									contactTel = returnObj
											.getString("contactTel");
								}

								String serviceTime = "";
								if (returnObj.has("serviceTime")) {
									serviceTime = returnObj
											.getString("serviceTime");
								}
								String servicePrice = "";
								if (returnObj.has("servicePrice")) {
									servicePrice = returnObj
											.getString("servicePrice");
								}
								String serviceCartye = "";
								if (returnObj.has("serviceCartye")) {
									serviceCartye = returnObj
											.getString("serviceCartye");
								}
								String serviceDev = "";
								if (returnObj.has("serviceDev")) {
									serviceDev = returnObj
											.getString("serviceDev");
								}
								String parkPrice = "";
								if (returnObj.has("parkPrice")) {
									parkPrice = returnObj
											.getString("parkPrice");
								}
								String latitude = "";
								if (returnObj.has("latitude")) {
									latitude = returnObj
											.getString("latitude");
								}
								String longitude = "";
								if (returnObj.has("longitude")) {
									longitude = returnObj
											.getString("longitude");
								}

								String buildOrg = "";
								if (returnObj.has("buildOrg")) {
									buildOrg = returnObj
											.getString("buildOrg");
								}
								String operateOrg = "";
								if (returnObj.has("operateOrg")) {
									operateOrg = returnObj
											.getString("operateOrg");
								}

								String serviceStatus = "";
								if (returnObj.has("serviceStatus")) {
									serviceStatus = returnObj
											.getString("serviceStatus");
								}

								String status = "";
								if (returnObj.has("status")) {
									status = returnObj.getString("status");
								}

								String isOutservice = "";
								if (returnObj.has("isOutservice")) {
									isOutservice = returnObj
											.getString("isOutservice");
								}
								String isOutserviceName = "";
								if (returnObj.has("isOutserviceName")) {
									isOutserviceName = returnObj
											.getString("isOutserviceName");
								}

								String deviceCount = returnObj
										.getString("deviceCount");
								String alternateCount = returnObj
										.getString("alternateCount");
								String directCount = returnObj
										.getString("directCount");

								String altFreeCount = returnObj
										.getString("altFreeCount");
								String dirFreeCount = returnObj
										.getString("dirFreeCount");

								String altInUseCount = returnObj
										.getString("altInUseCount");
								String dirInUseCount = returnObj
										.getString("dirInUseCount");

								String altAppointmentCount = returnObj
										.getString("altAppointmentCount");
								String dirAppointmentCount = returnObj
										.getString("dirAppointmentCount");

								String altOtherCount = returnObj
										.getString("altOtherCount");
								String dirOtherCount = returnObj
										.getString("dirOtherCount");

								String distance = returnObj
										.getString("distance");

								String prompt = "";
								if (returnObj.has("prompt")) {
									prompt = returnObj.getString("prompt");
								}

								String feeStr = "";
								if (returnObj.has("feeStr")) {
									feeStr = returnObj.getString("feeStr");
								}

								String serviceText = "";
								if (returnObj.has("serviceText")) {
									serviceText = returnObj
											.getString("serviceText");
								}

								// Stored in the station field as well as passed on, replacing the
								// all-null initial value.
								station = new Station(stationNo, stationName,
										cityCode, address, contactMan,
										contactTel, serviceTime, servicePrice,
										serviceCartye, serviceDev, parkPrice,
										latitude, longitude, buildOrg,
										operateOrg, serviceStatus, status,
										isOutservice, isOutserviceName,
										deviceCount, alternateCount,
										directCount, altFreeCount, dirFreeCount,
										altInUseCount, dirInUseCount,
										altAppointmentCount,
										dirAppointmentCount, altOtherCount,
										dirOtherCount, distance);
								station.setFeeStr(feeStr);
								station.setPrompt(prompt);
								station.setServiceText(serviceText);
								showStationInfo(station);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Request 1 is the QR scanner; request 900 comes back from the station lists started by
	 * toChangyong, loadCityStation and toSearchStations and carries the chosen station's
	 * coordinates.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null) {
				String result = data.getStringExtra("result");
				if (result != null) {
					// A scan is accepted only at exactly 16 characters and is passed as the device
					// serial to BatteryCharging; a cancelled scan with no data or no result does
					// nothing.
					if (result.length() != 16) {
						showToast("扫描结果错误，不能启动充电！");
					} else {
						Intent intent = new Intent();
						intent.setClass(MainActivity.this,
								BatteryCharging.class);
						intent.putExtra("deviceSerialnumber", result);
						startActivity(intent);
					}
				}
			}
			break;
		case 900:
			// Only result code 900 is acted on; Double.parseDouble throws if either coordinate
			// extra is absent or not a number.
			if (resultCode == 900) {
				if (data != null) {
					data.getStringExtra("StationNo");
					String Latitude = data.getStringExtra("Latitude");
					String Longitude = data.getStringExtra("Longitude");

					double latitude = Double.parseDouble(Latitude);
					double longitude = Double.parseDouble(Longitude);

					// A coordinate at or below zero skips recentring and the new query; the marker
					// refresh below still runs.
					if (latitude > 0 && longitude > 0) {
						// Suppresses the reload that the camera move would trigger, so the
						// highlighted query below is the one that fills the map.
						reloadmapdata = false;
						LatLng ll = new LatLng(latitude, longitude);
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.animateMapStatus(u);
						// highlightFirst 1 makes getlocaldata recode the first station's status so
						// it is drawn with the highlight icons.
						getlocaldata(latitude, longitude, 1);
					}

					// getlocaldata answers asynchronously, so this loop works on the statusMap and
					// allStation of the previous query and redraws from a new list holding the
					// same objects; markers show the older results until the new reply arrives.
					for (int i = 0; i < allStation.size(); i++) {
						if (statusMap.containsKey(allStation.get(i)
								.getStationNo())) {
							allStation.get(i).setStatus(
									statusMap.get(allStation.get(i)
											.getStationNo()));
						}
					}
					List<Station> tempstation = new ArrayList<Station>();
					for (int i = 0; i < allStation.size(); i++) {
						tempstation.add(allStation.get(i));
					}
					showStation(tempstation);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reloads stations around the new map centre each time a pan or zoom finishes, except once
	 * after onActivityResult set reloadmapdata to false.
	 */
	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			if (reloadmapdata) {
				double longitude = arg0.target.longitude;
				double latitude = arg0.target.latitude;
				getlocaldata(latitude, longitude, 0);
			} else {
				reloadmapdata = true;
			}
		}

		// Overload with an extra argument declared by the SDK interface; it does nothing here.
		@Override
		public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
		}

	};

	/**
	 * Station number to status from the latest getlocaldata reply, including the recoded status of
	 * a highlighted first station; a station number seen twice keeps the last status.
	 */
	Map<String, String> statusMap = new HashMap<String, String>();

	/**
	 * Queries stations within the distance parameter "50" of the given point, replaces allStation
	 * and statusMap with the reply and draws them. With highlightFirst 1 the first entry's status
	 * is recoded, FREE_ID becoming FREE_ID_2 and anything else HIGH_ID, so showStation gives it
	 * the second icon set or busy_b.
	 */
	private void getlocaldata(double latitude, double longitude, final int highlightFirst) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(this);
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/charging/queryChargingStationByLatitudeLongitude");
			params.addBodyParameter("custId", custId);
			// Coordinates are sent as decimal strings built by string concatenation.
			params.addBodyParameter("latitude", latitude + "");
			params.addBodyParameter("longitude", longitude + "");
			params.addBodyParameter("origin", "1");
			params.addBodyParameter("distance", "50");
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
					dismissProgressDialog();
				}

				@Override
				public void onSuccess(String returnstr) {
					// This success handler never dismisses the loading dialog; onFinished does
					// that for every outcome.
					Log.v(TAG, "onSuccess  getlocaldata" + returnstr);
					if (!TextUtils.isEmpty(returnstr)) {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONArray returnObj = json
										.getJSONArray("returnObj");
								// The lists are emptied only after a reply with code 800, so a
								// failed or unparsable request keeps the previous stations on the
								// map.
								allStation.removeAll(allStation);
								statusMap.clear();
								// The plain branch for the first entry and the branch for later
								// entries build stations identically; only the highlight branch
								// changes status.
								for (int i = 0; i < returnObj.length(); i++) {
									if (i == 0) {
										if (highlightFirst == 1) {
											JSONObject temp = returnObj
													.getJSONObject(i);
											String stationNo = "";
											if (temp.has("stationNo")) {
												stationNo = temp
														.getString("stationNo");
											}
											String stationName = "";
											if (temp.has("stationName")) {
												stationName = temp
														.getString("stationName");
											}

											String cityCode = "";
											if (temp.has("cityCode")) {
												cityCode = temp
														.getString("cityCode");
											}

											String address = "";
											if (temp.has("address")) {
												address = temp
														.getString("address");
											}

											String contactMan = "";
											if (temp.has("contactMan")) {
												contactMan = temp
														.getString("contactMan");
											}
											String contactTel = "";
											if (temp.has("contactTel")) {
												contactTel = temp
														.getString("contactTel");
											}

											String serviceTime = "";
											if (temp.has("serviceTime")) {
												serviceTime = temp
														.getString("serviceTime");
											}
											String servicePrice = "";
											if (temp.has("servicePrice")) {
												servicePrice = temp
														.getString("servicePrice");
											}
											String serviceCartye = "";
											if (temp.has("serviceCartye")) {
												serviceCartye = temp
														.getString("serviceCartye");
											}
											String serviceDev = "";
											if (temp.has("serviceDev")) {
												serviceDev = temp
														.getString("serviceDev");
											}
											String parkPrice = "";
											if (temp.has("parkPrice")) {
												parkPrice = temp
														.getString("parkPrice");
											}
											String latitude = "";
											if (temp.has("latitude")) {
												latitude = temp
														.getString("latitude");
											}
											String longitude = "";
											if (temp.has("longitude")) {
												longitude = temp
														.getString("longitude");
											}

											String buildOrg = "";
											if (temp.has("buildOrg")) {
												buildOrg = temp
														.getString("buildOrg");
											}
											String operateOrg = "";
											if (temp.has("operateOrg")) {
												operateOrg = temp
														.getString("operateOrg");
											}

											String serviceStatus = "";
											if (temp.has("serviceStatus")) {
												serviceStatus = temp
														.getString("serviceStatus");
											}

											String status = "";
											if (temp.has("status")) {
												status = temp
														.getString("status");
											}
											// For example a first station with status "2" becomes
											// "5"; one with "3", "1" or no status at all becomes
											// "4".
											if (status
													.equalsIgnoreCase(FREE_ID)) {
												status = FREE_ID_2;
											} else {
												status = HIGH_ID;
											}

											String isOutservice = "";
											if (temp.has("isOutservice")) {
												isOutservice = temp
														.getString("isOutservice");
											}
											String isOutserviceName = "";
											if (temp.has("isOutserviceName")) {
												isOutserviceName = temp
														.getString("isOutserviceName");
											}

											// Device counts and distance are required: a missing
											// key throws, the catch below prints it, and the
											// partly rebuilt allStation is not drawn.
											String deviceCount = temp
													.getString("deviceCount");
											String alternateCount = temp
													.getString("alternateCount");
											String directCount = temp
													.getString("directCount");

											String altFreeCount = temp
													.getString("altFreeCount");
											String dirFreeCount = temp
													.getString("dirFreeCount");

											String altInUseCount = temp
													.getString("altInUseCount");
											String dirInUseCount = temp
													.getString("dirInUseCount");

											String altAppointmentCount = temp
													.getString("altAppointmentCount");
											String dirAppointmentCount = temp
													.getString("dirAppointmentCount");

											String altOtherCount = temp
													.getString("altOtherCount");
											String dirOtherCount = temp
													.getString("dirOtherCount");

											String distance = temp
													.getString("distance");

											String isT = "";
											if (temp.has("isT")) {
												isT = temp.getString("isT");
											}
											String prompt = "";
											if (temp.has("prompt")) {
												prompt = temp
														.getString("prompt");
											}
											String feeStr = "";
											if (temp.has("feeStr")) {
												feeStr = temp
														.getString("feeStr");
											}
											String serviceText = "";
											if (temp.has("serviceText")) {
												serviceText = temp
														.getString("serviceText");
											}

											// The recoded status is what goes into statusMap, so
											// onActivityResult later copies the highlight status
											// back into allStation.
											statusMap.put(stationNo, status);
											Station mstation = new Station(
													stationNo, stationName,
													cityCode, address,
													contactMan, contactTel,
													serviceTime, servicePrice,
													serviceCartye, serviceDev,
													parkPrice, latitude,
													longitude, buildOrg,
													operateOrg, serviceStatus,
													status, isOutservice,
													isOutserviceName,
													deviceCount, alternateCount,
													directCount, altFreeCount,
													dirFreeCount, altInUseCount,
													dirInUseCount,
													altAppointmentCount,
													dirAppointmentCount,
													altOtherCount,
													dirOtherCount, distance);
											mstation.setIsT(isT);
											mstation.setFeeStr(feeStr);
											mstation.setPrompt(prompt);
											mstation.setServiceText(serviceText);
											allStation.add(mstation);
										} else {
											JSONObject temp = returnObj
													.getJSONObject(i);
											String stationNo = "";
											if (temp.has("stationNo")) {
												stationNo = temp
														.getString("stationNo");
											}
											String stationName = "";
											if (temp.has("stationName")) {
												stationName = temp
														.getString("stationName");
											}

											String cityCode = "";
											if (temp.has("cityCode")) {
												cityCode = temp
														.getString("cityCode");
											}

											String address = "";
											if (temp.has("address")) {
												address = temp
														.getString("address");
											}

											String contactMan = "";
											if (temp.has("contactMan")) {
												contactMan = temp
														.getString("contactMan");
											}
											String contactTel = "";
											if (temp.has("contactTel")) {
												contactTel = temp
														.getString("contactTel");
											}

											String serviceTime = "";
											if (temp.has("serviceTime")) {
												serviceTime = temp
														.getString("serviceTime");
											}
											String servicePrice = "";
											if (temp.has("servicePrice")) {
												servicePrice = temp
														.getString("servicePrice");
											}
											String serviceCartye = "";
											if (temp.has("serviceCartye")) {
												serviceCartye = temp
														.getString("serviceCartye");
											}
											String serviceDev = "";
											if (temp.has("serviceDev")) {
												serviceDev = temp
														.getString("serviceDev");
											}
											String parkPrice = "";
											if (temp.has("parkPrice")) {
												parkPrice = temp
														.getString("parkPrice");
											}
											String latitude = "";
											if (temp.has("latitude")) {
												latitude = temp
														.getString("latitude");
											}
											String longitude = "";
											if (temp.has("longitude")) {
												longitude = temp
														.getString("longitude");
											}

											String buildOrg = "";
											if (temp.has("buildOrg")) {
												buildOrg = temp
														.getString("buildOrg");
											}
											String operateOrg = "";
											if (temp.has("operateOrg")) {
												operateOrg = temp
														.getString("operateOrg");
											}

											String serviceStatus = "";
											if (temp.has("serviceStatus")) {
												serviceStatus = temp
														.getString("serviceStatus");
											}

											String status = "";
											if (temp.has("status")) {
												status = temp
														.getString("status");
											}

											String isOutservice = "";
											if (temp.has("isOutservice")) {
												isOutservice = temp
														.getString("isOutservice");
											}
											String isOutserviceName = "";
											if (temp.has("isOutserviceName")) {
												isOutserviceName = temp
														.getString("isOutserviceName");
											}

											String deviceCount = temp
													.getString("deviceCount");
											String alternateCount = temp
													.getString("alternateCount");
											String directCount = temp
													.getString("directCount");

											String altFreeCount = temp
													.getString("altFreeCount");
											String dirFreeCount = temp
													.getString("dirFreeCount");

											String altInUseCount = temp
													.getString("altInUseCount");
											String dirInUseCount = temp
													.getString("dirInUseCount");

											String altAppointmentCount = temp
													.getString("altAppointmentCount");
											String dirAppointmentCount = temp
													.getString("dirAppointmentCount");

											String altOtherCount = temp
													.getString("altOtherCount");
											String dirOtherCount = temp
													.getString("dirOtherCount");

											String distance = temp
													.getString("distance");

											String prompt = "";
											if (temp.has("prompt")) {
												prompt = temp
														.getString("prompt");
											}

											String isT = "";
											if (temp.has("isT")) {
												isT = temp.getString("isT");
											}
											String feeStr = "";
											if (temp.has("feeStr")) {
												feeStr = temp
														.getString("feeStr");
											}
											String serviceText = "";
											if (temp.has("serviceText")) {
												serviceText = temp
														.getString("serviceText");
											}
											statusMap.put(stationNo, status);
											Station mstation = new Station(
													stationNo, stationName,
													cityCode, address,
													contactMan, contactTel,
													serviceTime, servicePrice,
													serviceCartye, serviceDev,
													parkPrice, latitude,
													longitude, buildOrg,
													operateOrg, serviceStatus,
													status, isOutservice,
													isOutserviceName,
													deviceCount, alternateCount,
													directCount, altFreeCount,
													dirFreeCount, altInUseCount,
													dirInUseCount,
													altAppointmentCount,
													dirAppointmentCount,
													altOtherCount,
													dirOtherCount, distance);
											mstation.setIsT(isT);
											mstation.setFeeStr(feeStr);
											mstation.setPrompt(prompt);
											mstation.setServiceText(serviceText);
											allStation.add(mstation);
										}
									} else {
										JSONObject temp = returnObj
												.getJSONObject(i);
										String stationNo = "";
										if (temp.has("stationNo")) {
											stationNo = temp
													.getString("stationNo");
										}
										String stationName = "";
										if (temp.has("stationName")) {
											stationName = temp
													.getString("stationName");
										}

										String cityCode = "";
										if (temp.has("cityCode")) {
											cityCode = temp
													.getString("cityCode");
										}

										String address = "";
										if (temp.has("address")) {
											address = temp
													.getString("address");
										}

										String contactMan = "";
										if (temp.has("contactMan")) {
											contactMan = temp
													.getString("contactMan");
										}
										String contactTel = "";
										if (temp.has("contactTel")) {
											contactTel = temp
													.getString("contactTel");
										}

										String serviceTime = "";
										if (temp.has("serviceTime")) {
											serviceTime = temp
													.getString("serviceTime");
										}
										String servicePrice = "";
										if (temp.has("servicePrice")) {
											servicePrice = temp
													.getString("servicePrice");
										}
										String serviceCartye = "";
										if (temp.has("serviceCartye")) {
											serviceCartye = temp
													.getString("serviceCartye");
										}
										String serviceDev = "";
										if (temp.has("serviceDev")) {
											serviceDev = temp
													.getString("serviceDev");
										}
										String parkPrice = "";
										if (temp.has("parkPrice")) {
											parkPrice = temp
													.getString("parkPrice");
										}
										String latitude = "";
										if (temp.has("latitude")) {
											latitude = temp
													.getString("latitude");
										}
										String longitude = "";
										if (temp.has("longitude")) {
											longitude = temp
													.getString("longitude");
										}

										String buildOrg = "";
										if (temp.has("buildOrg")) {
											buildOrg = temp
													.getString("buildOrg");
										}
										String operateOrg = "";
										if (temp.has("operateOrg")) {
											operateOrg = temp
													.getString("operateOrg");
										}

										String serviceStatus = "";
										if (temp.has("serviceStatus")) {
											serviceStatus = temp
													.getString("serviceStatus");
										}

										String status = "";
										if (temp.has("status")) {
											status = temp
													.getString("status");
										}

										String isOutservice = "";
										if (temp.has("isOutservice")) {
											isOutservice = temp
													.getString("isOutservice");
										}
										String isOutserviceName = "";
										if (temp.has("isOutserviceName")) {
											isOutserviceName = temp
													.getString("isOutserviceName");
										}

										String deviceCount = temp
												.getString("deviceCount");
										String alternateCount = temp
												.getString("alternateCount");
										String directCount = temp
												.getString("directCount");

										String altFreeCount = temp
												.getString("altFreeCount");
										String dirFreeCount = temp
												.getString("dirFreeCount");

										String altInUseCount = temp
												.getString("altInUseCount");
										String dirInUseCount = temp
												.getString("dirInUseCount");

										String altAppointmentCount = temp
												.getString("altAppointmentCount");
										String dirAppointmentCount = temp
												.getString("dirAppointmentCount");

										String altOtherCount = temp
												.getString("altOtherCount");
										String dirOtherCount = temp
												.getString("dirOtherCount");

										String distance = temp
												.getString("distance");

										String isT = "";
										if (temp.has("isT")) {
											isT = temp.getString("isT");
										}

										String prompt = "";
										if (temp.has("prompt")) {
											prompt = temp
													.getString("prompt");
										}

										String feeStr = "";
										if (temp.has("feeStr")) {
											feeStr = temp.getString("feeStr");
										}
										String serviceText = "";
										if (temp.has("serviceText")) {
											serviceText = temp
													.getString("serviceText");
										}

										statusMap.put(stationNo, status);
										Station mstation = new Station(
												stationNo, stationName,
												cityCode, address, contactMan,
												contactTel, serviceTime,
												servicePrice, serviceCartye,
												serviceDev, parkPrice,
												latitude, longitude, buildOrg,
												operateOrg, serviceStatus,
												status, isOutservice,
												isOutserviceName, deviceCount,
												alternateCount, directCount,
												altFreeCount, dirFreeCount,
												altInUseCount, dirInUseCount,
												altAppointmentCount,
												dirAppointmentCount,
												altOtherCount, dirOtherCount,
												distance);
										mstation.setIsT(isT);
										mstation.setFeeStr(feeStr);
										mstation.setPrompt(prompt);
										mstation.setServiceText(serviceText);
										allStation.add(mstation);
									}
								}
								Log.v(TAG, "allStation  " + allStation.size());

								// An empty reply array leaves the previous markers on the map even
								// though allStation is now empty.
								if (allStation != null && allStation.size() > 0) {
									showStation(allStation);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Clears every overlay and draws one marker per station that has coordinates, each marker
	 * carrying its Station in a Bundle under "obj" for the click handler.
	 */
	private void showStation(List<Station> showStation) {

		// An empty list leaves the current markers and click listener untouched.
		if (showStation.size() > 0) {
			// Clearing the map removes all overlays, so allMarker is emptied too to stay in step
			// with what is drawn.
			mBaiduMap.clear();
			allMarker.removeAll(allMarker);
			for (int i = 0; i < showStation.size(); i++) {
				String latitudeStr = showStation.get(i).getLatitude();
				String longitudeStr = showStation.get(i).getLongitude();
				// Stations without coordinates are skipped, so allMarker can hold fewer markers
				// than the list has stations.
				if (TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)) {
					continue;
				}
				Double latitude = Double.parseDouble(latitudeStr);
				Double longitude = Double.parseDouble(longitudeStr);
				LatLng llA = new LatLng(latitude, longitude);

				OverlayOptions ooA = null;
				Bundle mBundle = new Bundle();
				// Station must be serializable to go into the Bundle; the click handler reads it
				// back under the same key.
				mBundle.putSerializable("obj", showStation.get(i));

				// Icon choice: FREE_ID uses free_0 to free_9 by altFreeCount with free_11 for any
				// other count such as "10"; BUSY_ID and NO_ID use busy_s; HIGH_ID uses busy_b;
				// FREE_ID_2 uses free_00 to free_1111 the same way; any other status uses free_s.
				// status and allfree must be non-null, which the empty-string defaults in
				// getlocaldata ensure for status.
				String status = showStation.get(i).getStatus();
				String allfree = showStation.get(i).getAltFreeCount();
				if (status.equalsIgnoreCase(FREE_ID)) {
					if (allfree.equalsIgnoreCase("0")) {
						ooA = new MarkerOptions().position(llA).icon(free_0)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("1")) {
						ooA = new MarkerOptions().position(llA).icon(free_1)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("2")) {
						ooA = new MarkerOptions().position(llA).icon(free_2)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("3")) {
						ooA = new MarkerOptions().position(llA).icon(free_3)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("4")) {
						ooA = new MarkerOptions().position(llA).icon(free_4)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("5")) {
						ooA = new MarkerOptions().position(llA).icon(free_5)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("6")) {
						ooA = new MarkerOptions().position(llA).icon(free_6)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("7")) {
						ooA = new MarkerOptions().position(llA).icon(free_7)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("8")) {
						ooA = new MarkerOptions().position(llA).icon(free_8)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("9")) {
						ooA = new MarkerOptions().position(llA).icon(free_9)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else {
						ooA = new MarkerOptions().position(llA).icon(free_11)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					}
				} else if (status.equalsIgnoreCase(BUSY_ID)) {
					ooA = new MarkerOptions().position(llA).icon(busy_s)
							.zIndex(9).draggable(false).extraInfo(mBundle);
				} else if (status.equalsIgnoreCase(NO_ID)) {
					ooA = new MarkerOptions().position(llA).icon(busy_s)
							.zIndex(9).draggable(false).extraInfo(mBundle);
				} else if (status.equalsIgnoreCase(HIGH_ID)) {
					ooA = new MarkerOptions().position(llA).icon(busy_b)
							.zIndex(9).draggable(false).extraInfo(mBundle);
				} else if (status.equalsIgnoreCase(FREE_ID_2)) {
					if (allfree.equalsIgnoreCase("0")) {
						ooA = new MarkerOptions().position(llA).icon(free_00)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("1")) {
						ooA = new MarkerOptions().position(llA).icon(free_112)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("2")) {
						ooA = new MarkerOptions().position(llA).icon(free_22)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("3")) {
						ooA = new MarkerOptions().position(llA).icon(free_33)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("4")) {
						ooA = new MarkerOptions().position(llA).icon(free_44)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("5")) {
						ooA = new MarkerOptions().position(llA).icon(free_55)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("6")) {
						ooA = new MarkerOptions().position(llA).icon(free_66)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("7")) {
						ooA = new MarkerOptions().position(llA).icon(free_77)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("8")) {
						ooA = new MarkerOptions().position(llA).icon(free_88)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else if (allfree.equalsIgnoreCase("9")) {
						ooA = new MarkerOptions().position(llA).icon(free_99)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					} else {
						ooA = new MarkerOptions().position(llA).icon(free_1111)
								.zIndex(9).draggable(false).extraInfo(mBundle);
					}
				} else {
					ooA = new MarkerOptions().position(llA).icon(free_s)
							.zIndex(9).draggable(false).extraInfo(mBundle);
				}

				// addOverlay returns an Overlay; the cast is needed to keep a Marker whose icon
				// the click handler can change.
				Marker mMarkerD = (Marker) (mBaiduMap.addOverlay(ooA));
				// 将marker存起来
				allMarker.add(mMarkerD);
			}

			// Registered again on every draw; it is the same listener instance each time.
			mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
		}

	}

	/**
	 * Gives the tapped station a large icon, resets every other marker to a small one, and opens
	 * an info window above it with name, shortened address, distance from the stored position,
	 * device count and free count.
	 */
	BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(final Marker marker1) {
			// Every marker comes from showStation with a Bundle attached, so getExtraInfo has the
			// "obj" entry here.
			Bundle mBundle = marker1.getExtraInfo();
			final Station station = (Station) mBundle.getSerializable("obj");
			for (int i = 0; i < allMarker.size(); i++) {
				Marker mMarkerD = allMarker.get(i);
				Bundle mBundletemp = mMarkerD.getExtraInfo();
				Station stationtemp = (Station) mBundletemp
						.getSerializable("obj");
				String status = stationtemp.getStatus();
				String allfree = stationtemp.getAltFreeCount();
				// Markers are matched by station number, so any other marker sharing the tapped
				// station's number keeps its current icon.
				if (!station.getStationNo().equalsIgnoreCase(
						stationtemp.getStationNo())) {
					// The reset mapping differs from showStation: for FREE_ID, counts "0" to "10"
					// pick the count icons and any other count leaves the icon unchanged, while
					// every other status, including HIGH_ID and FREE_ID_2, becomes busy_s.
					if (status.equalsIgnoreCase(FREE_ID)) {
						if (allfree.equalsIgnoreCase("1")) {
							mMarkerD.setIcon(free_1);
						} else if (allfree.equalsIgnoreCase("2")) {
							mMarkerD.setIcon(free_2);
						} else if (allfree.equalsIgnoreCase("3")) {
							mMarkerD.setIcon(free_3);
						} else if (allfree.equalsIgnoreCase("4")) {
							mMarkerD.setIcon(free_4);
						} else if (allfree.equalsIgnoreCase("5")) {
							mMarkerD.setIcon(free_5);
						} else if (allfree.equalsIgnoreCase("6")) {
							mMarkerD.setIcon(free_6);
						} else if (allfree.equalsIgnoreCase("7")) {
							mMarkerD.setIcon(free_7);
						} else if (allfree.equalsIgnoreCase("8")) {
							mMarkerD.setIcon(free_8);
						} else if (allfree.equalsIgnoreCase("9")) {
							mMarkerD.setIcon(free_9);
						} else if (allfree.equalsIgnoreCase("10")) {
							mMarkerD.setIcon(free_11);
						} else if (allfree.equalsIgnoreCase("0")) {
							mMarkerD.setIcon(free_0);
						}
					} else if (status.equalsIgnoreCase(BUSY_ID)) {
						mMarkerD.setIcon(busy_s);
					} else if (status.equalsIgnoreCase(NO_ID)) {
						mMarkerD.setIcon(busy_s);
					} else if (status.equalsIgnoreCase(HIGH_ID)) {
						mMarkerD.setIcon(busy_s);
					} else {
						mMarkerD.setIcon(busy_s);
					}
				}
			}

			String status = station.getStatus();
			// FREE_ID and any status not listed, FREE_ID_2 included, get free_b; BUSY_ID, NO_ID
			// and HIGH_ID get busy_b.
			if (status.equalsIgnoreCase(FREE_ID)) {
				marker1.setIcon(free_b);
			} else if (status.equalsIgnoreCase(BUSY_ID)) {
				marker1.setIcon(busy_b);
			} else if (status.equalsIgnoreCase(NO_ID)) {
				marker1.setIcon(busy_b);
			} else if (status.equalsIgnoreCase(HIGH_ID)) {
				marker1.setIcon(busy_b);
			} else {
				marker1.setIcon(free_b);
			}
			// 生成在地图中显示InfoWindow的view
			View view = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.pop_main_showstation, null);

			TextView showstation_name = (TextView) view
					.findViewById(R.id.showstation_name);
			TextView showstation_addr = (TextView) view
					.findViewById(R.id.showstation_addr);
			TextView showstation_distance = (TextView) view
					.findViewById(R.id.showstation_distance);
			TextView showstation_allcount = (TextView) view
					.findViewById(R.id.showstation_allcount);
			TextView showstation_canusecount = (TextView) view
					.findViewById(R.id.showstation_canusecount);
			LinearLayout showstation_name_layout = (LinearLayout) view
					.findViewById(R.id.showstation_name_layout);
			// This handler only reports a missing stored position; when a position exists it does
			// nothing.
			showstation_name_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String Latitude = UserUtil.getLatitude(MainActivity.this);
					String Longitude = UserUtil.getLongitude(MainActivity.this);
					if (TextUtils.isEmpty(Latitude)
							|| TextUtils.isEmpty(Longitude)) {
						showToast("未成功定位，无法开始导航");
					} 
				}
			});

			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.showstation_allcountlayout);
			LinearLayout layout1 = (LinearLayout) view
					.findViewById(R.id.showstation_canusecountlayout);

			ImageView view1 = (ImageView) view
					.findViewById(R.id.showstation_navi);

			Log.v(TAG, "station.getStationName()  " + station.getStationName());

			String addr = station.getAddress();
			// Addresses longer than 15 characters are cut, e.g. a 20-character address shows its
			// first 15 characters plus "..."; getAddress must not return null.
			if (addr.length() > 15) {
				addr = addr.substring(0, 15) + "...";
			}

			String Latitude = UserUtil.getLatitude(MainActivity.this);
			String Longitude = UserUtil.getLongitude(MainActivity.this);
			// Without a stored position the distance is empty; otherwise distanceByLatLon gets the
			// user's position first and the station's second, and the text is kept in juli.
			juli = TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude) ? "" : distanceByLatLon(Longitude, Latitude,
					station.getLongitude(), station.getLatitude());
			
			showstation_name.setText(station.getStationName());
			showstation_addr.setText(addr);
			showstation_distance.setText(juli);
			showstation_allcount.setText(station.getDeviceCount());
			
			// The free count sums the alt and dir free counts, e.g. 3 and 2 show as 5; a value
			// that is not an integer throws NumberFormatException and no window opens.
			Integer altfree = Integer.parseInt(station.getAltFreeCount());
			Integer dirfree = Integer.parseInt(station.getDirFreeCount());
			int allfree = altfree + dirfree;
			
			showstation_canusecount.setText("闲桩 " + allfree + "");
			// fromView below turns this view into a bitmap for the info window; taps on the window
			// arrive through onInfoWindowClick.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showStationInfo(station);
				}
			});

			LinearLayout pop_main_showstation_LinearLayout = new LinearLayout(
					MainActivity.this);
			pop_main_showstation_LinearLayout.addView(view);

			// The info window is anchored at the tapped marker's position.
			LatLng ll = marker1.getPosition();
			// 创建InfoWindow
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory
					.fromView(pop_main_showstation_LinearLayout), ll, -47,
					new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {
							showStationInfo(station);
						}
					});
			// 显示InfoWindow
			mBaiduMap.showInfoWindow(mInfoWindow);

			return false;
		}
	};

	/**
	 * Distance text of the most recent marker tap.
	 */
	String juli = "";

	/**
	 * Opens ShowStationInfo with the whole Station under "station"; reached from the info window
	 * and from zuijinstation.
	 */
	private void showStationInfo(Station mstation) {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, ShowStationInfo.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("station", mstation);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * Degrees to radians, e.g. 180 gives π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Approximates ground distance on a plane around the first point: east-west length is 6378137
	 * m times cos(lat1) times the longitude difference, north-south length is 6378137 m times the
	 * latitude difference, and the result is their hypotenuse. For example two points at the same
	 * longitude 0.01° of latitude apart give about 1113.19 m, printed "1.11km"; 0.001° apart gives
	 * "111.32m".
	 */
	protected String distanceByLatLon(String longitude, String latitude,
			String longitude2, String latitude2) {
		double lon1 = rad(Double.parseDouble(longitude)); // 经度1（弧度）
		double lat1 = rad(Double.parseDouble(latitude)); // 纬度1（弧度）
		double lon2 = rad(Double.parseDouble(longitude2)); // 经度2（弧度）
		double lat2 = rad(Double.parseDouble(latitude2)); // 纬度2（弧度）
		double dew = lon1 - lon2; // 经度差（弧度）
		// Longitude differences beyond half a turn are taken the short way, e.g. 350° becomes 10°;
		// the sign does not matter because x is squared.
		if (dew > 3.14159565359) { // 经度差超过180°，取较小的角度
			dew = 6.28319130718 - dew;
		} else if (dew < -3.14159565359) {
			dew = 6.28319130718 + dew;
		}
		double x = 6378137.0 * Math.cos(lat1) * dew;
		double y = 6378137.0 * (lat1 - lat2);
		double tt = Math.sqrt(x * x + y * y); // 单位：米
		String a = "";
		if (tt >= 1000) {
			double cc = tt / 1000;
			// "#.00" always prints two decimals but no leading zero, so 0.5 m reads ".50m".
			DecimalFormat df = new DecimalFormat("#.00");
			a = df.format(cc) + "km";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			a = df.format(tt) + "m";
		}
		return a;
	}

	/**
	 * Releasing and nulling means a second call does nothing.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Fills the drawer header with a masked nickname, the balance after a ¥ sign and a five-star
	 * rating, and refreshes the avatar from the server when getheadimg is true.
	 */
	private void showdata(boolean getheadimg) {
		String userName = UserUtil.getuserName(this);
		// Names longer than one character become "**" plus the last character, e.g. "abc" shows
		// "**c"; one-character and empty names show nothing. getuserName must not return null.
		if (userName.length() > 1) {
			userName = "**" + userName.substring((userName.length() - 1));
			main_cehua_nicheng.setText(userName);
		} else {
			main_cehua_nicheng.setText("");
		}
		main_cehua_yue.setText("￥" + UserUtil.getcustMoney(this));
		String custStar = UserUtil.getcustStar(this);
		// "" and "0" light no stars, "1" to "5" light that many, and any other value lights all
		// five.
		if (custStar.equalsIgnoreCase("")) {
			deng_1.setBackgroundResource(R.drawable.xing_no);
			deng_2.setBackgroundResource(R.drawable.xing_no);
			deng_3.setBackgroundResource(R.drawable.xing_no);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);

		} else if (custStar.equalsIgnoreCase("0")) {
			deng_1.setBackgroundResource(R.drawable.xing_no);
			deng_2.setBackgroundResource(R.drawable.xing_no);
			deng_3.setBackgroundResource(R.drawable.xing_no);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);

		} else if (custStar.equalsIgnoreCase("1")) {
			deng_1.setBackgroundResource(R.drawable.xing);
			deng_2.setBackgroundResource(R.drawable.xing_no);
			deng_3.setBackgroundResource(R.drawable.xing_no);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);

		} else if (custStar.equalsIgnoreCase("2")) {
			deng_1.setBackgroundResource(R.drawable.xing);
			deng_2.setBackgroundResource(R.drawable.xing);
			deng_3.setBackgroundResource(R.drawable.xing_no);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);

		} else if (custStar.equalsIgnoreCase("3")) {
			deng_1.setBackgroundResource(R.drawable.xing);
			deng_2.setBackgroundResource(R.drawable.xing);
			deng_3.setBackgroundResource(R.drawable.xing);
			deng_4.setBackgroundResource(R.drawable.xing_no);
			deng_5.setBackgroundResource(R.drawable.xing_no);

		} else if (custStar.equalsIgnoreCase("4")) {
			deng_1.setBackgroundResource(R.drawable.xing);
			deng_2.setBackgroundResource(R.drawable.xing);
			deng_3.setBackgroundResource(R.drawable.xing);
			deng_4.setBackgroundResource(R.drawable.xing);
			deng_5.setBackgroundResource(R.drawable.xing_no);

		} else if (custStar.equalsIgnoreCase("5")) {
			deng_1.setBackgroundResource(R.drawable.xing);
			deng_2.setBackgroundResource(R.drawable.xing);
			deng_3.setBackgroundResource(R.drawable.xing);
			deng_4.setBackgroundResource(R.drawable.xing);
			deng_5.setBackgroundResource(R.drawable.xing);

		} else {
			deng_1.setBackgroundResource(R.drawable.xing);
			deng_2.setBackgroundResource(R.drawable.xing);
			deng_3.setBackgroundResource(R.drawable.xing);
			deng_4.setBackgroundResource(R.drawable.xing);
			deng_5.setBackgroundResource(R.drawable.xing);

		}

		if (getheadimg) {
			gehadimg();
		}
	}

	/**
	 * Fetches the avatar URL for the stored user id, stores it with setuserHeadImg and shows it
	 * with the same options as findviewWithId. Transport failures are silent; a returned status of
	 * "0" shows the server's reason or a default message.
	 */
	private void gehadimg() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			final String userId = UserUtil.getuserId(this);
			RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/getPersonImg");
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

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
				public void onSuccess(String returnstr) {
					Log.v(TAG, returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载头像失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.getString("status")
										.equalsIgnoreCase("0")) {
									String reason = "加载头像失败";
									if (returnObj.has("reason")) {
										reason = returnObj.getString("reason");
									}
									showToast(reason);
								} else {
									String url = returnObj.getString("url");
									if (!TextUtils.isEmpty(url)) {
										UserUtil.setuserHeadImg(
												MainActivity.this, url);
										DisplayImageOptions options = new DisplayImageOptions.Builder()
												.resetViewBeforeLoading(false)// 设置图片在加载前是否重置、复位
												.delayBeforeLoading(1000)// 下载前的延迟时间
												.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
												.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
												.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
												.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
												.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
												.displayer(new RoundedBitmapDisplayer(
														500))// 设置成圆角图片
												.build();
										ImageLoader.getInstance().displayImage(
												url, userinfo_headimg, options);
									}
								}
							} else {
								showToast("加载头像失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Layout click handler for the sign-in entry; it only forwards to jiazaiquanbu.
	 */
	public void qianDao(View view) {
		jiazaiquanbu();
	}

	/**
	 * Opens ChouJiang with the server's today value only when the reply carries no status or an
	 * empty one; any other status means the draw was already used today, and only a toast appears.
	 */
	private void jiazaiquanbu() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			final String custId = UserUtil.getcustId(this);
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/cust/queryMyMonthSignInfo");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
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
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								String status = "";
								if (returnObj.has("status")) {
									status = returnObj.getString("status");
								}
								String today = "";
								if (returnObj.has("today")) {
									today = returnObj.getString("today");
								}
								if (status.equals("")) {
									Intent userinfo_qiandao = new Intent();
									userinfo_qiandao.putExtra("today", today);
									userinfo_qiandao.setClass(MainActivity.this,
											ChouJiang.class);
									startActivity(userinfo_qiandao);
								} else {
									showToast("今日已抽奖");
								}
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Handlers named in the layout's onClick attributes must be public and take a single View,
	 * which is why these methods keep an unused parameter.
	 */
	public void suggestedusers(View view) {
		Intent suggestedusers = new Intent();
		suggestedusers.setClass(MainActivity.this, SuggestedUsers.class);
		startActivity(suggestedusers);
	}

	public void myWallet(View view) {
		Intent userinfo_pay = new Intent();
		userinfo_pay.setClass(MainActivity.this, MyWalletH5.class);
		startActivity(userinfo_pay);
	}

	/**
	 * Queries the same charging record as the polling timer but on demand: workStat "2" or "4"
	 * opens BatteryCharging to check status, "0" reports a disconnected device, other values do
	 * nothing, and status "0", non-800 codes or unparsable replies report that no device is in
	 * use.
	 */
	public void batteryCharging(View view) {
		String custId = UserUtil.getcustId(this);
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/charging/queryTbAcquisitionByCustId");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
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
					dismissProgressDialog();
				}

				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, "stautsOfDeviceStatusNet  " + returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("获取失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json
									.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.getString("status")
										.equalsIgnoreCase("0")) {
									showToast("没有使用中的设备");
								} else {
									if (returnObj
											.getString("workStat")
											.equalsIgnoreCase("2")
											|| returnObj
													.getString("workStat")
													.equalsIgnoreCase("4")) {
										Intent userinfo_batterycharging = new Intent();
										userinfo_batterycharging.setClass(
												MainActivity.this,
												BatteryCharging.class);
										userinfo_batterycharging.putExtra(
												"isCheckStatus", true);
										startActivity(userinfo_batterycharging);
									} else {
										if (returnObj
												.getString("workStat")
												.equalsIgnoreCase("0")) {
											showToast("设备未连接");
										}
									}
								}
							} else {
								showToast("没有使用中的设备");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("没有使用中的设备");
						}
					}
				}
			});
		}
	}

	public void reservationManager(View view) {
		Intent reservationmanager = new Intent();
		reservationmanager.setClass(MainActivity.this,
				ReservationManager.class);
		startActivity(reservationmanager);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
	 * needed.
	 */
	public void serviceTel(View view) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:4000000000"));
		startActivity(intent);
	}

	public void showVideo(View view) {
		startActivity(new Intent(MainActivity.this, PublicVideo.class));
	}

	/**
	 * Passes a site-relative page path with the stored mobile number as its query to PublicH5, not
	 * a full URL.
	 */
	public void messageCenter(View view) {
		String mobile = UserUtil.getuserMobile(this);
		Intent messageCenter = new Intent();
		String url = "/weixindevelop/weixin/appPage/html/MyMessage.html?mobile="
				+ mobile;
		messageCenter.putExtra("url", url);
		messageCenter.setClass(MainActivity.this, PublicH5.class);
		startActivity(messageCenter);
	}

	/**
	 * Promotion shown in the drawer, cached by jiazaicehuahuodong; all four stay null until that
	 * request succeeds, so toEventDetail passes null extras before then.
	 */
	String ch_promId, ch_promName, ch_promExplain, ch_imgurlMax;

	public void toEventDetail(View view) {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, EventDetail.class);
		intent.putExtra("PromId", ch_promId);
		intent.putExtra("PromName", ch_promName);
		intent.putExtra("PromExplain", ch_promExplain);
		intent.putExtra("ImgurlMax", ch_imgurlMax);
		startActivity(intent);
	}

	/**
	 * Swaps the drawer menu for the dropdown WebView and reloads the page every time;
	 * moreOptionColse and onDrawerClosed swap it back.
	 */
	public void moreOption(View view) {
		loadWebview();
		ll_caidan.setVisibility(View.GONE);
		ll_banben.setVisibility(View.GONE);
		main_wv_dropdown.setVisibility(View.VISIBLE);
		main_cehuaxiangxia.setVisibility(View.VISIBLE);
	}

	public void moreOptionColse(View view) {
		ll_caidan.setVisibility(View.VISIBLE);
		ll_banben.setVisibility(View.VISIBLE);
		main_wv_dropdown.setVisibility(View.GONE);
		main_cehuaxiangxia.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets up the dropdown WebView with no cache and JavaScript on, exposes a new MyObject to page
	 * scripts as "myObj", and loads the dropdown page for the stored customer id.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void loadWebview() {
		String custId = UserUtil.getcustId(this);
		WebSettings mWebSettings = main_wv_dropdown.getSettings();
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		final String url = "http://www.charging-service.example/weixindevelop/weixin/appPage/html/DropDown.html?custId="
				+ custId;

		main_wv_dropdown.getSettings().setJavaScriptEnabled(true);
		main_wv_dropdown.addJavascriptInterface(new MyObject(this), "myObj");
		main_wv_dropdown.getSettings().setLoadWithOverviewMode(true);
		// Posting puts loadUrl on the view's message queue, so it runs after this method has set
		// the clients below.
		main_wv_dropdown.post(new Runnable() {
			@Override
			public void run() {
				main_wv_dropdown.loadUrl(url);
			}
		});
		main_wv_dropdown.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any loading dialog is dismissed as soon as a page starts loading, and again when
				// it finishes.
				dismissProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}
		});
		main_wv_dropdown.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			// Page alerts appear as a native dialog; result.confirm() is called straight away, so
			// the script resumes without waiting for the button.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						view.getContext());
				builder.setTitle("xxx提示")
						.setMessage(message)
						.setPositiveButton("确定", null);

				builder.setCancelable(false);
				builder.setIcon(R.drawable.ic_launcher);
				AlertDialog dialog = builder.create();
				dialog.show();
				result.confirm();
				return true;
			}
		});
	}

	/**
	 * Bridge whose annotated methods page scripts call as myObj; each opens a screen, and
	 * toChangyong uses request code 900 so a chosen station comes back to onActivityResult.
	 */
	public class MyObject {
		/**
		 * Read once when loadWebview builds the bridge, so a later change of customer id is only
		 * seen after the next moreOption.
		 */
		String custId = UserUtil.getcustId(MainActivity.this);

		/**
		 * Stored by the constructor, while the methods start activities through MainActivity.this.
		 */
		Context mContext;

		public MyObject(MainActivity community) {
			mContext = community;
		}

		@JavascriptInterface
		public void toSanfang() {
			Intent sanfang = new Intent();
			sanfang.setClass(MainActivity.this, ThirdPartyStation.class);
			startActivity(sanfang);
		}

		@JavascriptInterface
		public void toAction() {
			Intent activite = new Intent();
			activite.setClass(MainActivity.this, Event.class);
			startActivity(activite);
		}

		@JavascriptInterface
		public void toCommunity() {
			Intent shequ = new Intent();
			shequ.setClass(MainActivity.this, Community.class);
			startActivity(shequ);
		}

		@JavascriptInterface
		public void toSet() {
			// Shows a toast and opens no screen.
			showToast("去设置页面");
		}

		@JavascriptInterface
		public void toChangyong() {
			Intent nearstation = new Intent();
			nearstation.setClass(MainActivity.this, ChangyongStation.class);
			startActivityForResult(nearstation, 900);
		}

		@JavascriptInterface
		public void toGuidePage() {
			startActivity(new Intent(MainActivity.this, PublicVideo.class));
		}

		@JavascriptInterface
		public void toAdd(String url) {
			Intent toAdd = new Intent();
			toAdd.putExtra("url", url + "?custId=" + custId);
			toAdd.setClass(MainActivity.this, PublicH5.class);
			startActivity(toAdd);
		}
	}

	/**
	 * Logged-in users go on to loadCityStation; others are sent to Login.
	 */
	public void wantCharge(View view) {
		if (UserUtil.getloginstatus(MainActivity.this)) {
			loadCityStation();
		} else {
			Intent login = new Intent();
			login.setClass(MainActivity.this, Login.class);
			startActivity(login);
		}
	}

	// 查询附近站点：多于一个时进入站点列表，否则查询最近可用站点
	private void loadCityStation() {
		// Without a network connection only a toast appears and no list or station screen opens.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String latitude = UserUtil.getLatitude(this);
			String longitude = UserUtil.getLongitude(this);
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/charging/queryChargingStation");
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("distance", "1");
			params.addBodyParameter("origin", "1");

			Log.v(TAG, "latitude  " + latitude);
			Log.v(TAG, "longitude  " + longitude);
			Log.v(TAG, "distance  1000");

			// Success here never dismisses the loading dialog; only cancel and error do.
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String returnstr) {
					Log.v(TAG, "queryChargingStation>>>" + returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONArray returnObj = json
										.getJSONArray("returnObj");
								// Zero or one result goes to zuijinstation, which opens a station
								// directly; two or more fill allStation and open ChangyongStation
								// with request code 900.
								if (returnObj.length() == 0
										|| returnObj.length() == 1) {
									zuijinstation();
								} else {
									// allStation is emptied here but statusMap is not, so it still
									// describes the last getlocaldata reply.
									allStation.removeAll(allStation);
									for (int i = 0; i < returnObj.length(); i++) {
										JSONObject temp = returnObj
												.getJSONObject(i);
										// Most fields are required here, unlike in getlocaldata:
										// any missing key throws, the catch shows a failure toast
										// and the list screen is not opened; isT is never read on
										// this path.
										String stationNo = temp
												.getString("stationNo");
										String stationName = temp
												.getString("stationName");
										String cityCode = temp
												.getString("cityCode");
										String address = temp
												.getString("address");
										String contactMan = temp
												.getString("contactMan");
										String contactTel = temp
												.getString("contactTel");
										String serviceTime = temp
												.getString("serviceTime");
										String servicePrice = "";
										if (temp.has("servicePrice")) {
											servicePrice = temp
													.getString("servicePrice");
										}
										String serviceCartye = temp
												.getString("serviceCartye");
										String serviceDev = temp
												.getString("serviceDev");

										String parkPrice = "";
										if (temp.has("parkPrice")) {
											parkPrice = temp
													.getString("parkPrice");
										}
										String latitude = temp
												.getString("latitude");
										String longitude = temp
												.getString("longitude");
										String buildOrg = temp
												.getString("buildOrg");
										String operateOrg = "";
										if (temp.has("operateOrg")) {
											operateOrg = temp
													.getString("operateOrg");
										}
										String serviceStatus = temp
												.getString("serviceStatus");
										String status = temp
												.getString("status");
										String isOutservice = temp
												.getString("isOutservice");
										String isOutserviceName = temp
												.getString("isOutserviceName");
										String deviceCount = temp
												.getString("deviceCount");
										String alternateCount = temp
												.getString("alternateCount");
										String directCount = temp
												.getString("directCount");
										String altFreeCount = temp
												.getString("altFreeCount");
										String dirFreeCount = temp
												.getString("dirFreeCount");
										String altInUseCount = temp
												.getString("altInUseCount");
										String dirInUseCount = temp
												.getString("dirInUseCount");
										String altAppointmentCount = temp
												.getString("altAppointmentCount");
										String dirAppointmentCount = temp
												.getString("dirAppointmentCount");
										String altOtherCount = temp
												.getString("altOtherCount");
										String dirOtherCount = temp
												.getString("dirOtherCount");
										String distance = temp
												.getString("distance");
										String prompt = "";
										if (temp.has("prompt")) {
											prompt = temp
													.getString("prompt");
										}
										String feeStr = "";
										if (temp.has("feeStr")) {
											feeStr = temp
													.getString("feeStr");
										}
										String serviceText = "";
										if (temp.has("serviceText")) {
											serviceText = temp
													.getString("serviceText");
										}
										Station mstation = new Station(
												stationNo, stationName,
												cityCode, address, contactMan,
												contactTel, serviceTime,
												servicePrice, serviceCartye,
												serviceDev, parkPrice,
												latitude, longitude, buildOrg,
												operateOrg, serviceStatus,
												status, isOutservice,
												isOutserviceName, deviceCount,
												alternateCount, directCount,
												altFreeCount, dirFreeCount,
												altInUseCount, dirInUseCount,
												altAppointmentCount,
												dirAppointmentCount,
												altOtherCount, dirOtherCount,
												distance);
										mstation.setFeeStr(feeStr);
										mstation.setPrompt(prompt);
										mstation.setServiceText(serviceText);
										allStation.add(mstation);
									}
									Intent nearstation = new Intent();
									// The cast picks the Serializable overload of putExtra; the
									// list is an ArrayList, which is serializable.
									nearstation.putExtra("allStation",
											(Serializable) allStation);
									nearstation.setClass(MainActivity.this,
											ChangyongStation.class);
									startActivityForResult(nearstation, 900);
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
			});
		}
	}

	/**
	 * Logged-in users open NearStation for a result with code 900; logged-out users are first
	 * asked for both location permissions and are sent to Login only once both are granted.
	 */
	public void toSearchStations(View view) {
		if (UserUtil.getloginstatus(MainActivity.this)) {
			Intent nearstation = new Intent();
			nearstation.setClass(MainActivity.this, NearStation.class);
			startActivityForResult(nearstation, 900);
		} else {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat
							.checkSelfPermission(this,
									Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION }, 300);
			} else {
				Intent login = new Intent();
				login.setClass(MainActivity.this, Login.class);
				startActivity(login);
			}
		}
	}

	/**
	 * For a logged-in user, asks whether an unread promotion exists and shows it with
	 * showActionDialog when readStatus is "1". Once readStatus is present, imgurlMin, promId,
	 * promName and promExplain are required, and a missing one ends in a printed JSONException.
	 */
	private void jiazaihuodong() {
		if (UserUtil.getloginstatus(this)) {
			if (!BaseUtils.isNetWork(getApplicationContext())) {
				showToast("请检查您的网络");
			} else {
				String custId = UserUtil.getcustId(this);
				RequestParams params = new RequestParams(
						"http://www.charging-service.example:9801/user/getReadStatus");
				params.addBodyParameter("custId", custId);
				params.addBodyParameter("origin", "1");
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
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(String returnstr) {
						dismissProgressDialog();
						Log.v(TAG, returnstr);
						if (TextUtils.isEmpty(returnstr)) {
							showToast("加载失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								int statusCode = json
										.getInt("statusCode");
								if (statusCode == 800) {
									JSONObject returnObj = json
											.getJSONObject("returnObj");
									String readStatus = "";
									if (returnObj.has("readStatus")) {
										readStatus = returnObj
												.getString("readStatus");
										String imgurlMin = returnObj
												.getString("imgurlMin");
										String promId = returnObj
												.getString("promId");
										String promName = returnObj
												.getString("promName");
										String promExplain = returnObj
												.getString("promExplain");
										String imgurlMax = "";
										if (returnObj.has("imgurlMax")) {
											imgurlMax = returnObj
													.getString("imgurlMax");
										}

										if (readStatus.equals("1")) {
											showActionDialog(imgurlMin,
													promName, promExplain,
													imgurlMax, promId);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Loads the first promotion of the list into the drawer image and caches its fields for
	 * toEventDetail. It runs on every onResume with no network or login check; an empty array
	 * throws at index 0 and ends in a failure toast.
	 */
	private void jiazaicehuahuodong() {
		String custId = UserUtil.getcustId(this);
		RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/queryPromMainList");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onFinished() {
			}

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
							JSONArray returnObj = json
									.getJSONArray("returnObj");
							JSONObject temp = returnObj.getJSONObject(0);
							String promId = temp.getString("promId");
							String promName = temp.getString("promName");
							String promExplain = temp.getString("promExplain");
							String imgurlMax = "";
							if (temp.has("imgurlMax")) {
								imgurlMax = temp.getString("imgurlMax");
							}
							// imgurlMax is empty when the key is absent, and that empty string is
							// still handed to ImageLoader.
							ImageLoader.getInstance().displayImage(imgurlMax,
									main_cehuahuodong);
							ch_promName = promName;
							ch_promExplain = promExplain;
							ch_imgurlMax = imgurlMax;
							ch_promId = promId;
						} else {
							showToast("加载失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("加载失败");
					}
				}
			}
		});
	}

	/**
	 * Non-cancelable dialog showing the small promotion image; the close icon only dismisses it,
	 * while tapping the image dismisses it and opens EventDetail with the large image and the
	 * promotion fields.
	 */
	public void showActionDialog(final String imgUrl, final String promName,
			final String promExplain, final String imgurlMax,
			final String promId) {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(MainActivity.this, R.style.mainDialog))
				.setCancelable(false).create();
		alertDialog.show();

		// The custom layout is set on the dialog's window after show(), and the two views below
		// are looked up in that layout.
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.main_action_dialog);
		ImageView main_action_colse = (ImageView) window
				.findViewById(R.id.main_action_colse);
		main_action_colse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		ImageView main_action_img = (ImageView) window
				.findViewById(R.id.main_action_img);
		ImageLoader.getInstance().displayImage(imgUrl, main_action_img);
		main_action_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, EventDetail.class);
				intent.putExtra("PromId", promId);
				intent.putExtra("PromName", promName);
				intent.putExtra("PromExplain", promExplain);
				intent.putExtra("ImgurlMax", imgurlMax);
				startActivity(intent);
			}
		});
	}

	/**
	 * For a logged-in user, fetches the update flag and menu badge flags for this app version.
	 * isUp "1" shows an update dialog whose confirm button opens the download page; each menu flag
	 * "1" selects the underscore-suffixed drawable of its icon and anything else the plain one;
	 * mExtend1Menu shows or hides main_czys.
	 */
	private void getNewicon() {
		if (UserUtil.getloginstatus(this)) {
			if (!BaseUtils.isNetWork(getApplicationContext())) {
				showToast("请检查您的网络");
			} else {
				String custId = UserUtil.getcustId(this);
				RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/getNewicon");
				params.addBodyParameter("custId", custId);
				try {
					String appVersion = UserUtil.getVersionName(this);
					params.addBodyParameter("appVersion", appVersion);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				params.addBodyParameter("appSystem", "Android");
				params.addBodyParameter("origin", "1");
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
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(String returnstr) {
						dismissProgressDialog();
						Log.v(TAG, returnstr);
						if (TextUtils.isEmpty(returnstr)) {
							showToast("加载失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								int statusCode = json
										.getInt("statusCode");
								if (statusCode == 800) {
									JSONObject temp = json
											.getJSONObject("returnObj");
									// All eight keys are read before any view changes, so a reply
									// missing one throws before the dialog or icons are touched
									// and nothing on screen changes.
									String isUp = temp.getString("isUp");
									String mainMenu = temp
											.getString("mainMenu");
									String messageMenu = temp
											.getString("messageMenu");
									String reservaMenu = temp
											.getString("reservaMenu");
									String mychargeMenu = temp
											.getString("mychargeMenu");
									String siginMenu = temp
											.getString("siginMenu");
									String secondMenu = temp
											.getString("secondMenu");
									String mExtend1Menu = temp
											.getString("mExtend1Menu");
									if (isUp.equals("1")) {
										AlertDialog.Builder build = new AlertDialog.Builder(
												MainActivity.this);
										build.setTitle("提示");
										build.setMessage("更新充电侠新版获取更好的服务");
										build.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Uri uri = Uri
																.parse("http://www.charging-service.example/download/app/app.apk");
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(intent);
													}
												});
										// Cancel only closes the dialog; the prompt comes back on
										// the next onResume for as long as the server still
										// reports isUp "1".
										build.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});
										build.show();
									}

									if (mainMenu.equals("1")) {
										main_nearstation
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.main_wode_));
									} else {
										main_nearstation
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.main_wode));
									}

									if (messageMenu.equals("1")) {

										ch_message_center
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_message_center_));
									} else {
										ch_message_center
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_message_center));
									}

									if (reservaMenu.equals("1")) {
										ch_appoint
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_appoint_));
									} else {
										ch_appoint
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_appoint));
									}

									if (mychargeMenu.equals("1")) {
										ch_charge
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_charge_));
									} else {
										ch_charge
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_charge));
									}

									if (siginMenu.equals("1")) {
										ch_qianqian
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_qianqian_));
									} else {
										ch_qianqian
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_qianqian));
									}

									if (secondMenu.equals("1")) {
										ch_xiangshang
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_xiangshang_));
									} else {
										ch_xiangshang
												.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.ch_xiangshang));
									}

									if (mExtend1Menu.equals("1")) {
										main_czys.setVisibility(View.VISIBLE);
									} else {
										main_czys.setVisibility(View.GONE);
									}

								} else {
									showToast("加载失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}
}
