/*
 * Shows the signed-in user's profile: points, name, balance, star rating and account status, with
 * rows that open the wallet, reservations, events, charging status and other screens. Cached
 * values from UserUtil are drawn first. initdata then fetches the user record over HTTP, writes
 * every field back into UserUtil and redraws, and that redraw requests the avatar URL. Tapping the
 * avatar opens a popup to take a photo or pick one from the gallery; onActivityResult compresses
 * the image to a file, and uploadimg posts it as Base64. Most navigation runs only when the cached
 * status is "1", as checked by checkstatus.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CMCPhotoUtil;
import com.talmevan.chongdianxia.util.FileUtil;
import com.talmevan.chongdianxia.util.UserUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 
 * 类描述：个人信息
 */
public class UserInfo extends BaseActivity implements
        android.view.View.OnClickListener {
    /**
     * Log tag used when logging the avatar response, the upload response and the charging-status
     * response.
     */
    String TAG = "UserInfo";
    /**
     * Back arrow; in onClick it only finishes this activity.
     */
    ImageView back;

    /**
     * The decor view is kept in the view field because the avatar popup is anchored to it with
     * showAtLocation, so it must be set before any click reaches onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        view = getWindow().getDecorView();
        initview();
    }

    /**
     * Avatar image. It is filled from the cached URL at startup and replaced by the results of
     * gehadimg or uploadimg; clicking it opens the photo popup.
     */
    ImageView userinfo_headimg;
    LinearLayout userinfo_mywallet;
    LinearLayout userinfo_reservationmanager;
    LinearLayout userinfo_batterycharging;
    LinearLayout userinfo_personcenter;
    /**
     * Both rows pass through checkstatus before starting QianDao or SuggestedUsers.
     */
    LinearLayout userinfo_qiandao, person_suggestedusers;

    Button logout;
    /**
     * Despite its name, this view shows pointsSum, not a nickname; see showdata.
     */
    TextView userinfo_nickname;
    TextView userinfo_name;
    /**
     * Shows the raw custMoney string as stored in UserUtil, with no formatting.
     */
    TextView userinfo_yue;

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        userinfo_headimg = (ImageView) findViewById(R.id.userinfo_headimg);
        userinfo_mywallet = (LinearLayout) findViewById(R.id.userinfo_mywallet);
        userinfo_reservationmanager = (LinearLayout) findViewById(R.id.userinfo_reservationmanager);
        userinfo_batterycharging = (LinearLayout) findViewById(R.id.userinfo_batterycharging);
        userinfo_personcenter = (LinearLayout) findViewById(R.id.userinfo_personcenter);
        userinfo_qiandao = (LinearLayout) findViewById(R.id.userinfo_qiandao);
        person_suggestedusers = (LinearLayout) findViewById(R.id.person_suggestedusers);
        logout = (Button) findViewById(R.id.logout);
        userinfo_nickname = (TextView) findViewById(R.id.userinfo_nickname);
        userinfo_name = (TextView) findViewById(R.id.userinfo_name);
        userinfo_yue = (TextView) findViewById(R.id.userinfo_yue);
        userinfo_change = (TextView) findViewById(R.id.userinfo_change);
        userinfo_event = (LinearLayout) findViewById(R.id.userinfo_event);
        xing1 = (ImageView) findViewById(R.id.xing1);
        xing2 = (ImageView) findViewById(R.id.xing2);
        xing3 = (ImageView) findViewById(R.id.xing3);
        xing4 = (ImageView) findViewById(R.id.xing4);
        xing5 = (ImageView) findViewById(R.id.xing5);
        String headimg = UserUtil.getuserHeadImg(UserInfo.this);
        if (!TextUtils.isEmpty(headimg)) {
            // No memory or disk cache, so the image is fetched again on every display, after a
            // 1000 ms delay. The large corner radius of 500 rounds the avatar. The same options
            // are rebuilt in gehadimg and uploadimg.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false).delayBeforeLoading(1000)
                    .cacheInMemory(false).cacheOnDisk(false)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new RoundedBitmapDisplayer(500)).build();
            ImageLoader.getInstance().displayImage(headimg, userinfo_headimg,
                    options);
        }
        // false draws only the cached values and does not request the avatar; the network avatar
        // fetch runs only after initdata succeeds.
        showdata(false);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        userinfo_headimg.setOnClickListener(this);
        userinfo_mywallet.setOnClickListener(this);
        userinfo_reservationmanager.setOnClickListener(this);
        logout.setOnClickListener(this);
        userinfo_change.setOnClickListener(this);
        userinfo_batterycharging.setOnClickListener(this);
        userinfo_event.setOnClickListener(this);
        userinfo_personcenter.setOnClickListener(this);
        userinfo_qiandao.setOnClickListener(this);
        person_suggestedusers.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String mobile = UserUtil.getuserMobile(this);
            showLoading2("正在加载");
            String userId = UserUtil.getuserId(this);
            RequestParams params = new RequestParams(
                    "http://api.charging.example:9801/user/queryUser");
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    // The dialog is dismissed before any parsing, so every outcome below,
                    // including a JSONException, leaves it closed.
                    dismissProgressDialog();
                    final String returnstr = response;
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            final int statusCode = json.getInt("statusCode");
                            // Only statusCode 800 counts as success. Any other code gives the
                            // load-failed toast, and nothing is cached.
                            if (statusCode == 800) {
                                JSONObject returnObj = json
                                        .getJSONObject("returnObj");
                                // Fields read with getString or getInt without a has() check are
                                // required. If any of userId, userLoginname, userName, userMobile,
                                // userPassword, createDate, status or distance is missing, the
                                // JSONException jumps to the catch below. No UserUtil setter has
                                // run by then, because all of them come after parsing.
                                final String userId = returnObj
                                        .getString("userId");
                                final String userLoginname = returnObj
                                        .getString("userLoginname");
                                final String userName = returnObj
                                        .getString("userName");
                                final String userMobile = returnObj
                                        .getString("userMobile");
                                final String userPassword = returnObj
                                        .getString("userPassword");
                                final String createDate = returnObj
                                        .getString("createDate");
                                final String status = returnObj
                                        .getString("status");
                                // Optional fields default to the empty string when absent.
                                // showdata relies on this; for example, a missing custStar becomes
                                // "" and hides all stars.
                                String userTypeName = "";
                                if (returnObj.has("userTypeName")) {
                                    userTypeName = returnObj
                                            .getString("userTypeName");
                                }
                                String groupName = "";
                                if (returnObj.has("groupName")) {
                                    groupName = returnObj
                                            .getString("groupName");
                                }

                                String groupCode = "";
                                if (returnObj.has("groupCode")) {
                                    groupCode = returnObj
                                            .getString("groupCode");
                                }
                                String vehicleTypeName = "";
                                if (returnObj.has("vehicleTypeName")) {
                                    vehicleTypeName = returnObj
                                            .getString("vehicleTypeName");
                                }
                                String vehicleType = "";
                                if (returnObj.has("vehicleType")) {
                                    vehicleType = returnObj
                                            .getString("vehicleType");
                                }
                                String vehicleNo = "";
                                if (returnObj.has("vehicleNo")) {
                                    vehicleNo = returnObj.getString("vehicleNo");
                                }
                                String userSex = "";
                                if (returnObj.has("userSex")) {
                                    userSex = returnObj.getString("userSex");
                                }
                                String userCerttype = "";
                                if (returnObj.has("userCerttype")) {
                                    userCerttype = returnObj
                                            .getString("userCerttype");
                                }
                                String userCertno = "";
                                if (returnObj.has("userCertno")) {
                                    userCertno = returnObj
                                            .getString("userCertno");
                                }
                                String userAddress = "";
                                if (returnObj.has("userAddress")) {
                                    userAddress = returnObj
                                            .getString("userAddress");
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
                                // 积分
                                String pointsSum = "";

                                if (returnObj.has("pointsSum")) {
                                    pointsSum = returnObj.getString("pointsSum");
                                }
                                // 星级评价
                                String custStar = "";

                                if (returnObj.has("custStar")) {
                                    custStar = returnObj.getString("custStar");
                                }
                                String userCerttypeName = "";
                                if (returnObj.has("userCerttypeName")) {
                                    userCerttypeName = returnObj
                                            .getString("userCerttypeName");
                                }
                                String birthday = "";
                                if (returnObj.has("birthday")) {
                                    birthday = returnObj.getString("birthday");
                                }

                                String remark = "";
                                if (returnObj.has("remark")) {
                                    remark = returnObj.getString("remark");
                                }
                                String recomCode = "";
                                if (returnObj.has("recomCode")) {
                                    recomCode = returnObj.getString("recomCode");
                                }
                                // distance is the only integer field and is also required; a
                                // missing key lands in the catch.
                                int distance = returnObj.getInt("distance");

                                // Every parsed value is stored before showdata(true), because
                                // showdata reads only from UserUtil and would otherwise draw stale
                                // values.
                                UserUtil.setremark(UserInfo.this, remark);
                                UserUtil.setrecomCode(UserInfo.this, recomCode);
                                UserUtil.setbirthday(UserInfo.this, birthday);
                                UserUtil.setvehicleNo(UserInfo.this, vehicleNo);
                                UserUtil.setgroupCode(UserInfo.this, groupCode);
                                UserUtil.setgroupName(UserInfo.this, groupName);
                                UserUtil.setuserId(UserInfo.this, userId);
                                UserUtil.setuserLoginname(UserInfo.this,
                                        userLoginname);
                                UserUtil.setuserName(UserInfo.this, userName);
                                UserUtil.setpointsSum(UserInfo.this, pointsSum);
                                UserUtil.setcustStar(UserInfo.this, custStar);
                                UserUtil.setuserMobile(UserInfo.this,
                                        userMobile);
                                UserUtil.setuserPassword(UserInfo.this,
                                        userPassword);
                                UserUtil.setuserSex(UserInfo.this, userSex);
                                UserUtil.setuserCerttype(UserInfo.this,
                                        userCerttype);
                                UserUtil.setuserCertno(UserInfo.this,
                                        userCertno);
                                UserUtil.setuserAddress(UserInfo.this,
                                        userAddress);
                                UserUtil.setuserPost(UserInfo.this, userPost);
                                UserUtil.setuserMail(UserInfo.this, userMail);
                                UserUtil.setcreateDate(UserInfo.this,
                                        createDate);
                                UserUtil.setstatus(UserInfo.this, status);
                                UserUtil.setuserType(UserInfo.this, userType);
                                UserUtil.setcustMoney(UserInfo.this, custMoney);
                                UserUtil.setcustId(UserInfo.this, custId);
                                UserUtil.setdistance(UserInfo.this, distance);
                                UserUtil.setuserTypeName(UserInfo.this,
                                        userTypeName);
                                UserUtil.setvehicleTypeName(UserInfo.this,
                                        vehicleTypeName);
                                UserUtil.setuserCerttypeName(UserInfo.this,
                                        userCerttypeName);
                                UserUtil.setvehicleType(UserInfo.this,
                                        vehicleType);
                                UserUtil.setcardNo(UserInfo.this, cardNo);
                                // true chains into gehadimg, so the avatar is requested only after
                                // a successful profile load.
                                showdata(true);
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
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }
            });
        }
    }

    /**
     * Five image views revealed from left to right according to the cached custStar value.
     */
    ImageView xing1;
    ImageView xing2;
    ImageView xing3;
    ImageView xing4;
    ImageView xing5;
    /**
     * Acts as both label and click target; its text follows the cached status in showdata, and its
     * click is handled separately in onClick.
     */
    TextView userinfo_change;
    LinearLayout userinfo_event;

    /**
     * Renders only cached values from UserUtil, never the network response directly. Each getter's
     * result has equalsIgnoreCase called on it, so these getters are expected to return non-null
     * strings.
     */
    private void showdata(boolean getheadimg) {
        String pointsSum = UserUtil.getpointsSum(this);
        String userName = UserUtil.getuserName(this);
        String vehicleTypeName = UserUtil.getvehicleTypeName(this);
        String custMoney = UserUtil.getcustMoney(this);
        String cardNo = UserUtil.getcardNo(this);
        String custStar = UserUtil.getcustStar(this);
        // "" and "0" hide every star, and "1" to "5" show that many, starting at xing1. Any other
        // value, such as "6" or "4.5", reaches the final else and shows all five.
        if (custStar.equalsIgnoreCase("")) {
            xing1.setVisibility(View.GONE);
            xing2.setVisibility(View.GONE);
            xing3.setVisibility(View.GONE);
            xing4.setVisibility(View.GONE);
            xing5.setVisibility(View.GONE);
        } else if (custStar.equalsIgnoreCase("0")) {
            xing1.setVisibility(View.GONE);
            xing2.setVisibility(View.GONE);
            xing3.setVisibility(View.GONE);
            xing4.setVisibility(View.GONE);
            xing5.setVisibility(View.GONE);
        } else if (custStar.equalsIgnoreCase("1")) {
            xing1.setVisibility(View.VISIBLE);
            xing2.setVisibility(View.GONE);
            xing3.setVisibility(View.GONE);
            xing4.setVisibility(View.GONE);
            xing5.setVisibility(View.GONE);
        } else if (custStar.equalsIgnoreCase("2")) {
            xing1.setVisibility(View.VISIBLE);
            xing2.setVisibility(View.VISIBLE);
            xing3.setVisibility(View.GONE);
            xing4.setVisibility(View.GONE);
            xing5.setVisibility(View.GONE);
        } else if (custStar.equalsIgnoreCase("3")) {
            xing1.setVisibility(View.VISIBLE);
            xing2.setVisibility(View.VISIBLE);
            xing3.setVisibility(View.VISIBLE);
            xing4.setVisibility(View.GONE);
            xing5.setVisibility(View.GONE);
        } else if (custStar.equalsIgnoreCase("4")) {
            xing1.setVisibility(View.VISIBLE);
            xing2.setVisibility(View.VISIBLE);
            xing3.setVisibility(View.VISIBLE);
            xing4.setVisibility(View.VISIBLE);
            xing5.setVisibility(View.GONE);
        } else if (custStar.equalsIgnoreCase("5")) {
            xing1.setVisibility(View.VISIBLE);
            xing2.setVisibility(View.VISIBLE);
            xing3.setVisibility(View.VISIBLE);
            xing4.setVisibility(View.VISIBLE);
            xing5.setVisibility(View.VISIBLE);
        } else {
            xing1.setVisibility(View.VISIBLE);
            xing2.setVisibility(View.VISIBLE);
            xing3.setVisibility(View.VISIBLE);
            xing4.setVisibility(View.VISIBLE);
            xing5.setVisibility(View.VISIBLE);
        }
        // "1" labels the view for editing the profile, "0" for activation, and any other value as
        // disabled. The same status decides what happens when userinfo_change is clicked.
        String status = UserUtil.getstatus(UserInfo.this);
        if (status.equalsIgnoreCase("1")) {
            userinfo_change.setText("修改个人资料");
        } else if (status.equalsIgnoreCase("0")) {
            userinfo_change.setText("激活");
        } else {
            userinfo_change.setText("功能被禁用");
        }
        // pointsSum goes into the nickname view and custMoney into the balance view, each as
        // stored.
        userinfo_nickname.setText(pointsSum);
        userinfo_name.setText(userName);
        userinfo_yue.setText(custMoney);
        // Only the initdata success path passes true; the startup call does not.
        if (getheadimg) {
            gehadimg();
        }
    }

    /**
     * Posts userId with origin "1" to get the current avatar URL. No loading dialog is shown, and
     * errors and cancellations are silent, so a failure just leaves the avatar already on screen.
     */
    private void gehadimg() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            String userId = UserUtil.getuserId(this);
            RequestParams params = new RequestParams(
                    "http://api.charging.example:9801/user/getPersonImg");
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    final String returnstr = response;
                    Log.v(TAG, response);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载头像失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Success needs statusCode 800. Within it, returnObj.status "0" means
                            // the server declined, and a toast shows its reason or a default text.
                            // Any other status goes on to read url.
                            if (statusCode == 800) {
                                JSONObject returnObj = json
                                        .getJSONObject("returnObj");
                                final String status = returnObj
                                        .getString("status");
                                if (status.equalsIgnoreCase("0")) {
                                    String reason = "加载头像失败";
                                    if (returnObj.has("reason")) {
                                        reason = returnObj
                                                .getString("reason");
                                    }
                                    showToast(reason);
                                } else {
                                    // url is required here; a missing key throws JSONException,
                                    // which is only logged below and shows no toast.
                                    String url = returnObj.getString("url");
                                    // An empty url leaves both the cached value and the view
                                    // unchanged. A non-empty one is stored first, so the next
                                    // findviewWithId shows it without waiting for the network.
                                    if (!TextUtils.isEmpty(url)) {
                                        UserUtil.setuserHeadImg(UserInfo.this,
                                                url);
                                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                                .resetViewBeforeLoading(false)
                                                .delayBeforeLoading(1000)
                                                .cacheInMemory(false)
                                                .cacheOnDisk(false)
                                                .considerExifParams(false)
                                                .imageScaleType(
                                                        ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                                .bitmapConfig(
                                                        Bitmap.Config.ARGB_8888)
                                                .displayer(
                                                        new RoundedBitmapDisplayer(
                                                                500)).build();
                                        ImageLoader.getInstance().displayImage(
                                                url, userinfo_headimg, options);
                                    }
                                }
                            } else {
                                showToast("加载头像失败");
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinished() {
                }

                // Left empty, so a failed or cancelled avatar request never shows a message.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
            });
        }
    }

    /**
     * Decor view saved in onCreate and used as the popup anchor. The avatar case declares a local
     * variable also named view, which is why it refers to this.view.
     */
    View view;
    /**
     * Latest popup; a new one is created and replaces this reference on every avatar tap.
     */
    PopupWindow mPopupWindow;


    /**
     * The null check covers calls made before any popup has been created.
     */
    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.userinfo_mywallet:
                if (checkstatus()) {
                    Intent userinfo_pay = new Intent();
                    userinfo_pay.setClass(UserInfo.this, MyWallet.class);
                    UserInfo.this.startActivity(userinfo_pay);
                }
                break;
            case R.id.userinfo_reservationmanager:
                if (checkstatus()) {
                    Intent reservationmanager = new Intent();
                    reservationmanager.setClass(UserInfo.this, ReservationManager.class);
                    UserInfo.this.startActivity(reservationmanager);
                }
                break;
            case R.id.logout:
                // Only the login flag and the cached avatar URL are reset before finishing; the
                // other UserUtil fields are left as they are.
                UserUtil.setloginstatus(UserInfo.this, false);
                UserUtil.setuserHeadImg(UserInfo.this, "");
                finish();
                break;
            case R.id.userinfo_headimg:
                View view = getLayoutInflater().inflate(R.layout.pop_addpic,
                        null);
                // Full-screen and focusable, so the popup covers the activity and takes input
                // focus while it is shown.
                mPopupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mPopupWindow.setFocusable(true);
                LinearLayout pop_addpic_delete_layout = (LinearLayout) view
                        .findViewById(R.id.pop_addpic_delete_layout);
                TextView pop_addpic_camera = (TextView) view
                        .findViewById(R.id.pop_addpic_camera);
                TextView pop_addpic_photo = (TextView) view
                        .findViewById(R.id.pop_addpic_photo);
                TextView pop_addpic_cancel = (TextView) view
                        .findViewById(R.id.pop_addpic_cancel);
                // The delete option is hidden, leaving camera, gallery and cancel.
                pop_addpic_delete_layout.setVisibility(View.GONE);
                // Tapping anywhere on the dimmed root, outside the buttons, dismisses the popup.
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View clicked) {
                        dissmisspopwindow();
                    }
                });
                pop_addpic_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View clicked) {
                        dissmisspopwindow();

                    }
                });
                pop_addpic_camera.setOnClickListener(new OnClickListener() {

                    @Override

                    public void onClick(View clicked) {
                        dissmisspopwindow();
                        // The photo is written to a file under external storage, and the folder is
                        // created if it does not exist. The timestamp name gives each shot a
                        // distinct file. The path is saved in templogobitmappath because the
                        // request-code-1 branch of onActivityResult reads the photo from that path
                        // rather than from the returned intent.
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        String path = Environment.getExternalStorageDirectory()
                                .toString() + "/ddjy";
                        File path1 = new File(path);
                        if (!path1.exists()) {
                            path1.mkdirs();
                        }
                        File file = new File(path1, System.currentTimeMillis()
                                + ".png");
                        templogobitmappath = file.getAbsolutePath();
                        Uri mOutPutFileUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                        // Request code 1 leads to the camera branch of onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                });
                pop_addpic_photo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View clicked) {
                        dissmisspopwindow();
                        // Opens a picker for any image type. Request code 3 hands the chosen image
                        // to the crop step in onActivityResult.
                        Intent intent_logo = new Intent();
                        intent_logo.setType("image/*");
                        intent_logo.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent_logo, 3);
                    }
                });
                // Semi-transparent black background, which dims the screen behind the sheet.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(
                        0x90000000));
                mPopupWindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
                break;
            // Passes checkstatus and then queries the device state; BatteryCharging opens only
            // from that query's response.
            case R.id.userinfo_batterycharging: // 充电中
                if (checkstatus()) {
                    stautsOfDeviceStatusNet();  // 先获取充电状态
                }
                break;
            case R.id.userinfo_change:
                // Status "0" opens activation for a result with code 666; a matching result code
                // of 666 reloads the profile through initdata. Any other status goes through
                // checkstatus: "1" opens ChangeUserInfo, "2" shows the disabled toast, and
                // anything else asks the user to activate.
                if (UserUtil.getstatus(UserInfo.this).equalsIgnoreCase("0")) {
                    startActivityForResult(new Intent(UserInfo.this, UserInfoActivate.class), 666);
                } else if (checkstatus()) {
                    startActivity(new Intent(UserInfo.this, ChangeUserInfo.class));
                }
                break;
            case R.id.userinfo_event:
                if (checkstatus()) {
                    Intent userinfo_event = new Intent();
                    userinfo_event.setClass(UserInfo.this, Event.class);
                    UserInfo.this.startActivity(userinfo_event);
                }
                break;
            case R.id.userinfo_personcenter:
                if (checkstatus()) {
                    Intent userinfo_personcenter = new Intent();
                    userinfo_personcenter.setClass(UserInfo.this,
                            PersonCenter.class);
                    UserInfo.this.startActivity(userinfo_personcenter);
                }
                break;
            case R.id.userinfo_qiandao:
                if (checkstatus()) {
                    Intent userinfo_qiandao = new Intent();
                    userinfo_qiandao.setClass(UserInfo.this, QianDao.class);
                    UserInfo.this.startActivity(userinfo_qiandao);
                }
                break;
            case R.id.person_suggestedusers:
                if (checkstatus()) {
                    Intent suggestedusers = new Intent();
                    suggestedusers.setClass(UserInfo.this, SuggestedUsers.class);
                    UserInfo.this.startActivity(suggestedusers);
                }
                break;
        }
    }

    /**
     * Returns true only for "1", and only the false paths show a toast. Examples: "2" shows the
     * disabled message and returns false; "0", "" or "3" show the activate prompt and return
     * false. Callers skip navigation on false.
     */
    private boolean checkstatus() {
        boolean result = false;
        String status = UserUtil.getstatus(UserInfo.this);
        if (status.equalsIgnoreCase("1")) {
            result = true;
        } else if (status.equalsIgnoreCase("2")) {
            showToast("功能被禁用，请联系管理员");
        } else {
            showToast("请先激活您的帐号");
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request and result codes must be 666; an activation screen that returns
        // RESULT_OK does not trigger a reload.
        if (requestCode == 666 && resultCode == 666) {
            initdata();
        }
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The camera wrote the full photo to templogobitmappath. It is compressed with bounds
            // 760 and 480 and saved as add_5s_img.png, and it is uploaded only if saving returns a
            // file.
            bitmap = CMCPhotoUtil.CompresPhoto(templogobitmappath, 760, 480);
            File file_logo = FileUtil.saveBitmap(bitmap, "add_5s_img.png");
            if (file_logo != null) {
                logobitmappath = file_logo.getAbsolutePath();
                uploadimg();
            }
        }
        if (resultCode == RESULT_OK && requestCode == 3) {
            // The picked image's Uri is sent to the system crop action, which asks for a 1:1
            // ratio, a 150 by 150 output and the bitmap returned in the extras. Its result comes
            // back with request code 2. data is dereferenced here without a null check.
            Uri uri = data.getData();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);
        }
        // The cropped bitmap is read from the "data" extra, compressed with bounds 1280 and 720,
        // saved and uploaded the same way as a camera photo. Any exception here, such as a missing
        // extra, is only logged.
        if (resultCode == RESULT_OK && requestCode == 2) {
            try {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        bitmap = (Bitmap) bundle.getParcelable("data");
                        bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
                                720);
                        File file_logo = FileUtil.saveBitmap(bitmap,
                                "add_5s_img.png");
                        if (file_logo != null) {
                            logobitmappath = file_logo.getAbsolutePath();
                            uploadimg();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The base class is called last, after every branch has run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Last processed avatar bitmap; it is recycled in onDestroy.
     */
    Bitmap bitmap = null;
    /**
     * Compressed file that uploadimg reads; it must be set before uploadimg runs, and onDestroy
     * deletes it.
     */
    String logobitmappath = "";
    /**
     * Camera output path set when the camera is launched and read by the request-code-1 branch;
     * onDestroy deletes it.
     */
    String templogobitmappath = "";

    /**
     * Reads the file at logobitmappath, encodes it to Base64 with FileUtil and posts it with
     * userId, the fixed fileName "1.png", remark "1" and origin "1". The file is encoded before
     * the request is sent, so deleting it later in onDestroy does not affect a request already
     * under way.
     */
    private void uploadimg() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在上传头像");
            String userId = UserUtil.getuserId(this);
            Log.v(TAG, "userId  " + userId);
            // Logs the file path and its length in bytes before encoding.
            Log.v(TAG, "file  " + new File(logobitmappath));
            Log.v(TAG, "file  " + new File(logobitmappath).length());
            String imageContent = FileUtil.imageToBase64(logobitmappath);

            RequestParams params = new RequestParams(
                    "http://api.charging.example:9801/common/uploadImg");
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("file", imageContent);
            params.addBodyParameter("fileName", "1.png");
            params.addBodyParameter("remark", "1");
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    Log.v(TAG, response);
                    final String returnstr = response;
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("上传头像失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            final int statusCode = json.getInt("statusCode");
                            // Only statusCode 800 updates anything. Inside it, status "0" shows
                            // the required reason; if reason is missing, the JSONException is
                            // logged and no toast appears. Otherwise imgUrl is stored and
                            // displayed. A code other than 800 shows no message, and the dialog is
                            // already closed.
                            if (statusCode == 800) {
                                JSONObject returnObj = json
                                        .getJSONObject("returnObj");
                                final String status = returnObj
                                        .getString("status");
                                if (status.equalsIgnoreCase("0")) {
                                    String reason = returnObj
                                            .getString("reason");
                                    showToast(reason);
                                } else {
                                    final String imgUrl = returnObj.getString("imgUrl");
                                    UserUtil.setuserHeadImg(UserInfo.this, imgUrl);
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .resetViewBeforeLoading(false)
                                            .delayBeforeLoading(1000)
                                            .cacheInMemory(false)
                                            .cacheOnDisk(false)
                                            .considerExifParams(false)
                                            .imageScaleType(
                                                    ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                            .bitmapConfig(
                                                    Bitmap.Config.ARGB_8888)
                                            .displayer(
                                                    new RoundedBitmapDisplayer(
                                                            500)).build();
                                    ImageLoader.getInstance().displayImage(
                                            imgUrl, userinfo_headimg, options);
                                }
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
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network failure and cancellation both close the dialog and show the same
                    // upload-failed toast.
                    dismissProgressDialog();
                    showToast("头像上传失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("头像上传失败");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (!TextUtils.isEmpty(templogobitmappath)) {
            File file = new File(templogobitmappath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (!TextUtils.isEmpty(logobitmappath)) {
            File file = new File(logobitmappath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Checks first for a cached custId, then for a network; either missing gives a toast and no
     * request. On statusCode 800, status "0" means no device in use. Otherwise workStat "1", "2"
     * or "4" opens BatteryCharging with isCheckStatus true, "0" shows a not-connected toast, and
     * any other value does nothing. A code other than 800 or a parse error shows the no-device
     * toast.
     */
    private void stautsOfDeviceStatusNet() {
        String custId = UserUtil.getcustId(this);
        if (TextUtils.isEmpty(custId)) {
            showToast("请到个人页面激活账户！");
        } else if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在加载");
            RequestParams params = new RequestParams("http://api.charging.example:9801/charging/queryTbAcquisitionByCustId");
            params.addBodyParameter("custId", custId);
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    final String returnstr = response;
                    Log.v(TAG, "stautsOfDeviceStatusNet  " + response);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("获取失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONObject returnObj = json
                                        .getJSONObject("returnObj");
                                final String status = returnObj.getString("status");
                                if (status.equalsIgnoreCase("0")) { // 没有使用中的设备
                                    showToast("没有使用中的设备");
                                } else {
                                    // workStat is read only when status is not "0"; a missing key
                                    // throws and ends in the catch below.
                                    final String workStat = returnObj.getString("workStat");
                                    if (workStat.equalsIgnoreCase("2") || workStat.equalsIgnoreCase("4")) {
                                        Intent userinfo_batterycharging = new Intent();
                                        userinfo_batterycharging.setClass(UserInfo.this,
                                                BatteryCharging.class);
                                        userinfo_batterycharging.putExtra("isCheckStatus", true);
                                        UserInfo.this.startActivity(userinfo_batterycharging);
                                    } else if (workStat.equalsIgnoreCase("1")) {
                                        Intent userinfo_batterycharging = new Intent();
                                        userinfo_batterycharging.setClass(UserInfo.this,
                                                BatteryCharging.class);
                                        userinfo_batterycharging.putExtra("isCheckStatus", true);
                                        UserInfo.this.startActivity(userinfo_batterycharging);
                                    } else if (workStat.equalsIgnoreCase("0")) { // 未连接
                                        showToast("设备未连接");
                                    }
                                }
                            } else {
                                showToast("没有使用中的设备");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("没有使用中的设备");
                        }
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network failure and cancellation both close the dialog and show the
                    // fetch-failed toast, and no screen is opened.
                    dismissProgressDialog();
                    showToast("获取失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("获取失败");
                }
            });
        }
    }
}
