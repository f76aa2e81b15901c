/*
 * Runs a card screen with three panels: applying for a card, activating one with a verification
 * code, and viewing the user's latest application. Tapping a header row in onClick shows one
 * ScrollView, hides the other two and marks that header with a lighter background. Each action
 * checks the network, reads and checks its inputs, posts form fields through loadData and reads a
 * JSON reply of statusCode plus returnObj inside an xUtils CommonCallback. That callback shows a
 * toast and closes the loading dialog. All views are fields bound in findviewWithId, so that must
 * run before initListener and initdata touch them.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The activity is its own click listener, so every tappable view is routed through the single
 * onClick switch on view id.
 */
public class CardManager extends BaseActivity implements View.OnClickListener{
    ImageView back;
    /**
     * Header rows acting as tabs; onClick gives the chosen one corners_btn_bai and the other two
     * corners_btn_hui.
     */
    LinearLayout cardmanager_buycardapply,cardmanager_activatecard,cardmanager_myapply;
    /**
     * Panel bodies for apply, activate and my-application; exactly one is left VISIBLE after any
     * header tap.
     */
    ScrollView apply,active,wode;
    /**
     * Read-only applicant name and phone on the apply panel, filled in initdata from UserUtil
     * rather than typed.
     */
    TextView buycardapply_name,buycardapply_applyphone;
    /**
     * User input for the apply request; apply() trims each value and sends it as linkmanAddress,
     * linkmanPost, linkmanName and linkmanMobile.
     */
    EditText buycardapply_addr,buycardapply_post,buycardapply_contract,buycardapply_conrtactphone;
    Button buycardapply_submit;
    /**
     * activatecard_phone is the number getcode() sends, and activatecard_getcode is the tappable
     * text that the countdown in getcode() relabels and locks.
     */
    TextView activatecard_name,activatecard_phone,activatecard_getcode;
    EditText activatecard_cardno,activatecard_code;
    Button activatecard_active;
    /**
     * Fields of the my-application panel; initdata fills name, phone and card number locally, then
     * getdata overwrites most of them from the server reply.
     */
    TextView myapply_applyname,myapply_applyphone,myapply_addr,myapply_post,myapply_contact,myapply_contactphone,myapply_mailname,myapply_mailoddnumber,myapply_mailtime,myapply_status,myapply_cardno;
    /**
     * Log tag shared by all Log.v calls here, including the raw server responses.
     */
    String TAG = "CardManager";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run before setContentView, and setContentView must run before
        // initview so that findViewById calls resolve against the cardmanager layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardmanager);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        cardmanager_buycardapply = (LinearLayout) findViewById(R.id.cardmanager_buycardapply);
        cardmanager_activatecard = (LinearLayout) findViewById(R.id.cardmanager_activatecard);
        cardmanager_myapply = (LinearLayout) findViewById(R.id.cardmanager_myapply);

