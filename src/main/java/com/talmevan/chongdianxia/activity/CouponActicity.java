/*
 * Shows the signed-in customer's coupons in a pull-to-refresh list that is filtered by one of
 * three status tabs and loaded a page at a time. The tab clicks and the list listener set status
 * and pageNo, then call loaddata. loaddata posts those fields with the customer id to the coupon
 * page endpoint. Its callback parses the JSON into Coupon objects, replaces or extends allCoupon,
 * and turns load-more and the empty view on or off. The inner Adapter reads allCoupon and the
 * current status each time it draws, so both fields are shared by loading and rendering. Every
 * outcome of a request ends with XListViewUtil.endload on the list.
 */
package com.talmevan.chongdianxia.activity;

import android.graphics.Color;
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
import com.talmevan.chongdianxia.model.Coupon;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.util.XListViewUtil;
import com.talmevan.chongdianxia.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class CouponActicity extends BaseActivity implements View.OnClickListener {
    String TAG = "CouponActicity";
    ImageView back;
    TextView coupon_yiguoqi, coupon_weishiyong, coupon_yishiyong, notcoupon;
    XListView coupon_listview;
    /**
     * Backing list for the adapter. A page-1 response replaces it outright and later pages append
     * to it, so the adapter must always read this field rather than keep its own reference.
     */
    List<Coupon> allCoupon = new ArrayList<>();
    /**
     * Created with the activity and attached to the list only once; it picks up new data through
     * notifyDataSetChanged instead of being recreated.
     */
    Adapter adapter = new Adapter();

    /**
     * One-based page number sent to the server; the value 1 marks a fresh load that replaces
     * allCoupon.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Status filter sent with each request and also used by the adapter to choose row backgrounds.
     * It starts at "1", the value the coupon_weishiyong tab sets; the other two tabs set "0" and
     * "2".
     */
    String status = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        coupon_yiguoqi = (TextView) findViewById(R.id.coupon_yiguoqi);
        coupon_weishiyong = (TextView) findViewById(R.id.coupon_weishiyong);
        coupon_yishiyong = (TextView) findViewById(R.id.coupon_yishiyong);
        coupon_listview = (XListView) findViewById(R.id.coupon_listview);
        notcoupon = (TextView) findViewById(R.id.notcoupon);

        // Load-more starts off and is only switched on after a page comes back full, so onLoadMore
        // cannot run before the first result arrives.
        coupon_listview.setPullLoadEnable(false);
        coupon_listview.setPullRefreshEnable(true);
        coupon_listview.setAdapter(adapter);
        coupon_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the response replaces the whole list instead of
                // appending duplicates.
                pageNo = 1;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The next page is derived from how many coupons are held. With 20 coupons and
                // pageSize 10 this gives 20 / 10 + 1 = 3. Load-more is only enabled after a full
                // page, so the division normally lands exactly on the next page number.
                pageNo = allCoupon.size() / pageSize + 1;
                loaddata();
            }
        });
    }

    /**
     * Requests one page for the current status and pageNo, so callers set those fields first.
     * Without a network it skips the request but still ends the list's loading state, so a pull
     * gesture does not stay stuck.
     */
    protected void loaddata() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("加载失败");
            XListViewUtil.endload(coupon_listview);
        } else {
            String custId = UserUtil.getcustId(CouponActicity.this);
            RequestParams params = new RequestParams("http://www.charging.example:9801/cust/queryCouponPage");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("status", status);
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.v(TAG, "onSuccess  " + result);
                    String returnstr = result;
                    dismissProgressDialog();
                    // An empty body, a statusCode other than 800, or a JSON error all end the same
                    // way: a failure toast and endload, with allCoupon left untouched.
                    if (!TextUtils.isEmpty(returnstr)) {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                JSONArray result1 = returnObj.getJSONArray("result");
                                List<Coupon> tempAllCoupons = new ArrayList<>();
                                for (int i = 0; i < result1.length(); i++) {
                                    JSONObject temp = result1.getJSONObject(i);
                                    // id, maxLimit, useLimit and imgurlCoupon are optional and
                                    // default to an empty string. The other fields are read with
                                    // getString, so a missing one throws JSONException and the
                                    // whole page is discarded.
                                    String id = "";
                                    if (temp.has("id")) {
                                        id = temp.getString("id");
                                    }
                                    String cityName = temp.getString("cityName");
                                    String custId = temp.getString("custId");
                                    String startTime = temp.getString("startTime");
                                    String endTime = temp.getString("endTime");
                                    String couponMoney = temp.getString("couponMoney");
                                    String couponType = temp.getString("couponType");
                                    String objType = temp.getString("objType");
                                    String couponNumber = temp.getString("couponNumber");
                                    String maxLimit = "";
                                    if (temp.has("maxLimit")) {
                                        maxLimit = temp.getString("maxLimit");
                                    }
                                    String useLimit = "";
                                    if (temp.has("useLimit")) {
                                        useLimit = temp.getString("useLimit");
                                    }
                                    String imgurlCoupon = "";
                                    if (temp.has("imgurlCoupon")) {
                                        imgurlCoupon = temp.getString("imgurlCoupon");
                                    }
                                    Coupon coupon = new Coupon(cityName, startTime, endTime, couponMoney, couponType, objType, useLimit, imgurlCoupon, custId, couponNumber, maxLimit);
                                    tempAllCoupons.add(coupon);
                                }
                                // A short page, for example 7 results with pageSize 10, means
                                // there is no more data, so load-more is switched off; a full page
                                // of 10 switches it on.
                                if (tempAllCoupons.size() < pageSize) {
                                    coupon_listview.setPullLoadEnable(false);
                                } else {
                                    coupon_listview.setPullLoadEnable(true);
                                }

                                // On page 1 the new list is swapped in, so coupons from another
                                // tab or an earlier refresh disappear; later pages are appended.
                                if (pageNo == 1) {
                                    allCoupon = tempAllCoupons;
                                } else {
                                    allCoupon.addAll(tempAllCoupons);
                                }

                                // notifyDataSetChanged is only called when there is something to
                                // show. With an empty result the list is hidden and the notcoupon
                                // view is shown instead.
                                if (allCoupon.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                    coupon_listview.setVisibility(View.VISIBLE);
                                    notcoupon.setVisibility(View.GONE);
                                } else {
                                    coupon_listview.setVisibility(View.GONE);
                                    notcoupon.setVisibility(View.VISIBLE);
                                }


                                XListViewUtil.endload(coupon_listview);
                            } else {
                                showToast("加载失败");
                                XListViewUtil.endload(coupon_listview);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败");
                            XListViewUtil.endload(coupon_listview);
                        }
                    } else {
                        showToast("加载失败");
                        XListViewUtil.endload(coupon_listview);
                    }
                }

                @Override
                public void onFinished() {
                }

                // Network failure and cancellation get the same handling as a bad response: the
                // dialog is dismissed, a toast is shown, and the list's loading indicator is
                // stopped.
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    dismissProgressDialog();
                    showToast("加载失败");
                    XListViewUtil.endload(coupon_listview);
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    dismissProgressDialog();
                    showToast("加载失败");
                    XListViewUtil.endload(coupon_listview);
                }
            });
        }
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        coupon_yiguoqi.setOnClickListener(this);
        coupon_weishiyong.setOnClickListener(this);
        coupon_yishiyong.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        loaddata();
    }

    /**
     * Each tab sets its status value and resets pageNo to 1 before loading, so the response
     * replaces the list rather than appending to it. The tab colours change at once, before the
     * request returns, with the chosen tab in the highlight colour and the others in black.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.coupon_weishiyong:
                status = "1";
                pageNo = 1;
                loaddata();
                coupon_yiguoqi.setTextColor(Color.parseColor("#000000"));
                coupon_weishiyong.setTextColor(Color.parseColor("#D74856"));
                coupon_yishiyong.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.coupon_yiguoqi:
                status = "0";
                pageNo = 1;
                loaddata();
                coupon_yiguoqi.setTextColor(Color.parseColor("#D74856"));
                coupon_weishiyong.setTextColor(Color.parseColor("#000000"));
                coupon_yishiyong.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.coupon_yishiyong:
                status = "2";
                pageNo = 1;
                loaddata();
                coupon_yiguoqi.setTextColor(Color.parseColor("#000000"));
                coupon_weishiyong.setTextColor(Color.parseColor("#000000"));
                coupon_yishiyong.setTextColor(Color.parseColor("#D74856"));
                break;
            default:
                break;
        }
    }

    /**
     * Renders rows from allCoupon, reading the outer fields on every call, so it always reflects
     * the latest assignment of allCoupon and the current status.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allCoupon.size();
        }

        @Override
        public Object getItem(int position) {
            return allCoupon.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertview when one is given and keeps its child views in a ViewHolder tag, so
         * findViewById only runs when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertview == null) {
                holder = new ViewHolder();
                convertview = LayoutInflater.from(CouponActicity.this).inflate(R.layout.coupon_item, null);
                holder.coupon_item = (LinearLayout) convertview.findViewById(R.id.coupon_item);
                holder.coupon_endtime = (TextView) convertview.findViewById(R.id.coupon_endtime);
                holder.coupon_type = (TextView) convertview.findViewById(R.id.coupon_type);
                holder.coupon_objType = (TextView) convertview.findViewById(R.id.coupon_objType);
                holder.coupon_remark = (TextView) convertview.findViewById(R.id.coupon_remark);
                holder.coupon_money = (TextView) convertview.findViewById(R.id.coupon_money);
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }

            Coupon coupon = allCoupon.get(position);
            // Four known couponType codes are swapped for display labels; any other code is shown
            // unchanged.
            String type = coupon.getCouponType();
            if (type.equals("00160001")) {
                type = "电费";
            }
            if (type.equals("00160002")) {
                type = "服务费";
            }
            if (type.equals("00160003")) {
                type = "停车费";
            }
            if (type.equals("00160004")) {
                type = "全部";
            }
            // The background comes from the activity's current status, not from the coupon itself,
            // so every row on screen uses the style of the selected tab.
            if (status.equals("1")) {
                holder.coupon_item.setBackgroundResource(R.drawable.coupon_item_red);
            }
            if (status.equals("0")) {
                holder.coupon_item.setBackgroundResource(R.drawable.coupon_item_yiguoqi);
            }
            if (status.equals("2")) {
                holder.coupon_item.setBackgroundResource(R.drawable.coupon_item_yishiyong);
            }
            String objType;
            // An objType of "0" selects one unit label for coupon_objType, and every other value
            // selects the ￥ sign.
            if (coupon.getObjType().equals("0")) {
                objType = "折";
            } else {
                objType = "￥";
            }
            // Each remark part is wrapped in its phrase only when it is non-empty, and then the
            // three parts are joined. For example, with no city, useLimit "50" and no maxLimit,
            // the remark is just the useLimit phrase built around 50. The equals calls rely on the
            // parser always supplying at least an empty string.
            String cityName = coupon.getCityName();
            if (!cityName.equals("")) {
                cityName = "限：" + cityName + "地区使用;";
            }
            String useLimit = coupon.getUseLimit();
            if (!useLimit.equals("")) {
                useLimit = "满" + useLimit + "可用;";
            }
            String maxLimit = coupon.getMaxLimit();
            if (!maxLimit.equals("")) {
                maxLimit = "最高抵" + maxLimit + "元";
            }
            holder.coupon_endtime.setText("截止：" + coupon.getEndTime());
            holder.coupon_type.setText(type);
            holder.coupon_objType.setText(objType);
            holder.coupon_remark.setText(cityName + useLimit + maxLimit);
            holder.coupon_money.setText(coupon.getCouponMoney());
            return convertview;
        }

        class ViewHolder {
            LinearLayout coupon_item;
            TextView coupon_endtime;
            TextView coupon_type;
            TextView coupon_objType;
            TextView coupon_remark;
            TextView coupon_money;
        }
    }
}
