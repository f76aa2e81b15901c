/*
 * Shows the settlement of the user's last charging session at one device, followed by the account
 * balance. The device serial number comes from the launching Intent. initdata posts it with the
 * customer id to the bill query and fills the bill fields from the reply. Only on a reply with
 * statusCode 800 does it chain into getbalance, which makes a second request keyed by user id.
 * Each request shows a loading dialog, every success, error or cancel path dismisses it, and
 * failures are reported by a toast.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class BatterySettlement extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag under which the raw replies are written at verbose level.
     */
    protected static final String TAG = "BatterySettlement";

    //返回按钮
    ImageView back;
    //充电桩名称
    TextView batterychargingstart_cdz;
    //用户手机号
    TextView batterychargingstart_phone;
    //用户卡号
    TextView batterychargingstart_cardno;
    //充入电量
    TextView batterychargingstart_dianliang;
    //充电时间
    TextView batterychargingstart_time;
    //本次交易金额
    TextView batterychargingstart_jyje;
    //账户余额
    TextView batterychargingstart_zhye;


    //桩设备序列号
    String deviceSerialnumber="";
    //桩设备名称
    String deviceName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the empty default with the extra, so it is null when the launching Intent
        // carries no deviceSerialnumber.
        deviceSerialnumber =  getIntent().getStringExtra("deviceSerialnumber");
        setContentView(R.layout.batterysettlement);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        batterychargingstart_cdz = (TextView)findViewById(R.id.batterychargingstart_cdz);
        batterychargingstart_phone = (TextView)findViewById(R.id.batterychargingstart_phone);
        batterychargingstart_cardno = (TextView)findViewById(R.id.batterychargingstart_cardno);
        batterychargingstart_dianliang = (TextView)findViewById(R.id.batterychargingstart_dianliang);
        batterychargingstart_time = (TextView)findViewById(R.id.batterychargingstart_time);
        batterychargingstart_jyje = (TextView)findViewById(R.id.batterychargingstart_jyje);
        batterychargingstart_zhye = (TextView)findViewById(R.id.batterychargingstart_zhye);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {

        // Without a network only a toast is shown and no request is made, so every field keeps
        // whatever text the layout gives it.
        if (!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络") ;
        }else {
            // Dismissed in whichever of onSuccess, onError or onCancelled runs.
            showLoading2("正在加载");
            String custId = UserUtil.getcustId(this);//当前用户id
            RequestParams params = new RequestParams("http://www.charging-service.example:9801/charging/queryLastAccountBillByCustId");
            params.addBodyParameter("custId",custId);
            params.addBodyParameter("deviceSerialnumber",deviceSerialnumber);
            // origin is sent as 1 on every request in these screens.
            params.addBodyParameter("origin","1");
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
                            // The reply is expected as an object with statusCode and, on success,
                            // a returnObj object holding the bill fields.
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Only statusCode 800 counts as success; any other code, an empty body
                            // or unparsable JSON all end in the same failure toast.
                            if (statusCode==800){
                                //返回数据
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                // All five values are read before any view is set, so a missing
                                // key leaves every field unchanged and goes to the catch below.
                                deviceName = returnObj.getString("deviceName");//充电桩名称
                                String cardno = returnObj.getString("cardno");//卡号
                                String totalPower = returnObj.getString("totalPower");//充电量
                                String totalTime = returnObj.getString("totalTime");//充电时间
                                String transMoney = returnObj.getString("transMoney");//交易金额

                                //赋值
                                batterychargingstart_cdz.setText(deviceName);
                                // The phone number comes from locally stored user data, not from
                                // this reply.
                                batterychargingstart_phone.setText(UserUtil.getuserMobile(BatterySettlement.this));
                                batterychargingstart_cardno.setText(cardno);
                                batterychargingstart_dianliang.setText(totalPower);
                                batterychargingstart_time.setText(totalTime);
                                // After this last field getbalance runs, and it is reached only
                                // from this success branch, so a failed bill query leaves the
                                // balance field untouched.
                                batterychargingstart_jyje.setText(transMoney);


                                //获取余额
                                getbalance();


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
                    // Network errors and cancellation give the same toast as a rejected reply.
                    showToast("加载失败");
                }

                @Override
                public void onCancelled(CancelledException e) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                // Nothing to do here, because each of the other callbacks already dismissed the
                // dialog.
                @Override
                public void onFinished() {

                }
            });
        }
    }

    //获取余额
    private void getbalance() {
        if (!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络") ;
        }else {
            showLoading2("正在加载");
            // This query is keyed by user id, unlike the bill query, which uses the customer id.
            String userId = UserUtil.getuserId(this);//当前用户id
            RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/queryAccountBalance");
            params.addBodyParameter("userId",userId);
            params.addBodyParameter("origin","1");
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
                            // returnObj here must hold a balance field, read as a string so it is
                            // shown exactly as sent.
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Same success rule as the bill query: only statusCode 800 updates the
                            // balance.
                            if (statusCode==800){
                                JSONObject returnObj = json.getJSONObject("returnObj");

                                String balance = returnObj.getString("balance");

                                // The balance is stored through UserUtil before being shown with
                                // the currency unit appended, e.g. a balance of 12.50 displays as
                                // 12.50元.
                                UserUtil.setcustMoney(BatterySettlement.this, balance);
                                batterychargingstart_zhye.setText(balance+"元");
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
        // Back is the only view given this listener, so finishing returns to the previous screen.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
