/*
 * Shows one charging station, passed in as the "station" intent extra, together with its rate list
 * and the chargers it holds. When data is first loaded, two POST requests go out in parallel to
 * the charging server. One fills ratelist and isOutservice for the price popup and for the
 * charging screen. The other fills allStationDevice, splits it into rows of three and binds them
 * to the list through Adapter. Taps on a charger go through popwindow, which checks the charger's
 * status and either opens the charging screen through start or shows a toast.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.model.StationDevice;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

// 电桩信息显示界面
public class ShowStationInfo extends BaseActivity implements OnClickListener {
    /**
     * Views are bound in findviewWithId, so they stay null until that runs after setContentView in
     * onCreate.
     */
    ImageView back;
    TextView showstationinfo_stationname, showstationinfo_addr, showstationinfo_feestr, showstationinfo_prompt, showstationinfo_servertime, showstationinfo_pricedetail,
            showstationinfo_duiwaifuwu, showstationinfo_kaifangxiangqing;
    NoScrollListView showstationinfo_listview;
    LinearLayout showstationinfo_daohang, ll_showstationinfo_prompt;

    /**
     * Comes from the launching intent. When it is null, initdata loads nothing and leaves the
     * layout defaults in place.
     */
    Station station;
    View view;
    String TAG = "ShowStationInfo";
    /**
     * Filled by getstationinfo from the response's returnObj and passed on to the charging screen.
     * It stays empty if a charger is tapped before that response arrives.
     */
    String isOutservice = "";

    /**
     * setContentView has to come before the view lookups, because findViewById searches the layout
     * that has been set as content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The cast assumes the sender put a Station under "station". A missing extra gives null
        // here, and the null checks in initdata and onClick handle that case.
        station = (Station) intent.getSerializableExtra("station");
        view = LayoutInflater.from(this).inflate(R.layout.showstationinfo, null);
        setContentView(R.layout.showstationinfo);
        initview();
    }

    /**
     * Each id must exist in R.layout.showstationinfo. If one is missing, findViewById returns null
     * and the first call on that view throws.
     */
    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        showstationinfo_stationname = (TextView) findViewById(R.id.showstationinfo_stationname);
        showstationinfo_addr = (TextView) findViewById(R.id.showstationinfo_addr);
        showstationinfo_feestr = (TextView) findViewById(R.id.showstationinfo_feestr);
        showstationinfo_prompt = (TextView) findViewById(R.id.showstationinfo_prompt);
        ll_showstationinfo_prompt = (LinearLayout) findViewById(R.id.ll_showstationinfo_prompt);
        showstationinfo_servertime = (TextView) findViewById(R.id.showstationinfo_servertime);
        showstationinfo_pricedetail = (TextView) findViewById(R.id.showstationinfo_pricedetail);
        showstationinfo_duiwaifuwu = (TextView) findViewById(R.id.showstationinfo_duiwaifuwu);
        showstationinfo_kaifangxiangqing = (TextView) findViewById(R.id.showstationinfo_kaifangxiangqing);
        showstationinfo_listview = (NoScrollListView) findViewById(R.id.showstationinfo_listview);
        showstationinfo_daohang = (LinearLayout) findViewById(R.id.showstationinfo_daohang);
    }

    /**
     * Only the back arrow, the price-detail text and the navigation row are wired here. The other
     * popups are public methods that take a View, for use as click handlers in the layout.
     */
    @Override
    public void initListener() {
        back.setOnClickListener(this);
        showstationinfo_pricedetail.setOnClickListener(this);
        showstationinfo_daohang.setOnClickListener(this);
    }

    /**
     * Starts both network loads before it fills the text fields. The responses come back
     * asynchronously, so the fields below are set from the intent's Station long before ratelist
     * or the device list are ready.
     */
    @Override
    public void initdata() {
        if (station != null) {
            getstationinfo();
            String addr = station.getAddress();
            // 最多十二个字
            if (addr != null) {
                // Addresses over twelve characters are cut to twelve plus "...". A 15-character
                // address therefore shows as its first 12 characters followed by "...", and a
                // 12-character address is left as it is. ShowPopAddrDetail shows the full address.
                if (addr.length() > 12) {
                    addr = addr.substring(0, 12) + "...";
                }
            }
            showstationinfo_addr.setText(addr);
            showstationinfo_feestr.setText(station.getFeeStr());
            showstationinfo_servertime.setText(station.getServiceTime());

            // Only an exactly empty prompt keeps the prompt row hidden. A null prompt does not
            // equal "", so the row is shown with no text.
            if (!"".equals(station.getPrompt())) {
                ll_showstationinfo_prompt.setVisibility(View.VISIBLE);
                showstationinfo_prompt.setText(station.getPrompt());
            }
            showstationinfo_duiwaifuwu.setText(station.getIsOutserviceName());
            // The open-details text is shown only when the service name is exactly "对内". For any
            // other value it keeps the visibility set in the layout.
            if ("对内".equals(station.getIsOutserviceName())) {
                showstationinfo_kaifangxiangqing.setVisibility(View.VISIBLE);
            }

            showstationinfo_stationname.setText(station.getStationName());
            getdeviceinfo();
        }
    }

    /**
     * Handles the three views wired in initListener. Any other id falls through the switch and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.showstationinfo_daohang:
                if (station != null) {
                    // Navigation needs both coordinates that UserUtil has stored. If either one is
                    // empty, the user gets a toast instead.
                    String Latitude = UserUtil.getLatitude(this);
                    String Longitude = UserUtil.getLongitude(this);
                    if (!TextUtils.isEmpty(Latitude) && !TextUtils.isEmpty(Longitude)) {
                        // 已定位时不做处理
                    } else {
                        showToast("未成功定位，无法开始导航");
                    }
                }
                break;

            case R.id.showstationinfo_pricedetail:
                ShowPopDetail();
                break;

        }
    }

    /**
     * The popup width and height are recomputed in pixels each time a popup opens. All three popup
     * methods write them.
     */
    private int mHeight;
    private PopupWindow mPopDetail;
    /**
     * Holds the most recently created popup. dissmisspopwindow dismisses this one only, so an
     * earlier popup that has been replaced is no longer reachable from here.
     */
    PopupWindow mPopupWindow;
    private int mWidth;

    /**
     * Builds a new price popup on each call, from pop_stationinfo_price, sized 200 by 100 dp. Its
     * text lists each entry of ratelist as "name:price". If getstationinfo has not yet filled
     * ratelist, the popup is empty.
     */
    public void ShowPopDetail() {
        if (mPopDetail == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_stationinfo_price, null);
            // applyDimension turns dp into pixels for this screen. At a density of 2.0, 200 dp
            // becomes 400 px and 100 dp becomes 200 px. The int cast drops any fraction.
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
            mPopupWindow = new PopupWindow(view, mWidth, mHeight);
            // Focusable together with a non-null background lets a touch outside the popup, or the
            // back key, close it. The transparent ColorDrawable(0) gives that background without
            // drawing anything.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            int[] location = new int[2];
            // The screen coordinates of the anchor text are read into location as x and y, and the
            // popup is placed relative to them below.
            showstationinfo_pricedetail.getLocationOnScreen(location);
            TextView tv_normalEle = (TextView) view.findViewById(R.id.tv_normalEle);

            if (ratelist != null) {
                String context = "";

                // Lines are joined with "\n" and there is no leading newline. Two rates A priced 1
                // and B priced 2 give "A:1\nB:2". An empty ratelist gives "".
                for (int i = 0; i < ratelist.size(); i++) {
                    if (!TextUtils.isEmpty(context)) {
                        context = context + "\n" + ratelist.get(i).ratetypeName + ":" + ratelist.get(i).payPriceStr;
                    } else {
                        context = context + ratelist.get(i).ratetypeName + ":" + ratelist.get(i).payPriceStr;
                    }
                }
                tv_normalEle.setText(context);
            }
            // With NO_GRAVITY the offsets are absolute screen pixels. The popup's left edge sits
            // two thirds of its width left of the anchor, and its top sits 50 px below the
            // anchor's top. At 400 px wide that is 400*2/3 = 266 px left, using integer division.
            mPopupWindow.showAtLocation(showstationinfo_pricedetail, Gravity.NO_GRAVITY, location[0] - mWidth * 2 / 3, location[1] + 50);
        }
    }

    /**
     * Same popup layout as the price popup, but it shows station.getServiceText() at 14 sp,
     * anchored to the open-details text. It reads station without a null check, so it needs a
     * station from the intent.
     */
    public void ShowPopDuiWaiDetail(View v) {
        if (mPopDetail == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_stationinfo_price, null);
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
            mPopupWindow = new PopupWindow(view, mWidth, mHeight);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            int[] location = new int[2];
            showstationinfo_kaifangxiangqing.getLocationOnScreen(location);
            TextView tv_normalEle = (TextView) view.findViewById(R.id.tv_normalEle);
            String context = "";
            context = station.getServiceText();
            // setTextSize with one argument uses sp units.
            tv_normalEle.setTextSize(14);
            tv_normalEle.setText(context);
            mPopupWindow.showAtLocation(showstationinfo_kaifangxiangqing, Gravity.NO_GRAVITY, location[0] - mWidth * 2 / 3, location[1] + 50);
        }
    }

    /**
     * Shows the full, untruncated address in the shared popup layout. The extra +150 px moves it
     * right compared with the other two popups, so it starts nearer the address text.
     */
    public void ShowPopAddrDetail(View v) {
        if (mPopDetail == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_stationinfo_price, null);
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
            mPopupWindow = new PopupWindow(view, mWidth, mHeight);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            int[] location = new int[2];
            showstationinfo_addr.getLocationOnScreen(location);
            TextView tv_normalEle = (TextView) view.findViewById(R.id.tv_normalEle);
            String context = station.getAddress();
            tv_normalEle.setTextSize(14);
            tv_normalEle.setText(context);
            mPopupWindow.showAtLocation(showstationinfo_addr, Gravity.NO_GRAVITY, location[0] - mWidth * 2 / 3 + 150, location[1] + 50);
        }
    }

    /**
     * One inner list per display row, each holding at most three devices. Every inner list is a
     * subList view of allStationDevice, so allStationDevice must not be changed structurally once
     * these rows exist, or reading them throws ConcurrentModificationException.
     */
    List<List<StationDevice>> allStationDeviceSort = new ArrayList<List<StationDevice>>();
    /**
     * Devices are added in response order and never cleared here. A second successful load would
     * append to what is already there.
     */
    List<StationDevice> allStationDevice = new ArrayList<StationDevice>();

    // 获取充电站基本信息
    private void getstationinfo() {
        // Asks for the station's rate table and its in-house or external service flag. Without a
        // network connection it only shows a toast, and ratelist stays empty.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在加载");

            // Both fields go out as form body parameters. origin is always "1", and stationNo
            // comes from the intent's Station.
            RequestParams params = new RequestParams("http://charging.example:9801/charging/queryChargingDeviceOfStation");
            params.addBodyParameter("stationNo", station.getStationNo());
            params.addBodyParameter("origin", "1");

            // The callbacks below run once the request finishes. Each of them dismisses the
            // progress dialog, so that the loader opened just above does not stay on screen.
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, "getstationinfo" + "  " + response);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            // getInt throws JSONException when statusCode is missing or not a
                            // number. That exception is caught and only logged. Any status other
                            // than 800 matches no case, so nothing is shown and ratelist is left
                            // as it was.
                            int statusCode = json.getInt("statusCode");
                            switch (statusCode) {
                                case 800:
                                    JSONObject returnObj = json.getJSONObject("returnObj");
                                    // getString throws if isOutservice is absent. In that case the
                                    // catch below runs before ratelist is cleared or filled.
                                    isOutservice = returnObj.getString("isOutservice");
                                    // Removing the list from itself empties it, so a repeated
                                    // response replaces the rates instead of adding to them.
                                    ratelist.removeAll(ratelist);
                                    JSONArray rateList = returnObj.getJSONArray("rateList");
                                    for (int i = 0; i < rateList.length(); i++) {
                                        // Every key read here is required. One entry without a key
                                        // throws, and the loop stops, leaving the entries already
                                        // added in ratelist.
                                        JSONObject temp = rateList.getJSONObject(i);
                                        String hourStart = temp.getString("hourStart");
                                        String payPrice = temp.getString("payPrice");
                                        String payUnit = temp.getString("payUnit");
                                        String payPriceStr = temp.getString("payPriceStr");
                                        String ratetypeName = temp.getString("ratetypeName");
                                        String hourEnd = temp.getString("hourEnd");

                                        Rate rate = new Rate();
                                        rate.hourStart = hourStart;
                                        rate.payPrice = payPrice;
                                        rate.payUnit = payUnit;
                                        rate.payPriceStr = payPriceStr;
                                        rate.ratetypeName = ratetypeName;
                                        rate.hourEnd = hourEnd;
                                        ratelist.add(rate);
                                    }
                                    Log.v(TAG, "ratelist" + "  " + ratelist.size());
                                    break;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Nothing is done once the request ends. Error, cancel and success each dismiss
                // the dialog themselves.
                @Override
                public void onFinished() {

                }

                // Network and server failures end here with a generic load-failed toast. ratelist
                // keeps whatever it held before.
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cancelledException) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }
            });
        }
    }

    // 获取充电站内所有具体充电桩
    private void getdeviceinfo() {
        // Asks for every charger at the station and fills the device grid. Unlike getstationinfo,
        // it shows a toast for any status other than 800 and for a parse failure as well.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在加载");
            Log.v(TAG, "station.getStationNo()" + "  " + station.getStationNo());
            RequestParams params = new RequestParams("http://charging.example:9801/charging/queryChargingPile");
            params.addBodyParameter("stationNo", station.getStationNo());
            params.addBodyParameter("origin", "1");
            // Runs in parallel with the getstationinfo request started just before it. The two
            // responses can arrive in either order, and both handlers dismiss the progress dialog.
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, "getdeviceinfo " + response);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            switch (statusCode) {
                                case 800:
                                    // For this endpoint returnObj is an array of device objects,
                                    // not the single object returned by the station endpoint.
                                    JSONArray returnObj = json.getJSONArray("returnObj");
                                    for (int i = 0; i < returnObj.length(); i++) {
                                        JSONObject temp = returnObj.getJSONObject(i);

                                        String stationNo = temp.getString("stationNo");
                                        String deviceSerialNumber = temp.getString("deviceSerialNumber");
                                        String deviceName = temp.getString("deviceName");
                                        String deviceType = temp.getString("deviceType");
                                        String deviceStat = temp.getString("deviceStat");
                                        String isSupervisory = temp.getString("isSupervisory");
                                        String parentId = temp.getString("parentId");
                                        // deviceAddress, versionNo, deviceStar, threeTo and isT
                                        // are optional. A missing one gets its default here: ""
                                        // for all of them except deviceStar, which is "0". Every
                                        // other key read in this loop is required, and a missing
                                        // one aborts the whole parse.
                                        String deviceAddress = "";
                                        if (temp.has("deviceAddress")) {
                                            deviceAddress = temp.getString("deviceAddress");
                                        }
                                        String communicationId = temp.getString("communicationId");
                                        String isupdated = temp.getString("isupdated");
                                        String haveChild = temp.getString("haveChild");
                                        String versionNo = "";
                                        if (temp.has("versionNo")) {
                                            versionNo = temp.getString("versionNo");
                                        }
                                        String createDate = temp.getString("createDate");
                                        String blackUpdatecardno = temp.getString("blackUpdatecardno");
                                        String blackUpdatetime = temp.getString("blackUpdatetime");
                                        String feesUpdateid = temp.getString("feesUpdateid");
                                        String reservaFlag = temp.getString("reservaFlag");
                                        String maxCurrent = temp.getString("maxCurrent");
                                        String deviceStar = "0";
                                        if (temp.has("deviceStar")) {
                                            deviceStar = temp.getString("deviceStar");
                                        }
                                        String threeTo = "";
                                        if (temp.has("threeTo")) {
                                            threeTo = temp.getString("threeTo");
                                        }
                                        String isT = "";
                                        if (temp.has("isT")) {
                                            isT = temp.getString("isT");
                                        }
                                        // The constructor takes nineteen strings by position, so
                                        // the order of arguments here has to match StationDevice's
                                        // parameter order. threeTo and isT are set afterwards
                                        // through setters.
                                        StationDevice device = new StationDevice(stationNo, deviceSerialNumber, deviceName, deviceType, deviceStat, isSupervisory, parentId, deviceAddress,
                                                communicationId, isupdated, haveChild, versionNo, createDate, blackUpdatecardno, blackUpdatetime, feesUpdateid, reservaFlag, maxCurrent, deviceStar);
                                        device.setIsT(isT);
                                        device.setThreeTo(threeTo);
                                        allStationDevice.add(device);
                                    }
                                    // Ceiling division gives the number of rows of three. With 7
                                    // devices, 7/3 = 2 and the remainder is 1, so count becomes 3.
                                    // With 6 devices it stays 2, and with 0 devices it is 0, so no
                                    // rows are added.
                                    int count = allStationDevice.size() / 3;
                                    if (allStationDevice.size() % 3 > 0) {
                                        count = count + 1;
                                    }

                                    // Placeholder rows are added first so that set(i, …) below has
                                    // an index to replace.
                                    for (int i = 0; i < count; i++) {
                                        List<StationDevice> tempStationDevice = new ArrayList<StationDevice>();
                                        allStationDeviceSort.add(tempStationDevice);
                                    }
                                    for (int i = 0; i < count; i++) {
                                        // Every row except the last takes exactly three devices,
                                        // and the last takes whatever remains. With 7 devices the
                                        // rows cover index ranges [0,3), [3,6) and [6,7).
                                        if (count != i + 1) {
                                            List<StationDevice> tempStationDevice = allStationDevice.subList(i * 3, (i + 1) * 3);
                                            allStationDeviceSort.set(i, tempStationDevice);
                                        } else {
                                            List<StationDevice> tempStationDevice = allStationDevice.subList(i * 3, allStationDevice.size());
                                            allStationDeviceSort.set(i, tempStationDevice);
                                        }
                                    }
                                    // A new adapter is attached after every successful parse. It
                                    // reads allStationDeviceSort directly each time it is called.
                                    Adapter adapter = new Adapter();
                                    showstationinfo_listview.setAdapter(adapter);
                                    break;

                                default:
                                    showToast("加载失败");
                                    break;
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
                public void onCancelled(Callback.CancelledException cancelledException) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }
            });
        }
    }

    /**
     * Backs the no-scroll list. Each list item is one row of up to three charger slots, taken from
     * allStationDeviceSort.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allStationDeviceSort.size();
        }

        @Override
        public Object getItem(int position) {
            return allStationDeviceSort.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell rows apart.
            return 0;
        }

        /**
         * Reuses convertView through the ViewHolder stored in its tag. Because a recycled view
         * keeps the visibility, text, icon and listener of the row it last showed, each slot's
         * visibility is set explicitly below for every row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflating with a null parent means the item's root layout parameters from XML are
            // not applied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShowStationInfo.this).inflate(R.layout.showstationinfo_item, null);
                holder.showstationinfo_item_linearlayout1 = (LinearLayout) convertView.findViewById(R.id.showstationinfo_item_linearlayout1);
                holder.showstationinfo_item_layout1 = (FrameLayout) convertView.findViewById(R.id.showstationinfo_item_layout1);
                holder.showstationinfo_item_iv1 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_iv1);
                holder.showstationinfo_item_tv1 = (TextView) convertView.findViewById(R.id.showstationinfo_item_tv1);
                holder.showstationinfo_item_name1 = (TextView) convertView.findViewById(R.id.showstationinfo_item_name1);
                holder.showstationinfo_item_icgcz1 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_icgcz1);
                holder.showstationinfo_item_icbt1 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_icbt1);
                holder.showstationinfo_item_linearlayout2 = (LinearLayout) convertView.findViewById(R.id.showstationinfo_item_linearlayout2);
                holder.showstationinfo_item_layout2 = (FrameLayout) convertView.findViewById(R.id.showstationinfo_item_layout2);
                holder.showstationinfo_item_iv2 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_iv2);
                holder.showstationinfo_item_tv2 = (TextView) convertView.findViewById(R.id.showstationinfo_item_tv2);
                holder.showstationinfo_item_name2 = (TextView) convertView.findViewById(R.id.showstationinfo_item_name2);
                holder.showstationinfo_item_icgcz2 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_icgcz2);
                holder.showstationinfo_item_icbt2 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_icbt2);
                holder.showstationinfo_item_linearlayout3 = (LinearLayout) convertView.findViewById(R.id.showstationinfo_item_linearlayout3);
                holder.showstationinfo_item_layout3 = (FrameLayout) convertView.findViewById(R.id.showstationinfo_item_layout3);
                holder.showstationinfo_item_iv3 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_iv3);
                holder.showstationinfo_item_tv3 = (TextView) convertView.findViewById(R.id.showstationinfo_item_tv3);
                holder.showstationinfo_item_name3 = (TextView) convertView.findViewById(R.id.showstationinfo_item_name3);
                holder.showstationinfo_item_icgcz3 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_icgcz3);
                holder.showstationinfo_item_icbt3 = (ImageView) convertView.findViewById(R.id.showstationinfo_item_icbt3);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Slots beyond the row's size are made INVISIBLE rather than GONE, so a short last row
            // keeps its present slots at the same width and position as in full rows. A row of one
            // device hides slots 2 and 3.
            List<StationDevice> list = allStationDeviceSort.get(position);
            /** 显示列表内容 */
            if (list.size() < 3) {
                holder.showstationinfo_item_linearlayout3.setVisibility(View.INVISIBLE);
            }
            if (list.size() < 2) {
                holder.showstationinfo_item_linearlayout2.setVisibility(View.INVISIBLE);
            }
            if (list.size() < 1) {
                holder.showstationinfo_item_linearlayout1.setVisibility(View.INVISIBLE);
            }

            /** 第一个 **/
            if (list.size() > 0) {
                // Shown again explicitly because a recycled view may have hidden this slot for a
                // short row.
                holder.showstationinfo_item_linearlayout1.setVisibility(View.VISIBLE);
                final StationDevice device = list.get(0);
                holder.showstationinfo_item_name1.setText(device.getDeviceName());
                // Each status has its own text and its own icon colour: 0 未连接 gray, 1 空闲 green, 2
                // 充电中 red, 3 离线 gray, 4 or 7 检修中 gray, 5 已预约 green, 6 车位占用 gray. A threeTo value
                // of exactly "Y" picks the "_3" variant of the same colour. getDeviceStat must not
                // be null, because equals is called on it.
                String stat = device.getDeviceStat();
                if (stat.equals("0")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv1.setText("未连接");
                    // The status is captured in a final local so the click listener can pass it to
                    // popwindow, which decides whether this charger can be used.
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equals("1")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.green_3);
                    } else {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.green);
                    }
                    holder.showstationinfo_item_tv1.setText("空闲");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equals("2")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.red_3);
                    } else {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.red);
                    }
                    holder.showstationinfo_item_tv1.setText("充电中");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equals("3")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv1.setText("离线");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equals("4") || stat.equalsIgnoreCase("7")) {
                    // Statuses 4 and 7 share one display. For digit strings, equalsIgnoreCase
                    // behaves the same as equals, so this slot and the two below, which use
                    // equalsIgnoreCase throughout, treat the same statuses alike.
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv1.setText("检修中");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equals("5")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.green_3);
                    } else {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.green);
                    }
                    holder.showstationinfo_item_tv1.setText("已预约");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equals("6")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv1.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv1.setText("车位占用");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                }
            }
            /** 第二个 **/
            if (list.size() > 1) {
                // The second slot repeats the status mapping of the first with its own views. Any
                // change to the mapping has to be made in all three slots.
                holder.showstationinfo_item_linearlayout2.setVisibility(View.VISIBLE);
                final StationDevice device = list.get(1);
                holder.showstationinfo_item_name2.setText(device.getDeviceName());
                String stat = device.getDeviceStat();
                if (stat.equalsIgnoreCase("0")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv2.setText("未连接");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("1")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.green_3);
                    } else {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.green);
                    }
                    holder.showstationinfo_item_tv2.setText("空闲");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("2")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.red_3);
                    } else {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.red);
                    }
                    holder.showstationinfo_item_tv2.setText("充电中");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("3")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv2.setText("离线");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("4") || stat.equalsIgnoreCase("7")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv2.setText("检修中");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("5")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.green_3);
                    } else {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.green);
                    }
                    holder.showstationinfo_item_tv2.setText("已预约");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("6")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv2.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv2.setText("车位占用");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                }
            }
            /** 第三个 **/
            if (list.size() > 2) {
                // Third slot, shown only for rows that have three devices, which is every row but
                // possibly the last.
                holder.showstationinfo_item_linearlayout3.setVisibility(View.VISIBLE);
                final StationDevice device = list.get(2);
                holder.showstationinfo_item_name3.setText(device.getDeviceName());
                String stat = device.getDeviceStat();
                if (stat.equalsIgnoreCase("0")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv3.setText("未连接");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("1")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.green_3);
                    } else {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.green);
                    }
                    holder.showstationinfo_item_tv3.setText("空闲");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("2")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.red_3);
                    } else {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.red);
                    }
                    holder.showstationinfo_item_tv3.setText("充电中");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("3")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv3.setText("离线");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("4") || stat.equalsIgnoreCase("7")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv3.setText("检修中");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("5")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.green_3);
                    } else {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.green);
                    }
                    holder.showstationinfo_item_tv3.setText("已预约");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                } else if (stat.equalsIgnoreCase("6")) {
                    if ("Y".equals(device.getThreeTo())) {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray_3);
                    } else {
                        holder.showstationinfo_item_iv3.setImageResource(R.drawable.gray);
                    }
                    holder.showstationinfo_item_tv3.setText("车位占用");
                    final String clickedStat = stat;
                    holder.showstationinfo_item_linearlayout3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow(device, clickedStat);
                        }
                    });
                }
            }

            return convertView;
        }

        /**
         * Caches the lookups for all three slots of a row. The layout and icgcz and icbt fields
         * are looked up but not otherwise set in getView.
         */
        class ViewHolder {
            LinearLayout showstationinfo_item_linearlayout1;
            LinearLayout showstationinfo_item_linearlayout2;
            LinearLayout showstationinfo_item_linearlayout3;

            FrameLayout showstationinfo_item_layout1;
            ImageView showstationinfo_item_iv1;
            TextView showstationinfo_item_tv1;
            TextView showstationinfo_item_name1;
            ImageView showstationinfo_item_icgcz1;
            ImageView showstationinfo_item_icbt1;

            FrameLayout showstationinfo_item_layout2;
            ImageView showstationinfo_item_iv2;
            TextView showstationinfo_item_tv2;
            TextView showstationinfo_item_name2;
            ImageView showstationinfo_item_icgcz2;
            ImageView showstationinfo_item_icbt2;

            FrameLayout showstationinfo_item_layout3;
            ImageView showstationinfo_item_iv3;
            TextView showstationinfo_item_tv3;
            TextView showstationinfo_item_name3;
            ImageView showstationinfo_item_icgcz3;
            ImageView showstationinfo_item_icbt3;
        }
    }

    /**
     * Only statuses 1, 5 and 6 lead on to start. Any other status, including 2, only shows a toast
     * saying the charger is unavailable.
     */
    private void popwindow(StationDevice device, String stat) {
        if (stat.equalsIgnoreCase("5") || stat.equalsIgnoreCase("6") || stat.equalsIgnoreCase("1")) {
            start(device);
        } else {
            showToast("此充电桩暂不可用");
        }
    }

    // 获取评价信息
    protected void huoqupingjia(StationDevice device) {
        // Sends a logged-out user to Login. A logged-in user with status "1" opens QuanPing with
        // the device's name and serial number. Any other status gets a toast asking the user to
        // activate the account.
        boolean loginstatus = UserUtil.getloginstatus(this);
        if (loginstatus) {
            String status = UserUtil.getstatus(this);
            if (status.equalsIgnoreCase("1")) {
                Intent intent = new Intent();
                intent.setClass(this, QuanPing.class);
                intent.putExtra("deviceName", device.getDeviceName());
                intent.putExtra("deviceSerialnumber", device.getDeviceSerialNumber());
                startActivity(intent);
            } else {
                showToast("请到个人页面激活账户!");
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            startActivity(intent);
        }
    }

    /**
     * Closes only the popup last stored in mPopupWindow. Calling it when no popup has been created
     * does nothing.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    // 开始充电
    private void start(StationDevice device) {

        // Uses the same login and activation checks as huoqupingjia. When both pass, it opens
        // BatteryCharging with the device, the station and isOutservice, which is still empty if
        // the station-info response has not arrived yet.
        boolean loginstatus = UserUtil.getloginstatus(this);
        if (loginstatus) {
            // getstatus must not return null here, because equalsIgnoreCase is called on it.
            String status = UserUtil.getstatus(this);
            if (status.equalsIgnoreCase("1")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putSerializable("station", station);
                intent.putExtras(bundle);
                intent.setClass(this, BatteryCharging.class);
                // flag "1" and isintermain true are fixed values for every launch from this
                // screen.
                intent.putExtra("isintermain", true);
                intent.putExtra("isOutservice", isOutservice);
                intent.putExtra("stationName", station.getStationName());
                intent.putExtra("flag", "1");
                intent.putExtra("deviceSerialnumber", device.getDeviceSerialNumber());
                // finish only marks this activity to close, so the startActivity that follows
                // still runs, and this screen is gone when the user returns from charging.
                finish();
                startActivity(intent);
            } else {
                showToast("请到个人页面激活账户!");
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            startActivity(intent);
        }

    }

    // 预约
    private void yuyue(StationDevice device) {
        // Opens ReservationStation with the station and device once the same login and activation
        // checks pass, then finishes this screen.
        boolean loginstatus = UserUtil.getloginstatus(this);
        if (loginstatus) {
            String status = UserUtil.getstatus(this);
            if (status.equalsIgnoreCase("1")) {
                Intent intent = new Intent();
                intent.setClass(this, ReservationStation.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("station", station);
                bundle.putSerializable("device", device);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                showToast("请到个人页面激活账户!");
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            startActivity(intent);
        }
    }

    /**
     * One entry in the station's rate table, parsed from a rateList item. All six fields are kept
     * as strings, but only ratetypeName and payPriceStr are shown, in ShowPopDetail.
     */
    class Rate {
        String hourStart;
        String payPrice;
        String payUnit;
        String payPriceStr;
        String ratetypeName;
        String hourEnd;
    }

    /**
     * Never null, since it is created with the activity. It stays empty until getstationinfo
     * succeeds with status 800.
     */
    List<Rate> ratelist = new ArrayList<Rate>();

    /**
     * A logged-out user is sent to Login and this screen closes. Otherwise, with a station
     * present, PublicH5 opens with a relative page path. The station name, custId and station
     * number are appended as query parameters exactly as stored, with no encoding.
     */
    public void toPingLun(View view) {
        boolean loginstatus = UserUtil.getloginstatus(this);
        if (!loginstatus) {
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            startActivity(intent);
            finish();
        } else {
            if (station != null) {
                Intent topingjia = new Intent();
                String url = "/weixindevelop/weixin/appPage/html/PailEvaluation.html";
                String custId = UserUtil.getcustId(this);
                topingjia.putExtra("url", url + "?stationName=" + station.getStationName() + "&custId=" + custId + "&stationNo=" + station.getStationNo());
                topingjia.setClass(this, PublicH5.class);
                startActivity(topingjia);
            }
        }
    }

}
