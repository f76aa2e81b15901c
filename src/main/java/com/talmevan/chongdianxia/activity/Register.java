/*
 * Runs a phone-number sign-up screen that chains three HTTP calls. checkverify validates the form
 * locally and posts the SMS verification code. A confirmed code leads to register, and a
 * successful registration leads to login, which copies the returned account fields into UserUtil
 * and closes the screen. getcode is a separate path that asks the server to send a code and then
 * locks its own button for sixty seconds. Every request goes through the base class's loadData
 * with xUtils callbacks, and every outcome callback dismisses the progress indicator. The widget
 * fields are the only shared state, and each step rereads their current text rather than caching
 * values.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.MD5;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * All click handling goes through the single onClick below, because initListener registers this
 * activity as the listener for five views.
 */
public class Register extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the Log tag when raw server responses are printed in the success callbacks.
     */
    String TAG = "Register";
    ImageView back;
    EditText register_phone;
    EditText register_pwd;
    EditText register_repwd;
    EditText register_code;
    /**
     * Serves as the get-code button. The countdown in getcode rewrites its text and detaches its
     * listener until the countdown ends.
     */
    TextView register_getcode;
    EditText register_recommendnumber;
    Button registerbtn;
    /**
     * checkverify will not send anything until this box is checked. Taps on xuanze also toggle it.
     */
    CheckBox yuedu;
    TextView dianji;
    /**
     * Clicking this container flips yuedu, so the whole row works as a tap target for the
     * agreement box.
     */
    LinearLayout xuanze;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before any view lookup. findViewById returns null for ids that
        // are not in the current layout, and the listener setup dereferences the looked-up views.
        setContentView(R.layout.register);
        initview();
    }


    @Override
    public void findviewWithId() {
        // Each lookup is cast to the widget type the layout is expected to hold. A mismatched view
        // type in the layout throws ClassCastException here.
        back = (ImageView) findViewById(R.id.back);
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_pwd = (EditText) findViewById(R.id.register_pwd);
        register_repwd = (EditText) findViewById(R.id.register_repwd);
        register_code = (EditText) findViewById(R.id.register_code);
        register_recommendnumber = (EditText) findViewById(R.id.register_recommendnumber);
        register_getcode = (TextView) findViewById(R.id.register_getcode);
        registerbtn = (Button) findViewById(R.id.registerbtn);
        yuedu = (CheckBox) findViewById(R.id.yuedu);
        dianji = (TextView) findViewById(R.id.dianji);
        xuanze = (LinearLayout) findViewById(R.id.xuanze);
    }

    @Override
    public void initListener() {
        // Only these five views are wired to onClick. yuedu itself is not, so a tap directly on
        // the box uses the CheckBox's own built-in toggle.
        back.setOnClickListener(this);
        register_getcode.setOnClickListener(this);
        registerbtn.setOnClickListener(this);
        xuanze.setOnClickListener(this);
        dianji.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // Adds the underline flag to dianji's paint so the text reads as a link. Clicking it opens
        // UserInfoActivate in onClick.
        dianji.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.register_getcode:
                getcode();
                break;
            case R.id.registerbtn:
                // The whole chain starts here: validation, then code check, then register, then
                // login. Nothing is sent if any local check fails.
                checkverify();

                break;
            case R.id.xuanze:
                // Inverts the current state, so unchecked becomes checked and vice versa. This
                // matches what a tap on the box itself does.
                if (yuedu.isChecked()) {
                    yuedu.setChecked(false);
                } else {
                    yuedu.setChecked(true);
                }
                break;
            case R.id.dianji:
                // Opens UserInfoActivate through an explicit intent. Register stays on the back
                // stack, so the form contents are still there when the user returns.
                Intent intent = new Intent();
                intent.setClass(Register.this, UserInfoActivate.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a dialog: network,
     * phone present, phone format, password present, password rule, repeat present, repeat rule,
     * match, optional recommend code, verify code present, agreement box. Each dialog's OK button
     * moves focus back to the field that failed. Only when every check passes does it post the
     * code to the server, so a user who fixes one field may then meet the next complaint.
     */
    private void checkverify() {
        // Without a connection no field is inspected at all; only a toast is shown.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {

            // The text is trimmed, so input made only of spaces counts as empty and gets the
            // missing-number dialog.
            String userMobile = register_phone.getText().toString().trim();
            if (TextUtils.isEmpty(userMobile)) {
                // The OK listener returns focus to the phone field. Dismissing the dialog with
                // back does not fire the positive listener, so focus is not moved in that case.
                AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                builder.setMessage("请输入手机号 ！");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        register_phone.requestFocus();
                    }
                });
                builder.create().show();//显示对话框

            } else {
                // The format rule lives in CheckUtil.isMobileNO. A non-empty number that fails it
                // gets a different dialog from an empty one.
                boolean isphone = CheckUtil.isMobileNO(userMobile);
                if (!isphone) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                    builder.setMessage("请输入正确的手机号 ！");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            register_phone.requestFocus();
                        }
                    });
                    builder.create().show();//显示对话框

                } else {
                    String userPassword = register_pwd.getText().toString().trim();
                    if (TextUtils.isEmpty(userPassword)) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                        builder.setMessage("请输入密码 ！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                register_pwd.requestFocus();
                            }
                        });
                        builder.create().show();//显示对话框
                    } else {
                        // The password must pass CheckUtil.rolepwd. The dialog text tells the user
                        // it expects 6 to 12 digits or characters.
                        boolean role = CheckUtil.rolepwd(userPassword);
                        if (!role) {
                            AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                            builder.setMessage("请输入6-12位数字或字符的密码！");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    register_pwd.requestFocus();
                                }
                            });
                            builder.create().show();//显示对话框
                        } else {
                            String reuserPassword = register_repwd.getText().toString().trim();
                            if (TextUtils.isEmpty(reuserPassword)) {
                                AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                                builder.setMessage("请重复输入密码！");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        register_repwd.requestFocus();
                                    }
                                });
                                builder.create().show();//显示对话框
                            } else {
                                // The repeat is tested against the same rule before the two are
                                // compared. If rolepwd rejects the repeat, the user sees the rule
                                // message rather than the mismatch message.
                                boolean regrole = CheckUtil.rolepwd(reuserPassword);
                                if (!regrole) {
                                    AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                                    builder.setMessage("请输入6-12位数字或字符的密码！");
                                    builder.setTitle("提示");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            register_repwd.requestFocus();
                                        }
                                    });
                                    builder.create().show();//显示对话框

                                } else {
                                    // Both values were trimmed earlier, so "abc123 " and "abc123"
                                    // count as equal here.
                                    if (!userPassword.equals(reuserPassword)) {
                                        AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                                        builder.setMessage("两次密码不一致！");
                                        builder.setTitle("提示");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                register_repwd.requestFocus();
                                            }
                                        });
                                        builder.create().show();//显示对话框
                                    } else {
                                        // The recommend code is optional and is only validated
                                        // when something was typed.
                                        String recomCheckCode = register_recommendnumber
                                                .getText().toString().trim();
                                        // An empty code skips this check entirely. A non-empty one
                                        // must pass CheckUtil.isLenStr with 8 as the length
                                        // argument.
                                        if (!TextUtils.isEmpty(recomCheckCode)) {
                                            boolean isrecomphone = CheckUtil
                                                    .isLenStr(recomCheckCode, 8);
                                            if (!isrecomphone) {
                                                AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                                                builder.setMessage("请输入正确的推荐验证码！");
                                                builder.setTitle("提示");
                                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        register_recommendnumber.requestFocus();
                                                    }
                                                });
                                                builder.create().show();//显示对话框
                                                // This branch needs its own return, because the code
                                                // below is not inside an else. Without it, the
                                                // verification request would still be sent behind
                                                // the dialog.
                                                return;
                                            }
                                        }
                                        final String verifyCode = register_code.getText().toString().trim();
                                        if (TextUtils.isEmpty(verifyCode)) {
                                            AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                                            builder.setMessage("请输入验证码！");
                                            builder.setTitle("提示");
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    register_code.requestFocus();
                                                }
                                            });
                                            builder.create().show();//显示对话框

                                        } else {

                                            // The agreement box is checked last, after all text
                                            // fields, so its dialog appears only once the rest of
                                            // the form is acceptable.
                                            if (!yuedu.isChecked()) {
                                                AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                                                builder.setMessage("请阅读并同意充电侠注册协议！");
                                                builder.setTitle("提示");
                                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Focus goes to the checkbox itself so the user
                                                        // lands next to what must be ticked.
                                                        yuedu.requestFocus();
                                                    }
                                                });
                                                builder.create().show();//显示对话框

                                            } else {
                                                // The indicator is shown before the request. Each of
                                                // onSuccess, onError and onCancelled dismisses it
                                                // first.
                                                showLoading2("正在校验验证码");

                                                RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/checkVerify");
                                                // Sends the same trimmed number that passed
                                                // validation above, paired with the typed code.
                                                params.addBodyParameter("userMobile", userMobile);
                                                params.addBodyParameter("verifyCode", verifyCode);
                                                // type and origin are both fixed at "1". getcode
                                                // sends the same type value, so the code is checked
                                                // under the same type it was requested with.
                                                params.addBodyParameter("type", "1");
                                                params.addBodyParameter("origin", "1");

                                                // The callback runs after the request completes, so
                                                // the dialogs below are built against Register.this
                                                // rather than this, which would mean the anonymous
                                                // callback.
                                                loadData(params, new Callback.CommonCallback<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        // Dismissed first so that register's own indicator,
                                                        // or any dialog below, is not shown under the old
                                                        // one.
                                                        dismissProgressDialog();
                                                        final String returnstr = result;
                                                        // The raw response is logged under TAG before
                                                        // parsing, which helps when the JSON below fails to
                                                        // parse.
                                                        Log.v(TAG, returnstr);
                                                        // An empty body is treated the same as a network
                                                        // failure.
                                                        if (TextUtils.isEmpty(returnstr)) {
                                                            showToast("校验失败");
                                                        } else {
                                                            try {
                                                                JSONObject json = new JSONObject(returnstr);
                                                                int statusCode = json.getInt("statusCode");
                                                                // Only statusCode 800 with returnObj.status 1 counts
                                                                // as a confirmed code and moves on to register. 800
                                                                // with any other status shows the wrong-code dialog,
                                                                // and 400 shows the expired-code dialog. Any other
                                                                // statusCode produces no message at all.
                                                                if (statusCode == 800) {
                                                                    JSONObject js = json.getJSONObject("returnObj");
                                                                    int status = js.getInt("status");
                                                                    if (status == 1) {
                                                                        // register rereads all fields from the views instead
                                                                        // of receiving the values checked here. Edits made
                                                                        // while the check was in flight are therefore what
                                                                        // gets registered.
                                                                        register();
                                                                    } else {
                                                                        AlertDialog.Builder builder=new AlertDialog.Builder(Register.this);//创建对话框
                                                                        builder.setMessage("请输入正确的验证码！");
                                                                        builder.setTitle("提示");
                                                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                register_code.requestFocus();
                                                                            }
                                                                        });
                                                                        builder.create().show();//显示对话框
                                                                    }

                                                                } else if (statusCode == 400) {
                                                                    AlertDialog.Builder builder=new AlertDialog.Builder(Register.this);//创建对话框
                                                                    builder.setMessage("该验证码过期，请重新获取！");
                                                                    builder.setTitle("提示");
                                                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            register_code.requestFocus();
                                                                        }
                                                                    });
                                                                    builder.create().show();//显示对话框
                                                                }
                                                            } catch (JSONException e) {
                                                                // A malformed response is only printed to the stack
                                                                // trace; the user sees no toast and the indicator is
                                                                // already gone.
                                                                e.printStackTrace();
                                                            }

                                                        }


                                                    }

                                                    @Override
                                                    public void onError(Throwable ex, boolean isOnCallback) {
                                                        // Network errors and cancellation are reported
                                                        // identically with the check-failed toast.
                                                        dismissProgressDialog();
                                                        showToast("校验失败");
                                                    }

                                                    @Override
                                                    public void onCancelled(Callback.CancelledException cex) {
                                                        dismissProgressDialog();
                                                        showToast("校验失败");
                                                    }

                                                    // Left empty because each of the other three
                                                    // callbacks already dismisses the indicator.
                                                    @Override
                                                    public void onFinished() {
                                                    }
                                                });


                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Posts the new account using the current field values. It is called only after the server
     * accepted the verification code. The password is hashed with MD5.md5 before sending, and the
     * same hash is handed to login, so both requests carry the identical credential.
     */
    private void register() {
        // The network is checked again because time has passed since checkverify's check.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            // Declared final so the anonymous callback can pass it on to login.
            final String userMobile = register_phone.getText().toString().trim();
            String userPassword = register_pwd.getText().toString().trim();

            // Sent even when empty, in which case the server receives an empty string for
            // recomCheckCode.
            String recomCheckCode = register_recommendnumber
                    .getText().toString().trim();
            showLoading2("正在注册");
            // The trimmed password is what gets hashed, so leading or trailing spaces never reach
            // the hash.
            final String userPasswordMD5 = MD5.md5(userPassword);
            RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/register");
            params.addBodyParameter("userMobile", userMobile);
            params.addBodyParameter("userPassword", userPasswordMD5);
            params.addBodyParameter("recomCheckCode", recomCheckCode);
            // userName is always sent as the mobile number; there is no separate name field on
            // this form.
            params.addBodyParameter("userName", userMobile);
            params.addBodyParameter("origin", "1");
            // The outcome callbacks below mirror checkverify's: error and cancel show the
            // register-failed toast, and success parses statusCode.
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    dismissProgressDialog();
                    showToast("注册失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    dismissProgressDialog();
                    showToast("注册失败");
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String arg0) {
                    // Dismisses the registering indicator. login shows no indicator of its own, so
                    // nothing is visible while it runs.
                    dismissProgressDialog();
                    final String returnstr = arg0;
                    Log.v(TAG, returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("注册失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // On 800 the success toast is shown and login is started immediately.
                            // Otherwise the toast uses returnObj.reason when present. For example,
                            // a body of {"statusCode":500,"returnObj":{"reason":"X"}} shows "X",
                            // while {"statusCode":500} shows the default failure text.
                            if (statusCode == 800) {
                                showToast("注册成功");
                                login(userMobile, userPasswordMD5);
                            } else {
                                String msg = "注册失败";
                                if (json.has("returnObj")) {
                                    JSONObject returnObj = json.getJSONObject("returnObj");
                                    if (returnObj.has("reason")) {
                                        msg = returnObj.getString("reason");
                                    }
                                }
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            // Parse errors here are only printed; no toast is shown.
                            e.printStackTrace();
                        }

                    }
                }
            });


        }
    }

    /**
     * Signs in with the mobile number and the already-hashed password produced by register. The
     * parameter names differ from the register request (phone and passWord). On statusCode 800 it
     * copies the returnObj fields into UserUtil, marks the user logged in and closes this
     * activity. Otherwise it toasts the server's reason or a default message.
     */
    protected void login(String userMobile, String userPasswordMD5) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/login");
            params.addBodyParameter("phone", userMobile);
            params.addBodyParameter("passWord", userPasswordMD5);
            params.addBodyParameter("origin", "1");

            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // No indicator was shown by this method; this dismiss only matters if one is
                    // still up.
                    dismissProgressDialog();
                    final String returnstr = result;
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("登录失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                UserUtil.setrememberuser(Register.this, true);
                                // userId through userPassword, createDate, status and distance are
                                // read with getString or getInt, which throw JSONException when a
                                // key is missing. A response lacking any of them lands in the
                                // catch below and shows the login-failed toast.
                                JSONObject returnObj = json.getJSONObject("returnObj");
                                String userId = returnObj.getString("userId");
                                String userLoginname = returnObj.getString("userLoginname");
                                String userName = returnObj.getString("userName");
                                // This local shadows the method parameter. The stored mobile
                                // number is the one the server returns, not the one that was
                                // typed.
                                String userMobile = returnObj.getString("userMobile");
                                String userPassword = returnObj.getString("userPassword");
                                // The fields from userSex through custStar are optional: each
                                // keeps "" unless returnObj has the key, so their absence never
                                // throws.
                                String userSex = "";
                                if (returnObj.has("userSex")) {
                                    userSex = returnObj.getString("userSex");
                                }
                                String userCerttype = "";
                                if (returnObj.has("userCerttype")) {
                                    userCerttype = returnObj.getString("userCerttype");
                                }
                                String userCertno = "";
                                if (returnObj.has("userCertno")) {
                                    userCertno = returnObj.getString("userCertno");
                                }
                                String userAddress = "";
                                if (returnObj.has("userAddress")) {
                                    userAddress = returnObj.getString("userAddress");
                                }
                                String userPost = "";
                                if (returnObj.has("userPost")) {
                                    userPost = returnObj.getString("userPost");
                                }
                                String userMail = "";
                                if (returnObj.has("userMail")) {
                                    userMail = returnObj.getString("userMail");
                                }
                                String userType = "";
                                if (returnObj.has("userType")) {
                                    userType = returnObj.getString("userType");
                                }
                                String custMoney = "";
                                if (returnObj.has("custMoney")) {
                                    custMoney = returnObj.getString("custMoney");
                                }
                                String custId = "";
                                if (returnObj.has("custId")) {
                                    custId = returnObj.getString("custId");
                                }
                                String cardNo = "";
                                if (returnObj.has("cardNo")) {
                                    cardNo = returnObj.getString("cardNo");
                                }
                                String custStar = "";
                                if (returnObj.has("custStar")) {
                                    custStar = returnObj.getString("custStar");
                                }
                                String createDate = returnObj.getString("createDate");
                                String status = returnObj.getString("status");
                                // distance is read as an int. org.json's getInt also accepts a
                                // numeric string, so "5" and 5 both give 5.
                                int distance = returnObj.getInt("distance");
                                //保存
                                UserUtil.setcustStar(Register.this, custStar);
                                UserUtil.setuserId(Register.this, userId);
                                UserUtil.setuserLoginname(Register.this, userLoginname);
                                UserUtil.setuserName(Register.this, userName);
                                UserUtil.setuserMobile(Register.this, userMobile);
                                UserUtil.setuserPassword(Register.this, userPassword);
                                UserUtil.setuserSex(Register.this, userSex);
                                UserUtil.setuserCerttype(Register.this, userCerttype);
                                UserUtil.setuserCertno(Register.this, userCertno);
                                UserUtil.setuserAddress(Register.this, userAddress);
                                UserUtil.setuserPost(Register.this, userPost);
                                UserUtil.setuserMail(Register.this, userMail);
                                UserUtil.setcreateDate(Register.this, createDate);
                                UserUtil.setstatus(Register.this, status);
                                UserUtil.setuserType(Register.this, userType);
                                UserUtil.setcustMoney(Register.this, custMoney);
                                UserUtil.setcustId(Register.this, custId);
                                UserUtil.setdistance(Register.this, distance);
                                UserUtil.setcardNo(Register.this, cardNo);
                                // The logged-in flag is set after all profile fields are stored.
                                UserUtil.setloginstatus(Register.this, true);
                                // 车辆信息
                                String vehicleType = "";
                                if (returnObj.has("vehicleType")) {
                                    vehicleType = returnObj.getString("vehicleType");
                                }
                                UserUtil.setvehicleType(Register.this, vehicleType);
                                // Closes the sign-up screen only after every field, the logged-in
                                // flag and the vehicle type have been stored.
                                finish();
                            } else {
                                // The failure message comes from returnObj.reason when the server
                                // supplies one, falling back to the default login-failed text.
                                String msg = "登录失败";
                                if (json.has("returnObj")) {
                                    JSONObject returnObj = json.getJSONObject("returnObj");
                                    if (returnObj.has("reason")) {
                                        msg = returnObj.getString("reason");
                                    }
                                }
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            // Unlike the other two success handlers, a parse error here also shows
                            // a toast, so the user learns that registration succeeded but login
                            // did not.
                            e.printStackTrace();
                            showToast("登录失败");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Error and cancellation both leave the user registered but not logged in,
                    // with only a toast.
                    dismissProgressDialog();
                    showToast("登录失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("登录失败");
                }

                @Override
                public void onFinished() {
                }
            });

        }
    }

    /**
     * Requests a verification code for the typed phone number. Unlike checkverify, it only checks
     * that the number is non-empty, not its format. On statusCode 800 it shows a message chosen by
     * returnObj.status and starts a sixty-second countdown on register_getcode.
     */
    private void getcode() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {

            // Declared final alongside the other request values; the callbacks below do not read
            // it.
            final String userMobile = register_phone.getText().toString().trim();
            if (TextUtils.isEmpty(userMobile)) {
                AlertDialog.Builder builder=new AlertDialog.Builder(this);//创建对话框
                builder.setMessage("请输入手机号！");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        register_phone.requestFocus();
                    }
                });
                builder.create().show();//显示对话框

            } else {
                // The indicator shown here is dismissed first in each of onCancelled, onError and
                // onSuccess.
                showLoading2("正在获取验证码");

                RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/sendVerify");
                params.addBodyParameter("userMobile", userMobile);
                // The same type value "1" is sent by checkverify, so the requested code and the
                // checked code share one type.
                params.addBodyParameter("type", "1");
                params.addBodyParameter("origin", "1");
                // All failure outcomes below share the same get-failed toast.
                loadData(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                        dismissProgressDialog();
                        showToast("获取失败");
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        dismissProgressDialog();
                        showToast("获取失败");
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String arg0) {
                        // Dismissed before parsing so the toast and countdown are not hidden
                        // behind the indicator.
                        dismissProgressDialog();
                        final String returnstr = arg0;
                        Log.v(TAG, returnstr);
                        if (TextUtils.isEmpty(returnstr)) {
                            showToast("获取失败");
                        } else {
                            try {
                                JSONObject json = new JSONObject(returnstr);
                                int statusCode = json.getInt("statusCode");
                                // Status 1 or 0 shows the success toast, 2 shows the
                                // not-registered toast, and any other value shows the
                                // already-registered toast. The countdown starts after every one
                                // of these, so the button is locked whenever the server answered
                                // 800.
                                if (statusCode == 800) {
                                    JSONObject js = json.getJSONObject("returnObj");
                                    int status = js.getInt("status");
                                    if (status == 1) {
                                        showToast("获取成功");
                                    } else if (status == 0) {
                                        showToast("获取成功");
                                    } else if (status == 2) {
                                        showToast("该手机号未注册");
                                    } else {
                                        showToast("该手机号已注册");
                                    }
                                    // 1 * 60 * 1000 is 60000 ms in total, with a tick every 1000
                                    // ms.
                                    CountDownTimer timertishi = new CountDownTimer(1 * 60 * 1000, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // Integer division truncates the seconds. For example,
                                            // 45800 ms remaining shows 45, and the numbers fall by
                                            // one each tick until onFinish.
                                            register_getcode.setText("" + millisUntilFinished / 1000 + "秒后获取");
                                            // Clearing the listener stops a tap from starting
                                            // another request while the count runs. Repeating it
                                            // every tick has no further effect.
                                            register_getcode.setOnClickListener(null);

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Restores the label and reattaches this activity as
                                            // the listener, which is the same listener
                                            // initListener set.
                                            register_getcode.setText("获得验证码");
                                            register_getcode.setOnClickListener(Register.this);

                                        }
                                    };
                                    // The timer is started but not kept in a field, so it runs
                                    // until onFinish on its own.
                                    timertishi.start();


                                } else {
                                    // A non-800 status shows the failure toast without a
                                    // countdown, so the button stays usable for an immediate
                                    // retry.
                                    showToast("获取失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Unlike the JSON errors in checkverify and register, a parse
                                // error here also shows the failure toast.
                                showToast("获取失败");
                            }

                        }
                    }
                });

            }
        }
    }
}
