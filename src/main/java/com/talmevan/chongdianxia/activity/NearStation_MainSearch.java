/*
 * Shows charging stations that match a search term passed in the launching intent. They are
 * fetched around the user's stored location, and the list can be reloaded by city when a city code
 * comes back from another screen. Both loaders post form parameters through loadData, parse the
 * JSON reply into Station objects and refill the shared allStation list that the inner Adapter
 * renders, then switch between the list and the empty-state text. Each row can hand a station
 * number back to the caller with result 900, or open a detail screen with the whole Station. A
 * missing network, a bad status code, an error or a JSON failure ends in a toast.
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
import android.widget.TextView;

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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

//带搜索条件的充电站列表结果页
public class NearStation_MainSearch extends BaseActivity implements View.OnClickListener {
    String TAG = "NearStation_MainSearch";
    ImageView back;
    XListView nearstation_listview;
    TextView nearstation_nostation;

    /**
     * Shared backing list for the adapter. Both loaders clear and refill this same instance rather
     * than replacing it, because the adapter reads the list directly and keeps no copy of its own.
     */
    List<Station> allStation = new ArrayList<>();
    /**
     * Created when the field is initialised, so it already exists when findviewWithId attaches it
     * to the list view.
     */
    Adapter adapter = new Adapter();

    /**
     * Search text sent as the stationName parameter; after onCreate it is an empty string rather
     * than null when the intent carried no extra.
     */
    String searchvalue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "searchvalue" extra gives null here, which the next check turns into an empty
        // string so the log and the request never see null.
        searchvalue = getIntent().getStringExtra("searchvalue");
        if(searchvalue == null){
            searchvalue = "";
        }
        Log.v(TAG,"searchvalue  "+searchvalue);

        // The layout is set before initview because findViewById only finds views once the content
        // view exists.
        setContentView(R.layout.nearstation);

        initview();
    }

    @Override
    public void findviewWithId() {
        nearstation_listview = (XListView) findViewById(R.id.nearstation_listview);
        back = (ImageView)findViewById(R.id.back);
        nearstation_nostation = (TextView) findViewById(R.id.nearstation_nostation);

        // Pull-to-refresh and pull-to-load are both switched off, so the rows change only when one
        // of the two loaders replaces the data.
        nearstation_listview.setAdapter(adapter);
        nearstation_listview.setPullLoadEnable(false);
        nearstation_listview.setPullRefreshEnable(false);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The network check comes before the loading dialog, so no dialog is shown when the device
        // is offline.
        if(!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络");
        }else{
            showLoading2("正在加载");
            // Stored coordinates go through "" + concatenation below, which turns a null value
            // into the text "null"; loadCityStation passes them unchanged.
            String latitude = UserUtil.getLatitude(this);
            String longitude = UserUtil.getLongitude(this);
            RequestParams params = new RequestParams("http://www.station-service.example:9801/charging/queryChargingStation");
            params.addBodyParameter("latitude","" + latitude);
            params.addBodyParameter("stationName",searchvalue);
            params.addBodyParameter("longitude","" + longitude);
            // origin is fixed at "1" and distance at "10000"; loadCityStation sends the same two
            // values.
            params.addBodyParameter("origin","1");
            params.addBodyParameter("distance","10000");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.v(TAG,"onSuccess  " + result);
                    // The dialog is closed before any parsing, so every branch below, including
                    // the toasts, runs with it dismissed.
                    dismissProgressDialog();
                    if(!TextUtils.isEmpty(result)){
                        try {
                            JSONObject json = new JSONObject(result);
                            int statusCode = json.getInt("statusCode");
                            // Only statusCode 800 counts as success. Any other code shows the
                            // failure toast and leaves the current rows as they were. A reply with
                            // no statusCode key makes getInt throw and ends in the catch block.
                            if(statusCode == 800){
                                JSONArray returnObj = json.getJSONArray("returnObj");
                                // Removing the list from itself empties it in place, so a new
                                // result replaces the old rows instead of being appended to them.
                                allStation.removeAll(allStation);
                                for (int i=0;i<returnObj.length();i++){
                                    JSONObject temp = returnObj.getJSONObject(i);
                                    // In this loader the descriptive fields, from stationNo
                                    // through isOutserviceName, are optional: each one stays ""
                                    // when its key is absent.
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
                                    // From here on the counts and the distance are required. A
                                    // missing key makes getString throw, which abandons the rest
                                    // of the array. For example, if the third of five entries
                                    // lacks dirFreeCount, two stations are already in allStation
                                    // when the catch block runs.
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
                                    // The 31 arguments must follow the Station constructor's
                                    // parameter order. Every argument is a String, so the compiler
                                    // cannot catch two swapped values.
                                    Station station = new Station(stationNo, stationName, cityCode, address, contactMan,
                                            contactTel, serviceTime, servicePrice, serviceCartye, serviceDev, parkPrice,
                                            latitude, longitude, buildOrg, operateOrg, serviceStatus, status, isOutservice,
                                            isOutserviceName, deviceCount, alternateCount, directCount, altFreeCount,
                                            dirFreeCount, altInUseCount, dirInUseCount, altAppointmentCount, dirAppointmentCount,
                                            altOtherCount, dirOtherCount, distance);
                                    allStation.add(station);
                                }
                                // An empty returnObj leaves allStation empty after the clear
                                // above, so the "no station" text replaces the list.
                                if(allStation.size()>0){
                                    adapter.notifyDataSetChanged();
                                    nearstation_listview.setVisibility(View.VISIBLE);
                                    nearstation_nostation.setVisibility(View.GONE);
                                }else{
                                    nearstation_listview.setVisibility(View.GONE);
                                    nearstation_nostation.setVisibility(View.VISIBLE);
                                }
                            }else{
                                showToast("加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list may already have been cleared and partly refilled when
                            // parsing failed, so the adapter is refreshed to match allStation
                            // before the toast.
                            adapter.notifyDataSetChanged();
                            showToast("加载失败");
                        }
                    }else{
                        showToast("加载失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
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
        // The back button is the only view registered with this listener, and it simply closes the
        // screen.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A city reload happens only for request code 100 answered with result code 200 and
        // non-null data. The "code" extra must also be non-empty; it is used as the city code.
        if(requestCode == 100 && resultCode == 200 && data != null){
            String code = data.getStringExtra("code");
            if(!TextUtils.isEmpty(code)){
                Log.v(TAG,"code  " + code);
                loadCityStation(code);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same query as initdata, but it filters by cityCode instead of stationName. It sends the
     * stored coordinates as they are, without the "" + conversion.
     */
    private void loadCityStation(String code){
        if(!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络");
        }else{
            showLoading2("正在加载");
            String latitude = UserUtil.getLatitude(this);
            String longitude = UserUtil.getLongitude(this);
            RequestParams params = new RequestParams("http://www.station-service.example:9801/charging/queryChargingStation");
            params.addBodyParameter("latitude",latitude);
            params.addBodyParameter("longitude",longitude);
            params.addBodyParameter("cityCode",code);
            params.addBodyParameter("origin","1");
            params.addBodyParameter("distance","10000");
            Log.v(TAG,"latitude  " + latitude);
            Log.v(TAG,"longitude  " + longitude);
            Log.v(TAG,"cityCode  " + code);
            Log.v(TAG,"distance  " + 1000);
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    Log.v(TAG, result);

                    if (TextUtils.isEmpty(result)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(result);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONArray returnObj = json.getJSONArray("returnObj");
                                // An empty city result shows the "no station" text without
                                // clearing allStation. The previous rows stay in the list, which
                                // is now hidden.
                                if (returnObj.length() == 0) {
                                    nearstation_nostation.setVisibility(View.VISIBLE);
                                    nearstation_listview.setVisibility(View.GONE);
                                } else {
                                    // The list is cleared only once the reply is known to contain
                                    // entries, then refilled in place.
                                    allStation.removeAll(allStation);
                                    for (int i = 0; i < returnObj.length(); i++) {
                                        JSONObject temp = returnObj.getJSONObject(i);
                                        // Unlike the search loader, every field here except
                                        // operateOrg is required. Any missing key throws and sends
                                        // control to the catch block, with the list possibly
                                        // cleared and partly filled.
                                        String stationNo = temp.getString("stationNo");
                                        String stationName = temp.getString("stationName");
                                        String cityCode = temp.getString("cityCode");
                                        String address = temp.getString("address");
                                        String contactMan = temp.getString("contactMan");
                                        String contactTel = temp.getString("contactTel");
                                        String serviceTime = temp.getString("serviceTime");
                                        String servicePrice = temp.getString("servicePrice");
                                        String serviceCartye = temp.getString("serviceCartye");
                                        String serviceDev = temp.getString("serviceDev");
                                        String parkPrice = temp.getString("parkPrice");
                                        String latitude = temp.getString("latitude");
                                        String longitude = temp.getString("longitude");
                                        String buildOrg = temp.getString("buildOrg");
                                        String operateOrg = "";
                                        if (temp.has("operateOrg")) {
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
                                        Station station = new Station(stationNo, stationName, cityCode, address, contactMan,
                                                contactTel, serviceTime, servicePrice, serviceCartye, serviceDev, parkPrice,
                                                latitude, longitude, buildOrg, operateOrg, serviceStatus, status, isOutservice,
                                                isOutserviceName, deviceCount, alternateCount, directCount, altFreeCount,
                                                dirFreeCount, altInUseCount, dirInUseCount, altAppointmentCount, dirAppointmentCount,
                                                altOtherCount, dirOtherCount, distance);
                                        allStation.add(station);
                                    }
                                    if (allStation.size() > 0) {
                                        // The adapter is notified before the list is made visible,
                                        // so it shows the new rows rather than the previous
                                        // result.
                                        adapter.notifyDataSetChanged();
                                        nearstation_listview.setVisibility(View.VISIBLE);
                                        nearstation_nostation.setVisibility(View.GONE);
                                    } else {
                                        nearstation_listview.setVisibility(View.GONE);
                                        nearstation_nostation.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                showToast("加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // As in initdata, the refresh keeps the adapter in step with a list
                            // that may have been cleared mid-parse.
                            adapter.notifyDataSetChanged();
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
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Every method reads allStation on each call, so any change to that list must be followed by
     * notifyDataSetChanged. Otherwise the list view's cached count and rows disagree with the
     * data.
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a newly inflated row looks up its child views once and stores
            // them in its tag, and a recycled row reads them back from the tag.
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                // Inflated with a null parent, so the item root's layout parameters are not
                // resolved against the list view.
                convertView = LayoutInflater.from(NearStation_MainSearch.this).inflate(R.layout.nearstation_item,null);
                holder.showstation_name = (TextView) convertView.findViewById(R.id.showstation_name);
                holder.showstation_addr = (TextView) convertView.findViewById(R.id.showstation_addr);
                holder.showstation_distance = (TextView) convertView.findViewById(R.id.showstation_distance);
                holder.showstation_navi = (ImageView) convertView.findViewById(R.id.showstation_navi);
                holder.showstation_allcountlayout = (LinearLayout) convertView.findViewById(R.id.showstation_allcountlayout);
                holder.showstation_allcount = (TextView) convertView.findViewById(R.id.showstation_allcount);
                holder.showstation_canusecountlayout = (LinearLayout) convertView.findViewById(R.id.showstation_canusecountlayout);
                holder.showstation_canusecount = (TextView) convertView.findViewById(R.id.showstation_canusecount);
                holder.showstation_showlocation = (ImageView) convertView.findViewById(R.id.showstation_showlocation);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the click listeners below can capture it. The listeners are set
            // again on every bind, so a recycled row always acts on the station at its current
            // position.
            final Station station = allStation.get(position);
            holder.showstation_name.setText(station.getStationName());
            holder.showstation_addr.setText(station.getAddress());
            holder.showstation_distance.setText(station.getDistance());
            holder.showstation_allcount.setText(station.getDeviceCount());
            // The free count shown is alternating plus direct free chargers; for example,
            // altFreeCount "2" and dirFreeCount "3" give 5. Both strings must be decimal integers,
            // otherwise Integer.parseInt throws NumberFormatException while the row is bound.
            Integer altfree = Integer.parseInt(station.getAltFreeCount());
            Integer dirfree = Integer.parseInt(station.getDirFreeCount());
            int allfree = altfree + dirfree;
            // The "" + turns the sum into text so setText(CharSequence) is chosen; setText(int)
            // would treat the number as a string resource id.
            holder.showstation_canusecount.setText("" + allfree);

            holder.showstation_showlocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The station number goes back to the launching activity under "StationNo"
                    // with result code 900, and this screen then closes.
                    Intent data = new Intent();
                    data.putExtra("StationNo",station.getStationNo());
                    setResult(900,data);
                    finish();
                }
            });
            // The total-count area and the free-count area both open the same detail screen for
            // this row's station.
            holder.showstation_allcountlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showStationInfo(station);
                }
            });
            holder.showstation_canusecountlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showStationInfo(station);
                }
            });
            holder.showstation_navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored location is read at click time, not bind time, so a location
                    // saved after the list was drawn is still seen. Empty latitude or longitude
                    // produces a toast.
                    String Latitude = UserUtil.getLatitude(NearStation_MainSearch.this);
                    String Longitude = UserUtil.getLongitude(NearStation_MainSearch.this);
                    if(TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude)) {
                        showToast("未成功定位，无法开始导航");
                    }
                }
            });

            return convertView;
        }

        /**
         * Child views of one row, filled once when the row is inflated and reused whenever the row
         * is recycled.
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
     * The Station is passed as a Serializable extra under "station", which compiles only because
     * Station is Serializable. The detail screen receives a serialized copy, not this list's
     * object.
     */
    private void showStationInfo(Station station){
        Intent intent = new Intent();
        intent.setClass(NearStation_MainSearch.this,ShowStationInfo.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("station",station);
        intent.putExtras(mBundle);
        startActivity(intent);
    }
}
