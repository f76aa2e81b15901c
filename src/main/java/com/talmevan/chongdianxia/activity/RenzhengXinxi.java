/*
 * Runs a verification screen where the user views, replaces and submits photos for four imgType
 * codes, grouped into shenfen, cheliang and jiashi tabs. On start, initdata queries each code's
 * status, and shenfenstatus paints the status row, locks controls for status "1" and pulls stored
 * photos through jiazaitupian into views, local files and imgId fields. A photo tap goes from the
 * popup to the camera or gallery, then to a crop, then to onActivityResult, which saves the crop
 * and stores its path. A save button checks the paths, uploadshenfen sends each side and upshenfen
 * submits, with initdatatwo refreshing the status. Network callbacks write to views directly, so
 * the views must be bound first.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CMCPhotoUtil;
import com.talmevan.chongdianxia.util.FileUtil;
import com.talmevan.chongdianxia.util.UserUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

/**
 * Keeps all screen state in fields, and each photo slot pairs an ImageView, a local path field and
 * a server imgId field. The pairing is shenfen_zheng with shenfenzheng and img1, shenfen_fan with
 * shenfenfan and img2, huzhao_zheng with huzhao and img3, cheliang_zheng with jiashizheng and
 * img4, cheliang_fan with jiashifan and img5, jiashi_zheng with xingshizheng and img6, and
 * jiashi_fan with xingshifan and img7.
 */
public class RenzhengXinxi extends BaseActivity implements OnClickListener {
	/**
	 * Log tag; every response body is logged verbatim at verbose level.
	 */
	String TAG = "RenzhengXinxi";

	/**
	 * Decor view captured in onCreate; xuanzefangshi anchors the photo-source popup on it.
	 */
	View view;

	ImageView back;
	Spinner spinner;

	/**
	 * Tab headers, per-section status rows that show server text after a status query, and the two
	 * identity upload panels the spinner switches between.
	 */
	LinearLayout renzheng_shenfen, renzheng_cheliang, renzheng_jiashi,
			shenfenstatus, huzhaostatus, cheliangstatus, jiashistatus,
			select_huzhao, select_shenfen;

	ScrollView shenfen, cheliang, jiashi;

	ImageView shenfen_zheng, shenfen_fan, huzhao_zheng, cheliang_zheng,
			cheliang_fan, jiashi_zheng, jiashi_fan;

	Button shenfen_save, huzhao_save, cheliang_save, jiashi_save;

	ArrayAdapter<String> list;

	/**
	 * Absolute paths of the local image files for each slot, "" until a downloaded or cropped
	 * picture is saved. Save handlers refuse to upload while a required path is empty, and
	 * uploadshenfen reads the file at this path.
	 */
	String shenfenzheng = "";
	String shenfenfan = "";
	String huzhao = "";
	String jiashizheng = "";
	String jiashifan = "";
	String xingshifan = "";
	String xingshizheng = "";
	TextView shenfen_shenhe, shenfen_huzhao, cheliang_shenhe, jiashi_shenhe;

	/**
	 * Server imgId of each slot, filled by jiazaitupian and sent back by uploadshenfen; stays ""
	 * when that slot's image was never downloaded.
	 */
	String img1 = "";
	String img2 = "";
	String img3 = "";
	String img4 = "";
	String img5 = "";
	String img6 = "";
	String img7 = "";

