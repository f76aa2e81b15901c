/*
 * Lets the signed-in user review and submit their profile. initdata fetches the stored profile,
 * writes every field into UserUtil and fills the form. It then starts cardTYpeNet and custTYpeNet,
 * which load the option lists for the two spinners and preselect entries by comparing them against
 * the values just cached. The car-type and area pickers are separate activities whose results land
 * in the vehicleType and countyCode fields. Saving runs changeuserinfo, which validates the form
 * in a fixed order and posts it. The spinner positions, option lists and those two code fields are
 * the state shared between loading, picking and saving.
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
import android.widget.SpinnerAdapter;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * Implements View.OnClickListener itself, so a single onClick switch handles the back, save,
 * birthday, car-type and area views registered in initListener.
 */
public class UserInfoActivate_ChangeUserInfo extends BaseActivity implements
		View.OnClickListener {
	String TAG = "UserInfoActivate_ChangeUserInfo";
	ImageView back;
	TextView changeuserinfo_save;
	EditText changeuserinfo_name;
	RadioGroup changeuserinfo_sex;
	RadioButton man;
	RadioButton woman;
	Spinner changeuserinfo_usertype;
	EditText changeuserinfo_unitname;
	EditText changeuserinfo_unitnum;
	EditText changeuserinfo_email;
	EditText changeuserinfo_nick;
	Spinner changeuserinfo_certtype;
	EditText changeuserinfo_certnum;
	TextView changeuserinfo_birthday;
	TextView changeuserinfo_chexing;
	EditText changeuserinfo_chepai;
	EditText changeuserinfo_post;
	EditText changeuserinfo_addr;
	EditText changeuserinfo_intro;
	/**
	 * Reset to the current date each time the birthday view is clicked, and used only to seed the
	 * date picker's starting year, month and day.
	 */
	Calendar c;
	LinearLayout changeuserinfo_userlocation_layout;
	TextView changeuserinfo_userlocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfoactivate_changeuserinfo);
		// The layout must be set before any view is looked up by id, which is why initview runs
		// only after setContentView.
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
		changeuserinfo_usertype = (Spinner) findViewById(R.id.changeuserinfo_usertype);
		changeuserinfo_unitname = (EditText) findViewById(R.id.changeuserinfo_unitname);
		changeuserinfo_unitnum = (EditText) findViewById(R.id.changeuserinfo_unitnum);
		changeuserinfo_email = (EditText) findViewById(R.id.changeuserinfo_email);
		changeuserinfo_nick = (EditText) findViewById(R.id.changeuserinfo_nick);
		changeuserinfo_certtype = (Spinner) findViewById(R.id.changeuserinfo_certtype);
		changeuserinfo_certnum = (EditText) findViewById(R.id.changeuserinfo_certnum);
		changeuserinfo_birthday = (TextView) findViewById(R.id.changeuserinfo_birthday);
		changeuserinfo_chexing = (TextView) findViewById(R.id.changeuserinfo_chexing);
		changeuserinfo_chepai = (EditText) findViewById(R.id.changeuserinfo_chepai);
		changeuserinfo_post = (EditText) findViewById(R.id.changeuserinfo_post);
		changeuserinfo_addr = (EditText) findViewById(R.id.changeuserinfo_addr);
		changeuserinfo_intro = (EditText) findViewById(R.id.changeuserinfo_intro);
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
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			UserUtil.getuserMobile(this);
			showLoading2("正在加载");
			String userId = UserUtil.getuserId(this);
			RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/queryUser");
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String returnstr) {
					// The progress dialog is dismissed first, so every branch below, success or
					// failure, starts with it gone.
					dismissProgressDialog();
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 counts as success. Any other code shows the same
							// failure toast as an empty reply.
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								// Optional keys default to an empty string when absent, so the
								// setText and UserUtil calls below never receive a missing value
								// from these.
								String userTypeName = "";
								if (returnObj.has("userTypeName")) {
									userTypeName = returnObj
											.getString("userTypeName");
								}
								String groupName = "";
								if (returnObj.has("groupName")) {
									groupName = returnObj.getString("groupName");
								}
								String groupCode = "";
								if (returnObj.has("groupCode")) {
									groupCode = returnObj.getString("groupCode");
								}
								String vehicleTypeName = "";
								if (returnObj.has("vehicleTypeName")) {
									vehicleTypeName = returnObj
											.getString("vehicleTypeName");
								}
								// This assigns the activity field, not a local. The loaded vehicle
								// code is therefore what changeuserinfo sends if the user never
								// opens the car-type picker.
								vehicleType = "";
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
									userCertno = returnObj.getString("userCertno");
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
								// These keys are read without a has() check. If any is missing,
								// getString or getInt throws JSONException, and the whole load
								// falls through to the failure toast with the form left unfilled.
								String userId = returnObj.getString("userId");
								String userLoginname = returnObj
										.getString("userLoginname");
								String userName = returnObj.getString("userName");
								String userMobile = returnObj
										.getString("userMobile");
								String userPassword = returnObj
										.getString("userPassword");
								String createDate = returnObj
										.getString("createDate");
								String status = returnObj.getString("status");
								int distance = returnObj.getInt("distance");

								String userAreaCode = "";
								if (returnObj.has("userAreaCode")) {
									userAreaCode = returnObj
											.getString("userAreaCode");
								}
								String userAreaName = "";
								if (returnObj.has("userAreaName")) {
									userAreaName = returnObj
											.getString("userAreaName");
								}
								// countyCode and the area label are set together, so the area
								// check in changeuserinfo passes for a user who already has an
								// area and never touches the picker.
								countyCode = userAreaCode;
								changeuserinfo_userlocation.setText(userAreaName);
								// Every loaded value is written to UserUtil before the spinner
								// lists are requested. cardTYpeNet and custTYpeNet match their
								// entries against UserUtil.getuserCerttype and
								// UserUtil.getuserType, so they depend on these writes.
								UserUtil.setremark(UserInfoActivate_ChangeUserInfo.this, remark);
								UserUtil.setbirthday(UserInfoActivate_ChangeUserInfo.this, birthday);
								UserUtil.setvehicleNo(UserInfoActivate_ChangeUserInfo.this, vehicleNo);
								UserUtil.setgroupCode(UserInfoActivate_ChangeUserInfo.this, groupCode);
								UserUtil.setgroupName(UserInfoActivate_ChangeUserInfo.this, groupName);
								UserUtil.setuserId(
										UserInfoActivate_ChangeUserInfo.this,
										userId);
								UserUtil.setuserLoginname(
										UserInfoActivate_ChangeUserInfo.this,
										userLoginname);
								UserUtil.setuserName(
										UserInfoActivate_ChangeUserInfo.this,
										userName);
								UserUtil.setuserMobile(
										UserInfoActivate_ChangeUserInfo.this,
										userMobile);
								UserUtil.setuserPassword(
										UserInfoActivate_ChangeUserInfo.this,
										userPassword);
								UserUtil.setuserSex(UserInfoActivate_ChangeUserInfo.this, userSex);
								UserUtil.setuserCerttype(
										UserInfoActivate_ChangeUserInfo.this,
										userCerttype);
								UserUtil.setuserCertno(UserInfoActivate_ChangeUserInfo.this, userCertno);
								UserUtil.setuserAddress(UserInfoActivate_ChangeUserInfo.this, userAddress);
								UserUtil.setuserPost(UserInfoActivate_ChangeUserInfo.this, userPost);
								UserUtil.setuserMail(UserInfoActivate_ChangeUserInfo.this, userMail);
								UserUtil.setcreateDate(
										UserInfoActivate_ChangeUserInfo.this,
										createDate);
								UserUtil.setstatus(UserInfoActivate_ChangeUserInfo.this, status);
								UserUtil.setuserType(UserInfoActivate_ChangeUserInfo.this, userType);
								UserUtil.setcustMoney(
										UserInfoActivate_ChangeUserInfo.this,
										custMoney);
								UserUtil.setcustId(UserInfoActivate_ChangeUserInfo.this, custId);
								UserUtil.setdistance(UserInfoActivate_ChangeUserInfo.this, distance);
								UserUtil.setuserTypeName(
										UserInfoActivate_ChangeUserInfo.this,
										userTypeName);
								UserUtil.setvehicleTypeName(
										UserInfoActivate_ChangeUserInfo.this,
										vehicleTypeName);
								UserUtil.setuserCerttypeName(
										UserInfoActivate_ChangeUserInfo.this,
										userCerttypeName);
								UserUtil.setvehicleType(UserInfoActivate_ChangeUserInfo.this, vehicleType);

								// The certificate number is read back from UserUtil rather than
								// taken from the local userCertno, so the field shows whatever
								// UserUtil returns for the value just stored.
								changeuserinfo_certnum.setText(UserUtil
										.getuserCertno(UserInfoActivate_ChangeUserInfo.this));
								changeuserinfo_name.setText(userName);
								changeuserinfo_email.setText(userMail);
								// The nick field shows the login name, and on save its text is
								// sent back as userLoginname.
								changeuserinfo_nick.setText(userLoginname);
								changeuserinfo_post.setText(userPost);
								changeuserinfo_addr.setText(userAddress);
								changeuserinfo_intro.setText(remark);
								changeuserinfo_chepai.setText(vehicleNo);
								changeuserinfo_unitname.setText(groupName);
								changeuserinfo_unitnum.setText(groupCode);
								changeuserinfo_chexing.setText(vehicleTypeName);
								Log.v(TAG, "userSex  " + userSex);
								Log.v(TAG, "userType  " + userType);
								Log.v(TAG, "userTypeName  " + userTypeName);
								Log.v(TAG, "userCerttype  " + userCerttype);
								Log.v(TAG, "userCertno  " + userCertno);
								Log.v(TAG, "userCerttype  " + userCerttype);
								Log.v(TAG, "userCerttypeName  "
										+ userCerttypeName);
								Log.v(TAG, "vehicleTypeName  "
										+ vehicleTypeName);
								// Only "1" checks man. Any other value, including the empty
								// default for a missing userSex, checks woman. changeuserinfo maps
								// back the same way, sending man as "1" and anything else as "2".
								if (userSex.equalsIgnoreCase("1")) {
									man.setChecked(true);
									woman.setChecked(false);
								} else {
									man.setChecked(false);
									woman.setChecked(true);
								}
								changeuserinfo_birthday.setText(birthday);
								// Both option lists are requested here, one after the other
								// without waiting. Each callback fills only its own list and
								// spinner, so they may complete in either order.
								cardTYpeNet();
								custTYpeNet();
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}
					}
				}

				// Nothing to do on finish, because every other callback dismisses the progress
				// dialog itself.
				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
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
		case R.id.changeuserinfo_birthday:
			// Calendar.getInstance yields the current date, so the picker always opens on today
			// rather than on the birthday already shown.
			c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// DatePicker months are zero-based, hence month + 1. The branches
							// zero-pad month and day to build yyyyMMdd with no separators. Picking
							// 5 March 1990 gives month 2, so the text is "1990" + "0" + 3 + "0" +
							// 5 = "19900305". Picking 25 December 1990 gives "19901225".
							if ((month + 1) < 10) {
								if (dayOfMonth >= 10) {
									changeuserinfo_birthday.setText(year + "0"
											+ (month + 1) + dayOfMonth);
								} else {
									changeuserinfo_birthday.setText(year + "0"
											+ (month + 1) + "0" + dayOfMonth);
								}

							} else {
								if (dayOfMonth >= 10) {
									changeuserinfo_birthday.setText(year + ""
											+ (month + 1) + dayOfMonth);
								} else {
									changeuserinfo_birthday.setText(year + ""
											+ (month + 1) + "0" + dayOfMonth);
								}
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.changeuserinfo_chexing:
			// Request code 50 ties the ChoiceCarType result back to the first branch of
			// onActivityResult, which also requires result code 50.
			Intent intent = new Intent();
			intent.setClass(this, ChoiceCarType.class);
			startActivityForResult(intent, 50);
			break;
		case R.id.changeuserinfo_save:
			changeuserinfo();
			break;
		case R.id.changeuserinfo_userlocation:
			tochoicecountyCode();
			break;
		case R.id.changeuserinfo_userlocation_layout:
			tochoicecountyCode();
			break;
		}
	}

	/**
	 * Request code 444 must match the check in onActivityResult. ChoiceCountyCode must return
	 * result code 444 with "code" and "codeName" extras for the choice to be applied.
	 */
	private void tochoicecountyCode() {
		Intent intent = new Intent();
		intent.setClass(this, ChoiceCountyCode.class);
		startActivityForResult(intent, 444);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 50 && resultCode == 50 && data != null) {
			String typeCode = data.getStringExtra("typeCode");
			String typeName = data.getStringExtra("typeName");
			// The code goes into the field sent on save, while only the display name is shown. The
			// two stay paired only through these two assignments.
			vehicleType = typeCode;
			changeuserinfo_chexing.setText(typeName);
		}
		if (requestCode == 444 && resultCode == 444 && data != null) {
			// Overwrites the area code that came from the profile, so a save afterwards sends the
			// newly picked area.
			countyCode = data.getStringExtra("code");
			String codeName = data.getStringExtra("codeName");
			changeuserinfo_userlocation.setText(codeName);
		}
	}

	/**
	 * Spinner positions start at -1, meaning the list has not loaded. changeuserinfo treats -1 as
	 * "resend the stored value" for user type and as "keep userCerttype" for certificate type.
	 */
	int usertype_position = -1;
	int usercerttype_position = -1;
	int chexing_position = -1;
	/**
	 * Display-name lists built in the same order as allCardType, allCustType and allcarType. A
	 * spinner position therefore indexes both a name here and the matching model object.
	 */
	List<String> usercerttypelist = new ArrayList<String>();
	List<String> usertypelist = new ArrayList<String>();
	List<String> chexinglist = new ArrayList<String>();
	String userTypeName = "";
	String vehicleTypeName = "";
	/**
	 * Filled from the profile's userAreaCode or from the county picker. It must be non-empty
	 * before an update is sent.
	 */
	String countyCode = "";
	/**
	 * The profile load never sets this field, because its userCerttype is a local variable. It
	 * gets a value only in changeuserinfo from the selected certificate type, so it stays empty if
	 * that list never loaded.
	 */
	String userCerttype = "";
	/**
	 * Holds the vehicle code sent on save. It starts as the profile's vehicleType and is replaced
	 * by whatever ChoiceCarType returns.
	 */
	String vehicleType = "";

	/**
	 * Reads the form and checks it in order, stopping at the first failure with a dialog that
	 * refocuses the offending field. The checks are: name present, name passes CheckUtil.isHanzi,
	 * name at least two characters, group name and number when the group type is chosen, email
	 * present and valid, area chosen, and postcode valid if given. Only then is the update posted.
	 */
	private void changeuserinfo() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {

			String userId = UserUtil.getuserId(this);
			String userLoginname = changeuserinfo_nick.getText().toString()
					.trim();
			String userName = changeuserinfo_name.getText().toString().trim();
			// Mobile and user id come from UserUtil, not the form, so they are the cached values
			// rather than anything the user typed.
			String userMobile = UserUtil.getuserMobile(this);
			String vehicleNum = changeuserinfo_chepai.getText().toString()
					.trim();
			String birthday = changeuserinfo_birthday.getText().toString()
					.trim();
			String remark = changeuserinfo_intro.getText().toString().trim();
			// Sex is sent as "1" when man is checked and "2" otherwise.
			String userSex = "";
			if (man.isChecked()) {
				userSex = "1";
			} else {
				userSex = "2";
			}
			String groupName = changeuserinfo_unitname.getText().toString()
					.trim();
			String groupCode = changeuserinfo_unitnum.getText().toString()
					.trim();
			// Position -1 means the certificate list never loaded. In that case userCerttype keeps
			// its previous value, which is empty unless an earlier save set it.
			if (usercerttype_position != -1) {
				userCerttype = allCardType.get(usercerttype_position)
						.getConfigCode();
			}
			// User type follows the same rule, except the fallback is the type cached in UserUtil.
			// With no list loaded, the stored type is resubmitted unchanged.
			String userType = usertype_position != -1 ? allCustType.get(usertype_position).getConfigCode() : UserUtil.getuserType(this);
			String userCertno = changeuserinfo_certnum.getText().toString()
					.trim();
			String userAddress = changeuserinfo_addr.getText().toString()
					.trim();
			String userPost = changeuserinfo_post.getText().toString().trim();
			String userMail = changeuserinfo_email.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入姓名！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								changeuserinfo_name.requestFocus();
							}
						});
				builder.create().show();
			} else if (CheckUtil.isHanzi(userName) == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("姓名为汉字，2个字及以上，请重新输入！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								changeuserinfo_name.requestFocus();
							}
						});
				builder.create().show();
			} else if (userName.length() < 2) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("姓名为汉字，2个字及以上，请重新输入！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								changeuserinfo_name.requestFocus();
							}
						});
				builder.create().show();
			} else {
				// Group fields are required only when the selected type's display name equals the
				// group label. The return statements end the whole method, so none of the later
				// checks run.
				if (usertype_position != -1 && allCustType.get(usertype_position).getConfigName()
						.equalsIgnoreCase("集团")) {
					if (TextUtils.isEmpty(groupName)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("请输入集团名！");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										changeuserinfo_unitname.requestFocus();
									}
								});
						builder.create().show();
						return;
					}
					if (TextUtils.isEmpty(groupCode)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("请输入集团号！");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										changeuserinfo_unitnum.requestFocus();
									}
								});
						builder.create().show();
						return;
					}
				}
				if (TextUtils.isEmpty(userMail)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("请输入邮箱！");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									changeuserinfo_email.requestFocus();
								}
							});
					builder.create().show();
				} else if (!TextUtils.isEmpty(userMail)) {// 有邮箱
					// All spaces are removed, not just those at the ends, before validation, and
					// this stripped value is what gets sent.
					userMail = userMail.replace(" ", "");
					if (CheckUtil.isEmail(userMail) == false) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("请输入正确的邮箱！");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										changeuserinfo_email.requestFocus();
									}
								});
						builder.create().show();
						return;
					}
					// The missing-area dialog has no focus handler, since the area is chosen
					// through the picker rather than typed.
					if (TextUtils.isEmpty(countyCode)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("请选择所在地区！");
						builder.setTitle("提示");
						builder.setPositiveButton("确定", null);
						builder.create().show();
					} else {

						// The postcode is optional: an empty one skips validation and is sent as
						// an empty string.
						if (!TextUtils.isEmpty(userPost)) {// 有邮编
							if (CheckUtil.isPost(userPost) == false) {
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage("请输入正确的邮编！");
								builder.setTitle("提示");
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												changeuserinfo_post
														.requestFocus();
											}
										});
								builder.create().show();
								return;
							}
						}
						// The update carries every form field plus the cached userId and
						// userMobile. Empty optional fields are sent as empty strings rather than
						// left out.
						showLoading2("正在激活");
						RequestParams params = new RequestParams(
								"http://www.charging-service.example:9801/user/updateUser");
						params.addBodyParameter("userId", userId);
						params.addBodyParameter("userLoginname", userLoginname);
						params.addBodyParameter("userName", userName);
						params.addBodyParameter("userMobile", userMobile);
						params.addBodyParameter("vehicleType", vehicleType);
						params.addBodyParameter("vehicleNum", vehicleNum);
						params.addBodyParameter("birthday", birthday);
						params.addBodyParameter("remark", remark);
						params.addBodyParameter("userSex", userSex);
						params.addBodyParameter("userType", userType);
						params.addBodyParameter("groupName", groupName);
						params.addBodyParameter("groupCode", groupCode);
						params.addBodyParameter("userCerttype", userCerttype);
						params.addBodyParameter("userCertno", userCertno);
						params.addBodyParameter("userAddress", userAddress);
						params.addBodyParameter("userPost", userPost);
						params.addBodyParameter("userMail", userMail);
						params.addBodyParameter("countyCode", countyCode);
						params.addBodyParameter("origin", "1");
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
						loadData(params, new CommonCallback<String>() {

							@Override
							public void onSuccess(String returnstr) {
								// Dismissing first clears the progress indicator before either the
								// success dialog or a failure toast appears.
								dismissProgressDialog();
								Log.v(TAG, returnstr);
								if (TextUtils.isEmpty(returnstr)) {
									showToast("激活失败");
								} else {
									try {
										JSONObject json = new JSONObject(
												returnstr);
										int statusCode = json
												.getInt("statusCode");
										// On 800, result code 100 is set right after the dialog is
										// shown, not when the user confirms. The caller receives
										// 100 however this activity is finished afterwards.
										if (statusCode == 800) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													UserInfoActivate_ChangeUserInfo.this);
											builder.setMessage("激活成功！");
											builder.setTitle("提示");
											builder.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {
														// Confirming opens UserInfo and finishes this
														// screen, so pressing back from UserInfo does not
														// return to the form.
														public void onClick(
																DialogInterface dialog,
																int which) {
															Intent intent = new Intent();
															intent.setClass(
																	UserInfoActivate_ChangeUserInfo.this,
																	UserInfo.class);
															startActivity(intent);
															finish();
														}
													});
											builder.create().show();

											UserInfoActivate_ChangeUserInfo.this.setResult(100);
										} else {
											// The failure text uses the server's returnObj.reason
											// when both keys are present. Otherwise the generic
											// message is shown.
											String str = "激活失败";
											if (json.has("returnObj")) {
												JSONObject returnObj = json
														.getJSONObject("returnObj");
												if (returnObj.has("reason")) {
													str = returnObj
															.getString("reason");
												}
											}
											showToast(str);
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
								showToast("激活失败");
							}

							@Override
							public void onCancelled(CancelledException arg0) {
								dismissProgressDialog();
								showToast("激活失败");
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Loads the vehicle type list into allcarType and chexinglist. It records in chexing_position
	 * the entry whose code equals the cached vehicle type, compared case-insensitively. No adapter
	 * is attached here; the car type shown in the form comes from ChoiceCarType.
	 */
	private void carTypeNet() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/queryVehicleList");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					dismissProgressDialog();
					Log.v(TAG, "carTypeNet  " + arg0);
					try {
						JSONObject json = new JSONObject(arg0);
						int statusCode = json.getInt("statusCode");
						if (statusCode == 800) {

							JSONArray returnObj = json.getJSONArray("returnObj");
							// Each item needs both codeName and code. A single missing key aborts
							// the loop with JSONException, keeping the entries added before it.
							for (int i = 0; i < returnObj.length(); i++) {
								JSONObject temp = returnObj.getJSONObject(i);
								String codeName = temp.getString("codeName");
								String code = temp.getString("code");
								CarType carType = new CarType(codeName, code);
								allcarType.add(carType);
							}
							// If several codes match the cached type, the last matching index
							// wins.
							for (int i = 0; i < allcarType.size(); i++) {
								chexinglist.add(allcarType.get(i).getCodeName());
								if (allcarType
										.get(i)
										.getCode()
										.equalsIgnoreCase(
												UserUtil.getvehicleType(UserInfoActivate_ChangeUserInfo.this))) {
									chexing_position = i;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}

	/**
	 * Loads certificate types into allCardType, with their names in usercerttypelist. It binds the
	 * names to the certificate spinner and selects the entry whose configCode matches
	 * UserUtil.getuserCerttype, ignoring case.
	 */
	private void cardTYpeNet() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			// The two option lists come from the same endpoint and differ only in the paraCode
			// query value. origin is sent both in the query and in the body.
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/common/queryBasParaConfig?origin=1&paraCode=0013");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					dismissProgressDialog();
					Log.v(TAG, "cardTYpeNet  " + arg0);
					try {
						JSONObject json = new JSONObject(arg0);
						int statusCode = json.getInt("statusCode");
						if (statusCode == 800) {
							JSONArray returnObj = json.getJSONArray("returnObj");
							for (int i = 0; i < returnObj.length(); i++) {
								JSONObject temp = returnObj.getJSONObject(i);
								// All six keys are required for each item. orderBy is stored, but
								// the spinner keeps the order in which the server returned the
								// items.
								String paraCode = temp.getString("paraCode");
								String configCode = temp
										.getString("configCode");
								String configName = temp
										.getString("configName");
								String configNameEn = temp
										.getString("configNameEn");
								String configValue = temp
										.getString("configValue");
								String orderBy = temp.getString("orderBy");
								CardType cardType = new CardType(paraCode,
										configCode, configName, configNameEn,
										configValue, orderBy);
								allCardType.add(cardType);
							}
							for (int i = 0; i < allCardType.size(); i++) {
								usercerttypelist.add(allCardType.get(i)
										.getConfigName());
								if (allCardType
										.get(i)
										.getConfigCode()
										.equalsIgnoreCase(
												UserUtil.getuserCerttype(UserInfoActivate_ChangeUserInfo.this))) {
									usercerttype_position = i;
								}
							}
							// The spinner shows names in usercerttypelist order, so a spinner
							// position is also an index into allCardType, which changeuserinfo
							// relies on.
							SpinnerAdapter adapterusercerttypelist = new ArrayAdapter<String>(
									UserInfoActivate_ChangeUserInfo.this,
									R.layout.releaseparttimespinneritem,
									usercerttypelist);
							changeuserinfo_certtype
									.setAdapter(adapterusercerttypelist);
							changeuserinfo_certtype
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Keeps usercerttype_position in step with the user's
											// choice, so changeuserinfo reads the config code of
											// the selected item.
											usercerttype_position = position;
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
							// With no match, for example an empty cached type, the first entry is
							// selected, so saving submits the first certificate type rather than
							// an empty one.
							if (usercerttype_position == -1) {
								usercerttype_position = 0;
							}
							changeuserinfo_certtype
									.setSelection(usercerttype_position);
						}

					} catch (JSONException e) {
						e.printStackTrace();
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
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}

	/**
	 * Model lists filled by the option requests. Each is index-aligned with its name list and,
	 * where one is bound, its spinner.
	 */
	List<CarType> allcarType = new ArrayList<CarType>();

	List<CardType> allCardType = new ArrayList<CardType>();

	List<CustType> allCustType = new ArrayList<CustType>();

	/**
	 * Loads customer types the same way cardTYpeNet loads certificate types and binds them to the
	 * user-type spinner. In addition, it enables or disables the group name and number fields
	 * depending on the selected position.
	 */
	private void custTYpeNet() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/common/queryBasParaConfig?origin=1&paraCode=0004");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					dismissProgressDialog();
					Log.v(TAG, "custTYpeNet  " + arg0);
					try {
						JSONObject json = new JSONObject(arg0);
						int statusCode = json.getInt("statusCode");
						if (statusCode == 800) {

							JSONArray returnObj = json.getJSONArray("returnObj");
							for (int i = 0; i < returnObj.length(); i++) {
								JSONObject temp = returnObj.getJSONObject(i);
								String paraCode = temp.getString("paraCode");
								String configCode = temp
										.getString("configCode");
								String configName = temp
										.getString("configName");
								String orderBy = temp.getString("orderBy");
								CustType custType = new CustType(paraCode,
										configCode, configName, orderBy);
								allCustType.add(custType);
							}
							for (int i = 0; i < allCustType.size(); i++) {
								usertypelist.add(allCustType.get(i)
										.getConfigName());
								// The cached user type is the receiver here, and the comparison
								// ignores case, as the certificate match does.
								if (UserUtil.getuserType(
										UserInfoActivate_ChangeUserInfo.this)
										.equalsIgnoreCase(
												allCustType.get(i)
														.getConfigCode())) {
									usertype_position = i;
								}
							}
							SpinnerAdapter adapter = new ArrayAdapter<String>(
									UserInfoActivate_ChangeUserInfo.this,
									R.layout.releaseparttimespinneritem,
									usertypelist);
							changeuserinfo_usertype.setAdapter(adapter);
							changeuserinfo_usertype
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Choosing position 0 also empties both group fields.
											// changeuserinfo then sends empty groupName and
											// groupCode, and a later switch to another type starts
											// with blank fields.
											usertype_position = position;
											// the first type has no group fields
											if (usertype_position == 0) {
												changeuserinfo_unitname
														.setEnabled(false);
												changeuserinfo_unitname
														.setText(null);
												changeuserinfo_unitnum
														.setEnabled(false);
												changeuserinfo_unitnum
														.setText(null);
											} else {
												changeuserinfo_unitname
														.setEnabled(true);
												changeuserinfo_unitnum
														.setEnabled(true);
											}
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
							// The enable state is also set directly here, mirroring the listener.
							// Unlike the listener, this path does not clear group text already
							// loaded from the profile; it only disables the fields.
							if (usertype_position == -1) {
								usertype_position = 0;
							}
							if (usertype_position == 0) {
								changeuserinfo_unitname.setEnabled(false);
								changeuserinfo_unitnum.setEnabled(false);
							} else {
								changeuserinfo_unitname.setEnabled(true);
								changeuserinfo_unitnum.setEnabled(true);
							}

							// Selects the matched or default index. For index 0, the listener
							// clears the group fields whenever it fires for that selection.
							changeuserinfo_usertype
									.setSelection(usertype_position);
						}

					} catch (JSONException e) {
						e.printStackTrace();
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
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}
	}
}
