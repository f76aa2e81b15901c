/*
 * Lists the current promotions for the signed-in customer and opens a detail screen for the one
 * tapped. initdata sends three requests in a row: huoqudizhi reports the device and stored
 * location, upNewIconHandler queries the promotion flag, and then the promotion list itself is
 * fetched. Only the list request feeds the screen: its items are parsed into EventBean objects in
 * allEventBean, and a new Adapter is attached once parsing finishes. The other two requests only
 * check statusCode and toast on failure. Every success callback dismisses the shared progress
 * dialog, so whichever request answers first closes it.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Build;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.EventBean;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 优惠活动
 *
 */

public class Event extends BaseActivity implements View.OnClickListener {
    ImageView back;
    ListView event_listview;
    private static final String TAG = "Event";
    /**
     * Filled by the promotion list response in server order and read by Adapter.
     */
    List<EventBean> allEventBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        event_listview = (ListView) findViewById(R.id.event_listview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // huoqudizhi and upNewIconHandler start before the list request, and each does its own
        // network check, so with no network the network toast can appear up to three times.
        huoqudizhi();
        upNewIconHandler();
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            // Both this request and huoqudizhi open the loading dialog, while any single response
            // dismisses it.
            showLoading2("正在加载");
            String custId = UserUtil.getcustId(Event.this);
            RequestParams params = new RequestParams("http://www.charging.example:9801/user/queryPromMainList");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("origin", "1");
            Log.v(TAG, "custId  " + custId);
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    String returnstr = result;
                    Log.v(TAG, result);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONArray returnObj = json.getJSONArray("returnObj");
                                // Every item must have promId, promName, promExplain, promArea,
                                // promCust, startDate, endDate, status and createDate. A missing
                                // one throws JSONException, which drops the rest of the array and
                                // shows the failure toast; items already added stay in
                                // allEventBean, but no adapter is attached.
                                for (int i = 0; i < returnObj.length(); i++) {
                                    JSONObject temp = returnObj.getJSONObject(i);
                                    String promId = temp.getString("promId");
                                    String promName = temp.getString("promName");
                                    String promExplain = temp.getString("promExplain");
                                    String promArea = temp.getString("promArea");
                                    String promCust = temp.getString("promCust");
                                    String startDate = temp.getString("startDate");
                                    String endDate = temp.getString("endDate");
                                    String status = temp.getString("status");
                                    String createDate = temp.getString("createDate");
                                    // Image URLs are optional and default to an empty string.
                                    // imgurlMax is the one the rows display and the one the detail
                                    // screen receives.
                                    String imgurlMax = "";
                                    if (temp.has("imgurlMax")) {
                                        imgurlMax = temp.getString("imgurlMax");
                                    }
                                    String imgurlMin = "";
                                    if (temp.has("imgurlMin")) {
                                        imgurlMin = temp.getString("imgurlMin");
                                    }
                                    EventBean bean = new EventBean(promId, promName, promExplain, promArea, promCust, startDate, endDate, status, createDate, imgurlMax, imgurlMin);
                                    allEventBean.add(bean);
                                }
                                // The adapter is attached only after the whole array has parsed,
                                // so the list stays empty until then.
                                event_listview.setAdapter(new Adapter());
                            } else {
                                showToast("加载失败");
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败");
                        }
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }
            });
        }

    }


    /**
     * Reports the customer id, the last stored latitude and longitude, the OS release, brand, SDK
     * string and app version to the position endpoint. The response is only checked for statusCode
     * 800, and nothing from it is kept.
     */
    private void huoqudizhi() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String custId = UserUtil.getcustId(Event.this);
            String latitude = UserUtil.getLatitude(Event.this);
            String longitude = UserUtil.getLongitude(Event.this);

            // 系统版本号
            String app_System_version = Build.VERSION.RELEASE;

            String app_pinpai = Build.BRAND;

            // SDK版本号
            String app_SDK_version = Build.VERSION.SDK;
            showLoading2("正在加载");
            RequestParams params = new RequestParams("http://www.charging.example:9801/cust/cratePositionInfo");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("sourceType", "00440005");
            // 经纬度
            params.addBodyParameter("longitude", longitude);
            params.addBodyParameter("latitude", latitude);

            params.addBodyParameter("phoneSystem", app_System_version);
            // 品牌
            params.addBodyParameter("phoneBrand", app_pinpai);
            params.addBodyParameter("sdkphoneSdk", app_SDK_version);

            // Reading the version name can throw. When it does, the parameter is simply left out
            // and the request is still sent.
            try {
                String appVersion = UserUtil.getVersionName(this);
                params.addBodyParameter("appVersion", appVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.addBodyParameter("appSystem", "Android");
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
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
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    String returnstr = result;
                    Log.v(TAG, result);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            // A non-800 status shows the failure toast, while a malformed body is
                            // only logged, with no toast.
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode != 800) {
                                showToast("加载失败");
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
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

    // 获取是否有优惠活动
    private void upNewIconHandler() {
        // Errors and cancellation here only dismiss the dialog with no toast, whereas an empty
        // body or a non-800 status still shows one.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String custId = UserUtil.getcustId(Event.this);
            RequestParams params = new RequestParams("http://www.charging.example:9801/user/UpNewIconHandler");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("promoteMenu", "0");
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    String returnstr = result;
                    Log.v(TAG, result);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode != 800) {
                                showToast("加载失败");
                            } else {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                String reason = returnObj.getString("reason");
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
                public void onError(Throwable arg0, boolean arg1) {
                    dismissProgressDialog();
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Builds one row per EventBean from allEventBean. Each row shows the large image, keeps its
     * title text hidden, and opens EventDetail on tap.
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
        public View getView(int position, View convertview, ViewGroup parent) {
            // Row views are inflated once and cached in a ViewHolder stored as the view's tag;
            // recycled rows are only rebound.
            ViewHolder holder = null;
            if (convertview == null) {
                holder = new ViewHolder();
                convertview = LayoutInflater.from(Event.this).inflate(R.layout.event_item, null);
                holder.event_item_iv = (ImageView) convertview.findViewById(R.id.event_item_iv);
                holder.event_item_tv = (TextView) convertview.findViewById(R.id.event_item_tv);
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }

            final EventBean event = allEventBean.get(position);

            // Universal Image Loader's shared instance loads imgurlMax into the row's ImageView,
            // replacing whatever a recycled view showed before.
            ImageLoader.getInstance().displayImage(event.getImgurlMax(),holder.event_item_iv);

            holder.event_item_tv.setText(event.getPromName());
            // The promotion name is set but its text view is hidden, so only the image identifies
            // the row.
            holder.event_item_tv.setVisibility(View.GONE);

            // A fresh listener is set on every bind and captures the final event for this
            // position, so a recycled row always opens the promotion it currently shows.
            convertview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(Event.this, EventDetail.class);
                    // The extra keys are case-sensitive strings, so any reader must use exactly
                    // these spellings.
                    intent.putExtra("PromId", event.getPromId());
                    intent.putExtra("PromName", event.getPromName());
                    intent.putExtra("PromExplain", event.getPromExplain());
                    intent.putExtra("ImgurlMax", event.getImgurlMax());
                    startActivity(intent);
                }
            });
            return convertview;
        }

        class ViewHolder {
            TextView event_item_tv;
            ImageView event_item_iv;
        }
    }
}
