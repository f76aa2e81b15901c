/*
 * Shows a list of charging stations and lets the user narrow it by county or re-centre it on a
 * typed address. onCreate seeds the list from the launching intent and sets up Baidu geocoding and
 * suggestion search. initdata then fetches the located city, which fills the county list, and
 * loads stations for the stored position. Typed text feeds suggestions, and a search geocodes the
 * address into searchLatitude/searchLongitude before querying stations within distance 50. Every
 * station load refills the shared allStation list that Adapter renders, and tapping a row's
 * location icon returns that station to the caller with result 900.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class NearStation extends BaseActivity implements OnClickListener {

	String TAG = "NearStation";


	XListView nearstation_listview;
	ImageView back;
	TextView nearstation_filter;
	TextView nearstation_nostation;

	EditText main_search_et;
	ImageView nearstationfilter_clear;


	/**
	 * Both search objects are created in onCreate, get their listeners in initListener and are
	 * destroyed in onDestroy, so they may only be used between those points.
	 */
	GeoCoder mSearch = null;
	SuggestionSearch mSuggestionSearch = null;

	/**
	 * tempSearchList shows tempDataList, the suggestion keys for the current text. It is made
	 * visible while the search box has text and hidden when the box is cleared or a geocode result
	 * arrives.
	 */
	ListView tempSearchList;
	String searchCity;// 搜索地址所在的城市
	/**
	 * Coordinates sent by searchStationByAddress. They start as the stored location and are
	 * overwritten, as strings, by each successful geocode.
	 */
	String searchLatitude;
	String searchLongitude;

	ArrayAdapter<String> tempAdapter;
	/**
	 * Backing list shared by tempAdapter and suggestionListener. It is emptied on every text
	 * change and appended to when suggestions arrive.
	 */
	List<String> tempDataList = new ArrayList<String>();

	ListView area_listview;
	// 供市级别的区域使用
	List<CountyBean> allCountyBean = new ArrayList<CountyBean>();
	/**
	 * areaAdapter renders allCountyBean, which queryAreaListByCode refills for the city in
	 * locCityCode.
	 */
	AreaAdapter areaAdapter = new AreaAdapter();
	/**
	 * City code sent by queryAreaListByCode. It is set from the located city in LoadallCity or
	 * from the filter screen's result, and both callers assign it before calling
	 * queryAreaListByCode.
	 */
	String locCityCode ;
	/**
	 * Station rows shown by adapter. Every successful non-empty load empties and refills this same
	 * list object rather than replacing it, so adapter keeps reading current data.
	 */
	List<Station> allStation = new ArrayList<Station>();

	Adapter adapter = new Adapter();
	int pageNo = 1;
	int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearstation);
		// The caller may pass its current stations so the list has content before the first load
		// returns. A missing extra gives null, which is replaced by an empty list so adapter's
		// getCount never sees null.
		allStation = (List<Station>) getIntent().getSerializableExtra(
				"allStation");
		if(allStation == null)
		{
			allStation = new ArrayList<Station>();
		}
		mSearch = GeoCoder.newInstance();
		mSuggestionSearch = SuggestionSearch.newInstance();
		// searchCity bounds both suggestion and geocode queries to one city; the filter screen can
		// later replace it.
		searchCity = UserUtil.getLocationCity(NearStation.this);
		// findviewWithId attaches tempAdapter to tempSearchList, so the adapter has to be built
		// before that hook runs.
		tempAdapter = new ArrayAdapter<String>(NearStation.this,
				R.layout.nearstation_tempitem, tempDataList);
		searchLatitude = UserUtil.getLatitude(NearStation.this);
		searchLongitude = UserUtil.getLongitude(NearStation.this);

		initview();
	}

	@Override
	public void findviewWithId() {

		nearstation_listview = (XListView) findViewById(R.id.nearstation_listview);
		back = (ImageView) findViewById(R.id.back);
		nearstation_filter = (TextView) findViewById(R.id.nearstation_filter);
		nearstation_nostation = (TextView) findViewById(R.id.nearstation_nostation);


		main_search_et = (EditText) findViewById(R.id.main_search_et);
		nearstationfilter_clear = (ImageView) findViewById(R.id.nearstationfilter_clear);
		tempSearchList = (ListView) findViewById(R.id.tempSearchList);
		tempSearchList.setAdapter(tempAdapter);

		area_listview = (ListView) findViewById(R.id.area_listview);
		area_listview.setDivider(new ColorDrawable(Color.WHITE)); // 设置分隔颜色
		area_listview.setDividerHeight(1);
		area_listview.setAdapter(areaAdapter);
		nearstation_listview.setPullLoadEnable(false);
		nearstation_listview.setPullRefreshEnable(false);
		nearstation_listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		// These listeners use the views found in findviewWithId and the search objects built in
		// onCreate, so both must have run before this hook.
		back.setOnClickListener(this);
		nearstationfilter_clear.setOnClickListener(this);

		nearstation_filter.setOnClickListener(this);
		mSearch.setOnGetGeoCodeResultListener(geoListener);
		mSuggestionSearch.setOnGetSuggestionResultListener(suggestionListener);

		main_search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s, then trims it, so a box holding only spaces
				// counts as empty and hides the clear icon and the suggestion list.
				String searchvalue = main_search_et.getText().toString().trim();
				if (TextUtils.isEmpty(searchvalue)) {
					nearstationfilter_clear.setVisibility(View.INVISIBLE);
					tempSearchList.setVisibility(View.INVISIBLE);
				} else {
					nearstationfilter_clear.setVisibility(View.VISIBLE);
					tempSearchList.setVisibility(View.VISIBLE);
					// removeAll with the list itself empties it, dropping the previous text's
					// suggestions before a new request goes out. The answer arrives later in
					// suggestionListener.
					tempDataList.removeAll(tempDataList);
					tempAdapter.notifyDataSetChanged();
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(searchvalue).city(searchCity));
				}
			}
		});

		main_search_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the keyboard's search action or on an Enter key event; event can be
				// null for IME actions, hence the null check. Returning false leaves the event
				// unconsumed, so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
				}
				return false;
			}
		});

		tempSearchList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires afterTextChanged, which clears tempDataList and requests fresh
				// suggestions, so the item has to be read before that call. doSearch then geocodes
				// the chosen text, and a successful result hides the list again.
				main_search_et.setText(tempDataList.get(position));
				doSearch();
			}
		});

	}

	@Override
	public void initdata() {
		// These are two independent requests. LoadallCity chains into queryAreaListByCode for the
		// county list, while loadCityStation with an empty city code loads stations around the
		// stored position.
		LoadallCity();
		loadCityStation("");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.nearstation_filter:
			// Filtering needs a logged-in user whose stored status is "1". Otherwise an
			// activated-account toast is shown, and a logged-out user is sent to Login with no
			// result requested.
			boolean loginstatus = UserUtil.getloginstatus(NearStation.this);
			if (loginstatus) {
				String status2 = UserUtil.getstatus(NearStation.this);
				if (status2.equalsIgnoreCase("1")) {
					intent.setClass(NearStation.this, NearStationFilter.class);
					// Request code 100 is the one matched in onActivityResult.
					startActivityForResult(intent, 100);
				} else {
					showToast("请到个人页面激活账户!");
				}
			} else {
				intent.setClass(NearStation.this, Login.class);
				startActivity(intent);
			}
			break;
		case R.id.nearstationfilter_clear:
			// Clearing the text also fires afterTextChanged, which sees an empty string and hides
			// the same two views.
			nearstationfilter_clear.setVisibility(View.INVISIBLE);
			tempSearchList.setVisibility(View.INVISIBLE);
			main_search_et.setText("");
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 200 with data, from request 100 (the filter screen), is handled. code
		// and codeName are applied independently, so either one may arrive alone.
		if (requestCode == 100 && resultCode == 200 && data!=null) {
			String code = data.getStringExtra("code");
			String codeName = data.getStringExtra("codeName");
			if (!TextUtils.isEmpty(code)) {
				// locCityCode must be set first because queryAreaListByCode sends it.
				// changeSelected(0) moves the highlight back to the first county, then stations
				// are loaded for the whole chosen code.
				locCityCode = code;
				queryAreaListByCode();
				areaAdapter.changeSelected(0);
				loadCityStation(code);
			}
			if (!TextUtils.isEmpty(codeName)) {
				// Later suggestions and geocodes are restricted to this city, and the filter label
				// shows it.
				searchCity = codeName;
				nearstation_filter.setText(codeName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the stored user position plus a city code to the station query and, on success,
	 * rebuilds allStation from returnObj. The empty code passed by initdata is still sent as a
	 * parameter. Coordinates are read from UserUtil on every call, not taken from the geocoded
	 * search point.
	 */
	private void loadCityStation(String code) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			// showLoading2 is paired with dismissProgressDialog in onSuccess, onError and
			// onCancelled, because onFinished does nothing.
			showLoading2("正在加载");
			String latitude = UserUtil.getLatitude(NearStation.this);
			String longitude = UserUtil.getLongitude(NearStation.this);

			RequestParams params = new RequestParams(
					"http://www.chargeapp.example:9801/charging/queryChargingStation");
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("cityCode", code);
			params.addBodyParameter("origin", "1");
			Log.v(TAG, "latitude  " + latitude);
			Log.v(TAG, "longitude  " + longitude);
			Log.v(TAG, "cityCode  " + code);
			Log.v(TAG, "distance  " + 1000);

			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					final String returnstr = response;
					Log.v(TAG, returnstr);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 is parsed. Any other value just shows the
							// load-failure toast and leaves the current list on screen.
							if (statusCode == 800) {
								JSONArray returnObj = json
										.getJSONArray("returnObj");
								// An empty array hides both lists and shows the no-station text
								// instead.
								if (returnObj.length() == 0) {
									nearstation_nostation.setVisibility(View.VISIBLE);
									nearstation_listview.setVisibility(View.GONE);
									tempSearchList.setVisibility(View.GONE);
								} else {
									// removeAll on itself empties the list in place. adapter reads
									// allStation directly, so the same object must be kept.
									allStation
											.removeAll(allStation);
									for (int i = 0; i < returnObj.length(); i++) {
										JSONObject temp = returnObj
												.getJSONObject(i);
										
				
										String stationNo = temp.getString("stationNo");
										String stationName = temp.getString("stationName");
										String cityCode = temp.getString("cityCode");
										String address = temp.getString("address");
										String contactMan = temp.getString("contactMan");
										String contactTel = temp.getString("contactTel");
										String serviceTime = temp.getString("serviceTime");
										// Optional keys default to an empty string. Every other
										// key is read with getString, which throws JSONException
										// when the key is missing and ends in the catch below with
										// the failure toast.
										String servicePrice = "";
										if(temp.has("servicePrice"))
										{
											servicePrice = temp.getString("servicePrice");
										}
										String serviceCartye = temp.getString("serviceCartye");
										String serviceDev = temp.getString("serviceDev");
										String parkPrice = "";
										if(temp.has("parkPrice"))
										{
											parkPrice = temp.getString("parkPrice");
										}
										String latitude = temp.getString("latitude");
										String longitude = temp.getString("longitude");
										String buildOrg = temp.getString("buildOrg");
										String operateOrg = "";
										if(temp.has("operateOrg"))
										{
											 operateOrg = temp.getString("operateOrg");
										}
										String serviceStatus = temp.getString("serviceStatus");
										String status = temp.getString("status");
										String isOutservice = temp.getString("isOutservice");
										String isOutserviceName = temp.getString("isOutserviceName");
										
										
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
										String prompt = "";
										if(temp.has("prompt"))
										{
											 prompt = temp.getString("prompt");
										}
										String feeStr = "";
										if(temp.has("feeStr"))
										{
											 feeStr = temp.getString("feeStr");
										}
										String serviceText = "";
										if(temp.has("serviceText"))
										{
											 serviceText = temp.getString("serviceText");
										}
										// Argument order must match Station's constructor. feeStr,
										// prompt and serviceText are not constructor arguments and
										// are set afterwards through setters.
										Station station = new Station(
												stationNo,stationName,cityCode,address,
												contactMan,contactTel,
												serviceTime,servicePrice,
												serviceCartye,serviceDev,
												parkPrice,latitude,longitude,
												buildOrg,operateOrg,
												serviceStatus,status,isOutservice,
												isOutserviceName,deviceCount,
												alternateCount,directCount,altFreeCount,
												dirFreeCount,altInUseCount,dirInUseCount,
												altAppointmentCount,dirAppointmentCount,
												altOtherCount,dirOtherCount,distance
												);
										station.setFeeStr(feeStr);
										station.setPrompt(prompt);
										station.setServiceText(serviceText);
										allStation.add(station);
									}
									if (allStation.size() > 0) {
										adapter.notifyDataSetChanged();
										nearstation_listview.setVisibility(View.VISIBLE);
										nearstation_nostation.setVisibility(View.GONE);
									}else {
										nearstation_listview.setVisibility(View.GONE);
										tempSearchList.setVisibility(View.GONE);
										nearstation_nostation.setVisibility(View.VISIBLE);
									}
									nearstation_listview.setPullLoadEnable(false);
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
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}

	/**
	 * Works like loadCityStation, but centred on the geocoded searchLatitude/searchLongitude with
	 * distance "50" and no city code. The response is parsed the same way and refills allStation.
	 * It is reached only from geoListener after a successful geocode.
	 */
	private void searchStationByAddress() {

		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");

			RequestParams params = new RequestParams(
					"http://www.chargeapp.example:9801/charging/queryChargingStation");
			params.addBodyParameter("latitude", searchLatitude);
			params.addBodyParameter("longitude", searchLongitude);
			params.addBodyParameter("origin", "1");
			params.addBodyParameter("distance", "50");
		

			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					final String returnstr = response;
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
								// An empty result hides the station list and shows the no-station
								// text. The suggestion list was already made invisible by
								// geoListener before this request.
								if (returnObj.length() == 0) {
									nearstation_nostation.setVisibility(View.VISIBLE);
									nearstation_listview.setVisibility(View.GONE);
								} else {
									allStation
											.removeAll(allStation);
									for (int i = 0; i < returnObj.length(); i++) {
										JSONObject temp = returnObj
												.getJSONObject(i);

										String stationNo = temp.getString("stationNo");
										String stationName = temp.getString("stationName");
										String cityCode = temp.getString("cityCode");
										String address = temp.getString("address");
										String contactMan = temp.getString("contactMan");
										String contactTel = temp.getString("contactTel");
										String serviceTime = temp.getString("serviceTime");
										String servicePrice = "";
										if(temp.has("servicePrice"))
										{
											servicePrice = temp.getString("servicePrice");
										}
										String serviceCartye = temp.getString("serviceCartye");
										String serviceDev = temp.getString("serviceDev");
										String parkPrice = "";
										if(temp.has("parkPrice"))
										{
											parkPrice = temp.getString("parkPrice");
										}
										String latitude = temp.getString("latitude");
										String longitude = temp.getString("longitude");
										String buildOrg = temp.getString("buildOrg");
										String operateOrg = "";
										if(temp.has("operateOrg"))
										{
											 operateOrg = temp.getString("operateOrg");
										}
										String serviceStatus = temp.getString("serviceStatus");
										String status = temp.getString("status");
										String isOutservice = temp.getString("isOutservice");
										String isOutserviceName = temp.getString("isOutserviceName");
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
										String prompt = "";
										if(temp.has("prompt"))
										{
											 prompt = temp.getString("prompt");
										}
										String feeStr = "";
										if(temp.has("feeStr"))
										{
											 feeStr = temp.getString("feeStr");
										}
										
											
										Station station = new Station(
												stationNo,stationName,cityCode,address,
												contactMan,contactTel,
												serviceTime,servicePrice,
												serviceCartye,serviceDev,
												parkPrice,latitude,longitude,
												buildOrg,operateOrg,
												serviceStatus,status,isOutservice,
												isOutserviceName,deviceCount,
												alternateCount,directCount,altFreeCount,
												dirFreeCount,altInUseCount,dirInUseCount,
												altAppointmentCount,dirAppointmentCount,
												altOtherCount,dirOtherCount,distance
												);
										station.setFeeStr(feeStr);
										station.setPrompt(prompt);
										allStation.add(station);
									}
									if (allStation.size() > 0) {
										adapter.notifyDataSetChanged();
										nearstation_listview.setVisibility(View.VISIBLE);
										nearstation_nostation.setVisibility(View.GONE);
									}else {
										nearstation_listview.setVisibility(View.GONE);
										nearstation_nostation.setVisibility(View.VISIBLE);
									}
									nearstation_listview.setPullLoadEnable(false);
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
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}

	}
	

	/**
	 * Receives the answer to doSearch's geocode. Failure or a missing location shows a toast and
	 * the no-station text. Success turns the coordinates into strings (for example 39.91 becomes
	 * "39.91") and runs the nearby query.
	 */
	OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {

			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.getLocation() == null) {
				Toast.makeText(NearStation.this, "抱歉，未能找到结果",
						Toast.LENGTH_LONG).show();

				nearstation_listview.setVisibility(View.GONE);
				tempSearchList.setVisibility(View.GONE);
				nearstation_nostation.setVisibility(View.VISIBLE);
			} else {
			
				// INVISIBLE hides the suggestion list but keeps its layout space. The list
				// reappears on the next text change.
				tempSearchList.setVisibility(View.INVISIBLE);

				searchLatitude = result.getLocation().latitude + "";
				searchLongitude = result.getLocation().longitude + "";
				
				searchStationByAddress();
				
				
			}
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Releases the Baidu search objects created in onCreate before the activity is torn down.
		mSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Appends each suggestion key to tempDataList, which afterTextChanged emptied before the
	 * request. A null result or null suggestion list is ignored, so the list stays empty.
	 */
	OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			for (SuggestionResult.SuggestionInfo sug : res.getAllSuggestions()) {
				tempDataList.add(sug.key);
			}

			// The adapter refresh is posted through runOnUiThread, so it happens on the main
			// thread whichever thread delivers the callback.
			NearStation.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tempAdapter.notifyDataSetChanged();
				}
			});

		}
	};

	/**
	 * Opens ShowStationInfo with the whole Station as a Serializable extra under "station".
	 */
	private void showStationInfo(Station station) {
		Intent intent = new Intent();
		intent.setClass(NearStation.this, ShowStationInfo.class);

		Bundle mBundle = new Bundle();
		mBundle.putSerializable("station", station);
		intent.putExtras(mBundle);

		startActivity(intent);
	}

	/**
	 * The View parameter gives this method a click-handler signature; it just delegates to
	 * doSearch.
	 */
	public void searchStationByGeoCode(View idView) {
		doSearch();
	}

	/**
	 * Starts an asynchronous geocode of the trimmed text within searchCity and never searches
	 * empty text. The outcome arrives in geoListener.
	 */
	public void doSearch() {
		String address = main_search_et.getText().toString().trim();

		if (!TextUtils.isEmpty(address)) {
			mSearch.geocode(new GeoCodeOption().city(searchCity).address(
					address));
		} else {
			showToast("请输入搜索内容");
		}
	}

	/**
	 * Renders allStation directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled. A new row is inflated once and its child views are cached in a
			// ViewHolder stored as its tag; a reused row gets its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NearStation.this).inflate(
						R.layout.nearstation_item, null);
				holder.showstation_name = (TextView) convertView
						.findViewById(R.id.showstation_name);
				holder.showstation_addr = (TextView) convertView
						.findViewById(R.id.showstation_addr);
				holder.showstation_distance = (TextView) convertView
						.findViewById(R.id.showstation_distance);
				holder.showstation_navi = (ImageView) convertView
						.findViewById(R.id.showstation_navi);

				holder.showstation_allcountlayout = (LinearLayout) convertView
						.findViewById(R.id.showstation_allcountlayout);
				holder.showstation_allcount = (TextView) convertView
						.findViewById(R.id.showstation_allcount);
				holder.showstation_canusecountlayout = (LinearLayout) convertView
						.findViewById(R.id.showstation_canusecountlayout);
				holder.showstation_canusecount = (TextView) convertView
						.findViewById(R.id.showstation_canusecount);

				holder.showstation_showlocation = (ImageView) convertView
						.findViewById(R.id.showstation_showlocation);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Texts and click listeners are rebound on every call because a recycled row may now
			// show a different station.
			final Station station = allStation.get(position);
			holder.showstation_name.setText(station.getStationName());
			holder.showstation_addr.setText(station.getAddress());
			holder.showstation_distance.setText(station.getDistance());
		
			holder.showstation_allcount.setText(station.getDeviceCount());
			// The free count shown is the sum of the two free counts parsed from strings. For
			// example, altFreeCount "3" and dirFreeCount "2" display 闲桩 5.
			Integer altfree = Integer.parseInt(station.getAltFreeCount());
			Integer dirfree = Integer.parseInt(station.getDirFreeCount());
			int allfree = altfree + dirfree;
			holder.showstation_canusecount
					.setText("闲桩 " + allfree);
			// Hands the station back to the activity that started this one, with result code 900
			// and the station's number and coordinates, then closes.
			holder.showstation_showlocation
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent data = new Intent();
							data.putExtra("StationNo", station.getStationNo());
							data.putExtra("Latitude", station.getLatitude());
							data.putExtra("Longitude", station.getLongitude());
							setResult(900, data);
							finish();
						}
					});
			// Both count areas open the station detail screen for this row's station.
			holder.showstation_allcountlayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showStationInfo(station);
						}
					});
			holder.showstation_canusecountlayout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showStationInfo(station);
						}
					});

			holder.showstation_navi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String Latitude = UserUtil.getLatitude(NearStation.this);
					String Longitude = UserUtil.getLongitude(NearStation.this);
					if (TextUtils.isEmpty(Latitude)
							|| TextUtils.isEmpty(Longitude)) {
						showToast("未成功定位，无法开始导航");
					}
				}
			});
			return convertView;
		}

		/**
		 * Cached child views of one nearstation_item row, stored as the row's tag.
		 */
		class ViewHolder {
			TextView showstation_name;
			TextView showstation_addr;
			TextView showstation_distance;
			ImageView showstation_showlocation;
			ImageView showstation_navi;

			LinearLayout showstation_allcountlayout;
			TextView showstation_allcount;
			LinearLayout showstation_canusecountlayout;
			TextView showstation_canusecount;
		}
	}

	/**
	 * Lists the counties of the current city and highlights the row at mSelect. Tapping a row
	 * selects it and loads that county's stations.
	 */
	class AreaAdapter extends BaseAdapter {

		/**
		 * Index of the highlighted row. It starts at 0 and is changed only through changeSelected.
		 */
		int mSelect = 0; // 选中项

		@Override
		public int getCount() {
			return allCountyBean.size();
		}

		@Override
		public Object getItem(int position) {
			return allCountyBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void changeSelected(int position) { // 刷新方法
			// Redraws only when the selection moves. For example, with mSelect at 0,
			// changeSelected(0) does nothing, while changeSelected(2) stores 2 and refreshes all
			// rows.
			if (position != mSelect) {
				mSelect = position;
				notifyDataSetChanged();
			}
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NearStation.this).inflate(
						R.layout.choicecountycode_item, null);
				holder.choicecountycode_item_tv = (TextView) convertView
						.findViewById(R.id.choicecountycode_item_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CountyBean bean = allCountyBean.get(position);
			holder.choicecountycode_item_tv.setText(bean.codeName);
			// Both branches set colours because a recycled row may still carry the previous
			// highlight.
			if (mSelect == position) {
				convertView.setBackgroundResource(R.color.white);
				holder.choicecountycode_item_tv.setTextColor(Color.parseColor("#2dc7e3"));
			} else {
				convertView.setBackgroundResource(R.color.main_cehua);
				holder.choicecountycode_item_tv.setTextColor(Color.WHITE);

			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
								
					// Highlights the row first, then loads stations for this county's code, which
					// refills allStation.
					changeSelected(position);
					loadCityStation(bean.code);
				}
			});

			return convertView;
		}

		class ViewHolder {

			TextView choicecountycode_item_tv;
		}
	}

	// 供市级别的区域使用
	class CountyBean {

		/**
		 * code is what AreaAdapter passes to loadCityStation as the city code; codeName is the
		 * label shown in the row.
		 */
		String code;
		String codeName;
	}

	// 获取定位城市

	private void LoadallCity() {
		// Asks the hot-area endpoint for the city at the stored position and takes the first entry
		// of returnObj.locationList. Its code becomes locCityCode and its name the filter label,
		// then queryAreaListByCode loads the counties. An empty locationList makes
		// getJSONObject(0) throw JSONException, which is handled as a failure.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			String latitude = UserUtil.getLatitude(NearStation.this);
			String longitude = UserUtil.getLongitude(NearStation.this);
			RequestParams params = new RequestParams(
					"http://www.chargeapp.example:9801/common/queryCommonHotAreaCity");
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					final String returnstr = response;
					if (TextUtils.isEmpty(returnstr)) {
						showToast("获取定位城市失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								JSONArray locationList = returnObj
										.getJSONArray("locationList");
								JSONObject temp = locationList.getJSONObject(0);
								// locCityCode must be stored before queryAreaListByCode runs,
								// because that request sends it.
								locCityCode = temp.getString("code");
								String codeName = temp.getString("codeName");
								
								nearstation_filter.setText(codeName);
								queryAreaListByCode();
							} else {
								showToast("获取定位城市失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("获取定位城市失败");
						}
					}
					// Logged after parsing, whatever the outcome was.
					Log.v(TAG, returnstr);
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("获取定位城市失败");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
					showToast("获取定位城市失败");
				}
			});
		}
	}

	/**
	 * Fetches the areas below locCityCode and replaces allCountyBean with their code and codeName
	 * pairs, then refreshes areaAdapter. A non-800 status or a parse error leaves the old list in
	 * place.
	 */
	public void queryAreaListByCode() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");

			RequestParams params = new RequestParams(
					"http://www.chargeapp.example:9801/common/queryAreaNextList");
			params.addBodyParameter("code", locCityCode);
			params.addBodyParameter("type", "3");
			params.addBodyParameter("isAll", "0");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					final String returnstr = response;
					Log.v(TAG, response);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								// Emptied in place because areaAdapter reads this same list
								// object.
								allCountyBean
										.removeAll(allCountyBean); // 初始化adapterlit
								JSONArray returnObj = json
										.getJSONArray("returnObj");
								for (int i = 0; i < returnObj.length(); i++) {
									JSONObject temp = returnObj
											.getJSONObject(i);
									String code = temp.getString("code");
									String codeName = temp
											.getString("codeName");

									CountyBean bean = new CountyBean();
									bean.code = code;
									bean.codeName = codeName;
									allCountyBean.add(bean);
								}
								Log.v(TAG,
										"allCountyBean  "
												+ allCountyBean.size());
								Log.v(TAG, "adapter.notifyDataSetChanged();   ");
								areaAdapter.notifyDataSetChanged();
								
								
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
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
				}
			});
		}
	}


}