	/**
	 * Only the most recently created popup is kept, so dissmisspopwindow dismisses that one.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Target file of the camera capture, set in xuanzefangshi before the camera starts and read by
	 * corpxiangji when the result returns; a newer capture replaces it.
	 */
	Uri mOutPutFileUri;
	String templogobitmappath = "";// 拍照
	/**
	 * Scratch bitmap reused by every crop-result branch of onActivityResult.
	 */
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renzheng);

		view = getWindow().getDecorView();

		// initview comes from BaseActivity; this class supplies the findviewWithId, initListener
		// and initdata hooks it overrides.
		initview();
	}

	@Override
	public void findviewWithId() {
		// Binds every view used by the listeners and network callbacks. Those callbacks call
		// methods on these fields directly, so binding must happen before initListener runs and
		// before any query response is handled.
		back = (ImageView) findViewById(R.id.back);

		huzhaostatus = (LinearLayout) findViewById(R.id.huzhaostatus);
		shenfenstatus = (LinearLayout) findViewById(R.id.shenfenstatus);
		cheliangstatus = (LinearLayout) findViewById(R.id.cheliangstatus);
		jiashistatus = (LinearLayout) findViewById(R.id.jiashistatus);

		shenfen = (ScrollView) findViewById(R.id.shenfen);
		cheliang = (ScrollView) findViewById(R.id.cheliang);
		jiashi = (ScrollView) findViewById(R.id.jiashi);

		renzheng_shenfen = (LinearLayout) findViewById(R.id.renzheng_shenfen);
		renzheng_cheliang = (LinearLayout) findViewById(R.id.renzheng_cheliang);
		renzheng_jiashi = (LinearLayout) findViewById(R.id.renzheng_jiashi);

		shenfen_zheng = (ImageView) findViewById(R.id.shenfen_zheng);
		shenfen_fan = (ImageView) findViewById(R.id.shenfen_fan);
		shenfen_save = (Button) findViewById(R.id.shenfen_save);

		huzhao_zheng = (ImageView) findViewById(R.id.huzhao_zheng);
		huzhao_save = (Button) findViewById(R.id.huzhao_save);

		cheliang_zheng = (ImageView) findViewById(R.id.cheliang_zheng);
		cheliang_fan = (ImageView) findViewById(R.id.cheliang_fan);
		cheliang_save = (Button) findViewById(R.id.cheliang_save);

		jiashi_shenhe = (TextView) findViewById(R.id.jiashi_shenhe);

		shenfen_shenhe = (TextView) findViewById(R.id.shenfen_shenhe);
		shenfen_huzhao = (TextView) findViewById(R.id.shenfen_huzhao);

		cheliang_shenhe = (TextView) findViewById(R.id.cheliang_shenhe);

		spinner = (Spinner) findViewById(R.id.spinner);
		// Switches between the two identity upload panels. The entry of R.array.spingarr equal,
		// ignoring case, to "身份证" shows select_shenfen, and any other entry shows select_huzhao.
		// The status handlers call setSelection(0) or setSelection(1), which reports through this
		// listener when the selection changes, so the visible panel follows the server's
		// certificate type.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, final View itemView,
					final int position, long id) {
				// position is used as an index into this array, so the spinner is assumed to list
				// the same entries in the same order.
				String[] str = RenzhengXinxi.this.getResources()
						.getStringArray(R.array.spingarr);
				if (str[position].equalsIgnoreCase("身份证")) {
					select_shenfen.setVisibility(View.VISIBLE);
					select_huzhao.setVisibility(View.GONE);
				} else {
					select_huzhao.setVisibility(View.VISIBLE);
					select_shenfen.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		select_huzhao = (LinearLayout) findViewById(R.id.select_huzhao);
		select_shenfen = (LinearLayout) findViewById(R.id.select_shenfen);

		jiashi_zheng = (ImageView) findViewById(R.id.jiashi_zheng);
		jiashi_fan = (ImageView) findViewById(R.id.jiashi_fan);
		jiashi_save = (Button) findViewById(R.id.jiashi_save);

	}

	@Override
	public void initListener() {

		// Every clickable element routes to onClick, which switches on the view id.
		back.setOnClickListener(this);
		renzheng_shenfen.setOnClickListener(this);
		renzheng_cheliang.setOnClickListener(this);
		renzheng_jiashi.setOnClickListener(this);

		shenfen_zheng.setOnClickListener(this);
		shenfen_fan.setOnClickListener(this);
		shenfen_save.setOnClickListener(this);

		huzhao_zheng.setOnClickListener(this);
		huzhao_save.setOnClickListener(this);

		cheliang_zheng.setOnClickListener(this);
		cheliang_fan.setOnClickListener(this);
		cheliang_save.setOnClickListener(this);

		jiashi_zheng.setOnClickListener(this);
		jiashi_fan.setOnClickListener(this);
		jiashi_save.setOnClickListener(this);
	}

	/**
	 * Starts four independent status queries, one per imgType. Each raises the loading dialog, and
	 * their responses can arrive in any order, each updating only its own section.
	 */
	@Override
	public void initdata() {
		// 获取身份证信息
		shenfenstatus("00130001");
		// 获取护照信息
		shenfenstatus("00130002");
		// 获取车辆信息
		shenfenstatus("00130006");
		// 获取驾驶证信息
		shenfenstatus("00130007");
	}

	/**
	 * 查询认证状态并加载图片
	 * */
	private void shenfenstatus(final String imgType) {
		// Queries queryIdentified for one imgType and paints the matching status row. A response
		// carrying custCerttype is handled only when custCerttype equals imgType: a query for
		// "00130002" answered with "00130001" changes nothing. A response without it is handled
		// for "00130006" and "00130007". Status "0" shows statusName in yellow, "1" in green and
		// makes the section unclickable, "9" uses col_147_33_29, and any other value hides the
		// row. Offline, only a toast appears.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			// Raises the loading dialog; every callback except onFinished dismisses it, and
			// onSuccess does so before parsing.
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(RenzhengXinxi.this);
			RequestParams requestParams = new RequestParams(
					"http://api.charging.example:9801/cust/queryIdentified");
			requestParams.addBodyParameter("custId", custId);
			requestParams.addBodyParameter("imgType", imgType);
			requestParams.addBodyParameter("origin", "1");
			loadData(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					String returnstr = result;
					Log.v(TAG, result);
					// An empty body is ignored without touching the UI; a JSON error is only
					// printed, so a malformed reply also leaves the section as it was.
					if (!TextUtils.isEmpty(returnstr)) {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 is parsed for returnObj; any other code hides
							// the status row of the queried imgType in the else branch below.
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.has("custCerttype")) {
									String custCerttype = returnObj
											.getString("custCerttype");
									if (custCerttype
											.equalsIgnoreCase("00130001")
											&& imgType
													.equalsIgnoreCase("00130001")) {
										// Both identity cases load all three identity images, the
										// two sides of "00130001" and the single side of
										// "00130002". Whichever certificate type is active, every
										// identity slot therefore gets its stored picture and
										// imgId.
										jiazaitupian("00130001", "1");
										jiazaitupian("00130001", "2");
										jiazaitupian("00130002", "1");
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											// Selecting position 0 lets the spinner listener show
											// select_shenfen to match this status.
											spinner.setSelection(0);
											shenfenstatus
													.setVisibility(View.VISIBLE);
											huzhaostatus
													.setVisibility(View.GONE);
											shenfen_shenhe.setText(statusName);
											shenfen_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											spinner.setSelection(0);
											shenfenstatus
													.setVisibility(View.VISIBLE);
											huzhaostatus
													.setVisibility(View.GONE);
											shenfen_shenhe.setText(statusName);
											shenfen_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											// Status "1" locks every identity control, both the
											// shenfen and huzhao ones; nothing in this class makes
											// them clickable again.
											spinner.setClickable(false);
											shenfen_zheng.setClickable(false);
											shenfen_fan.setClickable(false);
											shenfen_save.setClickable(false);
											huzhao_save.setClickable(false);
											huzhao_zheng.setClickable(false);

										} else if (status.equalsIgnoreCase("9")) {
											spinner.setSelection(0);
											shenfenstatus
													.setVisibility(View.VISIBLE);
											huzhaostatus
													.setVisibility(View.GONE);
											shenfen_shenhe.setText(statusName);
											shenfen_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											// An unrecognised status hides the row but leaves the
											// images loaded above in place.
											shenfenstatus
													.setVisibility(View.GONE);
										}
									} else if (custCerttype
											.equalsIgnoreCase("00130002")
											&& imgType
													.equalsIgnoreCase("00130002")) {
										jiazaitupian("00130001", "1");
										jiazaitupian("00130001", "2");
										jiazaitupian("00130002", "1");
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											spinner.setSelection(1);
											huzhaostatus
													.setVisibility(View.VISIBLE);
											shenfenstatus
													.setVisibility(View.GONE);
											shenfen_huzhao.setText(statusName);
											shenfen_huzhao
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											spinner.setSelection(1);
											huzhaostatus
													.setVisibility(View.VISIBLE);
											shenfenstatus
													.setVisibility(View.GONE);
											shenfen_huzhao.setText(statusName);
											shenfen_huzhao
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											spinner.setClickable(false);
											shenfen_zheng.setClickable(false);
											shenfen_fan.setClickable(false);
											shenfen_save.setClickable(false);
											huzhao_save.setClickable(false);
											huzhao_zheng.setClickable(false);
										} else if (status.equalsIgnoreCase("9")) {
											spinner.setSelection(1);
											huzhaostatus
													.setVisibility(View.VISIBLE);
											shenfenstatus
													.setVisibility(View.GONE);
											shenfen_huzhao.setText(statusName);
											shenfen_huzhao
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											huzhaostatus
													.setVisibility(View.GONE);
										}
									}
								} else {
									// Without custCerttype, the response is read as a cheliang or
									// jiashi section status; for any other imgType nothing happens
									// here.
									if (imgType.equalsIgnoreCase("00130006")) {
										// Loads both sides of the requested section before
										// painting its status.
										jiazaitupian("00130006", "1");
										jiazaitupian("00130006", "2");
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											cheliangstatus
													.setVisibility(View.VISIBLE);
											cheliang_shenhe.setText(statusName);
											cheliang_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											cheliangstatus
													.setVisibility(View.VISIBLE);
											cheliang_shenhe.setText(statusName);
											cheliang_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											// Locks only this section's save button and photo
											// views.
											cheliang_save.setClickable(false);
											cheliang_zheng.setClickable(false);
											cheliang_fan.setClickable(false);
										} else if (status.equalsIgnoreCase("9")) {
											cheliangstatus
													.setVisibility(View.VISIBLE);
											cheliang_shenhe.setText(statusName);
											cheliang_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											cheliangstatus
													.setVisibility(View.GONE);
										}
									} else if (imgType.equalsIgnoreCase("00130007")) {
										jiazaitupian("00130007", "1");
										jiazaitupian("00130007", "2");
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											jiashistatus
													.setVisibility(View.VISIBLE);
											jiashi_shenhe.setText(statusName);
											jiashi_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											jiashistatus
													.setVisibility(View.VISIBLE);
											jiashi_shenhe.setText(statusName);
											jiashi_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											jiashi_save.setClickable(false);
											jiashi_zheng.setClickable(false);
											jiashi_fan.setClickable(false);
										} else if (status.equalsIgnoreCase("9")) {
											jiashistatus
													.setVisibility(View.VISIBLE);
											jiashi_shenhe.setText(statusName);
											jiashi_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											jiashistatus
													.setVisibility(View.GONE);
										}

									}
								}

							} else {
								// A non-800 statusCode hides only the row for the imgType that was
								// queried; the other sections keep their state.
								if (imgType.equalsIgnoreCase("00130001")) {
									shenfenstatus.setVisibility(View.GONE);
								} else if (imgType.equalsIgnoreCase("00130002")) {
									huzhaostatus.setVisibility(View.GONE);
								} else if (imgType.equalsIgnoreCase("00130006")) {
									cheliangstatus.setVisibility(View.GONE);
								} else if (imgType.equalsIgnoreCase("00130007")) {
									jiashistatus.setVisibility(View.GONE);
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
					dismissProgressDialog();
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * 加载图片
	 * */
	private void jiazaitupian(final String imgType, final String num) {
		// Downloads one stored image from getCustImg for an imgType and side number and fills the
		// matching slot: the bitmap goes into the view, the saved copy's path into the path field
		// and the imgId into img1 to img7. Only the seven imgType and num pairs below are handled.
		// Any other pair, a non-800 code or an empty body leaves the slot unchanged, and each call
		// raises its own loading dialog.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			// custId from UserUtil identifies the customer on every request in this class.
			String custId = UserUtil.getcustId(RenzhengXinxi.this);
			RequestParams requestParams = new RequestParams(
					"http://api.charging.example:9801/cust/getCustImg");
			requestParams.addBodyParameter("custId", custId);
			requestParams.addBodyParameter("imgType", imgType);
			requestParams.addBodyParameter("num", num);
			requestParams.addBodyParameter("origin", "1");
			loadData(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					String returnstr = result;
					Log.v(TAG, result);
					if (!TextUtils.isEmpty(returnstr)) {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 fills a slot; other codes are ignored silently.
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (imgType.equalsIgnoreCase("00130001")
										&& num.equalsIgnoreCase("1")) {
									// imgData goes through FileUtil.getjiami and then
									// FileUtil.imagefullBase64 to get the raw image bytes that
									// BitmapFactory decodes.
									String imgData = returnObj
											.getString("imgData");
									byte[] imagefullBase64 = FileUtil
											.imagefullBase64(FileUtil
													.getjiami(imgData));
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(imagefullBase64, 0,
													imagefullBase64.length);
									// Saving a local copy gives the slot a non-empty path, so the
									// save button can resubmit the downloaded picture unchanged.
									// Each slot writes its own file name, so slots never overwrite
									// each other's copy.
									File file_logo = FileUtil.saveBitmap(
											bitmap, "add_56s_img.png");
									if (file_logo != null) {
										shenfenzheng = file_logo
												.getAbsolutePath();
									}
									// Kept so that a later upload of this slot sends the same
									// imgId back.
									img1 = returnObj.getString("imgId");
									shenfen_zheng.setImageBitmap(bitmap);
								} else if (imgType.equalsIgnoreCase("00130001")
										&& num.equalsIgnoreCase("2")) {
									String imgData = returnObj
											.getString("imgData");
									byte[] imagefullBase64 = FileUtil
											.imagefullBase64(FileUtil
													.getjiami(imgData));
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(imagefullBase64, 0,
													imagefullBase64.length);
									File file_logo = FileUtil.saveBitmap(
											bitmap, "add_57s_img.png");
									if (file_logo != null) {
										shenfenfan = file_logo.getAbsolutePath();
									}
									img2 = returnObj.getString("imgId");
									shenfen_fan.setImageBitmap(bitmap);
								} else if (imgType.equalsIgnoreCase("00130002")
										&& num.equalsIgnoreCase("1")) {
									String imgData = returnObj
											.getString("imgData");
									byte[] imagefullBase64 = FileUtil
											.imagefullBase64(FileUtil
													.getjiami(imgData));
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(imagefullBase64, 0,
													imagefullBase64.length);
									File file_logo = FileUtil.saveBitmap(
											bitmap, "add_58s_img.png");
									if (file_logo != null) {
										huzhao = file_logo.getAbsolutePath();
									}
									img3 = returnObj.getString("imgId");
									huzhao_zheng.setImageBitmap(bitmap);
								} else if (imgType.equalsIgnoreCase("00130006")
										&& num.equalsIgnoreCase("1")) {
									String imgData = returnObj
											.getString("imgData");
									byte[] imagefullBase64 = FileUtil
											.imagefullBase64(FileUtil
													.getjiami(imgData));
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(imagefullBase64, 0,
													imagefullBase64.length);
									File file_logo = FileUtil.saveBitmap(
											bitmap, "add_59s_img.png");
									if (file_logo != null) {
										jiashizheng = file_logo
												.getAbsolutePath();
									}
									// The cheliang_zheng slot stores its path in jiashizheng and
									// its id in img4, the fields the cheliang_save handler checks
									// and uploads.
									img4 = returnObj.getString("imgId");
									cheliang_zheng.setImageBitmap(bitmap);
								} else if (imgType.equalsIgnoreCase("00130006")
										&& num.equalsIgnoreCase("2")) {
									String imgData = returnObj
											.getString("imgData");
									byte[] imagefullBase64 = FileUtil
											.imagefullBase64(FileUtil
													.getjiami(imgData));
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(imagefullBase64, 0,
													imagefullBase64.length);
									File file_logo = FileUtil.saveBitmap(
											bitmap, "add_50s_img.png");
									if (file_logo != null) {
										jiashifan = file_logo.getAbsolutePath();
									}
									// cheliang_fan's id goes to img5, paired with the jiashifan
									// path for the second cheliang upload.
									img5 = returnObj.getString("imgId");
									cheliang_fan.setImageBitmap(bitmap);
								} else if (imgType.equalsIgnoreCase("00130007")
										&& num.equalsIgnoreCase("1")) {
									String imgData = returnObj
											.getString("imgData");
									byte[] imagefullBase64 = FileUtil
											.imagefullBase64(FileUtil
													.getjiami(imgData));
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(imagefullBase64, 0,
													imagefullBase64.length);
									File file_logo = FileUtil.saveBitmap(
											bitmap, "add_60s_img.png");
									if (file_logo != null) {
										xingshizheng = file_logo
												.getAbsolutePath();
									}
									// The jiashi slots use xingshizheng, xingshifan, img6 and
									// img7, which jiashi_save reads.
									img6 = returnObj.getString("imgId");
									jiashi_zheng.setImageBitmap(bitmap);
								} else if (imgType.equalsIgnoreCase("00130007")
										&& num.equalsIgnoreCase("2")) {
									String imgData = returnObj
											.getString("imgData");
									byte[] imagefullBase64 = FileUtil
											.imagefullBase64(FileUtil
													.getjiami(imgData));
									Bitmap bitmap = BitmapFactory
											.decodeByteArray(imagefullBase64, 0,
													imagefullBase64.length);
									File file_logo = FileUtil.saveBitmap(
											bitmap, "add_61s_img.png");
									if (file_logo != null) {
										xingshifan = file_logo
												.getAbsolutePath();
									}
									img7 = returnObj.getString("imgId");
									jiashi_fan.setImageBitmap(bitmap);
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
					dismissProgressDialog();
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
				}
			});
		}

	}

	/**
	 * Does nothing when no popup has been created yet; otherwise dismisses the latest one.
	 */
	private void dissmisspopwindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// One switch over view ids handles tab switching, photo-slot taps and the four save
		// buttons.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Tab switch: the chosen header gets corners_btn_bai and its panel becomes visible, while
		// the other two headers get corners_btn_hui and their panels are hidden.
		case R.id.renzheng_shenfen:
			renzheng_shenfen.setBackgroundResource(R.drawable.corners_btn_bai);
			renzheng_cheliang.setBackgroundResource(R.drawable.corners_btn_hui);
			renzheng_jiashi.setBackgroundResource(R.drawable.corners_btn_hui);
			shenfen.setVisibility(View.VISIBLE);
			cheliang.setVisibility(View.GONE);
			jiashi.setVisibility(View.GONE);
			break;
		case R.id.renzheng_cheliang:
			renzheng_cheliang.setBackgroundResource(R.drawable.corners_btn_bai);
			renzheng_shenfen.setBackgroundResource(R.drawable.corners_btn_hui);
			renzheng_jiashi.setBackgroundResource(R.drawable.corners_btn_hui);
			shenfen.setVisibility(View.GONE);
			cheliang.setVisibility(View.VISIBLE);
			jiashi.setVisibility(View.GONE);
			break;
		case R.id.renzheng_jiashi:
			renzheng_cheliang.setBackgroundResource(R.drawable.corners_btn_hui);
			renzheng_shenfen.setBackgroundResource(R.drawable.corners_btn_hui);
			renzheng_jiashi.setBackgroundResource(R.drawable.corners_btn_bai);
			shenfen.setVisibility(View.GONE);
			cheliang.setVisibility(View.GONE);
			jiashi.setVisibility(View.VISIBLE);
			break;
		// Each photo view opens the source popup with its own type number, and that number fixes
		// the request codes its photo travels through. The numbers are 1, 2, 3, 4, 5, 20 and 21
		// for shenfen_zheng, shenfen_fan, huzhao_zheng, cheliang_zheng, cheliang_fan, jiashi_zheng
		// and jiashi_fan.
		case R.id.shenfen_zheng:
			xuanzefangshi(1);
			break;
		case R.id.shenfen_save:
			// Both sides need a saved path. The front is checked first, so with both missing the
			// prompt appears once, for the front.
			if (TextUtils.isEmpty(shenfenzheng)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("请选择相片！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			} else if (TextUtils.isEmpty(shenfenfan)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("请选择相片！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("确定选择该相片！");
				builder.setTitle("提示");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The two side uploads and the submit are fired back to back, and
								// none waits for another's callback. The crateIdentified request
								// can therefore leave before the image uploads finish, and three
								// loading dialogs are raised in turn.
								uploadshenfen("00130001", "1", shenfenzheng,
										img1);
								uploadshenfen("00130001", "2", shenfenfan, img2);
								upshenfen("00130001");
							}
						});
				builder.create().show();
			}
			break;

		case R.id.shenfen_fan:
			xuanzefangshi(2);
			break;
		case R.id.huzhao_zheng:
			xuanzefangshi(3);
			break;

		case R.id.huzhao_save:

			// This slot has one side, so a single path check comes before the confirmation.
			if (TextUtils.isEmpty(huzhao)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("请选择相片！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("确定选择该相片！");
				builder.setTitle("提示");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								uploadshenfen("00130002", "1", huzhao, img3);
								upshenfen("00130002");
							}
						});
				builder.create().show();
			}
			break;
		case R.id.cheliang_zheng:
			xuanzefangshi(4);
			break;
		case R.id.cheliang_fan:
			xuanzefangshi(5);
			break;
		case R.id.cheliang_save:
			// cheliang_save checks jiashizheng and jiashifan, the paths filled for the cheliang
			// photo views.
			if (TextUtils.isEmpty(jiashizheng)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("请选择相片！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			} else if (TextUtils.isEmpty(jiashifan)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("请选择相片！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("确定选择该相片！");
				builder.setTitle("提示");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								uploadshenfen("00130006", "1", jiashizheng,
										img4);
								uploadshenfen("00130006", "2", jiashifan, img5);
								upshenfen("00130006");
							}
						});
				builder.create().show();
			}
			break;
		case R.id.jiashi_zheng:// 驾驶证
			xuanzefangshi(20);
			break;
		case R.id.jiashi_fan:
			xuanzefangshi(21);
			break;
		case R.id.jiashi_save:
			// jiashi_save checks xingshizheng and xingshifan, the paths filled for jiashi_zheng
			// and jiashi_fan.
			if (TextUtils.isEmpty(xingshizheng)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("请选择相片！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			} else if (TextUtils.isEmpty(xingshifan)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("请选择相片！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", null);
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RenzhengXinxi.this);
				builder.setMessage("确定选择该相片！");
				builder.setTitle("提示");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								uploadshenfen("00130007", "1", xingshizheng,
										img6);
								uploadshenfen("00130007", "2", xingshifan, img7);
								upshenfen("00130007");
							}
						});
				builder.create().show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交申请
	 * */
	private void upshenfen(final String imgType) {
		// Posts crateIdentified for one imgType. On statusCode 800 it toasts the server's reason
		// and, when status is "1", re-reads the section through initdatatwo; any other status
		// leaves the screen as it is. Empty replies, errors and cancellations toast "提交失败", while
		// a non-800 code is silent.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在提交");
			String custId = UserUtil.getcustId(RenzhengXinxi.this);
			RequestParams requestParams = new RequestParams(
					"http://api.charging.example:9801/cust/crateIdentified");
			requestParams.addBodyParameter("custId", custId);
			requestParams.addBodyParameter("imgType", imgType);
			requestParams.addBodyParameter("origin", "1");
			loadData(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					Log.v(TAG, result);
					String returnstr = result;
					if (TextUtils.isEmpty(returnstr)) {
						showToast("提交失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								String reason = returnObj.getString("reason");
								String status = returnObj.getString("status");
								showToast(reason);
								if (status.equalsIgnoreCase("1")) {
									// Refreshes only this section's status row without reloading
									// images, so the pictures the user just chose stay on screen.
									initdatatwo(imgType);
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
					dismissProgressDialog();
					showToast("提交失败");
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
					showToast("提交失败");
				}
			});
		}
	}

	/**
	 * 刷新
	 * */
	private void initdatatwo(final String imgType) {
		// Handles queryIdentified the same way as shenfenstatus, with the same custCerttype
		// matching rule and the same 0, 1 and 9 colouring and locking. It never calls
		// jiazaitupian, so slot images, paths and ids are left untouched.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(RenzhengXinxi.this);
			RequestParams requestParams = new RequestParams(
					"http://api.charging.example:9801/cust/queryIdentified");
			requestParams.addBodyParameter("custId", custId);
			requestParams.addBodyParameter("imgType", imgType);
			requestParams.addBodyParameter("origin", "1");
			loadData(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					Log.v(TAG, result);
					String returnstr = result;
					Log.v(TAG, result);
					if (!TextUtils.isEmpty(returnstr)) {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.has("custCerttype")) {
									String custCerttype = returnObj
											.getString("custCerttype");
									if (custCerttype
											.equalsIgnoreCase("00130001")
											&& imgType
													.equalsIgnoreCase("00130001")) {
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											spinner.setSelection(0);
											shenfenstatus
													.setVisibility(View.VISIBLE);
											huzhaostatus
													.setVisibility(View.GONE);
											shenfen_shenhe.setText(statusName);
											shenfen_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											spinner.setSelection(0);
											shenfenstatus
													.setVisibility(View.VISIBLE);
											huzhaostatus
													.setVisibility(View.GONE);
											shenfen_shenhe.setText(statusName);
											shenfen_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											spinner.setClickable(false);
											shenfen_zheng.setClickable(false);
											shenfen_fan.setClickable(false);
											shenfen_save.setClickable(false);
											huzhao_save.setClickable(false);
											huzhao_zheng.setClickable(false);

										} else if (status.equalsIgnoreCase("9")) {
											spinner.setSelection(0);
											shenfenstatus
													.setVisibility(View.VISIBLE);
											huzhaostatus
													.setVisibility(View.GONE);
											shenfen_shenhe.setText(statusName);
											shenfen_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											shenfenstatus
													.setVisibility(View.GONE);
										}
									} else if (custCerttype
											.equalsIgnoreCase("00130002")
											&& imgType
													.equalsIgnoreCase("00130002")) {
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											spinner.setSelection(1);
											huzhaostatus
													.setVisibility(View.VISIBLE);
											shenfenstatus
													.setVisibility(View.GONE);
											shenfen_huzhao.setText(statusName);
											shenfen_huzhao
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											spinner.setSelection(1);
											huzhaostatus
													.setVisibility(View.VISIBLE);
											shenfenstatus
													.setVisibility(View.GONE);
											shenfen_huzhao.setText(statusName);
											shenfen_huzhao
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											spinner.setClickable(false);
											shenfen_zheng.setClickable(false);
											shenfen_fan.setClickable(false);
											shenfen_save.setClickable(false);
											huzhao_save.setClickable(false);
											huzhao_zheng.setClickable(false);
										} else if (status.equalsIgnoreCase("9")) {
											spinner.setSelection(1);
											huzhaostatus
													.setVisibility(View.VISIBLE);
											shenfenstatus
													.setVisibility(View.GONE);
											shenfen_huzhao.setText(statusName);
											shenfen_huzhao
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											huzhaostatus
													.setVisibility(View.GONE);
										}
									}
								} else {
									if (imgType.equalsIgnoreCase("00130006")) {
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											cheliangstatus
													.setVisibility(View.VISIBLE);
											cheliang_shenhe.setText(statusName);
											cheliang_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											cheliangstatus
													.setVisibility(View.VISIBLE);
											cheliang_shenhe.setText(statusName);
											cheliang_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											cheliang_save.setClickable(false);
											cheliang_zheng.setClickable(false);
											cheliang_fan.setClickable(false);
										} else if (status.equalsIgnoreCase("9")) {
											cheliangstatus
													.setVisibility(View.VISIBLE);
											cheliang_shenhe.setText(statusName);
											cheliang_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											cheliangstatus
													.setVisibility(View.GONE);
										}
									} else if (imgType.equalsIgnoreCase("00130007")) {
										String status = returnObj
												.getString("status");
										String statusName = returnObj
												.getString("statusName");
										if (status.equalsIgnoreCase("0")) {
											jiashistatus
													.setVisibility(View.VISIBLE);
											jiashi_shenhe.setText(statusName);
											jiashi_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.yellow));
										} else if (status.equalsIgnoreCase("1")) {
											jiashistatus
													.setVisibility(View.VISIBLE);
											jiashi_shenhe.setText(statusName);
											jiashi_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.green));
											jiashi_save.setClickable(false);
											jiashi_zheng.setClickable(false);
											jiashi_fan.setClickable(false);
										} else if (status.equalsIgnoreCase("9")) {
											jiashistatus
													.setVisibility(View.VISIBLE);
											jiashi_shenhe.setText(statusName);
											jiashi_shenhe
													.setTextColor(getResources()
															.getColor(
																	R.color.col_147_33_29));
										} else {
											jiashistatus
													.setVisibility(View.GONE);
										}

									}
								}

							} else {
								if (imgType.equalsIgnoreCase("00130001")) {
									shenfenstatus.setVisibility(View.GONE);
								} else if (imgType.equalsIgnoreCase("00130002")) {
									huzhaostatus.setVisibility(View.GONE);
								} else if (imgType.equalsIgnoreCase("00130006")) {
									cheliangstatus.setVisibility(View.GONE);
								} else if (imgType.equalsIgnoreCase("00130007")) {
									jiashistatus.setVisibility(View.GONE);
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
					dismissProgressDialog();
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * 上传
	 * */
	private void uploadshenfen(final String imgType, final String num,
			final String imagePath, final String imgId) {
		// Sends one image side to crateCustImg. The file at imagePath is read by
		// FileUtil.imageToBase64, passed through FileUtil.setjiami, and posted with custId,
		// imgType, the side number and the slot's imgId, which is "" when nothing was downloaded
		// for the slot. A 800 reply toasts the server's reason, an empty body toasts "上传失败", and
		// errors only close the dialog.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在上传");
			String custId = UserUtil.getcustId(RenzhengXinxi.this);
			// imagePath comes from a field that onClick has checked is non-empty, so a file was
			// saved for this slot at some point.
			String imageContent = FileUtil.imageToBase64(imagePath);
			imageContent = FileUtil.setjiami(imageContent);
			RequestParams requestParams = new RequestParams(
					"http://api.charging.example:9801/cust/crateCustImg");
			requestParams.addBodyParameter("custId", custId);
			requestParams.addBodyParameter("imgData", imageContent);
			requestParams.addBodyParameter("imgType", imgType);
			requestParams.addBodyParameter("imgId", imgId);
			requestParams.addBodyParameter("num", num);
			// origin is sent as "1" on every request in this class.
			requestParams.addBodyParameter("origin", "1");
			loadData(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					Log.v(TAG, result);
					String returnstr = result;
					Log.v(TAG, result);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("上传失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								String reason = returnObj.getString("reason");
								showToast(reason);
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
					dismissProgressDialog();
				}

				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * 选择方式
	 * 
	 */
	private void xuanzefangshi(final int type) {
		// Shows a full-screen popup offering camera or gallery for the slot given by type. The
		// camera request code equals type, and the gallery code maps 1 to 6, 2 to 7, 3 to 8, 4 to
		// 9, 5 to 10, 20 to 22 and 21 to 23; onActivityResult dispatches on these codes. A type
		// outside that set dismisses the popup without starting anything.
		View view1 = getLayoutInflater().inflate(R.layout.pop_addpic, null);
		mPopupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes input; the root view dismisses on tap and so acts as the
		// backdrop.
		mPopupWindow.setFocusable(true);
		LinearLayout pop_addpic_delete_layout = (LinearLayout) view1
				.findViewById(R.id.pop_addpic_delete_layout);
		TextView pop_addpic_camera = (TextView) view1
				.findViewById(R.id.pop_addpic_camera);
		TextView pop_addpic_photo = (TextView) view1
				.findViewById(R.id.pop_addpic_photo);
		TextView pop_addpic_cancel = (TextView) view1
				.findViewById(R.id.pop_addpic_cancel);
		// The layout's delete row is hidden, leaving only the camera, gallery and cancel options.
		pop_addpic_delete_layout.setVisibility(View.GONE);
		view1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmisspopwindow();
			}
		});
		pop_addpic_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmisspopwindow();
			}
		});
		pop_addpic_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmisspopwindow();

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Captures go to a chongdianxia/image folder on external storage, created when
				// missing. The file name is the current time in milliseconds, so each capture gets
				// a fresh file.
				final String path = Environment.getExternalStorageDirectory()
						.toString() + "/chongdianxia/image";// 存放照片的文件夹
				File path1 = new File(path);

				if (!path1.exists()) {
					path1.mkdirs();
				}
				File file = new File(path1, System.currentTimeMillis() + ".png");
				templogobitmappath = file.getAbsolutePath();
				// The file Uri is passed as EXTRA_OUTPUT, so the camera writes the picture there,
				// and corpxiangji later crops from mOutPutFileUri rather than from the result
				// intent.
				mOutPutFileUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
				if (type == 1) {
					startActivityForResult(intent, 1);
				} else if (type == 2) {
					startActivityForResult(intent, 2);
				} else if (type == 3) {
					startActivityForResult(intent, 3);
				} else if (type == 4) {
					startActivityForResult(intent, 4);
				} else if (type == 5) {
					startActivityForResult(intent, 5);
				} else if (type == 20) {
					startActivityForResult(intent, 20);
				} else if (type == 21) {
					startActivityForResult(intent, 21);
				}
			}
		});

		pop_addpic_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmisspopwindow();
				Intent intent_logo = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent_logo.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent_logo.setAction(Intent.ACTION_GET_CONTENT);
				if (type == 1) {
					startActivityForResult(intent_logo, 6);
				} else if (type == 2) {
					startActivityForResult(intent_logo, 7);
				} else if (type == 3) {
					startActivityForResult(intent_logo, 8);
				} else if (type == 4) {
					startActivityForResult(intent_logo, 9);
				} else if (type == 5) {
					startActivityForResult(intent_logo, 10);
				} else if (type == 20) {
					startActivityForResult(intent_logo, 22);
				} else if (type == 21) {
					startActivityForResult(intent_logo, 23);
				}
			}
		});
		// Background colour with alpha 0x90 over black, shading the screen behind the options.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
		// Anchored at the bottom of the decor view stored in onCreate.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Dispatches by request code in three stages. Camera results (1–5, 20, 21) go to corpxiangji
	 * and gallery results (6–10, 22, 23) go to corpxiangpian; both start a crop with codes 11–15,
	 * 24 or 25, which are handled below. For example, cheliang_fan from the gallery is type 5,
	 * then code 10, then crop code 15, which fills jiashifan and cheliang_fan. Any result other
	 * than RESULT_OK passes every branch and leaves the slot unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			corpxiangji(data, 1);
		}
		if (resultCode == RESULT_OK && requestCode == 2) {
			corpxiangji(data, 2);
		}
		if (resultCode == RESULT_OK && requestCode == 3) {
			corpxiangji(data, 3);
		}
		if (resultCode == RESULT_OK && requestCode == 4) {
			corpxiangji(data, 4);
		}
		if (resultCode == RESULT_OK && requestCode == 5) {
			corpxiangji(data, 5);
		}
		if (resultCode == RESULT_OK && requestCode == 20) {// 驾驶证拍照
			corpxiangji(data, 20);
		}
		if (resultCode == RESULT_OK && requestCode == 21) {
			corpxiangji(data, 21);
		}
		if (resultCode == RESULT_OK && requestCode == 6) {
			corpxiangpian(data, 6);
		}
		if (resultCode == RESULT_OK && requestCode == 7) {
			corpxiangpian(data, 7);
		}
		if (resultCode == RESULT_OK && requestCode == 8) {
			corpxiangpian(data, 8);
		}
		if (resultCode == RESULT_OK && requestCode == 9) {
			corpxiangpian(data, 9);
		}
		if (resultCode == RESULT_OK && requestCode == 10) {
			corpxiangpian(data, 10);
		}
		if (resultCode == RESULT_OK && requestCode == 22) {// 驾驶证从相册中选择
			corpxiangpian(data, 22);
		}
		if (resultCode == RESULT_OK && requestCode == 23) {
			corpxiangpian(data, 23);
		}
		// Crop result: the cropped bitmap comes back in the "data" extra because return-data was
		// set. It is shown first, then passed to CMCPhotoUtil.CompresPhoto_bitmap with 1280 and
		// 720, and saved under the slot's own file name.
		if (resultCode == RESULT_OK && requestCode == 11) {
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The path is cleared before saving. If saveBitmap returns null or an
						// exception is thrown, the slot has no path, and the save button prompts
						// for a photo instead of uploading an older file.
						shenfenzheng = "";
						bitmap = (Bitmap) extras.getParcelable("data");
						shenfen_zheng.setImageBitmap(bitmap);

						bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
								720);

						File file_logo = FileUtil.saveBitmap(bitmap,
								"add_51s_img.png");
						if (file_logo != null) {
							shenfenzheng = file_logo.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 12) {
			// Crop code 12 fills shenfen_fan and the shenfenfan path, using the same
			// clear-then-save steps.
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						shenfenfan = "";
						bitmap = (Bitmap) extras.getParcelable("data");
						shenfen_fan.setImageBitmap(bitmap);

						bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
								720);

						File file_logo = FileUtil.saveBitmap(bitmap,
								"add_52s_img.png");
						if (file_logo != null) {
							shenfenfan = file_logo.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 13) {
			// Crop code 13 fills huzhao_zheng and the huzhao path; the huzhao_save button checks
			// only this one path.
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						huzhao = "";
						bitmap = (Bitmap) extras.getParcelable("data");
						huzhao_zheng.setImageBitmap(bitmap);
						bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
								720);

						File file_logo = FileUtil.saveBitmap(bitmap,
								"add_53s_img.png");
						if (file_logo != null) {
							huzhao = file_logo.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 14) {
			// Crop code 14 fills the cheliang_zheng view and the jiashizheng path.
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						jiashizheng = "";
						bitmap = (Bitmap) extras.getParcelable("data");
						cheliang_zheng.setImageBitmap(bitmap);

						bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
								720);

						File file_logo = FileUtil.saveBitmap(bitmap,
								"add_54s_img.png");
						if (file_logo != null) {
							jiashizheng = file_logo.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (resultCode == RESULT_OK && requestCode == 15) {
			// Crop code 15 fills the cheliang_fan view and the jiashifan path.
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						jiashifan = "";
						bitmap = (Bitmap) extras.getParcelable("data");
						cheliang_fan.setImageBitmap(bitmap);

						bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
								720);

						File file_logo = FileUtil.saveBitmap(bitmap,
								"add_55s_img.png");
						if (file_logo != null) {
							jiashifan = file_logo.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 驾驶证正面
		if (resultCode == RESULT_OK && requestCode == 24) {
			// Crop code 24 fills jiashi_zheng and xingshizheng.
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						xingshizheng = "";
						bitmap = (Bitmap) extras.getParcelable("data");
						jiashi_zheng.setImageBitmap(bitmap);

						bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
								720);

						File file_logo = FileUtil.saveBitmap(bitmap,
								"add_62s_img.png");
						if (file_logo != null) {
							xingshizheng = file_logo.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 驾驶证反面
		if (resultCode == RESULT_OK && requestCode == 25) {
			// Crop code 25 fills jiashi_fan and xingshifan.
			if (data != null) {
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						xingshifan = "";
						bitmap = (Bitmap) extras.getParcelable("data");
						jiashi_fan.setImageBitmap(bitmap);

						bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280,
								720);

						File file_logo = FileUtil.saveBitmap(bitmap,
								"add_63s_img.png");
						if (file_logo != null) {
							xingshifan = file_logo.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Forwarded to the superclass after the local branches have run.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Starts the system crop action on the picked image's Uri, asking for a 3:2 crop scaled to
	 * 360×240 and returned inline. data must be non-null, since its Uri is read directly. Gallery
	 * codes map to crop codes 6 to 11, 7 to 12, 8 to 13, 9 to 14, 10 to 15, 22 to 24 and 23 to 25;
	 * any other code starts nothing.
	 */
	private void corpxiangpian(Intent data, int code) {
		Uri uri = data.getData();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3); // 裁剪宽高比
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 360); // 裁剪图片宽高
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);

		if (code == 6) {
			startActivityForResult(intent, 11);
		} else if (code == 7) {
			startActivityForResult(intent, 12);
		} else if (code == 8) {
			startActivityForResult(intent, 13);
		} else if (code == 9) {
			startActivityForResult(intent, 14);
		} else if (code == 10) {
			startActivityForResult(intent, 15);
		} else if (code == 22) {
			startActivityForResult(intent, 24);
		} else if (code == 23) {
			startActivityForResult(intent, 25);
		}
	}

	/**
	 * Makes the same crop request for a camera capture, but the source is mOutPutFileUri, the file
	 * the camera wrote, and the data argument is not read. Camera codes map to the same crop
	 * codes: 1 to 11 through 5 to 15, 20 to 24 and 21 to 25.
	 */
	private void corpxiangji(Intent data, int code) {
		// Relies on the most recent xuanzefangshi camera launch; if another capture was started
		// since, this points at that later file.
		Uri uri = mOutPutFileUri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);

		if (code == 1) {
			startActivityForResult(intent, 11);
		} else if (code == 2) {
			startActivityForResult(intent, 12);
		} else if (code == 3) {
			startActivityForResult(intent, 13);
		} else if (code == 4) {
			startActivityForResult(intent, 14);
		} else if (code == 5) {
			startActivityForResult(intent, 15);
		} else if (code == 20) {
			startActivityForResult(intent, 24);
		} else if (code == 21) {
			startActivityForResult(intent, 25);
		}
	}

}
