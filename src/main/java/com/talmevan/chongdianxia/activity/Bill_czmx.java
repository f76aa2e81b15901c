/*
 * Lists the current user's recharge records for one month picked on the previous screen. The month
 * number arrives as an Intent extra. initdata turns it into a year-month string against the
 * current time in GMT+8, posts it with the customer id, and appends one CZMX per array entry to
 * allCZMX. The inner Adapter reads that same list, so the notifyDataSetChanged call after the loop
 * is what makes new rows appear. Each row shows the date and the recharge, gift and credited
 * amounts.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.CZMX;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class Bill_czmx extends BaseActivity implements View.OnClickListener {

    String TAG = "Bill_czmx";
    //标题
    TextView bill_czmx_tv;
    ImageView back;
    //列表
    ListView bill_czmx_listview;


    //所有充值信息集合
    List<CZMX> allCZMX = new ArrayList<CZMX>();
    /**
     * Reads allCZMX directly, so the list and this adapter stay in step only through
     * notifyDataSetChanged.
     */
    Adapter adapter = new Adapter();
    int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_czmx);
        // Defaults to 0 when no extra is given, which yields a month string ending in -00.
        month = getIntent().getIntExtra("month",0);
        initview();
    }

    @Override
    public void findviewWithId() {
        bill_czmx_tv = (TextView) findViewById(R.id.bill_czmx_tv);
        back = (ImageView)findViewById(R.id.back);
        bill_czmx_listview = (ListView)findViewById(R.id.bill_czmx_listview);
        bill_czmx_listview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {

        bill_czmx_tv.setText(month+"月份");
        if (!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络") ;
        }else {
            showLoading2("正在加载");
            String custId = UserUtil.getcustId(this);//当前用户id
            //获得当前时间
            Time time = new Time("GMT+8");
            // Time.month counts from 0, so January is 0, and the +1 below turns it into the 1 to
            // 12 range used by month.
            time.setToNow();
            int year = time.year;
            //当前月份
            int currentMonth = time.month+1;
            //选择的月份大于当前月份时，算作去年的月份
            if (currentMonth < month){
                // A month later than the current one is taken as last year's: in March, picking 11
                // asks for November of the previous year.
                year--;
            }
            String monthstr = "";
            // Months below 10 get a leading zero so the string is always year-MM, e.g. month 5 in
            // year Y becomes Y-05 and month 12 becomes Y-12.
            if (month<10){
                monthstr = year+"-0"+month;
            }else {
                monthstr = year+"-"+month;
            }
            RequestParams params = new RequestParams("http://www.charging-service.example:9801/charging/querySpmRecharge");
            params.addBodyParameter("custId",custId);
            params.addBodyParameter("month",monthstr);
            params.addBodyParameter("origin","1");
            Log.v(TAG,"custId  "+custId);
            Log.v(TAG,"month  "+monthstr);
            loadData(params, new Callback.CommonCallback<String>(){
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG,response);
                    if (TextUtils.isEmpty(returnstr)){
                        showToast("加载失败");
                    }else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Inside an 800 reply, a serialized body containing a string status of
                            // 0 is treated as having no records. Nothing is parsed, no toast is
                            // shown and the list stays as it was.
                            if (statusCode==800){
                                //返回数据为空不执行
                                if (json.toString().contains("status\":\"0")){

                                }else {
                                    // Otherwise returnObj must be an array of objects, each
                                    // holding all six keys read below; a missing key throws into
                                    // the catch.
                                    JSONArray returnObj = json.getJSONArray("returnObj");
                                    for (int i=0;i<returnObj.length();i++) {
                                        JSONObject temp = returnObj.getJSONObject(i);
                                        String cardNo = temp.getString("cardNo");//卡号
                                        String rechargeMoney = temp.getString("rechargeMoney");//充值金额
                                        String effectiveDate = temp.getString("effectiveDate");//充值时间
                                        String realMoney = temp.getString("realMoney");//实际到账金额
                                        String giftMoney = temp.getString("giftMoney");//赠送金额
                                        String custName = temp.getString("custName");//用户名
                                        CZMX czmx = new CZMX(cardNo, rechargeMoney, effectiveDate, realMoney, giftMoney, custName);
                                        // Rows keep the order of the array.
                                        allCZMX.add(czmx);
                                    }
                                    // One notification after the whole loop redraws the list once
                                    // instead of once per entry.
                                    adapter.notifyDataSetChanged();
                                }

                            }else {
                                showToast("加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败");
                        }
                    }


                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    dismissProgressDialog();
                    // Errors and cancellation leave the list as it was and only report failure.
                    showToast("加载失败");
                }

                @Override
                public void onCancelled(CancelledException e) {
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
        // Only the back button uses this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return allCZMX.size();
        }

        @Override
        public Object getItem(int position) {
            return allCZMX.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row is available for reuse, so one is inflated and its
            // four TextViews are looked up once and kept in a ViewHolder tag.
            if (convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(Bill_czmx.this).inflate(R.layout.czmx_item,null);
                holder.czmx_item_date = (TextView) convertView.findViewById(R.id.czmx_item_date);
                holder.czmx_item_czzje = (TextView) convertView.findViewById(R.id.czmx_item_czzje);
                holder.czmx_item_zszje = (TextView) convertView.findViewById(R.id.czmx_item_zszje);
                holder.czmx_item_sjdzzje = (TextView) convertView.findViewById(R.id.czmx_item_sjdzzje);

                convertView.setTag(holder);
            }else {
                // Reused rows fetch their holder from the tag, which skips findViewById.
                holder = (ViewHolder) convertView.getTag();
            }

            CZMX cZMX = allCZMX.get(position);
            holder.czmx_item_date.setText(cZMX.getEffectiveDate());
            // The three amounts are shown as received with the currency unit appended, e.g. a
            // rechargeMoney of 100 reads 100元.
            holder.czmx_item_czzje.setText(cZMX.getRechargeMoney()+"元");
            holder.czmx_item_zszje.setText(cZMX.getGiftMoney()+"元");
            holder.czmx_item_sjdzzje.setText(cZMX.getRealMoney()+"元");
            return convertView;
        }

        /**
         * Caches one row's TextViews so getView can refill a recycled row without searching its
         * view tree.
         */
        class ViewHolder{
            TextView czmx_item_date;//日期
            TextView czmx_item_czzje;//充值金额
            TextView czmx_item_zszje;//赠送金额
            TextView czmx_item_sjdzzje;//实际到账总金额
        }
    }
}
