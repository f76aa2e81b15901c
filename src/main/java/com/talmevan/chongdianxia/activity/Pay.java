/*
 * Runs a top-up screen: the user picks a preset amount or types one, the screen asks the server
 * for the gift amount that goes with it, and then sends a payment request on one of three
 * channels. For the two Pingpp channels, the server's charge object goes to Pingpp.createPayment.
 * The outcome returns through onActivityResult into showMsg, which updates the shown and stored
 * balance. For the third channel, the server returns a page address that opens in PayYwtH5. The
 * fields giftMoney and paycount carry the last gift quote and the amount being paid between the
 * request methods and the result handler. Every server reply is JSON, and a statusCode of 800 is
 * the only value treated as success.
 */
package com.talmevan.chongdianxia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 支付
 */
public class Pay extends BaseActivity implements View.OnClickListener {
    String TAG = "Pay";
    ImageView back;// 返回
    TextView pay_balance;//余额
    /**
     * Shows the gift quote as "+<giftMoney>"; tapping it asks for the quote again for the amount
     * currently in pay_paycount.
     */
    TextView pay_paycount_0;//增加了金额
    TextView pay_pay_100;
    TextView pay_pay_200;
    TextView pay_pay_300;
    TextView pay_pay_500;
    TextView pay_pay_1000;
    TextView pay_pay_3000;
    /**
     * Holds the amount in yuan as text; lengthfilter limits what can be typed, and the text
     * watcher in initListener requests a new gift quote on each valid change.
     */
    EditText pay_paycount;
    LinearLayout pay_alipay;//支付宝支付
    LinearLayout pay_wxpay;//微信支付
    LinearLayout pay_ywtpay;//易网通

    /**
     * giftMoney holds the last quote string from getgiftmoney; createcharge and getMer multiply it
     * by 100 before sending. custMoney is only written in showMsg.
     */
    String custMoney = "", giftMoney = "";
    /**
     * Holds the amount of the payment in progress. onClick sets it just before a payment request,
     * and showMsg adds it to the balance once a success result arrives.
     */
    double paycount = 0;
    private static final int DECIMAL_DIGITS = 2;// 小数的位数

