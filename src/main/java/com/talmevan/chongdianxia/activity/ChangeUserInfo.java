/*
 * Shows and edits the signed-in user's profile. initdata fetches the profile, copies every field
 * into the UserUtil cache and fills the form. It then starts cardTYpeNet and custTYpeNet, which
 * fill the certificate-type and user-type spinners and pick each one's starting entry by matching
 * the cached codes. Taps open a date picker, or open pickers for vehicle type and area whose
 * choices come back through onActivityResult. Selection state lives in fields shared by these
 * callbacks: the spinner positions, vehicleType, countyCode and userCerttype. changeuserinfo
 * checks the form in a fixed order and posts the edited profile, and setResult(100) tells the
 * caller that a save succeeded.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.CarType;
import com.talmevan.chongdianxia.model.CardType;
import com.talmevan.chongdianxia.model.CustType;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements the click listener itself, so every clickable view registered in initListener is
 * handled by the single onClick switch below.
 */
public class ChangeUserInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used for every Log.v call in this class.
     */
    String TAG = "ChangeUserInfo";
    ImageView back;
    TextView changeuserinfo_save;
    EditText changeuserinfo_name, changeuserinfo_nick, changeuserinfo_email, changeuserinfo_certnum,
            changeuserinfo_chepai, changeuserinfo_post,
            changeuserinfo_addr, changeuserinfo_intro,changeuserinfo_unitname, changeuserinfo_unitnum;
    TextView changeuserinfo_userlocation,changeuserinfo_birthday, changeuserinfo_chexing;
    LinearLayout changeuserinfo_userlocation_layout;
    /**
     * Spacer views that are shown or hidden together with the group name and group number rows.
     */
    View one, two;
    LinearLayout jituanhao, jituanming;
    RadioGroup changeuserinfo_sex;
    RadioButton man, woman;
    Spinner changeuserinfo_certtype, changeuserinfo_usertype;
    /**
     * Selected indexes in allCustType, allCardType and allcarType. A value of -1 means no list has
     * loaded yet, and changeuserinfo checks for it before indexing the lists.
     */
    int usertype_position = -1, usercerttype_position = -1, chexing_position = -1;
    /**
     * Display names fed to the spinner adapters. They are filled in the same order as the matching
     * model lists, so index i names the same entry in both.
     */
    List<String> usercerttypelist = new ArrayList<>();
    List<String> usertypelist = new ArrayList<>();
    List<String> chexinglist = new ArrayList<>();
    /**
     * Recreated on every birthday tap, so the date picker always opens on the current date, not on
     * the birthday already shown.
     */
    Calendar c;
    /**
     * userTypeName and vehicleTypeName are never assigned in the shown code, because initdata and
     * changeuserinfo declare locals with the same names.
     */
    String userTypeName = "" ;
    String vehicleTypeName = "" ;
    /**
     * Vehicle type code sent on save. initdata sets it from the server, or the vehicle picker
     * result replaces it, and it stays "" when neither happens.
     */
    String vehicleType = "" ;
    /**
     * Area code sent on save. It must be non-empty for changeuserinfo to submit, and it comes from
     * the profile response or from the area picker.
     */
    String countyCode = "" ;
    /**
     * Certificate type code sent on save. initdata reads into a local of the same name, so this
     * field is set only in changeuserinfo, from the spinner position, and stays "" if that list
     * never loaded.
     */
    String userCerttype = "" ;
    /**
     * Model lists parsed from the server. Spinner positions index into them, so they must be
     * filled before any position other than -1 is used.
     */
    List<CarType> allcarType = new ArrayList<>();
    List<CardType> allCardType = new ArrayList<>();
    List<CustType> allCustType = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changeuserinfo);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        changeuserinfo_save = (TextView) findViewById(R.id.changeuserinfo_save);
        changeuserinfo_name = (EditText) findViewById(R.id.changeuserinfo_name);
        changeuserinfo_sex = (RadioGroup) findViewById(R.id.changeuserinfo_sex);
        man = (RadioButton) findViewById(R.id.man);
        woman = (RadioButton) findViewById(R.id.woman);
        changeuserinfo_usertype = (Spinner) findViewById(R.id.changeuserinfo_usertype);//是否是团队
        jituanhao = (LinearLayout) findViewById(R.id.jituanhao);
        jituanming = (LinearLayout) findViewById(R.id.jituanming);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        changeuserinfo_unitname = (EditText) findViewById(R.id.changeuserinfo_unitname);//集团名
        changeuserinfo_unitnum = (EditText) findViewById(R.id.changeuserinfo_unitnum);//集团号
        changeuserinfo_email = (EditText) findViewById(R.id.changeuserinfo_email);//邮箱
        changeuserinfo_nick = (EditText) findViewById(R.id.changeuserinfo_nick);//昵称
        changeuserinfo_certtype = (Spinner) findViewById(R.id.changeuserinfo_certtype);//证件类型
        changeuserinfo_certnum = (EditText) findViewById(R.id.changeuserinfo_certnum);//证件号码
        changeuserinfo_birthday = (TextView) findViewById(R.id.changeuserinfo_birthday);//生日
        changeuserinfo_chexing = (TextView) findViewById(R.id.changeuserinfo_chexing);//车型
        changeuserinfo_chepai = (EditText) findViewById(R.id.changeuserinfo_chepai);//车牌
        changeuserinfo_post = (EditText) findViewById(R.id.changeuserinfo_post);//邮编
        changeuserinfo_addr = (EditText) findViewById(R.id.changeuserinfo_addr);//地址
        changeuserinfo_intro = (EditText) findViewById(R.id.changeuserinfo_intro);//个人简介
        changeuserinfo_userlocation_layout = (LinearLayout) findViewById(R.id.changeuserinfo_userlocation_layout);
        changeuserinfo_userlocation = (TextView) findViewById(R.id.changeuserinfo_userlocation);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        changeuserinfo_save.setOnClickListener(this);
        changeuserinfo_birthday.setOnClickListener(this);
        changeuserinfo_userlocation_layout.setOnClickListener(this);
        changeuserinfo_userlocation.setOnClickListener(this);
        changeuserinfo_chexing.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // When offline, nothing is fetched. The form stays empty, the spinners get no adapters and
        // both positions stay -1, so a later save falls back to the cached user type and an empty
        // certificate type.
        if(!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        }else {
            // Click handling on the user-type spinner is switched off before loading starts, and
            // nothing in this class switches it back on.
            changeuserinfo_usertype.setClickable(false);
            showLoading2("正在加载");
            // The user id comes from the local cache written at an earlier sign-in or load, and
            // the request sends it along with origin "1".
            String userId = UserUtil.getuserId(this);
            RequestParams params = new RequestParams("http://www.chargeapp.example:9801/user/queryUser");
            params.addBodyParameter("userId" , userId);
            params.addBodyParameter("origin" , "1");
            // loadData runs the request and calls back the methods below. Every failure path
            // dismisses the progress dialog that showLoading2 opened just above.
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    // An empty body counts as a failure. The form keeps whatever it showed before,
                    // and nothing is cached.
                    if(TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    }else {
                        try {
                            JSONObject j = new JSONObject(returnstr);
                            // getInt throws JSONException when statusCode is missing or not
                            // numeric, which lands in the catch below and shows the load-failure
                            // toast.
                            int statusCode = j.getInt("statusCode");
                            // Only statusCode 800 counts as success, and any other value shows the
                            // same failure toast as a network error.
                            if(statusCode == 800) {
                                JSONObject  returnObj = j.getJSONObject("returnObj");

                                // Keys read with plain getString or getInt are required: if one is
                                // absent, the JSONException aborts the whole parse before anything
                                // is cached or shown. Keys guarded by has() are optional and
                                // default to "".
                                String userId = returnObj.getString("userId");
                                String userLoginname = returnObj.getString("userLoginname");  //userLoginname ,昵称
                                String userName = returnObj.getString("userName");
                                String userMobile = returnObj.getString("userMobile");
                                String userPassword = returnObj.getString("userPassword");
                                String userSex = "";
                                if(returnObj.has("userSex")) {
                                    userSex = returnObj.getString("userSex");
                                }

                                String userCerttype = "";
                                if(returnObj.has("userCerttype")) {
                                    userCerttype = returnObj.getString("userCerttype");
                                }

                                String userCertno = "";
                                if(returnObj.has("userCertno")) {
                                    userCertno = returnObj.getString("userCertno");
                                }

                                String userCerttypeName = returnObj.getString("userCerttypeName");

                                String userAddress = "";
                                if(returnObj.has("userAddress")) {
                                    userAddress = returnObj.getString("userAddress");
                                }
                                String userPost = "";
                                if(returnObj.has("userPost")) {
                                    userPost = returnObj.getString("userPost");
                                }
                                String userMail = "";
                                if(returnObj.has("userMail")) {
                                    userMail = returnObj.getString("userMail");
                                }
                                String createDate = returnObj.getString("createDate");
                                String status = returnObj.getString("status");
                                String userType = returnObj.getString("userType");
                                String userTypeName = returnObj.getString("userTypeName");
                                String groupName = "";
                                if(returnObj.has("groupName")) {
                                    groupName = returnObj.getString("groupName");
                                }
                                String groupCode = "";
                                if(returnObj.has("groupCode")) {
                                    groupCode = returnObj.getString("groupCode");
                                }
                                String vehicleTypeName = "";
                                if(returnObj.has("vehicleTypeName")) {
                                    vehicleTypeName = returnObj.getString("vehicleTypeName");
                                }
                                // Assigns the field, not a local, so the code survives to
                                // changeuserinfo. If the key is absent, the field keeps its
                                // previous value, which is "" on first load.
                                if(returnObj.has("vehicleType")) {
                                    vehicleType  = returnObj.getString("vehicleType");
                                }
                                String vehicleNo = "";
                                if(returnObj.has("vehicleNo")) {
                                    vehicleNo = returnObj.getString("vehicleNo");
                                }
                                String birthday = "";
                                if(returnObj.has("birthday")) {
                                    birthday = returnObj.getString("birthday");
                                }
                                String remark = "";
                                if(returnObj.has("remark")) {
                                    remark = returnObj.getString("remark");
                                }
                                String custMoney = returnObj.getString("custMoney");
                                String custId = returnObj.getString("custId");
                                // distance is read as an int, so a non-numeric value makes the
                                // whole load fail through the catch.
                                int distance = returnObj.getInt("distance");
                                String userAreaCode = "";
                                if(returnObj.has("userAreaCode")) {
                                    userAreaCode = returnObj.getString("userAreaCode");
                                }

                                String userAreaName = "";
                                if(returnObj.has("userAreaName")) {
                                    userAreaName = returnObj.getString("userAreaName");
                                }
                                // Seeding countyCode from the profile lets a save pass the "choose
                                // your area" check without reopening the area picker. When the
                                // profile has no area, it stays "" and the user must pick one.
                                countyCode = userAreaCode;
                                changeuserinfo_userlocation.setText(userAreaName);

                                // Every field is written to the UserUtil cache before the spinner
                                // requests start. cardTYpeNet and custTYpeNet match
                                // getuserCerttype and getuserType against their lists, so these
                                // writes must come first or the spinners would select from stale
                                // codes.
                                UserUtil.setuserAreaCode(ChangeUserInfo.this, userAreaCode);
                                UserUtil.setuserAreaName(ChangeUserInfo.this, userAreaName);
                                UserUtil.setremark(ChangeUserInfo.this, remark);
                                UserUtil.setbirthday(ChangeUserInfo.this, birthday);
                                UserUtil.setvehicleNo(ChangeUserInfo.this, vehicleNo);
                                UserUtil.setgroupCode(ChangeUserInfo.this, groupCode);
                                UserUtil.setgroupName(ChangeUserInfo.this, groupName);
                                UserUtil.setuserId(ChangeUserInfo.this, userId);
                                UserUtil.setuserLoginname(ChangeUserInfo.this, userLoginname);
                                UserUtil.setuserName(ChangeUserInfo.this, userName);
                                UserUtil.setuserMobile(ChangeUserInfo.this, userMobile);
                                UserUtil.setuserPassword(ChangeUserInfo.this, userPassword);
                                UserUtil.setuserSex(ChangeUserInfo.this, userSex);
                                UserUtil.setuserCerttype(ChangeUserInfo.this, userCerttype);
                                UserUtil.setuserCertno(ChangeUserInfo.this, userCertno);
                                UserUtil.setuserAddress(ChangeUserInfo.this, userAddress);
                                UserUtil.setuserPost(ChangeUserInfo.this, userPost);
                                UserUtil.setuserMail(ChangeUserInfo.this, userMail);
                                UserUtil.setcreateDate(ChangeUserInfo.this, createDate);
                                UserUtil.setstatus(ChangeUserInfo.this, status);
                                UserUtil.setuserType(ChangeUserInfo.this,userType);
                                UserUtil.setcustMoney(ChangeUserInfo.this,custMoney);
                                UserUtil.setcustId(ChangeUserInfo.this,custId);
                                UserUtil.setdistance(ChangeUserInfo.this,distance);
                                UserUtil.setuserTypeName(ChangeUserInfo.this,userTypeName);
                                UserUtil.setvehicleTypeName(ChangeUserInfo.this,vehicleTypeName);
                                UserUtil.setuserCerttypeName(ChangeUserInfo.this,userCerttypeName);
                                UserUtil.setvehicleType(ChangeUserInfo.this , vehicleType);

                                // The certificate number is read back from the cache it was just
                                // written to, so it equals the local userCertno.
                                changeuserinfo_certnum.setText(UserUtil.getuserCertno(ChangeUserInfo.this));
                                changeuserinfo_name.setText(userName);
                                changeuserinfo_email.setText(userMail);
                                changeuserinfo_nick.setText(userLoginname);
                                changeuserinfo_post.setText(userPost);
                                changeuserinfo_addr.setText(userAddress);
                                changeuserinfo_intro.setText(remark);
                                changeuserinfo_chepai.setText(vehicleNo);
                                changeuserinfo_unitname.setText(groupName);
                                changeuserinfo_unitnum.setText(groupCode);
                                changeuserinfo_chexing.setText(vehicleTypeName);


                                // Verbose logging of the loaded type and certificate fields, with
                                // no effect on the form.
                                Log.v(TAG, "userSex  " + userSex);
                                Log.v(TAG, "userType  " + userType);
                                Log.v(TAG, "userTypeName  " + userTypeName);
                                Log.v(TAG, "userCerttype  " + userCerttype);
                                Log.v(TAG, "userCertno  " + userCertno);
                                Log.v(TAG, "userCerttype  " + userCerttype);
                                Log.v(TAG, "userCerttypeName  " + userCerttypeName);
                                Log.v(TAG, "vehicleTypeName  " + vehicleTypeName);
                                // "1"：男，其余：女
                                if(userSex.equalsIgnoreCase("1")) {
                                    man.setChecked(true);
                                    woman.setChecked(false);
                                }else {
                                    man.setChecked(false);
                                    woman.setChecked(true);
                                }

                                // The birthday string is shown exactly as the server sent it,
                                // without reformatting to the picker's yyyyMMdd layout.
                                changeuserinfo_birthday.setText(birthday);

                                //证件类型
                                cardTYpeNet();

                                //用户类型，集团不集团
                                custTYpeNet();

                            }else {
                                showToast("加载失败");
                            }
                        }catch (JSONException e) {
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
    public void onClick(View view) {
        // Dispatches on the tapped view's id. Ids without a case, such as the spinners or radio
        // buttons, fall through and do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.changeuserinfo_save:
                changeuserinfo();
                break;
            case R.id.changeuserinfo_birthday:
                // 获取当前年月日
                c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(ChangeUserInfo.this, new DatePickerDialog.OnDateSetListener() {
                    // Builds a yyyyMMdd string. month is zero-based, so it is shifted by one and
                    // padded to two digits, and a day below 10 gets a leading zero. For example,
                    // month index 2 with day 5 becomes the year followed by "0305", and month
                    // index 10 with day 21 becomes the year followed by "1121".
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        if ((month + 1) < 10) {
                            if (dayOfMonth >= 10) {
                                changeuserinfo_birthday.setText(year +"0"+(month + 1)+ dayOfMonth);
                            } else {
                                changeuserinfo_birthday.setText(year +"0"+(month + 1)+"0"+ dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth >= 10) {
                                // The leading "" turns the expression into string concatenation.
                                // Without it, year + (month + 1) + dayOfMonth would add the three
                                // ints into one number instead of joining their digits.
                                changeuserinfo_birthday.setText("" + year +(month + 1)+ dayOfMonth);
                            } else {
                                changeuserinfo_birthday.setText("" + year +(month + 1)+"0"+ dayOfMonth);
                            }
                        }
                    }
                },
                        c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                // Nothing is written until the user confirms a date. Cancelling leaves the
                // birthday text unchanged.
                dialog.show();
                break;
            case R.id.changeuserinfo_chexing:
                // Opens the vehicle type picker under request code 50, and onActivityResult
                // accepts its reply only if the result code is also 50.
                Intent intent = new Intent();
                intent.setClass(this , ChoiceCarType.class);
                startActivityForResult(intent , 50);
                break;
            // The area row and its text view share one handler, so both cases call
            // tochoicecountyCode.
            case R.id.changeuserinfo_userlocation_layout:
                tochoicecountyCode();
                break;
            case R.id.changeuserinfo_userlocation:
                tochoicecountyCode();
                break;
        }
    }

    /**
     * Opens the area picker under request code 444, and a reply is accepted only when the result
     * code is also 444.
     */
    private void tochoicecountyCode() {
        Intent intent = new Intent();
        intent.setClass(this, ChoiceCountyCode.class);
        startActivityForResult(intent , 444);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50 && resultCode == 50 && data != null) {
            String typeCode = data.getStringExtra("typeCode");
            String typeName = data.getStringExtra("typeName");
            // The vehicle code goes both into the field and into the UserUtil cache right away, so
            // the cached vehicle type changes even if the user leaves without saving.
            vehicleType = typeCode;
            changeuserinfo_chexing.setText(typeName);
            UserUtil.setvehicleType(this , vehicleType);

        }
        if (requestCode == 444 && resultCode == 444 && data != null) {

            // Only the field and the visible text change, while the cached area code keeps the
            // last loaded value until a reload.
            countyCode = data.getStringExtra("code");
            String countyName = data.getStringExtra("codeName");
            changeuserinfo_userlocation.setText(countyName);
        }
    }

    /**
     * Reads the form, checks it in order (name, group fields for group users, vehicle type, mail
     * present, mail format, area, optional postcode) and posts the update only when every check
     * passes. The first failing check shows a dialog and stops.
     */
    private void changeuserinfo() {
        if(!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        }else {
            // The user id and mobile number come from the cache, not the form, so this screen
            // never changes them.
            String   userId = UserUtil.getuserId(this);
            String userLoginname = changeuserinfo_nick.getText().toString().trim();
            String userName = changeuserinfo_name.getText().toString().trim();
            String userMobile = UserUtil.getuserMobile(this);
            String vehicleNum = changeuserinfo_chepai.getText().toString().trim();
            String birthday = changeuserinfo_birthday.getText().toString().trim();
            String remark = changeuserinfo_intro.getText().toString().trim();
            // Sex is sent as "1" when the first button is checked and "2" otherwise, matching how
            // initdata read "1" back.
            String userSex = "";
            //是否是男
            if(man.isChecked()) {
                userSex = "1";
            }else {
                userSex = "2";
            }
            String groupName = changeuserinfo_unitname.getText().toString().trim();
            String groupCode = changeuserinfo_unitnum.getText().toString().trim();

            // Copies the chosen certificate code into the field. When the list never loaded, the
            // position is -1 and the field keeps "".
            if(usercerttype_position != -1) {
                userCerttype = allCardType.get(usercerttype_position).getConfigCode();//用户证件类型

            }

            // If the user-type list never loaded, the cached type is sent unchanged instead of
            // indexing an empty list.
            String userType = usertype_position != -1 ? allCustType.get(usertype_position).getConfigCode() : UserUtil.getuserType(this);//客户类型，列表未加载时保留原类型

            String userCertno = changeuserinfo_certnum.getText().toString().trim();
            String userAddress = changeuserinfo_addr.getText().toString().trim();
            String userPost = changeuserinfo_post.getText().toString().trim();
            String userMail = changeuserinfo_email.getText().toString().trim();
            // The check below uses the vehicle type name shown on screen, not the code. A name
            // loaded from the profile therefore passes even when vehicleType itself is "".
            String vehicleTypeName = changeuserinfo_chexing.getText().toString().trim();

            if(TextUtils.isEmpty(userName)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("请输入姓名！");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeuserinfo_name.requestFocus();
                    }
                });
                builder.create().show();
            }else {
                // Group name and group number are required only when the selected type's
                // configName equals "集团" ignoring case. A user type that never loaded skips both
                // checks.
                if(usertype_position != -1 && allCustType.get(usertype_position).getConfigName().equalsIgnoreCase("集团")){
                    if(TextUtils.isEmpty(groupName)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请输入集团名！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeuserinfo_unitname.requestFocus();
                            }
                        });
                        builder.create().show();
                        // The return is needed because the checks that follow are a separate
                        // if-chain. Without it, a missing group name would still let the update go
                        // out.
                        return;
                    }
                    if(TextUtils.isEmpty(groupCode)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请输入集团号！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeuserinfo_unitnum.requestFocus();
                            }
                        });
                        builder.create().show();
                        return;
                    }
                }
                // The dialog button has an empty handler, since the vehicle type is chosen in
                // another screen rather than typed into a field that could take focus.
                if(TextUtils.isEmpty(vehicleTypeName)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请选择车型！");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }else if(TextUtils.isEmpty(userMail)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请输入邮箱！");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeuserinfo_email.requestFocus();
                        }
                    });
                    builder.create().show();
                }else if(!TextUtils.isEmpty(userMail)) {
                    // trim only removed spaces at the ends, so inner spaces are stripped as well.
                    // The stripped address is the one checked and sent.
                    userMail = userMail.replace(" " , "");
                    if(!CheckUtil.isEmail(userMail)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请输入正确的邮箱！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeuserinfo_email.requestFocus();
                            }
                        });
                        builder.create().show();
                    }else if(TextUtils.isEmpty(countyCode)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请选择所在地区！");
                        builder.setTitle("提示");
                        // A null button listener just dismisses the dialog, because the area is
                        // picked through its own screen.
                        builder.setPositiveButton("确定", null);
                        builder.create().show();
                    }else if(!TextUtils.isEmpty(userPost)&&!CheckUtil.isPost(userPost)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请输入正确的邮编！");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeuserinfo_post.requestFocus();
                        }
                    });
                    builder.create().show();
                }else {
                    // Every value is sent as a body parameter. The vehicle plate goes out under
                    // the key "vehicleNum", although the profile response returns it as
                    // "vehicleNo".
                    showLoading2("正在修改个人信息");
                    RequestParams params = new RequestParams("http://www.chargeapp.example:9801/user/updateUser");
                    params.addBodyParameter("userId" , userId);
                    params.addBodyParameter("userLoginname" , userLoginname);
                    params.addBodyParameter("userName" , userName);
                    params.addBodyParameter("userMobile" , userMobile);
                    // vehicleType is the field, so it carries either the loaded code or the last
                    // picker result.
                    params.addBodyParameter("vehicleType" , vehicleType);
                    params.addBodyParameter("vehicleNum" , vehicleNum);
                    params.addBodyParameter("birthday" , birthday);
                    params.addBodyParameter("remark" , remark);
                    params.addBodyParameter("userSex" , userSex);
                    params.addBodyParameter("userType" , userType);
                    params.addBodyParameter("groupName" , groupName);
                    params.addBodyParameter("groupCode" , groupCode);
                    params.addBodyParameter("userCerttype" , userCerttype);
                    params.addBodyParameter("userCertno" , userCertno);
                    params.addBodyParameter("userAddress" , userAddress);
                    params.addBodyParameter("userPost" , userPost);
                    params.addBodyParameter("userMail" , userMail);
                    // countyCode is known to be non-empty here because of the area check above.
                    params.addBodyParameter("countyCode" , countyCode);
                    params.addBodyParameter("origin" , "1");

                    // Verbose logging of every submitted value.
                    Log.v(TAG, "userId  " + userId);
                    Log.v(TAG, "userLoginname  " + userLoginname);
                    Log.v(TAG, "userName  " + userName);
                    Log.v(TAG, "userMobile  " + userMobile);
                    Log.v(TAG, "vehicleType  " + vehicleType);
                    Log.v(TAG, "vehicleNum  " + vehicleNum);
                    Log.v(TAG, "birthday  " + birthday);
                    Log.v(TAG, "remark  " + remark);
                    Log.v(TAG, "userSex  " + userSex);
                    Log.v(TAG, "userType  " + userType);
                    Log.v(TAG, "groupName  " + groupName);
                    Log.v(TAG, "groupCode  " + groupCode);
                    Log.v(TAG, "userCerttype  " + userCerttype);
                    Log.v(TAG, "userCertno  " + userCertno);
                    Log.v(TAG, "userAddress  " + userAddress);
                    Log.v(TAG, "userPost  " + userPost);
                    Log.v(TAG, "userMail  " + userMail);
                    Log.v(TAG, "countyCode  " + countyCode);

                    // This callback has the same shape as the load callback, with a statusCode of
                    // 800 meaning success.
                    loadData(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dismissProgressDialog();
                            String returnstr = response;
                            Log.v(TAG, response);
                            if(TextUtils.isEmpty(returnstr)) {
                                showToast("修改失败");
                            }else {
                                try {
                                    JSONObject j = new JSONObject(returnstr);
                                    int statusCode = j.getInt("statusCode");
                                    // Shows a confirmation and closes the screen only when its
                                    // button is tapped.
                                    if(statusCode == 800) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeUserInfo.this);
                                        builder.setMessage("修改成功！");
                                        builder.setTitle("提示");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                        builder.create().show();

                                        // setResult runs right after the dialog is shown, so
                                        // result code 100 is already set whichever way the
                                        // activity later finishes.
                                        setResult(100);
                                    }else {
                                        // The server's returnObj.reason is shown when present, and
                                        // otherwise the generic failure text.
                                        String reason = "修改失败";
                                        if(j.has("returnObj")) {
                                            JSONObject returnObj = j.getJSONObject("returnObj");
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
                        public void onError(Throwable throwable, boolean b) {
                            dismissProgressDialog();
                            showToast("修改失败");
                        }
                        @Override
                        public void onCancelled(CancelledException e) {
                            dismissProgressDialog();
                            showToast("修改失败");
                        }
                        @Override
                        public void onFinished() {

                        }
                    });
                    }
                }
            }
        }
    }

    /**
     * Fetches vehicle types into allcarType and chexinglist and sets chexing_position to the entry
     * whose code matches the cached vehicle type. The shown code calls it nowhere, and the vehicle
     * type is chosen through ChoiceCarType.
     */
    private void carTypeNet() {
        //车型
        if(!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        }else {
            showLoading2("正在加载");
            RequestParams params = new RequestParams("http://www.chargeapp.example:9801/user/queryVehicleList");
            params.addBodyParameter("origin" , "1");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    Log.v(TAG, "carTypeNet  " + response);
                    try {
                        JSONObject j = new JSONObject(response);
                        int statusCode = j.getInt("statusCode");
                        if(statusCode == 800) {
                            JSONArray returnObj = j.getJSONArray("returnObj");
                            // Each entry needs codeName and code. A missing key throws and leaves
                            // the list partly filled.
                            for(int i = 0 ; i < returnObj.length() ; i++) {
                                JSONObject temp = returnObj.getJSONObject(i);
                                String codeName = temp.getString("codeName");
                                String code = temp.getString("code");
                                CarType carTypeItem = new CarType(codeName, code);
                                allcarType.add(carTypeItem);
                            }
                            // Matching ignores case, and because the loop does not break, the last
                            // matching entry wins when codes repeat.
                            for(int i = 0; i < allcarType.size(); i++) {
                                chexinglist.add(allcarType.get(i).getCodeName());
                                if(allcarType.get(i).getCode().equalsIgnoreCase(UserUtil.getvehicleType(ChangeUserInfo.this))) {
                                    chexing_position = i;
                                }
                            }
                            ArrayAdapter<String> adapterchexinglist = new ArrayAdapter<String>(ChangeUserInfo.this, R.layout.releaseparttimespinneritem, chexinglist);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    /**
     * Loads the certificate types, fills the certificate spinner and selects the cached type. It
     * relies on initdata having cached userCerttype first.
     */
    private void cardTYpeNet() {
        if(!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        }else {
            showLoading2("正在加载");
            // The list to fetch is picked by the paraCode fixed in the query string, and origin is
            // sent both in the query and in the body.
            RequestParams params = new RequestParams("http://www.chargeapp.example:9801/common/queryBasParaConfig?origin=1&paraCode=0013");
            params.addBodyParameter("origin" , "1");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    Log.v(TAG, "cardTYpeNet  " + response);
                    try {
                        JSONObject j = new JSONObject(response);
                        int statusCode = j.getInt("statusCode");
                        if(statusCode == 800) {
                            JSONArray returnObj = j.getJSONArray("returnObj");
                            // Each entry must carry all six keys. One missing key throws, so the
                            // spinner gets no adapter and the position stays -1.
                            for (int i = 0; i < returnObj.length(); i++) {
                                JSONObject temp = returnObj.getJSONObject(i);
                                String paraCode = temp.getString("paraCode");
                                String configCode = temp.getString("configCode");
                                String configName = temp.getString("configName");
                                String configNameEn = temp.getString("configNameEn");
                                String configValue = temp.getString("configValue");
                                String orderBy = temp.getString("orderBy");
                                CardType cardType = new CardType(paraCode, configCode, configName, configNameEn, configValue, orderBy);
                                allCardType.add(cardType);
                            }

                            // Names are added in list order so spinner index i maps to
                            // allCardType.get(i). The cached code is compared ignoring case, and
                            // the last match wins.
                            for(int i = 0; i < allCardType.size(); i++) {
                                usercerttypelist.add(allCardType.get(i).getConfigName());
                                if(allCardType.get(i).getConfigCode().equalsIgnoreCase(UserUtil.getuserCerttype(ChangeUserInfo.this))) {
                                    usercerttype_position = i;
                                }
                            }
                            ArrayAdapter<String> adapterusercerttypelist = new ArrayAdapter<String>(ChangeUserInfo.this, R.layout.releaseparttimespinneritem, usercerttypelist);
                            changeuserinfo_certtype.setAdapter(adapterusercerttypelist);
                            // The listener keeps usercerttype_position in step with the user's
                            // choice. It is attached before setSelection, so the selection made
                            // below also reaches it.
                            changeuserinfo_certtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    usercerttype_position = position;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // When the cached code matches no entry, the first entry is selected,
                            // and a save would then send that entry's code.
                            if(usercerttype_position == -1) {
                                usercerttype_position = 0;
                            }
                            changeuserinfo_certtype.setSelection(usercerttype_position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    /**
     * Loads the user types, fills the user-type spinner, selects the cached type and shows or
     * hides the group rows to match. It relies on initdata having cached userType first.
     */
    private void custTYpeNet() {
        if(!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        }else {
            showLoading2("正在加载");
            // The same configuration request as cardTYpeNet, but the paraCode in the query string
            // selects the user-type list.
            RequestParams params = new RequestParams("http://www.chargeapp.example:9801/common/queryBasParaConfig?origin=1&paraCode=0004");
            params.addBodyParameter("origin" , "1");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    Log.v(TAG, "custTYpeNet  " + response);
                    try {
                        JSONObject j = new JSONObject(response);
                        int statusCode = j.getInt("statusCode");
                        if(statusCode == 800) {
                            JSONArray returnObj = j.getJSONArray("returnObj");
                            // Each entry must carry paraCode, configCode, configName and orderBy,
                            // and one missing key aborts the whole list.
                            for (int i = 0; i < returnObj.length(); i++) {
                                JSONObject temp = returnObj.getJSONObject(i);
                                String paraCode = temp.getString("paraCode");
                                String configCode = temp.getString("configCode");
                                String configName = temp.getString("configName");
                                String orderBy = temp.getString("orderBy");
                                CustType custType = new CustType(paraCode, configCode, configName, orderBy);
                                allCustType.add(custType);
                            }
                            for(int i = 0; i < allCustType.size(); i++) {
                                usertypelist.add(allCustType.get(i).getConfigName());
                                // The cached type code is compared to each configCode ignoring
                                // case, and the last match wins.
                                if(UserUtil.getuserType(ChangeUserInfo.this).equalsIgnoreCase(allCustType.get(i).getConfigCode())) {
                                    usertype_position = i;
                                }
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChangeUserInfo.this, R.layout.releaseparttimespinneritem, usertypelist);
                            changeuserinfo_usertype.setAdapter(adapter);
                            changeuserinfo_usertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Visibility depends on position alone. The first entry hides
                                    // and disables the group name and number rows with their
                                    // spacers, and every other entry shows and enables them. The
                                    // save check, by contrast, keys on the entry's name.
                                    usertype_position = position;
                                    if (usertype_position == 0) {
                                        changeuserinfo_unitname.setEnabled(false);
                                        changeuserinfo_unitnum.setEnabled(false);
                                        jituanming.setVisibility(View.GONE);
                                        jituanhao.setVisibility(View.GONE);
                                        one.setVisibility(View.GONE);
                                        two.setVisibility(View.GONE);
                                    } else {
                                        changeuserinfo_unitname.setEnabled(true);
                                        changeuserinfo_unitnum.setEnabled(true);
                                        jituanming.setVisibility(View.VISIBLE);
                                        jituanhao.setVisibility(View.VISIBLE);
                                        one.setVisibility(View.VISIBLE);
                                        two.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // With no match, the first entry is selected, and that also hides the
                            // group rows below.
                            if (usertype_position == -1) {
                                usertype_position = 0;
                            }
                            // The same visibility rule is applied at once, so the form is right
                            // before the listener first fires.
                            if (usertype_position == 0) {
                                changeuserinfo_unitname.setEnabled(false);
                                changeuserinfo_unitnum.setEnabled(false);
                                jituanming.setVisibility(View.GONE);
                                jituanhao.setVisibility(View.GONE);
                                one.setVisibility(View.GONE);
                                two.setVisibility(View.GONE);
                            } else {
                                changeuserinfo_unitname.setEnabled(true);
                                changeuserinfo_unitnum.setEnabled(true);
                                jituanming.setVisibility(View.VISIBLE);
                                jituanhao.setVisibility(View.VISIBLE);
                                one.setVisibility(View.VISIBLE);
                                two.setVisibility(View.VISIBLE);
                            }
                            // Selecting last makes the spinner show the matched entry once the
                            // adapter has laid out its items.
                            changeuserinfo_usertype.setSelection(usertype_position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
}
