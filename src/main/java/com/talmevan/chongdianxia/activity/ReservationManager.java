/*
 * Shows a customer's charging reservations: one current reservation in a top panel and a
 * pull-to-refresh list of past ones below it. The past list is seeded from an intent extra, then
 * filled or replaced by paged POST requests to the reservation query endpoint. Each request's
 * "old" array is parsed into ReservationCharge objects kept in oldReservationCharge, which the
 * inner Adapter reads on every call. A separate request to the same endpoint reads the "now"
 * object into nowReservationCharge, and only after that are the panel's start and cancel buttons
 * wired, because both rely on that field. Cancelling asks for confirmation, posts a cancel request
 * and on success relaunches this screen. Every request follows the same pattern: check the
 * network, treat a statusCode of 800 as success, and show a toast for any other outcome.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.ReservationCharge;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.util.XListViewUtil;
import com.talmevan.chongdianxia.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * Implements OnClickListener only for the back arrow. Every other clickable view gets its own
 * anonymous listener, set either in findviewWithId or once the current reservation has arrived.
 */
public class ReservationManager extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "ReservationManager";
    ImageView back;
    TextView reservationmanager_now_name;
    TextView reservationmanager_now_addr;
    TextView reservationmanager_now_distance;
    ImageView reservationmanager_now_navi;
    TextView reservationmanager_now_zhuangname;
    TextView reservationmanager_now_performancelastDate;
    TextView reservationmanager_now_yuyuetime;
    Button reservationmanager_now_start;
    Button reservationmanager_now_cancel;
    XListView reservationmanager_listview;
    LinearLayout reservationmanager_now_linearlayout;
    LinearLayout reservationmanager_old_linearlayout;
    TextView tv_zanwuyuyue;

    /**
     * The list the adapter renders. onCreate replaces this initial empty list with the intent
     * extra, or a new empty list if the extra is missing. initdata appends to it; loaddata
     * replaces it on page 1 and appends on later pages. Because Adapter reads this field on each
     * call instead of holding its own reference, a reassignment shows up as soon as
     * notifyDataSetChanged runs.
     */
    List<ReservationCharge> oldReservationCharge = new ArrayList<ReservationCharge>();
    /**
     * Stays null until a query response contains a "now" object. The start and cancel handlers
     * read it without a null check, which is why they are attached only in the branch where it is
     * non-null.
     */
    ReservationCharge nowReservationCharge;

    /**
     * Built during field initialisation, before onCreate runs. This works because it reaches
     * oldReservationCharge only when the list view asks for rows.
     */
    Adapter adapter = new Adapter();
    /**
     * One-based page index sent with every history query. Pull-to-refresh resets it to 1 and
     * load-more increments it before the request goes out, so while a callback runs it names the
     * page that was requested.
     */
    int pageNo = 1;
    /**
     * Number of rows asked for per page. A page shorter than this is taken as the last one: for
     * example, 3 rows back on page 2 turns pull-to-load-more off.
     */
    int pageSize = 5;
    // 5: history list hidden, 6: history list shown
    int historyToggle = 5;

    /**
     * Binds past reservations to rows inflated from reservationmanager_item. Inflated rows are
     * reused through a ViewHolder kept in the view tag, so findViewById runs only once per
     * inflated row and not on every scroll.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows whichever list oldReservationCharge currently holds, so replacing the list
            // in loaddata changes the row count without rebuilding the adapter.
            return oldReservationCharge.size();
        }

        @Override
        public Object getItem(int position) {
            return oldReservationCharge.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows cannot be told apart by id anywhere on this screen.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row to reuse. The layout is then
            // inflated without a parent, so layout parameters on its XML root are not resolved
            // against the list.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ReservationManager.this).inflate(R.layout.reservationmanager_item, null);
                holder.reservationmanager_item_date = (TextView) convertView.findViewById(R.id.reservationmanager_item_date);
                holder.reservationmanager_item_stationname = (TextView) convertView.findViewById(R.id.reservationmanager_item_stationname);
                holder.reservationmanager_item_addr = (TextView) convertView.findViewById(R.id.reservationmanager_item_addr);
                holder.reservationmanager_item_zhuangname = (TextView) convertView.findViewById(R.id.reservationmanager_item_zhuangname);
                holder.reservationmanager_item_statusname = (TextView) convertView.findViewById(R.id.reservationmanager_item_statusname);
                holder.reservationmanager_item_yuyuetime = (TextView) convertView.findViewById(R.id.reservationmanager_item_yuyuetime);
                holder.reservationmanager_item_performanceDate = (TextView) convertView.findViewById(R.id.reservationmanager_item_performanceDate);
                holder.reservationmanager_item_performancelastDate = (TextView) convertView.findViewById(R.id.reservationmanager_item_performancelastDate);
                // Storing the holder as the tag is what lets the else branch recover the cached
                // TextViews when this row is recycled for another position.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position indexes straight into the current list; getCount keeps it below the
            // list size.
            ReservationCharge reservationCharge = oldReservationCharge.get(position);

            // Keeps only the text before the first space, so a value of the form "<date> <time>"
            // shows just its date part. A value with no space is shown whole.
            String createdate = reservationCharge.getCreateDate().split(" ")[0];
            holder.reservationmanager_item_date.setText(createdate);
            holder.reservationmanager_item_stationname.setText(reservationCharge.getStationName());
            holder.reservationmanager_item_addr.setText(reservationCharge.getAddress());
            holder.reservationmanager_item_zhuangname.setText(reservationCharge.getDeviceName());
            holder.reservationmanager_item_statusname.setText(reservationCharge.getStatusName());
            holder.reservationmanager_item_yuyuetime.setText(reservationCharge.getReservaDate());
            holder.reservationmanager_item_performanceDate.setText(reservationCharge.getPerformanceDate());
            holder.reservationmanager_item_performancelastDate.setText(reservationCharge.getLastDate());
            return convertView;
        }

        /**
         * Caches the eight TextViews of one row. It is filled once when the row is inflated and
         * read on every later bind.
         */
        class ViewHolder {
            TextView reservationmanager_item_date;
            TextView reservationmanager_item_stationname;
            TextView reservationmanager_item_addr;
            TextView reservationmanager_item_zhuangname;
            TextView reservationmanager_item_statusname;
            TextView reservationmanager_item_yuyuetime;
            TextView reservationmanager_item_performanceDate;
            TextView reservationmanager_item_performancelastDate;

        }

    }

    /**
     * The intent extra, when present, seeds the history so rows can show before any request
     * returns. A missing extra becomes an empty list, so the adapter never sees null.
     * setContentView comes first so the layout exists before initview runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservationmanager);
        // The cast is unchecked: the extra is expected to be a serialised List of
        // ReservationCharge, and nothing here verifies the element type.
        oldReservationCharge = (List<ReservationCharge>) getIntent().getSerializableExtra("oldReservationCharge");
        if (oldReservationCharge == null) {
            oldReservationCharge = new ArrayList<>();
        }
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        tv_zanwuyuyue = (TextView) findViewById(R.id.tv_zanwuyuyue);
        reservationmanager_listview = (XListView) findViewById(R.id.reservationmanager_listview);
        // Load-more starts off and is turned on only when a response delivers a full page; refresh
        // stays enabled throughout.
        reservationmanager_listview.setPullLoadEnable(false);
        reservationmanager_listview.setPullRefreshEnable(true);
        reservationmanager_listview.setAdapter(adapter);
        reservationmanager_listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Restarting at page 1 is what makes loaddata replace the list rather than extend
                // it.
                pageNo = 1;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // With the first page shown, pageNo becomes 2 here and loaddata requests rows 6 to
                // 10 with the page size of 5.
                pageNo++;
                loaddata();
            }
        });
        reservationmanager_old_linearlayout = (LinearLayout) findViewById(R.id.reservationmanager_old_linearlayout);
        reservationmanager_now_linearlayout = (LinearLayout) findViewById(R.id.reservationmanager_now_linearlayout);
        reservationmanager_now_name = (TextView) findViewById(R.id.reservationmanager_now_name);
        reservationmanager_now_addr = (TextView) findViewById(R.id.reservationmanager_now_addr);
        reservationmanager_now_distance = (TextView) findViewById(R.id.reservationmanager_now_distance);
        reservationmanager_now_navi = (ImageView) findViewById(R.id.reservationmanager_now_navi);
        reservationmanager_now_zhuangname = (TextView) findViewById(R.id.reservationmanager_now_zhuangname);
        reservationmanager_now_performancelastDate = (TextView) findViewById(R.id.reservationmanager_now_performancelastDate);
        reservationmanager_now_yuyuetime = (TextView) findViewById(R.id.reservationmanager_now_yuyuetime);
        reservationmanager_now_start = (Button) findViewById(R.id.reservationmanager_now_start);
        reservationmanager_now_cancel = (Button) findViewById(R.id.reservationmanager_now_cancel);
    }

    /**
     * Fetches one page of past reservations for the signed-in customer and merges it into
     * oldReservationCharge according to pageNo. Non-empty responses, errors and cancellations all
     * end in XListViewUtil.endload, which releases the pull header or footer the user dragged.
     */
    protected void loaddata() {
        // With no network no request is sent, but endload still runs so the pull indicator the
        // gesture started does not stay spinning.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("加载失败");
            XListViewUtil.endload(reservationmanager_listview);
        } else {
            // The body carries custId from UserUtil, pageNo and pageSize as decimal strings, and
            // origin fixed to "1". These are the same four parameters initdata and jiazainow send.
            showLoading2("正在加载");
            String custId = UserUtil.getcustId(this);
            RequestParams params = new RequestParams("http://api.charge-station.example:9801/user/queryCustReservaPageByCustId");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("origin", "1");
            // loadData comes from BaseActivity and reports back through the xUtils CommonCallback.
            // onFinished is left empty, so each outcome method closes the loading dialog itself.
            loadData(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Only statusCode 800 counts as success. Any other code goes to the
                            // else branch, and a missing key or malformed JSON goes to the
                            // JSONException handler; both show the same failure toast.
                            if (statusCode == 800) {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                JSONObject resultMap = returnObj.getJSONObject("resultMap");
                                // A successful response without an "old" array leaves the list and
                                // load-more state untouched but still releases the pull indicator
                                // below.
                                if (resultMap.has("old")) {
                                    JSONArray old = resultMap.getJSONArray("old");
                                    // Rows are gathered in a new list first, so page 1 can swap in
                                    // the fresh data in one assignment and a parse error partway
                                    // through leaves the shown list untouched.
                                    List<ReservationCharge> list = new ArrayList<ReservationCharge>();
                                    for (int i = 0; i < old.length(); i++) {
                                        JSONObject temp = old.getJSONObject(i);
                                        // Keys read with plain getString are required: if one is
                                        // missing, the JSONException aborts the whole page. Keys
                                        // guarded by has() fall back to an empty string.
                                        String reservaId = temp.getString("reservaId");
                                        // This custId is taken from the row and shadows the
                                        // request's custId for the rest of the loop body.
                                        String custId = temp.getString("custId");
                                        String reservaType = temp.getString("reservaType");
                                        String custName = temp.getString("custName");
                                        String cardNo = "";
                                        if (temp.has("cardNo")) {
                                            cardNo = temp.getString("cardNo");
                                        }
                                        String custMobile = "";
                                        if (temp.has("custMobile")) {
                                            custMobile = temp.getString("custMobile");
                                        }
                                        String vehicleBrand = "";
                                        if (temp.has("vehicleBrand")) {
                                            vehicleBrand = temp.getString("vehicleBrand");
                                        }
                                        String acdcType = "";
                                        if (temp.has("acdcType")) {
                                            acdcType = temp.getString("acdcType");
                                        }
                                        String reservaDate = temp.getString("reservaDate");
                                        String obligateTime = "";
                                        if (temp.has("obligateTime")) {
                                            obligateTime = temp.getString("obligateTime");
                                        }
                                        String chargeTime = "";
                                        if (temp.has("chargeTime")) {
                                            chargeTime = temp.getString("chargeTime");
                                        }
                                        String stationNo = temp.getString("stationNo");
                                        String deviceSerialnumber = temp.getString("deviceSerialnumber");
                                        String status = temp.getString("status");
                                        String createDate = temp.getString("createDate");
                                        String remark = "";
                                        if (temp.has("remark")) {
                                            remark = temp.getString("remark");
                                        }
                                        String stationName = temp.getString("stationName");
                                        String address = temp.getString("address");
                                        String isOutservice = temp.getString("isOutservice");
                                        String longitude = temp.getString("longitude");
                                        String latitude = temp.getString("latitude");
                                        String deviceName = temp.getString("deviceName");

                                        String chargerecordDate = "";
                                        String statusName = "";
                                        String performanceDate = "";
                                        if (temp.has("chargerecordDate")) {
                                            chargerecordDate = temp.getString("chargerecordDate");
                                        }
                                        if (temp.has("statusName")) {
                                            statusName = temp.getString("statusName");
                                        }
                                        if (temp.has("performanceDate")) {
                                            performanceDate = temp.getString("performanceDate");
                                        }
                                        String lastDate = "";
                                        if (temp.has("lastDate")) {
                                            lastDate = temp.getString("lastDate");
                                        }
                                        // Arguments are positional, so their order must match the
                                        // constructor's 23 parameters, ending with lastDate.
                                        // chargerecordDate, statusName and performanceDate are not
                                        // among them and are set through setters right after.
                                        ReservationCharge charge = new ReservationCharge(reservaId, custId, reservaType, custName, cardNo, custMobile, stationNo, deviceSerialnumber, vehicleBrand, acdcType, reservaDate, obligateTime,
                                                chargeTime, status, createDate, remark, stationName, address, isOutservice, longitude, latitude, deviceName, lastDate);
                                        charge.setChargerecordDate(chargerecordDate);
                                        charge.setStatusName(statusName);
                                        charge.setPerformanceDate(performanceDate);
                                        list.add(charge);
                                    }
                                    // The decision uses this page's row count. With a page size of
                                    // 5, 5 rows keep load-more on and 4 turn it off. If the last
                                    // page is exactly full, the next load-more returns an empty
                                    // page, and that empty page turns it off.
                                    if (list.size() < pageSize) {
                                        reservationmanager_listview.setPullLoadEnable(false);
                                    } else {
                                        reservationmanager_listview.setPullLoadEnable(true);
                                    }
                                    // Page 1 replaces the list, which also drops rows seeded from
                                    // the intent; any later page is appended to the end.
                                    if (pageNo == 1) {
                                        oldReservationCharge = list;
                                    } else {
                                        oldReservationCharge.addAll(list);
                                    }
                                    // An empty list hides the history view. Nothing in this method
                                    // makes it visible again; showHistory is the only code that
                                    // does.
                                    if (oldReservationCharge.size() > 0) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        reservationmanager_listview.setVisibility(View.GONE);
                                    }
                                }
                                XListViewUtil.endload(reservationmanager_listview);
                            } else {
                                showToast("加载失败");
                                XListViewUtil.endload(reservationmanager_listview);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败");
                            XListViewUtil.endload(reservationmanager_listview);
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
                    XListViewUtil.endload(reservationmanager_listview);
                }

                @Override
                public void onCancelled(CancelledException cancelledException) {
                    dismissProgressDialog();
                    showToast("加载失败");
                    XListViewUtil.endload(reservationmanager_listview);
                }
            });

        }
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    /**
     * Starts three requests back to back without waiting for any of them: the icon update, the
     * current-reservation query in jiazainow and the first history page. Each has its own
     * callback, so their responses can arrive in any order. Unlike loaddata, this history load
     * appends to whatever list onCreate installed, including rows from the intent extra.
     */
    @Override
    public void initdata() {
        upNewIconHandler();
        jiazainow();
        // Without a network only this method's toast and endload run. upNewIconHandler and
        // jiazainow have already made their own network checks.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            XListViewUtil.endload(reservationmanager_listview);
        } else {
            showLoading2("正在加载");
            String custId = UserUtil.getcustId(this);
            RequestParams params = new RequestParams("http://api.charge-station.example:9801/user/queryCustReservaPageByCustId");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("origin", "1");
            loadData(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                JSONObject resultMap = returnObj.getJSONObject("resultMap");
                                if (resultMap.has("old")) {
                                    JSONArray old = resultMap.getJSONArray("old");
                                    // Each parsed row is appended straight onto
                                    // oldReservationCharge. A parse error midway therefore leaves
                                    // the rows read so far in the list, though
                                    // notifyDataSetChanged is not reached.
                                    for (int i = 0; i < old.length(); i++) {
                                        JSONObject temp = old.getJSONObject(i);
                                        String reservaId = temp.getString("reservaId");
                                        String custId = temp.getString("custId");
                                        String reservaType = temp.getString("reservaType");
                                        String custName = temp.getString("custName");
                                        String cardNo = "";
                                        if (temp.has("cardNo")) {
                                            cardNo = temp.getString("cardNo");
                                        }
                                        String custMobile = "";
                                        if (temp.has("custMobile")) {
                                            custMobile = temp.getString("custMobile");
                                        }
                                        String vehicleBrand = "";
                                        if (temp.has("vehicleBrand")) {
                                            vehicleBrand = temp.getString("vehicleBrand");
                                        }
                                        String acdcType = "";
                                        if (temp.has("acdcType")) {
                                            acdcType = temp.getString("acdcType");
                                        }
                                        String reservaDate = temp.getString("reservaDate");
                                        String obligateTime = "";
                                        if (temp.has("obligateTime")) {
                                            obligateTime = temp.getString("obligateTime");
                                        }
                                        String chargeTime = "";
                                        if (temp.has("chargeTime")) {
                                            chargeTime = temp.getString("chargeTime");
                                        }
                                        String stationNo = temp.getString("stationNo");
                                        String deviceSerialnumber = temp.getString("deviceSerialnumber");
                                        String status = temp.getString("status");
                                        String createDate = temp.getString("createDate");
                                        String remark = "";
                                        if (temp.has("remark")) {
                                            remark = temp.getString("remark");
                                        }
                                        String stationName = temp.getString("stationName");
                                        String address = temp.getString("address");
                                        String isOutservice = temp.getString("isOutservice");
                                        String longitude = temp.getString("longitude");
                                        String latitude = temp.getString("latitude");
                                        String deviceName = temp.getString("deviceName");

                                        String chargerecordDate = "";
                                        String statusName = "";
                                        String performanceDate = "";
                                        if (temp.has("chargerecordDate")) {
                                            chargerecordDate = temp.getString("chargerecordDate");
                                        }
                                        if (temp.has("statusName")) {
                                            statusName = temp.getString("statusName");
                                        }
                                        if (temp.has("performanceDate")) {
                                            performanceDate = temp.getString("performanceDate");
                                        }
                                        String lastDate = "";
                                        if (temp.has("lastDate")) {
                                            lastDate = temp.getString("lastDate");
                                        }
                                        ReservationCharge charge = new ReservationCharge(reservaId, custId, reservaType, custName, cardNo, custMobile, stationNo, deviceSerialnumber, vehicleBrand, acdcType, reservaDate, obligateTime,
                                                chargeTime, status, createDate, remark, stationName, address, isOutservice, longitude, latitude, deviceName, lastDate);
                                        charge.setChargerecordDate(chargerecordDate);
                                        charge.setStatusName(statusName);
                                        charge.setPerformanceDate(performanceDate);

                                        oldReservationCharge.add(charge);
                                    }
                                    // The first history load has no pull gesture to release, so
                                    // this path sets visibility and notifies the adapter without
                                    // calling endload.
                                    if (oldReservationCharge.size() > 0) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        reservationmanager_listview.setVisibility(View.GONE);
                                    }
                                    // Here load-more is decided from the total list size rather
                                    // than this page's count. For example, 3 seeded rows plus 2
                                    // fetched rows gives 5, which turns load-more on.
                                    if (oldReservationCharge.size() < pageSize) {
                                        reservationmanager_listview.setPullLoadEnable(false);
                                    } else {
                                        reservationmanager_listview.setPullLoadEnable(true);
                                    }
                                }
                            } else {
                                // A non-800 status only shows a toast; the list and the pull state
                                // stay as they were.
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
                public void onCancelled(CancelledException cancelledException) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }
            });

        }

    }

    /**
     * Sends the same query as the history loads but reads only the "now" object, turning it into
     * nowReservationCharge and filling the top panel from it. All listeners on the panel are
     * attached here, after the object exists, rather than in initListener.
     */
    private void jiazainow() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            XListViewUtil.endload(reservationmanager_listview);
        } else {
            showLoading2("正在加载");
            String custId = UserUtil.getcustId(this);
            RequestParams params = new RequestParams("http://api.charge-station.example:9801/user/queryCustReservaPageByCustId");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("origin", "1");
            loadData(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                JSONObject resultMap = returnObj.getJSONObject("resultMap");
                                // Without a "now" key the field keeps its earlier value, which on
                                // a fresh screen is null and leads to the empty-state branch
                                // below.
                                if (resultMap.has("now")) {
                                    JSONObject now = resultMap.getJSONObject("now");

                                    String reservaId = now.getString("reservaId");
                                    String custId = now.getString("custId");
                                    String reservaType = now.getString("reservaType");
                                    String custName = now.getString("custName");
                                    String cardNo = "";
                                    if (now.has("cardNo")) {
                                        cardNo = now.getString("cardNo");
                                    }
                                    String custMobile = "";
                                    if (now.has("custMobile")) {
                                        custMobile = now.getString("custMobile");
                                    }
                                    String stationNo = now.getString("stationNo");
                                    String deviceSerialnumber = now.getString("deviceSerialnumber");
                                    String vehicleBrand = "";
                                    if (now.has("vehicleBrand")) {
                                        vehicleBrand = now.getString("vehicleBrand");
                                    }
                                    String acdcType = "";
                                    if (now.has("acdcType")) {
                                        acdcType = now.getString("acdcType");
                                    }
                                    String reservaDate = now.getString("reservaDate");

                                    String obligateTime = "";
                                    if (now.has("obligateTime")) {
                                        obligateTime = now.getString("obligateTime");
                                    }
                                    String chargeTime = "";
                                    if (now.has("chargeTime")) {
                                        chargeTime = now.getString("chargeTime");
                                    }
                                    String status = now.getString("status");
                                    String createDate = now.getString("createDate");
                                    String remark = "";
                                    if (now.has("remark")) {
                                        remark = now.getString("remark");
                                    }
                                    String lastDate = "";
                                    if (now.has("lastDate")) {
                                        lastDate = now.getString("lastDate");
                                    }
                                    String stationName = now.getString("stationName");
                                    String address = now.getString("address");
                                    String isOutservice = now.getString("isOutservice");
                                    String longitude = now.getString("longitude");
                                    String latitude = now.getString("latitude");
                                    String deviceName = now.getString("deviceName");
                                    // No setters follow this constructor call, so statusName,
                                    // chargerecordDate and performanceDate are left as the
                                    // constructor sets them.
                                    nowReservationCharge = new ReservationCharge(reservaId, custId, reservaType, custName, cardNo, custMobile, stationNo, deviceSerialnumber, vehicleBrand, acdcType, reservaDate, obligateTime, chargeTime,
                                            status, createDate, remark, stationName, address, isOutservice, longitude, latitude, deviceName, lastDate);

                                }
                                Log.v(ReservationManager.TAG, " oldReservationCharge   " + oldReservationCharge.size());
                                // With no current reservation the panel is hidden and the
                                // empty-state label shown; with one, the reverse, and the panel's
                                // texts and handlers are set up.
                                if (nowReservationCharge == null) {
                                    reservationmanager_now_linearlayout.setVisibility(View.GONE);
                                    tv_zanwuyuyue.setVisibility(View.VISIBLE);
                                    Log.v(ReservationManager.TAG, " (nowReservationCharge == null ");
                                } else {
                                    Log.v(ReservationManager.TAG, " (nowReservationCharge != null ");
                                    reservationmanager_now_linearlayout.setVisibility(View.VISIBLE);
                                    tv_zanwuyuyue.setVisibility(View.GONE);

                                    reservationmanager_now_name.setText(nowReservationCharge.getStationName());
                                    reservationmanager_now_addr.setText(nowReservationCharge.getAddress());
                                    String Latitude = UserUtil.getLatitude(ReservationManager.this);
                                    String Longitude = UserUtil.getLongitude(ReservationManager.this);
                                    // The distance is computed only when both stored user
                                    // coordinates are non-empty; otherwise the label reads "0KM".
                                    // The reservation's coordinates go first, so the cosine in
                                    // distanceByLatLon uses the station's latitude.
                                    if (!TextUtils.isEmpty(Latitude) && !TextUtils.isEmpty(Longitude)) {
                                        reservationmanager_now_distance.setText(distanceByLatLon(nowReservationCharge.getLongitude(), nowReservationCharge.getLatitude(), Longitude, Latitude));
                                        // The stored location is read again at click time, and a
                                        // toast is shown only when either coordinate is missing.
                                        reservationmanager_now_distance.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String Latitude = UserUtil.getLatitude(ReservationManager.this);
                                                String Longitude = UserUtil.getLongitude(ReservationManager.this);
                                                if (TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude)) {
                                                    showToast("未成功定位，无法开始导航");
                                                }
                                            }
                                        });
                                    } else {
                                        reservationmanager_now_distance.setText("0KM");
                                    }
                                    // The navigation icon repeats the same location check as the
                                    // distance label, read at click time.
                                    reservationmanager_now_navi.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String Latitude = UserUtil.getLatitude(ReservationManager.this);
                                            String Longitude = UserUtil.getLongitude(ReservationManager.this);
                                            if (TextUtils.isEmpty(Latitude) || TextUtils.isEmpty(Longitude)) {
                                                showToast("未成功定位，无法开始导航");
                                            }

                                        }
                                    });
                                    // These three panel labels show the device name, the
                                    // reservation time and lastDate, the same values the history
                                    // rows show under the matching names.
                                    reservationmanager_now_zhuangname.setText(nowReservationCharge.getDeviceName());
                                    reservationmanager_now_yuyuetime.setText(nowReservationCharge.getReservaDate());
                                    reservationmanager_now_performancelastDate.setText(nowReservationCharge.getLastDate());
                                    // Cancelling goes through a confirmation dialog. Only the
                                    // positive button calls cancelreservation; the negative button
                                    // has an empty handler, so the dialog simply closes.
                                    reservationmanager_now_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            AlertDialog.Builder build = new AlertDialog.Builder(ReservationManager.this);
                                            build.setTitle("温馨提示");
                                            build.setMessage("是否取消预约？");
                                            build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    cancelreservation();
                                                }
                                            });
                                            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            build.show();
                                        }
                                    });
                                    // Starting a charge opens BatteryCharging with isintermain
                                    // true, flag "2", and the current reservation's station name
                                    // and device serial number. This screen then finishes, so
                                    // going back does not return to it.
                                    reservationmanager_now_start.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setClass(ReservationManager.this, BatteryCharging.class);
                                            intent.putExtra("isintermain", true);
                                            intent.putExtra("flag", "2");

                                            intent.putExtra("stationName", nowReservationCharge.getStationName());
                                            intent.putExtra("deviceSerialnumber", nowReservationCharge.getDeviceSerialnumber());
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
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
                public void onCancelled(CancelledException cancelledException) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }
            });

        }
    }

    /**
     * Takes four decimal-degree strings, station first and user second, and converts each to
     * radians. The east–west offset is the longitude difference scaled by the cosine of the first
     * latitude; the north–south offset is the latitude difference. Both are multiplied by 6378137
     * and combined with Pythagoras. Any string that fails Double.parseDouble throws
     * NumberFormatException.
     */
    protected String distanceByLatLon(String longitude, String latitude, String longitude2, String latitude2) {
        double lon1 = rad(Double.parseDouble(longitude));
        double lat1 = rad(Double.parseDouble(latitude));
        double lon2 = rad(Double.parseDouble(longitude2));
        double lat2 = rad(Double.parseDouble(latitude2));
        // 经度差
        double deltaLon = lon1 - lon2;

        // A difference above the positive threshold is replaced by the larger constant minus
        // itself, and one below the negative threshold by the larger constant plus itself.
        // Differences in between pass through unchanged.
        if (deltaLon > 3.14159565359) {
            deltaLon = 6.28319130718 - deltaLon;
        } else if (deltaLon < -3.14159565359) {
            deltaLon = 6.28319130718 + deltaLon;
        }
        // Only lat1 feeds the cosine, so swapping the two coordinate pairs can change the result
        // slightly.
        double x = 6378137 * Math.cos(lat1) * deltaLon;
        double y = 6378137 * (lat1 - lat2);

        double tt = Math.sqrt(x * x + y * y);
        // At 1000 or more the value is divided by 1000 and suffixed "km"; otherwise it is suffixed
        // "m". For example, 2345.6 gives "2.35km" and 850 gives "850.00m". Because the integer
        // digit in "#.00" is optional, 0.4 gives ".40m".
        if (tt >= 1000) {
            return new DecimalFormat("#.00").format(tt / 1000) + "km";
        } else {
            return new DecimalFormat("#.00").format(tt) + "m";
        }
    }

    /**
     * 把角度转换成弧度
     *
     * @param d 角度
     * @return 弧度
     */
    private static double rad(double d) {
        // Converts degrees to radians by multiplying by pi over 180: 180 gives pi and 90 gives
        // pi/2.
        return Math.PI * d / 180.0;
    }

    /**
     * Reachable only from the confirmation dialog, and that dialog exists only when
     * nowReservationCharge was set. The reads of reservaId and deviceSerialnumber below therefore
     * always have an object to read from.
     */
    private void cancelreservation() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在取消预约");
            String custId = UserUtil.getcustId(this);
            // The cancel request names both the reservation and its device serial number, along
            // with custId and origin "1".
            String reservaId = nowReservationCharge.getReservaId();
            String deviceSerialnumber = nowReservationCharge.getDeviceSerialnumber();
            RequestParams params = new RequestParams("http://api.charge-station.example:9801/user/cancelCustReserva");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("reservaId", reservaId);
            params.addBodyParameter("deviceSerialnumber", deviceSerialnumber);
            params.addBodyParameter("origin", "1");
            loadData(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("取消预约失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // On success this instance finishes and a new one starts with no
                            // extras. The new screen therefore begins with an empty history and
                            // fetches the current reservation and first page again.
                            if (statusCode == 800) {
                                showToast("取消预约成功");
                                Intent intent = new Intent();
                                intent.setClass(ReservationManager.this, ReservationManager.class);
                                finish();
                                startActivity(intent);
                            } else {
                                // For any other status, returnObj.reason is shown when both keys
                                // are present; otherwise the default cancel-failure text is shown.
                                String reason = "取消预约失败";
                                if (json.has("returnObj")) {
                                    JSONObject returnObj = json.getJSONObject("returnObj");
                                    if (returnObj.has("reason")) {
                                        reason = returnObj.getString("reason");
                                    }
                                }
                                showToast(reason);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("取消预约失败");
                        }

                    }

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    dismissProgressDialog();
                    showToast("取消预约失败");

                }

                @Override
                public void onCancelled(CancelledException cancelledException) {
                    dismissProgressDialog();
                    showToast("取消预约失败");
                }
            });
        }

    }

    /**
     * Only the back arrow is registered with this listener, through initListener; any other id
     * falls through to default and does nothing.
     */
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
     * Posts reservaMenu "0" for the signed-in customer. On status 800, returnObj must contain a
     * reason key; if it does not, the JSONException handler prints a stack trace and nothing on
     * screen changes. A cancelled request only closes the dialog, with no toast.
     */
    private void upNewIconHandler() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String custId = UserUtil.getcustId(this);
            RequestParams params = new RequestParams("http://api.charge-station.example:9801/user/UpNewIconHandler");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("reservaMenu", "0");
            params.addBodyParameter("origin", "1");
            loadData(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, response);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // The reason string is read but not shown or stored, so a successful
                            // response leaves the screen unchanged.
                            if (statusCode == 800) {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                returnObj.getString("reason");
                            } else {
                                showToast("加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                public void onCancelled(CancelledException cancelledException) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Flips the history list between visible and gone, tracked by historyToggle. This is also the
     * only code that makes the list visible again after a load hid it for being empty.
     */
    public void showHistory(View view) {
        if (historyToggle == 5) {
            reservationmanager_listview.setVisibility(View.VISIBLE);
            historyToggle = 6;
        } else {
            reservationmanager_listview.setVisibility(View.GONE);
            historyToggle = 5;
        }
    }
}