    /**
     * These codes are sent as the channel body parameter of the charge request; onClick passes
     * CHANNEL_ALIPAY or CHANNEL_WECHAT to createcharge.
     */
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPMP = "upmp";
    private static final String CHANNEL_BFB = "bfb";
    private static final String CHANNEL_JDPAY_WAP = "jdpay_wap";
    /**
     * onActivityResult only processes results whose request code equals this value.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        pay_balance = (TextView) findViewById(R.id.pay_balance);
        pay_paycount_0 = (TextView) findViewById(R.id.pay_paycount_0);
        pay_pay_100 = (TextView) findViewById(R.id.pay_pay_100);
        pay_pay_200 = (TextView) findViewById(R.id.pay_pay_200);
        pay_pay_300 = (TextView) findViewById(R.id.pay_pay_300);
        pay_pay_500 = (TextView) findViewById(R.id.pay_pay_500);
        pay_pay_1000 = (TextView) findViewById(R.id.pay_pay_1000);
        pay_pay_3000 = (TextView) findViewById(R.id.pay_pay_3000);
        pay_paycount = (EditText) findViewById(R.id.pay_paycount);
        pay_alipay = (LinearLayout) findViewById(R.id.pay_alipay);
        pay_wxpay = (LinearLayout) findViewById(R.id.pay_wxpay);
        pay_ywtpay = (LinearLayout) findViewById(R.id.pay_ywtpay);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        pay_paycount_0.setOnClickListener(this);
        pay_pay_100.setOnClickListener(this);
        pay_pay_200.setOnClickListener(this);
        pay_pay_300.setOnClickListener(this);
        pay_pay_500.setOnClickListener(this);
        pay_pay_1000.setOnClickListener(this);
        pay_pay_3000.setOnClickListener(this);
        pay_alipay.setOnClickListener(this);
        pay_wxpay.setOnClickListener(this);
        pay_ywtpay.setOnClickListener(this);

        // lengthfilter replaces any filters set in the layout, so it alone decides what typed
        // input is accepted.
        pay_paycount.setFilters(new InputFilter[]{lengthfilter});
        pay_paycount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads the field itself rather than s, trims it, and requests a quote only when isNO
            // accepts the text and its value is above zero. Calling setText on the field also
            // fires this watcher, so the preset buttons reach this path too.
            public void afterTextChanged(Editable s) {
                String pay_paycountStr = pay_paycount.getText().toString().trim();
                if (!TextUtils.isEmpty(pay_paycountStr)) {
                    // isNO runs first so that Double.parseDouble below never sees text it cannot
                    // parse.
                    boolean isno = isNO(pay_paycountStr);
                    if (isno) {
                        double paycountd = Double.parseDouble(pay_paycountStr);
                        // Amounts like "0" or "0.00" get no quote, and the label keeps its
                        // previous text.
                        if (paycountd > 0) {
                            getgiftmoney(pay_paycountStr);
                        }
                    }
                } else {
                    // Clearing the field resets the label to +0 without any request.
                    pay_paycount_0.setText("+0");
                }

            }
        });
    }

    @Override
    public void initdata() {
        huoqudizhi();
    }

    @Override
    public void onResume() {
        showLoading2("正在加载");
        initUser();
        super.onResume();
    }

    /**
     * Sends the customer id, stored coordinates and device details to the server. Nothing from a
     * successful reply is kept. Only an empty reply or a statusCode other than 800 shows a failure
     * toast, and a reply that fails to parse is only logged.
     */
    private void huoqudizhi() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String custId = UserUtil.getcustId(this);
            String latitude = UserUtil.getLatitude(this);
            String longitude = UserUtil.getLongitude(this);
            String app_System_version = Build.VERSION.RELEASE; // 系统版本
            String app_pinpai = Build.BRAND; // 手机品牌
            String app_SDK_version = Build.VERSION.SDK; // SDK 版本
            showLoading2("正在加载");
            //渠道&用户&地址上传
            RequestParams params = new RequestParams("http://www.chargeapp.example:9801/cust/cratePositionInfo");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("sourceType", "00440007");
            params.addBodyParameter("longitude", longitude);
            params.addBodyParameter("latitude", latitude);
            params.addBodyParameter("phoneSystem", app_System_version);
            params.addBodyParameter("phoneBrand", app_pinpai);
            params.addBodyParameter("sdkphoneSdk", app_SDK_version);
            // Wrapped so that any exception from getVersionName leaves appVersion out while the
            // request is still sent.
            try {
                String appVersion = UserUtil.getVersionName(this);
                params.addBodyParameter("appVersion", appVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.addBodyParameter("appSystem", "Android");
            // Every request in this class sends origin as "1".
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, response);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json =new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if(statusCode!=800){
                                showToast("加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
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
     * Asks the server how much gift money goes with a top-up amount given in yuan as text. On
     * success it stores the answer in giftMoney and shows it on pay_paycount_0. Callers must pass
     * text that Double.parseDouble accepts.
     */
    private void getgiftmoney(String rechargeMoney) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String userId = UserUtil.getuserId(this);
            // An empty stored userId stops the request with a toast. Otherwise the userId value
            // only reaches the log, since both id parameters below carry custId.
            if (TextUtils.isEmpty(userId)) {
                showToast("无CustId");
            } else {
                String custId = UserUtil.getcustId(this);
                Log.v(TAG,"userId  "+userId);
                Log.v(TAG,"rechargeMoney  "+rechargeMoney);
                Log.v(TAG,"promId  ");
                double rechargeMoneydouble=Double.parseDouble(rechargeMoney);
                RequestParams params = new RequestParams("http://www.chargeapp.example:9801/user/GetGiftMoneyByRechargeMoney");
                params.addBodyParameter("userId", custId);
                params.addBodyParameter("custId", custId);
                // The amount goes out in cents as the text of a double: "100" becomes 100.0 * 100,
                // so the parameter reads "10000.0".
                params.addBodyParameter("rechargeMoney", (rechargeMoneydouble*100)+"");
                params.addBodyParameter("promId", "");
                params.addBodyParameter("origin", "1");
                loadData(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        String returnstr = response;
                        Log.v(TAG, response);
                        if (!TextUtils.isEmpty(returnstr)) {
                            try {
                                JSONObject json = new JSONObject(returnstr);
                                int statusCode = json.getInt("statusCode");
                                // Only a statusCode of 800 updates giftMoney and the label. Any
                                // other reply, a parse error or a failed request leaves the
                                // previous quote in place, and createcharge or getMer will send
                                // that value.
                                if (statusCode == 800) {
                                    JSONObject returnObj = json.getJSONObject("returnObj");
                                    giftMoney = returnObj.getString("giftMoney");
                                    pay_paycount_0.setText("+" + giftMoney);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // Failures here are silent apart from closing the loading dialog.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        }
    }

    /**
     * 过滤器
     */
    InputFilter lengthfilter = new InputFilter() {
        // Checks each edit before it reaches pay_paycount: source is the incoming text and dest
        // the current content. Returning an empty subsequence drops the edit, and returning null
        // keeps it as given.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!"".equals(source.toString())) {
                String dValue = source.toString();
                String b_allM = dest.toString();// 获取旧的所有金额
                String dValue_zhi = dValue;// 获取要增加的
                int dValue_zhi_total = dValue_zhi.length() - 1;

                // Four characters already present reject any new input, so typed amounts stop at
                // four digits, at most 9999.
                if (b_allM.length() >= 4) {// 已有4位数字时不再接受输入
                    return source.subSequence(start, start);
                } else {
                    // 单个字符输入时只接受不以0开头的整数
                    if (dValue.length() == 1) {
                        // The new character is tested as if appended to the end of the old text,
                        // whatever dstart is. For example, old "12" plus "5" checks "125" and is
                        // accepted. A leading "0" or any "." fails the pattern, so typed amounts
                        // are whole numbers from 1 upward.
                        if ((b_allM + dValue).matches("^[1-9][0-9]*")) {
                            // dValue_zhi_total is zero for one-character input, so this returns
                            // the whole source unchanged.
                            return source.subSequence(start, end - dValue_zhi_total);
                        }
                        return source.subSequence(start, start);
                    }
                }
            }
            // null keeps the change as given. This covers deletions, where source is empty, and
            // multi-character input such as pasted text or setText while the old text is under
            // four characters.
            return null;
        }
    };

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.pay_paycount_0:
                // Requests the quote again for the validated amount. check shows its own toast and
                // returns empty when the amount is missing, zero or not a number.
                String pay_paycountStr_0 = check();
                if (!TextUtils.isEmpty(pay_paycountStr_0)) {
                    double paycountd_0 = Double.parseDouble(pay_paycountStr_0);
                    getgiftmoney(pay_paycountStr_0);
                }
                break;
            // Each preset case follows one pattern. It puts its amount in the field, gives its own
            // button the red background and white text, resets the other five to the transparent
            // background and theme color, and requests the quote for that amount.
            case R.id.pay_pay_100:
                pay_paycount.setText("100");
                pay_pay_100.setBackgroundResource(R.drawable.corners_roundbigred_bg);
                pay_pay_200.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_300.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_500.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_1000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_3000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_100.setTextColor(Color.WHITE);
                pay_pay_200.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_300.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_500.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_1000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_3000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                getgiftmoney("100");
                break;
            case R.id.pay_pay_200:
                pay_paycount.setText("200");
                pay_pay_100.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_200.setBackgroundResource(R.drawable.corners_roundbigred_bg);
                pay_pay_300.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_500.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_1000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_3000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_200.setTextColor(Color.WHITE);
                pay_pay_100.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_300.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_500.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_1000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_3000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                getgiftmoney("200");
                break;
            case R.id.pay_pay_300:
                pay_paycount.setText("300");
                pay_pay_100.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_200.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_300.setBackgroundResource(R.drawable.corners_roundbigred_bg);
                pay_pay_500.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_1000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_3000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_300.setTextColor(Color.WHITE);
                pay_pay_200.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_100.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_500.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_1000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_3000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                getgiftmoney("300");
                break;
            case R.id.pay_pay_500:
                pay_paycount.setText("500");
                pay_pay_100.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_200.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_300.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_500.setBackgroundResource(R.drawable.corners_roundbigred_bg);
                pay_pay_1000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_3000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_500.setTextColor(Color.WHITE);
                pay_pay_200.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_300.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_100.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_1000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_3000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                getgiftmoney("500");
                break;
            case R.id.pay_pay_1000:
                pay_paycount.setText("1000");
                pay_pay_100.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_200.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_300.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_500.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_1000.setBackgroundResource(R.drawable.corners_roundbigred_bg);
                pay_pay_3000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_1000.setTextColor(Color.WHITE);
                pay_pay_200.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_300.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_500.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_100.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_3000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                getgiftmoney("1000");
                break;
            // The largest preset, 3000, still has four digits, so lengthfilter accepts it when the
            // field holds fewer than four characters.
            case R.id.pay_pay_3000:
                pay_paycount.setText("3000");
                pay_pay_100.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_200.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_300.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_500.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_1000.setBackgroundResource(R.drawable.corners_roundtrans_bg);
                pay_pay_3000.setBackgroundResource(R.drawable.corners_roundbigred_bg);
                pay_pay_3000.setTextColor(Color.WHITE);
                pay_pay_200.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_300.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_500.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_1000.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                pay_pay_100.setTextColor(getResources().getColor(R.color.theme2_0cehua));
                getgiftmoney("3000");
                break;
            // paycount is set before the request so that showMsg can add this amount to the
            // balance when Pingpp reports success.
            case R.id.pay_alipay://支付宝支付
                String pay_paycountStr = check();
                if (!TextUtils.isEmpty(pay_paycountStr)) {
                    double paycountd = Double.parseDouble(pay_paycountStr);
                    paycount = paycountd;
                    createcharge(CHANNEL_ALIPAY, paycountd);
                }
                break;
            case R.id.pay_wxpay://微信支付
                String pay_paycountStr2 = check();
                if (!TextUtils.isEmpty(pay_paycountStr2)) {
                    double paycountd2 = Double.parseDouble(pay_paycountStr2);
                    paycount = paycountd2;
                    createcharge(CHANNEL_WECHAT, paycountd2);
                }
                break;
            // This channel pays through a page instead of Pingpp. getMer opens that page with
            // startActivity, not for a result, so its outcome never reaches onActivityResult.
            case R.id.pay_ywtpay://易网通
                String pay_paycountStr3 = check();
                if (!TextUtils.isEmpty(pay_paycountStr3)) {
                    double paycountd3 = Double.parseDouble(pay_paycountStr3);
                    paycount = paycountd3;
                    getMer(paycountd3);
                }
                break;
        }
    }

    /**
     * 校验输入金额，无效时返回空字符串
     */
    private String check() {
        String pay_paycountStr = pay_paycount.getText().toString().trim();
        if (TextUtils.isEmpty(pay_paycountStr)) {
            showToast("请输入或者选择金额");
            pay_paycount.requestFocus();
            pay_paycountStr = "";
        } else {
            boolean isno = isNO(pay_paycountStr);
            if (isno) {
                double paycountd = Double.parseDouble(pay_paycountStr);
                if (!(paycountd > 0)) {
                    showToast("请输入金额必须大于0");
                    pay_paycount.requestFocus();
                    pay_paycountStr = "";
                }
            } else {
                showToast("请输入数字金额");
                pay_paycount.requestFocus();
                pay_paycountStr = "";
            }
        }
        return pay_paycountStr;
    }

    // 判断只能输入金额
    public boolean isNO(String amount) {
        String amountRegex = "^\\d+(\\.\\d+)?$";
        Pattern p = Pattern.compile(amountRegex);
        Matcher m = p.matcher(amount);
        return m.matches();
    }

    /**
     * 收到回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        pay_alipay.setOnClickListener(this);
        pay_wxpay.setOnClickListener(this);
        /** 处理支付结果 */
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * 回调后提示信息
     *
     * @param title    标题
     * @param msg1     信息1
     * @param msg2     信息2
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            // Empty or null messages are skipped, so a bare title such as "success" stays a single
            // line.
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        Log.v(TAG,"str  "+str);
        boolean issuccess = false;
        if (str != null && str.length() != 0) {
            // The keyword tests run in order and each can replace str, so a later match wins over
            // an earlier one; only the first test sets issuccess. For example, title "success"
            // with no messages becomes "支付成功" and counts as success, while title "cancel" becomes
            // "用户取消支付".
            if (str.contains("success") || str.contains("成功")) {
                issuccess = true;
                str = "支付成功";
            }
            if (str.contains("fail") || str.contains("失败")) {
                str = "支付失败";
            }
            if (str.contains("cancel") || str.contains("取消")) {
                str = "用户取消支付";
            }
            // wx_app_not_installed is matched anywhere in the joined text, including the error and
            // extra lines, and overrides any earlier wording.
            if (str.contains("wx_app_not_installed")) {
                str ="没有安装微信";
            }
        }
        if(issuccess){
            // The new balance is the displayed balance plus paycount; giftMoney is not added here.
            // For example, a shown "12.50" and a paycount of 100 give 112.5, formatted as
            // "112.50", which is displayed and stored through UserUtil.setcustMoney. An empty
            // label counts as zero.
            custMoney = pay_balance.getText().toString().trim();
            double value = 0;
            if (TextUtils.isEmpty(custMoney)) {
                value = (paycount * 1);
            } else {
                double oldvalue = Double.parseDouble(custMoney);
                value = (oldvalue + (paycount * 1));
            }
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
            String db = df.format(value);// 返回的是String类型
            pay_balance.setText(db);
            UserUtil.setcustMoney(this, db);
        }

        // 弹出Alert提示
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();

    }

    /**
     * 网络请求
     */
    private void createcharge(String channel, double amount) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String custId = UserUtil.getcustId(this);
            showLoading2("正在加载");
            String url = "http://www.chargeapp.example:9801/charging/getCharge";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("origin", "1");
            // For example, 100 yuan is sent as "10000.0", the text form of the double product.
            params.addBodyParameter("amount", (amount * 100) + "");// 订单总金额, 单位为对应币种的最小货币单位，例如：人民币为分（如订单总金额为 1 元，此处请填 100）
            params.addBodyParameter("currency", "cny");
            params.addBodyParameter("subject", "充电侠充值");
            params.addBodyParameter("channel", channel);
            params.addBodyParameter("clientIp", "127.0.0.1");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("body", "123");
            // An empty giftMoney sends 0. Otherwise the quote is multiplied by 100 and cast to
            // int, which drops any fraction; for example, "5.5" becomes 550.
            if (TextUtils.isEmpty(giftMoney)) {
                params.addBodyParameter("giftMoney", "0");
                Log.v(TAG, "giftMoney  " + 0);
            } else {
                double giftMoneydouble = Double.parseDouble(giftMoney);
                int giftMoneyint = (int) (giftMoneydouble * 100);
                params.addBodyParameter("giftMoney", giftMoneyint + "");
                Log.v(TAG, "giftMoney  " + giftMoneyint);
            }
            Log.v(TAG, "url  " + url);
            Log.v(TAG, "amount  " + amount * 100);
            Log.v(TAG, "currency  cny");
            Log.v(TAG, "subject  吉光点桩充值");
            Log.v(TAG, "channel  " + channel);
            Log.v(TAG, "clientIp  127.0.0.1");
            Log.v(TAG, "custId  " + custId);
            Log.v(TAG, "body  123");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, "onSuccess  " + returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("数据初始化失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                // returnObj is passed whole as the charge JSON.
                                // Pingpp.createPayment starts the payment flow, and the outcome
                                // comes back later through onActivityResult.
                                Pingpp.createPayment(Pay.this, returnObj.toString());
                            } else {
                                showToast("数据初始化失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据初始化失败");
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    dismissProgressDialog();
                    showToast("数据初始化失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("数据初始化失败");
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Requests a payment page address for the pay_ywtpay channel and, on statusCode 800, opens
     * PayYwtH5 with it. Failures only close the dialog, apart from toasts for an empty reply, a
     * status other than 800 or a JSON error.
     */
    private void getMer(double amount) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String custId = UserUtil.getcustId(this);
            showLoading2("正在加载");
            String url = "http://www.chargeapp.example:9801/payment/getMer";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("origin", "1");
            // Unlike createcharge, the amount goes out in yuan, so 100 is sent as "100.0", while
            // giftMoney below is still converted to cents.
            params.addBodyParameter("Amount", amount + "");//订单支付金额，单位：元
            params.addBodyParameter("strClientIP", "127.0.0.1");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("subject", "充电侠充值");
            params.addBodyParameter("channel", "zhywt");
            if (TextUtils.isEmpty(giftMoney)) {
                params.addBodyParameter("giftMoney", "0");
                Log.v(TAG, "giftMoney  " + 0);
            } else {
                double giftMoneydouble = Double.parseDouble(giftMoney);
                int giftMoneyint = (int) (giftMoneydouble * 100);
                params.addBodyParameter("giftMoney", giftMoneyint + "");
                Log.v(TAG, "giftMoney  " + giftMoneyint);
            }
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, "onSuccess  " + returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("数据初始化失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                // The reply's charge string is passed to PayYwtH5 under the extra
                                // key url, and flag under flag; a missing key throws JSONException
                                // and shows the json toast.
                                String charge = returnObj.getString("charge");
                                String flag = returnObj.getString("flag");
                                Intent mer = new Intent();
                                mer.putExtra("url",charge);
                                mer.putExtra("flag",flag);
                                mer.setClass(Pay.this,PayYwtH5.class);
                                startActivity(mer);
                            } else {
                                showToast("数据初始化失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("json异常");
                        }
                    }
                }

                // Network failures only close the dialog, with no toast.
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    dismissProgressDialog();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * 初始化User对象
     */
    public void initUser() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在加载");
            String userId = UserUtil.getuserId(this);
            RequestParams params = new RequestParams("http://www.chargeapp.example:9801/user/queryUser");
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            // 初始化user对象
                            JSONObject json =new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if(statusCode==800){
                                JSONObject returnObj =json.getJSONObject("returnObj");
                                // This local shadows the custMoney field. A reply without
                                // custMoney stores and shows an empty balance, which showMsg later
                                // treats as zero.
                                String custMoney="";
                                if(returnObj.has("custMoney")){
                                    custMoney = returnObj.getString("custMoney");
                                }
                                // The value is written to UserUtil first and then read back, so
                                // the label shows whatever UserUtil keeps for it.
                                UserUtil.setcustMoney(Pay.this,custMoney);
                                custMoney= UserUtil.getcustMoney(Pay.this);
                                pay_balance.setText(custMoney);
                            }else{
                                showToast("加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败");
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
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
}