        apply = (ScrollView) findViewById(R.id.apply);
        active = (ScrollView) findViewById(R.id.active);
        wode = (ScrollView) findViewById(R.id.wode);
        buycardapply_name = (TextView) findViewById(R.id.buycardapply_name);
        buycardapply_applyphone = (TextView) findViewById(R.id.buycardapply_applyphone);
        buycardapply_addr = (EditText) findViewById(R.id.buycardapply_addr);
        buycardapply_post = (EditText) findViewById(R.id.buycardapply_post);
        buycardapply_contract = (EditText) findViewById(R.id.buycardapply_contract);
        buycardapply_conrtactphone = (EditText) findViewById(R.id.buycardapply_conrtactphone);
        buycardapply_submit = (Button) findViewById(R.id.buycardapply_submit);
        activatecard_name = (TextView) findViewById(R.id.activatecard_name);
        activatecard_phone = (TextView) findViewById(R.id.activatecard_phone);
        activatecard_getcode = (TextView) findViewById(R.id.activatecard_getcode);
        activatecard_cardno = (EditText) findViewById(R.id.activatecard_cardno);
        activatecard_code = (EditText) findViewById(R.id.activatecard_code);
        activatecard_active = (Button) findViewById(R.id.activatecard_active);
        myapply_applyname = (TextView) findViewById(R.id.myapply_applyname);
        myapply_applyphone = (TextView) findViewById(R.id.myapply_applyphone);
        myapply_addr = (TextView) findViewById(R.id.myapply_addr);
        myapply_post = (TextView) findViewById(R.id.myapply_post);
        myapply_contact = (TextView) findViewById(R.id.myapply_contact);
        myapply_contactphone = (TextView) findViewById(R.id.myapply_contactphone);
        myapply_mailname = (TextView) findViewById(R.id.myapply_mailname);
        myapply_mailoddnumber = (TextView) findViewById(R.id.myapply_mailoddnumber);
        myapply_mailtime = (TextView) findViewById(R.id.myapply_mailtime);
        myapply_status = (TextView) findViewById(R.id.myapply_status);
        myapply_cardno = (TextView) findViewById(R.id.myapply_cardno);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        cardmanager_buycardapply.setOnClickListener(this);
        cardmanager_activatecard.setOnClickListener(this);
        cardmanager_myapply.setOnClickListener(this);
        buycardapply_submit.setOnClickListener(this);
        activatecard_active.setOnClickListener(this);
        activatecard_getcode.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // Name and mobile are taken from UserUtil once and copied into all three panels;
        // activatecard_phone therefore holds the number used by getcode.
        String username = UserUtil.getuserName(this);
        String usermobile = UserUtil.getuserMobile(this);
        buycardapply_name.setText(username);
        buycardapply_applyphone.setText(usermobile);
        activatecard_name.setText(username);
        activatecard_phone.setText(usermobile);
        myapply_applyname.setText(username);
        myapply_applyphone.setText(usermobile);
        String cardno = UserUtil.getcardNo(this);
        myapply_cardno.setText(cardno);
        // Starts the my-application request as soon as the screen opens, so that panel is filled
        // even before the user selects it.
        getdata();
    }

    @Override
    public void onClick(View v) {
        // Header cases only switch panels and backgrounds; the last three cases start network
        // work.
        switch(v.getId()){
            case R.id.back://返回
                finish();
                break;
            case R.id.cardmanager_buycardapply://申请办卡
                apply.setVisibility(View.VISIBLE);
                active.setVisibility(View.GONE);
                wode.setVisibility(View.GONE);
                cardmanager_buycardapply.setBackgroundResource(R.drawable.corners_btn_bai);
                cardmanager_activatecard.setBackgroundResource(R.drawable.corners_btn_hui);
                cardmanager_myapply.setBackgroundResource(R.drawable.corners_btn_hui);
                break;
            case R.id.cardmanager_activatecard://激活
                apply.setVisibility(View.GONE);
                active.setVisibility(View.VISIBLE);
                wode.setVisibility(View.GONE);
                cardmanager_buycardapply.setBackgroundResource(R.drawable.corners_btn_hui);
                cardmanager_activatecard.setBackgroundResource(R.drawable.corners_btn_bai);
                cardmanager_myapply.setBackgroundResource(R.drawable.corners_btn_hui);
                break;
            case R.id.cardmanager_myapply://我的办卡
                apply.setVisibility(View.GONE);
                active.setVisibility(View.GONE);
                wode.setVisibility(View.VISIBLE);
                cardmanager_buycardapply.setBackgroundResource(R.drawable.corners_btn_hui);
                cardmanager_activatecard.setBackgroundResource(R.drawable.corners_btn_hui);
                cardmanager_myapply.setBackgroundResource(R.drawable.corners_btn_bai);
                break;
            case R.id.buycardapply_submit://提交申请
                apply();
                break;
            case R.id.activatecard_active://激活
               active();
                break;
            case R.id.activatecard_getcode://获得验证码
                getcode();
                break;
        }
    }

    /**
     * 提交办卡申请
     */
    private void apply(){
        // Checks run in on-screen order and stop at the first failure, which gets focus and a
        // toast: address, postcode empty, postcode format via CheckUtil.isPost, contact name,
        // contact mobile empty, mobile format via CheckUtil.isMobileNO. For example an empty
        // address with a valid postcode only reports the address, and nothing is sent.
        if(!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络");
        } else {
            String linkmanAddress = buycardapply_addr.getText().toString().trim();
            String linkmanPost = buycardapply_post.getText().toString().trim();
            String linkmanName = buycardapply_contract.getText().toString().trim();
            String linkmanMobile = buycardapply_conrtactphone.getText().toString().trim();

            if(TextUtils.isEmpty(linkmanAddress)){
                buycardapply_addr.requestFocus();
                showToast("请输入邮寄地址");
            } else if(TextUtils.isEmpty(linkmanPost)){
                buycardapply_post.requestFocus();
                showToast("请输入邮编");
            } else {
                boolean ispost = CheckUtil.isPost(linkmanPost);
                if(!ispost){
                    buycardapply_post.requestFocus();
                    showToast("请输入正确的邮编");
                } else {
                    if (TextUtils.isEmpty(linkmanName)) {
                        buycardapply_contract.requestFocus();
                        showToast("请输入联系人");
                    } else if (TextUtils.isEmpty(linkmanMobile)) {
                        buycardapply_conrtactphone.requestFocus();
                        showToast("请输入联系人手机号");
                    } else {
                        boolean isphone = CheckUtil.isMobileNO(linkmanMobile);
                        if (!isphone) {
                            buycardapply_conrtactphone.requestFocus();
                            showToast("请输入正确的联系人手机号");
                        } else {
                            // custId comes from UserUtil rather than the screen, so the
                            // application is tied to the stored account.
                            String custId = UserUtil.getcustId(this);
                            showLoading2("正在发送申请");
                            Log.v(TAG,"custId  "+custId);
                            Log.v(TAG,"linkmanAddress  "+linkmanAddress);
                            Log.v(TAG,"linkmanPost  "+linkmanPost);
                            Log.v(TAG,"linkmanName  "+linkmanName);
                            Log.v(TAG,"linkmanMobile  "+linkmanMobile);
                            // The request body carries the five fields plus a fixed origin value
                            // of "1", the same value every request in this class sends.
                            RequestParams params = new RequestParams("http://www.cardservice.example:9801/user/createCreateCardApply");
                            params.addBodyParameter("custId", custId);
                            params.addBodyParameter("linkmanAddress", linkmanAddress);
                            params.addBodyParameter("linkmanPost", linkmanPost);
                            params.addBodyParameter("linkmanName", linkmanName);
                            params.addBodyParameter("linkmanMobile", linkmanMobile);
                            params.addBodyParameter("origin", "1");
                            loadData(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    // The dialog is closed here and again in onFinished, which
                                    // xUtils calls after onSuccess, onError or onCancelled, so
                                    // every outcome ends with it dismissed.
                                    dismissProgressDialog();
                                    String returnstr = response;
                                    Log.v(TAG, response);
                                    if (TextUtils.isEmpty(returnstr)) {
                                        showToast("申请失败");
                                    } else {
                                        try {
                                            JSONObject json = new JSONObject(returnstr);
                                            int statusCode = json.getInt("statusCode");
                                            // Only statusCode 800 and 900 read returnObj; any
                                            // other code, an empty body or unparseable JSON shows
                                            // the generic failure toast.
                                            if(statusCode == 800){
                                                JSONObject returnObj = json.getJSONObject("returnObj");
                                                // This is a substring test on the serialized object,
                                                // so it matches only a string-quoted zero such as
                                                // {"status":"0","reason":"x"}, which shows x. A
                                                // numeric status:0 serializes without quotes, does
                                                // not match, and falls through to the success toast.
                                                if(returnObj.toString().contains("status\":\"0")){
                                                    String reason = returnObj.getString("reason");
                                                    showToast(reason);
                                                } else {
                                                    showToast("申请成功");
                                                }
                                            } else if(statusCode == 900){
                                                // If returnObj or reason is absent under 900,
                                                // getJSONObject or getString throws JSONException
                                                // and the catch shows the generic failure toast
                                                // instead.
                                                String reason = json.getJSONObject("returnObj").getString("reason");
                                                showToast(reason);
                                            } else {
                                                showToast("申请失败");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showToast("申请失败");
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable arg0, boolean arg1) {
                                    dismissProgressDialog();
                                    showToast("申请失败");
                                }

                                @Override
                                public void onCancelled(CancelledException arg0) {
                                    dismissProgressDialog();
                                    showToast("申请失败");
                                }

                                @Override
                                public void onFinished() {
                                    dismissProgressDialog();
                                }
                            });
                        }
                    }

                }
            }
        }
    }

    /**
     * 提交激活
     */
    private void active(){
        // Card number is checked before the code, so with both empty only the card number prompt
        // appears.
        if(!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络");
        } else {
            final String cardNo = activatecard_cardno.getText().toString().trim();
            if (TextUtils.isEmpty(cardNo)) {
                showToast("请输入卡号");
                activatecard_cardno.requestFocus();
            } else {
                final String verifyCode = activatecard_code.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请输入验证码");
                    activatecard_code.requestFocus();
                } else {
                    // Sends custId, the typed card number and verification code, and origin "1";
                    // the code is the one requested through getcode for the phone shown on this
                    // panel.
                    String custId = UserUtil.getcustId(this);
                    showLoading2("正在激活");
                    RequestParams params = new RequestParams("http://www.cardservice.example:9801/user/activateCardApply");
                    params.addBodyParameter("custId", custId);
                    params.addBodyParameter("cardNo", cardNo);
                    params.addBodyParameter("verifyCode", verifyCode);
                    params.addBodyParameter("origin", "1");
                    loadData(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dismissProgressDialog();
                            String returnstr = response;
                            Log.v(TAG, response);
                            if (TextUtils.isEmpty(returnstr)) {
                                showToast("激活失败");
                            } else {
                                try {
                                    JSONObject json = new JSONObject(returnstr);
                                    int statusCode = json.getInt("statusCode");
                                    // Under 800, status 1 is success and any other status shows
                                    // returnObj's reason, or a fixed contact-support message when
                                    // reason is absent.
                                    if (statusCode == 800) {
                                        JSONObject returnObj = json.getJSONObject("returnObj");
                                        // getInt throws if status is missing or not numeric; the
                                        // catch below only prints the stack trace, so no toast
                                        // appears in that case.
                                        int status = returnObj.getInt("status");
                                        if (status == 1) {
                                            showToast("你的卡激活成功，谢谢您的支持！");
                                        } else {
                                            String reason = "您的卡激活失败，请联系客服，谢谢您的支持！";
                                            if(returnObj.has("reason")) {
                                                reason = returnObj.getString("reason");
                                            }
                                            showToast(reason);
                                        }
                                    } else {
                                        // Any non-800 code shows returnObj's reason when present,
                                        // else the generic activation-failure text.
                                        String reason = "激活失败";
                                        if(json.has("returnObj")) {
                                            JSONObject returnObj = json.getJSONObject("returnObj");
                                            if(returnObj.has("reason")) {
                                                reason = returnObj.getString("reason");
                                            }
                                        }
                                        showToast(reason);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1) {
                            dismissProgressDialog();
                            showToast("激活失败");

                        }

                        @Override
                        public void onCancelled(CancelledException arg0) {
                            dismissProgressDialog();
                            showToast("激活失败");

                        }

                        @Override
                        public void onFinished() {
                            dismissProgressDialog();

                        }
                    });
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getcode(){
        // The number is read from activatecard_phone, which initdata filled from UserUtil, so it
        // is normally the stored account mobile.
        if(!BaseUtils.isNetWork(getApplicationContext())){
            showToast("请检查您的网络");
        } else {
            final String userMobile = activatecard_phone.getText().toString().trim();
            if (TextUtils.isEmpty(userMobile)) {
                showToast("请输入手机号");
                activatecard_phone.requestFocus();
            } else {
                showLoading2("正在获取验证码");
                // type "3" and origin "1" are sent as fixed values; the reply's status is read
                // below.
                RequestParams params = new RequestParams("http://www.cardservice.example:9801/user/sendVerify");
                params.addBodyParameter("userMobile", userMobile);
                params.addBodyParameter("type", "3");
                params.addBodyParameter("origin", "1");
                loadData(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        String returnstr = response;
                        Log.v(TAG, response);
                        if (TextUtils.isEmpty(returnstr)) {
                            showToast("获取失败");
                        } else {
                            try {
                                JSONObject json = new JSONObject(returnstr);
                                int statusCode = json.getInt("statusCode");
                                // The countdown only starts on statusCode 800, whatever
                                // returnObj.status says, so even the registered or unregistered
                                // toasts lock the button for a minute.
                                if (statusCode == 800) {
                                    JSONObject returnObj = json.getJSONObject("returnObj");
                                    int status = returnObj.getInt("status");
                                    // Statuses 1 and 0 both count as sent; 2 and any other value
                                    // produce the two registration messages.
                                    if (status == 1) {
                                        showToast("获取成功");
                                    } else if (status == 0) {
                                        showToast("获取成功");
                                    } else if (status == 2) {
                                        showToast("该手机号未注册");
                                    } else {
                                        showToast("该手机号已注册");
                                    }
                                    // Runs for 60000 ms with a tick every 1000 ms; the label shows
                                    // millisUntilFinished / 1000, so it counts down from about 59
                                    // to 1 because of integer division.
                                    CountDownTimer timertishi = new CountDownTimer(60000, 1000) {


                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            activatecard_getcode.setText(millisUntilFinished / 1000 + "秒后获取");
                                            // Clearing the listener on every tick stops taps from
                                            // starting another request while the countdown runs.
                                            activatecard_getcode.setOnClickListener(null);
                                        }

                                        @Override
                                        public void onFinish() {
                                            activatecard_getcode.setText("获得验证码");
                                            // Restores the activity as listener so the next tap
                                            // reaches getcode again through onClick.
                                            activatecard_getcode.setOnClickListener(CardManager.this);
                                        }

                                    };
                                    timertishi.start();
                                }  else {
                                    showToast("获取失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("获取失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        dismissProgressDialog();
                        showToast("获取失败");

                    }

                    @Override
                    public void onCancelled(CancelledException arg0) {
                        dismissProgressDialog();
                        showToast("获取失败");

                    }

                    @Override
                    public void onFinished() {
                        dismissProgressDialog();

                    }
                });
            }
        }
    }

    /*
      * 获取数据
      */
    private void getdata() {
        // Runs once from initdata; there is no retry here, so without a network the panel keeps
        // only the locally filled name, phone and card number.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String custId = UserUtil.getcustId(this);
            showLoading2("正在加载");
            RequestParams params = new RequestParams("http://www.cardservice.example:9801/user/queryCardApply");
            params.addBodyParameter("custId", custId);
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
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Non-800 replies change nothing on screen and show no toast.
                            if(statusCode==800){
                                JSONArray array = json.getJSONArray("returnObj");
                                // Only the first application in the returned array is shown; an
                                // empty array makes getJSONObject(0) throw, and the catch leaves
                                // the panel unchanged.
                                JSONObject returnObj = array.getJSONObject(0);
                                // Status strings 1, 2, 3 and 0 map to submitted, mailed, activated
                                // and voided labels; any other value leaves the status text as it
                                // was.
                                String status = returnObj.getString("status");
                                if (status.equalsIgnoreCase("1")) {//申请提交
                                    myapply_status.setText("申请提交");
                                } else if (status.equalsIgnoreCase("2")) {//已邮寄
                                    myapply_status.setText("已邮寄");
                                } else if (status.equalsIgnoreCase("3")) {//已激活
                                    myapply_status.setText("已激活");
                                } else if (status.equalsIgnoreCase("0")) {//已作废
                                    myapply_status.setText("已作废");
                                    // For a voided application the reason is toasted; if reason is
                                    // missing, getString throws and the fields below are not
                                    // filled.
                                    String reason = returnObj.getString("reason");
                                    showToast(reason);
                                }
                                // Each optional field defaults to an empty string when absent, so
                                // a missing key clears the view rather than keeping a stale value.
                                String linkmanAddress = "";
                                if(returnObj.has("linkmanAddress")) {
                                    linkmanAddress = returnObj.getString("linkmanAddress");
                                }
                                String linkmanPost = "";
                                if(returnObj.has("linkmanPost")) {
                                    linkmanPost = returnObj.getString("linkmanPost");
                                }
                                String custName = "";
                                if(returnObj.has("custName")) {
                                    custName = returnObj.getString("custName");
                                }
                                String custMobile = "";
                                if(returnObj.has("custMobile")) {
                                    custMobile = returnObj.getString("custMobile");
                                }
                                String postName = "";
                                if(returnObj.has("postName")) {
                                    postName = returnObj.getString("postName");
                                }
                                String postNo = "";
                                if(returnObj.has("postNo")) {
                                    postNo = returnObj.getString("postNo");
                                }
                                String postDate = "";
                                if(returnObj.has("postDate")) {
                                    postDate = returnObj.getString("postDate");
                                }
                                // Server values replace the name and phone that initdata copied
                                // from UserUtil.
                                myapply_applyname.setText(custName);
                                myapply_applyphone.setText(custMobile);
                                myapply_addr.setText(linkmanAddress);
                                myapply_post.setText(linkmanPost);
                                // optString gives an empty string for a missing key, the same
                                // result as the has/getString pattern above.
                                myapply_contact.setText(returnObj.optString("linkmanName"));
                                myapply_contactphone.setText(returnObj.optString("linkmanMobile"));
                                myapply_mailname.setText(postName);
                                myapply_mailoddnumber.setText(postNo);
                                myapply_mailtime.setText(postDate);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // Errors and cancellations only close the dialog, unlike the other requests,
                    // so a failed load is silent.
                    dismissProgressDialog();
                }

                @Override
                public void onCancelled(CancelledException arg0) {
                    dismissProgressDialog();
                }

                @Override
                public void onFinished() {
                    dismissProgressDialog();
                }
            });
        }
    }
}
