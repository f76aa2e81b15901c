/*
 * Runs the personal-centre menu: most rows open another screen, group and card management first
 * pass checkstatus, and logout clears the stored login data. Tapping the avatar opens a popup that
 * starts the camera (request 1) or the gallery (request 3, which then starts a crop returning as
 * request 2). Each photo result is compressed, saved as one file whose path goes into
 * logobitmappath, and sent by uploadimg as Base64. On success the returned image URL is stored and
 * shown rounded. onDestroy deletes the camera file and the saved file and recycles the last
 * bitmap.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class PersonCenter extends BaseActivity implements View.OnClickListener {
	ImageView back,userinfo_headimg;// 返回键
	LinearLayout person_groupmanager,// 群管理
			person_cardmanager,
			person_address,// 收货地址
			person_changepwd,// 修改密码
			person_tuijian,// 建议反馈
			person_jieshao,// 退出登录
			person_system,// 设置
			xiugaixinxi,// 修改信息
			person_renzheng;
	
	/**
	 * The window's decor view, set in findviewWithId and used as the anchor when the avatar popup
	 * is shown.
	 */
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter);
		initview();
	}

	@Override
	protected void onDestroy() {
		// Both files are removed on exit whatever the upload result, so nothing written by the
		// photo flow outlives this screen.
		if (!TextUtils.isEmpty(templogobitmappath)) {
			File file = new File(templogobitmappath);
			if (file.exists()) {
				file.delete();
			}
		}
		if(!TextUtils.isEmpty(logobitmappath)){
			File file = new File(logobitmappath);
			if (file.exists()) {
				file.delete();
			}
		}
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Path of the file the camera writes to; set just before the camera is launched and read when
	 * request 1 returns.
	 */
	String templogobitmappath = "";
	/**
	 * Holds the last compressed bitmap so onDestroy can recycle it.
	 */
	Bitmap bitmap = null;
	/**
	 * Path of the saved, compressed image that uploadimg encodes and sends.
	 */
	String logobitmappath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照完成回调
		if (resultCode == RESULT_OK && requestCode == 1) {
			bitmap = CMCPhotoUtil.CompresPhoto(templogobitmappath, 760, 480);
			File file_logo = FileUtil.saveBitmap(bitmap, "add_5s_img.png");
			if (file_logo!= null) {
				// 只会有一个图片
				logobitmappath = file_logo.getAbsolutePath();
				uploadimg();
			}
		}
		// 打开相册选择照片
		if (resultCode == RESULT_OK && requestCode == 3) {
			Uri uri = data.getData();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Aspect 1:1 and output 150 by 150 pixels give a square crop.
			intent.putExtra("aspectX", 1);// 输出是X方向的比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);// 输出X方向的像素
			intent.putExtra("outputY", 150);
			// return-data true makes the crop return the bitmap in the result extras under "data",
			// which request 2 reads.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		}
		// The cropped bitmap is compressed with bounds 1280 and 720, saved to the same file name
		// as the camera path, and uploaded.
		if (resultCode == RESULT_OK && requestCode == 2) {
            if(data != null){
            	try{
    				Bundle bundle = data.getExtras();
    				if(bundle != null){
    					bitmap = (Bitmap) bundle.getParcelable("data");
    					bitmap = CMCPhotoUtil.CompresPhoto_bitmap(bitmap, 1280, 720);
    					File file_logo = FileUtil.saveBitmap(bitmap, "add_5s_img.png");
    					if (file_logo!= null) {
    						// 只会有一个图片
    						logobitmappath = file_logo.getAbsolutePath();
    						uploadimg();
    					}
    				}
    			}catch(Exception e){
    				e.printStackTrace();
    			}
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		person_groupmanager = (LinearLayout) findViewById(R.id.person_groupmanager);
		person_cardmanager = (LinearLayout) findViewById(R.id.person_cardmanager);
		person_address = (LinearLayout) findViewById(R.id.person_address);
		person_changepwd = (LinearLayout) findViewById(R.id.person_changepwd);
		person_tuijian = (LinearLayout) findViewById(R.id.person_tuijian);
		person_jieshao = (LinearLayout) findViewById(R.id.person_jieshao);
		person_system = (LinearLayout) findViewById(R.id.person_system);
		xiugaixinxi = (LinearLayout) findViewById(R.id.xiugaixinxi);
		person_renzheng = (LinearLayout) findViewById(R.id.person_renzheng);
		userinfo_headimg = (ImageView) findViewById(R.id.userinfo_headimg);
		view = getWindow().getDecorView();
		// The stored avatar is shown as soon as the views are found.
		showHeadImg();
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		person_groupmanager.setOnClickListener(this);
		person_cardmanager.setOnClickListener(this);
		person_address.setOnClickListener(this);
		person_changepwd.setOnClickListener(this);
		person_tuijian.setOnClickListener(this);
		person_jieshao.setOnClickListener(this);
		person_system.setOnClickListener(this);
		xiugaixinxi.setOnClickListener(this);
		person_renzheng.setOnClickListener(this);
		userinfo_headimg.setOnClickListener(this);
	}

	@Override
	public void initdata() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_headimg:
			// This local view shadows the field, which is why the popup below is anchored with
			// this.view.
			View view = getLayoutInflater().inflate(R.layout.pop_addpic, null);
			// The popup covers the whole window, so its root view acts as a backdrop; tapping it
			// dismisses the popup.
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 设置点击范围(除了pop)外，pop消失
			mPopupWindow.setFocusable(true);

			LinearLayout pop_addpic_delete_layout = (LinearLayout) view.findViewById(R.id.pop_addpic_delete_layout);
			TextView pop_addpic_camera = (TextView) view.findViewById(R.id.pop_addpic_camera);
			TextView pop_addpic_photo = (TextView) view.findViewById(R.id.pop_addpic_photo);
			TextView pop_addpic_cancel = (TextView) view.findViewById(R.id.pop_addpic_cancel);

			// The delete row is hidden because there is no existing picture to remove here.
			pop_addpic_delete_layout.setVisibility(View.GONE);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dissmisspopwindow();
				}

			});

			pop_addpic_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dissmisspopwindow();
				}
			});

			pop_addpic_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dissmisspopwindow();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Photos go to a "ddjy" folder on external storage, created when missing; the
					// file name is the current time in milliseconds plus ".png".
					String path = Environment.getExternalStorageDirectory().toString() + "/ddjy";
					File path1 = new File(path);
					if (!path1.exists()) {
						path1.mkdirs();
					}
					File file = new File(path1, System.currentTimeMillis() + ".png");
					// The path is stored before launch because the camera result carries no path
					// back.
					templogobitmappath = file.getAbsolutePath();
					Uri mOutPutFileUri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					startActivityForResult(intent, 1);
				}

			});

			pop_addpic_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dissmisspopwindow();
					Intent intent_logo = new Intent();
					intent_logo.setType("image/*");
					intent_logo.setAction(Intent.ACTION_GET_CONTENT);
					// Request 3 is handled in onActivityResult by starting the crop.
					startActivityForResult(intent_logo, 3);
				}
			});
			// An ARGB colour with partial alpha, so the screen behind shows through the backdrop.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
			mPopupWindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);

			break;
		case R.id.xiugaixinxi:
			Intent changeuserinfo = new Intent();
			changeuserinfo.setClass(this, ChangeUserInfo.class);
			startActivity(changeuserinfo);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.person_groupmanager:
			// Opens only when checkstatus returns true; otherwise checkstatus has already shown
			// the reason.
			if (checkstatus()) {
				Intent groupmanager = new Intent();
				groupmanager.setClass(this, GroupManager.class);
				startActivity(groupmanager);
			}
			break;
		case R.id.person_cardmanager:
			if (checkstatus()) {
				Intent cardmanager = new Intent();
				cardmanager.setClass(this, CardManager.class);
				startActivity(cardmanager);
			}
			break;
		case R.id.person_address:
			Intent addressmanager = new Intent();
			addressmanager.setClass(this, AddressManager.class);
			startActivity(addressmanager);
			break;
		case R.id.person_changepwd:
			Intent changepwd = new Intent();
			changepwd.setClass(this, ChangePwd.class);
			startActivity(changepwd);
			break;
		case R.id.person_tuijian:
			Intent tuijian = new Intent();
			tuijian.setClass(this, SuggestedTuijian.class);
			startActivity(tuijian);
			break;
		case R.id.person_jieshao:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您确定退出登录？");
			builder.setTitle("提示");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logout clears login status, avatar URL and custId before closing this
					// screen.
					UserUtil.setloginstatus(PersonCenter.this,false);
					UserUtil.setuserHeadImg(PersonCenter.this,"");
					UserUtil.setcustId(PersonCenter.this, "");
					finish();
				}
			});
			builder.create().show();
			break;
		case R.id.person_system:
			Intent systeminfo = new Intent();
			systeminfo.setClass(this, SystemInfo.class);
			startActivity(systeminfo);
			break;
		case R.id.person_renzheng:
			// jiazaileixing always returns false, so this screen always opens.
			if (!jiazaileixing()) {
				Intent renzheng = new Intent();
				renzheng.setClass(this, RenzhengXinxi.class);
				startActivity(renzheng);
			}
			break;
		}
	}

	private boolean jiazaileixing() {
		return false;
	}

	/**
	 * Holds the most recent popup; each avatar tap builds a new one.
	 */
	PopupWindow mPopupWindow;

	/**
	 * Status "1" allows access, "2" shows the disabled message, and any other value, including an
	 * empty string, asks the user to activate the account first.
	 */
	private boolean checkstatus() {
		String status = UserUtil.getstatus(this);
		boolean result = false;
		if (status.equalsIgnoreCase("1")) {
			result = true;
		} else if (status.equalsIgnoreCase("2")) {
			showToast("功能被禁用，请联系管理员");
		} else {
			showToast("请先激活您的帐号");
		}
		return result;
	}


	private void showHeadImg() {
		String headimg = UserUtil.getuserHeadImg(PersonCenter.this);
		// With no stored URL the ImageView keeps its layout image. Loading waits 1000 ms, skips
		// memory and disk cache so a changed avatar is fetched again, and rounds corners with
		// radius 500.
		if (!TextUtils.isEmpty(headimg)) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)// 设置图片在加载前是否重置、复位
					.delayBeforeLoading(1000)// 下载前的延迟时间
					.cacheInMemory(false)// 是否内存缓存
					.cacheOnDisk(false)// 是否sd卡缓存
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 图片缩放方式
					.bitmapConfig(Bitmap.Config.ARGB_8888)// 图片加载格式
					.displayer(new RoundedBitmapDisplayer(500))
					.build();
			ImageLoader.getInstance().displayImage(headimg, userinfo_headimg, options);
		}
	}
	private void dissmisspopwindow() {
		// Guards the case where no popup has been created yet.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * 上传头像
	 */
	private void uploadimg() {
		// Without a network connection nothing is sent and the loading dialog is not shown.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在上传头像");
		// The upload is keyed by userId, while logout clears custId.
		String userId = UserUtil.getuserId(PersonCenter.this);
		// The saved file is sent as Base64 text in the "file" field, with fixed values for
		// fileName, remark and origin.
		String photoString = FileUtil.imageToBase64(logobitmappath);
		String filename = "1.png";
		String remark = "1";
		RequestParams params = new RequestParams("http://api.charging.example:9801/common/uploadImg");
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("file", photoString);
		params.addBodyParameter("fileName", filename);
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
				showToast("头像上传失败");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dismissProgressDialog();
				showToast("头像上传失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String returnstr) {
				dismissProgressDialog();
				if (TextUtils.isEmpty(returnstr)) {
					showToast("上传头像失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(returnstr);
					int statusCode = json.getInt("statusCode");
					// For any statusCode other than 800 the dialog is dismissed and nothing else
					// is shown.
					if (statusCode == 800) {
						JSONObject returnObj = json.getJSONObject("returnObj");
						String status = returnObj.getString("status");
						// Status "0" means refused: the server's reason is shown and the stored
						// avatar is left unchanged.
						if(status.equalsIgnoreCase("0")){
							String reason = returnObj.getString("reason");
							showToast(reason);
						}else{
							// Any other status counts as success: the new URL is stored, so
							// showHeadImg shows it next time, and it is displayed now with the
							// same options.
							String imgUrl = returnObj.getString("imgUrl");
							UserUtil.setuserHeadImg(PersonCenter.this,imgUrl);
							//显示头像、
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.resetViewBeforeLoading(false)// 设置图片在加载前是否重置、复位
									.delayBeforeLoading(1000)// 下载前的延迟时间
									.cacheInMemory(false)// 是否内存缓存
									.cacheOnDisk(false)// 是否sd卡缓存
									.considerExifParams(false)
									.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 图片缩放方式
									.bitmapConfig(Bitmap.Config.ARGB_8888)// 图片加载格式
									.displayer(new RoundedBitmapDisplayer(500))
									.build();
							ImageLoader.getInstance().displayImage(imgUrl, userinfo_headimg, options);
						}
					} 
				} catch (JSONException e) {
					// A malformed reply, or a missing status, reason or imgUrl, is only printed,
					// with no toast.
					e.printStackTrace();
				}

			}

		});
	}
}
