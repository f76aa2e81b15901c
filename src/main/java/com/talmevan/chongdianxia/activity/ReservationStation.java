/*
 * Shows a reservation form for one charging device of a station and sends the reservation to the
 * server. The device and station arrive as serializable Intent extras, and the network callbacks
 * read them later. Submitting posts the form, and every response path calls jiazaiyuyin with a
 * config code. jiazaiyuyin asks the server whether to play voice for that code, then plays a local
 * clip or streams the URL while a background DownloadTask saves it. mMediaPlayer and player are
 * shared by these paths and released in onDestroy.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.filedownload.DownloadProgressListener;
import com.talmevan.chongdianxia.filedownload.FileDownloader;
import com.talmevan.chongdianxia.filedownload.Player;
import com.talmevan.chongdianxia.model.Station;
import com.talmevan.chongdianxia.model.StationDevice;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class ReservationStation extends BaseActivity implements View.OnClickListener {

	TextView reservationstation_name;
	TextView reservationstation_devicename;
	EditText reservationstation_time;
	EditText reservationstation_remark;
	Button reservationstation_submit;
	/**
	 * Set only from the "device" extra; initdata and the submit request dereference it without a
	 * null check, so the launching Intent must supply it.
	 */
	StationDevice device;
	ImageView back;
	/**
	 * Besides feeding the submit request, this is passed back to ShowStationInfo on the back click
	 * so that screen can be rebuilt for the same station.
	 */
	Station station;
	/**
	 * Player over the local voice file, created in jiazaiyuyin before the server decides whether
	 * to play, and released only through releaseMediaPlayer in onDestroy.
	 */
	private MediaPlayer mMediaPlayer;

	private SeekBar musicProgress;
	/**
	 * Streams a voice URL when the clip is not yet on disk; it is bound to musicProgress and set
	 * to null in onDestroy.
	 */
	private Player player;
	protected static final String TAG = "ReservationStation";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the layout and initview so device and station are already set
		// when the views are filled.
		device = (StationDevice) getIntent().getSerializableExtra("device");
		station = (Station) getIntent().getSerializableExtra("station");
		setContentView(R.layout.reservationstation);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		reservationstation_name = (TextView) findViewById(R.id.reservationstation_name);
		reservationstation_devicename = (TextView) findViewById(R.id.reservationstation_devicename);
		reservationstation_time = (EditText) findViewById(R.id.reservationstation_time);
		reservationstation_remark = (EditText) findViewById(R.id.reservationstation_remark);
		reservationstation_submit = (Button) findViewById(R.id.reservationstation_submit);
		musicProgress = (SeekBar) findViewById(R.id.music_progress);
		// Player is created here because it needs the SeekBar, and SeekBarChangeEvent reads
		// player.mediaPlayer, so it must exist before the listener below can fire.
		player = new Player(musicProgress);

		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		reservationstation_submit.setOnClickListener(this);

	}

	@Override
	public void initdata() {
		reservationstation_name.setText(UserUtil.getuserName(this));
		reservationstation_devicename.setText(device.getDeviceName());
		huoqudizhi();
	}

	/**
	 * Posts the customer id, stored coordinates and phone build details; nothing is done with a
	 * successful reply, so only failures reach the user as a toast.
	 */
	private void huoqudizhi() {
		boolean wangluo = BaseUtils.isNetWork(getApplicationContext());
		if (wangluo) {
			String custId = UserUtil.getcustId(this);
			String latitude = UserUtil.getLatitude(ReservationStation.this);
			String longitude = UserUtil.getLongitude(ReservationStation.this);
			String app_System_version = android.os.Build.VERSION.RELEASE;
			String app_pinpai = android.os.Build.BRAND;
			String app_SDK_version = android.os.Build.VERSION.SDK;// SDK版本
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://api.charging.example:9801/cust/cratePositionInfo");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("sourceType", "00440003");
			params.addBodyParameter("longitude", longitude);// longitude
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("phoneSystem", app_System_version);// 手机系统
			params.addBodyParameter("phoneBrand", app_pinpai);// 手机品牌
			params.addBodyParameter("sdkphoneSdk", app_SDK_version);// SDK版本
			// Kept in its own try so that a failure to read the app version only leaves out that
			// one field and the request is still sent.
			try {
				String appVersion = UserUtil
						.getVersionName(ReservationStation.this);
				params.addBodyParameter("appVersion", appVersion);// APP版本
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.addBodyParameter("appSystem", "Android");// app类型
			// Every request in this class sends origin "1".
			params.addBodyParameter("origin", "1");

			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					// Each callback except onFinished closes the dialog opened by showLoading2, so
					// every outcome clears the loading state.
					dismissProgressDialog();
					String returnstr = arg0;

					Log.v(TAG, arg0);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 counts as success; a body that is not JSON is
							// just printed, so that case shows no toast at all.
							if (statusCode == 800) {

							} else {
								showToast("加载失败");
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
					showToast("加载失败");
				}

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		} else {
			showToast("请检查您的网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Restarts ShowStationInfo with the same station and then finishes, so this screen
			// does not stay on the back stack.
			Intent intent = new Intent();
			intent.setClass(ReservationStation.this, ShowStationInfo.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("station", station);

			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.reservationstation_submit:
			boolean wangluo = BaseUtils.isNetWork(getApplicationContext());
			if (wangluo) {
				// Charge time and remark are only trimmed, not validated; empty strings are sent
				// as they are.
				final String chargeTime = reservationstation_time.getText()
						.toString().trim();
				final String remark = reservationstation_remark.getText()
						.toString().trim();
				showLoading2("正在预约");
				final String custId = UserUtil
						.getcustId(ReservationStation.this);
				RequestParams params = new RequestParams(
						"http://api.charging.example:9801/user/createCustReserva");
				params.addBodyParameter("custId", custId);
				params.addBodyParameter("reservaType", "1");
				params.addBodyParameter("stationNo", station.getStationNo());
				params.addBodyParameter("acdcType", device.getDeviceType());
				params.addBodyParameter("chargeTime", chargeTime);
				params.addBodyParameter("remark", remark);
				params.addBodyParameter("deviceSerialnumber",
						device.getDeviceSerialNumber());
				params.addBodyParameter("isOutservice",
						station.getIsOutservice());
				params.addBodyParameter("origin", "1");
				loadData(params, new CommonCallback<String>() {

					@Override
					public void onSuccess(String arg0) {
						dismissProgressDialog();
						String returnstr = arg0;
						Log.v(TAG, arg0);
						if (TextUtils.isEmpty(returnstr)) {
							showToast("预约失败");
						} else {
							JSONObject json;
							try {
								json = new JSONObject(returnstr);
								int statusCode = json.getInt("statusCode");

								// With 800, status "0" shows the server reason and plays the
								// failure voice code, and status "1" plays the success code and
								// shows reason or the default text. Any other status is ignored. A
								// missing returnObj, voiceName or voiceUrl throws JSONException,
								// and the generic failure toast below is shown.
								if (statusCode == 800) {
									JSONObject returnObj = json
											.getJSONObject("returnObj");
									if (returnObj.has("status")
											&& returnObj.getString("status")
													.equalsIgnoreCase("0")) {
										String reason = returnObj
												.getString("reason");

										showToast(reason);

										String voiceName = returnObj
												.getString("voiceName");
										String voiceUrl = returnObj
												.getString("voiceUrl");
										jiazaiyuyin("00390002", voiceName, voiceUrl);
									} else if (returnObj.getString("status")
											.equalsIgnoreCase("1")) {
										String voiceName = returnObj
												.getString("voiceName");
										String voiceUrl = returnObj
												.getString("voiceUrl");
										jiazaiyuyin("00390001", voiceName, voiceUrl);

										String tip = "预约成功";
										if (returnObj.has("reason")) {
											tip = returnObj.getString("reason");
										}
										showToast(tip);
									}
								} else {

									// Default text used when the reply has no returnObj or its
									// returnObj has no reason.
									String reason = "预约失败";
									if (json.has("returnObj")) {
										JSONObject returnObj = json
												.getJSONObject("returnObj");
										if (returnObj.has("reason")) {
											reason = returnObj
													.getString("reason");
										}
										String voiceName = returnObj
												.getString("voiceName");
										String voiceUrl = returnObj
												.getString("voiceUrl");
										jiazaiyuyin("00390002", voiceName, voiceUrl);
									}
									showToast(reason);

								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast("预约失败");
							}

						}
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						dismissProgressDialog();
						showToast("预约失败");
					}

					@Override
					public void onCancelled(CancelledException arg0) {
						dismissProgressDialog();
						showToast("预约失败");
					}
				});
			} else {
				showToast("请检查您的网络");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the local path from voiceName and refuses names that leave savDir. It then asks the
	 * server for the config of code, and only configValue "1" plays anything. If the file exists,
	 * mMediaPlayer starts unless it is already playing. Otherwise a download to savDir starts and
	 * player streams url on a separate thread at the same time.
	 */
	protected void jiazaiyuyin(final String code, final String voiceName,
			final String url) {
		final File savDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/chongdianxia/voice");
		if (!savDir.exists()) {
			savDir.mkdir();
		}
		final String filename = Environment.getExternalStorageDirectory()
				+ "/chongdianxia/voice/" + voiceName;// 获取文件
		// For example, a voiceName of "../x.mp3" resolves outside the voice folder, so the method
		// returns before any player or request is created.
		if (!isInDirectory(savDir, new File(filename))) {
			return;
		}
		Uri voiceUri = Uri.parse(filename);// 获取uri
		mMediaPlayer = MediaPlayer.create(this, voiceUri);

		boolean wangluo = BaseUtils.isNetWork(getApplicationContext());
		if (wangluo) {
			// 查询语音配置项
			final String configCode = code;
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://api.charging.example:9801/common/queryBasParaConfigByConfigCode");
			params.addBodyParameter("configCode", configCode);
			params.addBodyParameter("origin", "1");

			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					dismissProgressDialog();
					String returnstr = arg0;

					Log.v(TAG, arg0);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.has("configValue")
										&& returnObj.getString("configValue")
												.equalsIgnoreCase("1")) {
									// 播放语音
									if (configCode.equalsIgnoreCase("00390001")) {
										// 预约成功
										try {
											File voiceFile = new File(filename);
											if (voiceFile.exists()) {
												if (!mMediaPlayer.isPlaying()) {
													mMediaPlayer.start();
												}
											} else {
												DownLoadFile(url, savDir);
												// 第一个参数：文件的下载路径 第二个参数：存放文件的目录
												new Thread(new Runnable() {
													public void run() {
														player.playUrl(url);
													}
												}).start();
											}

										} catch (Exception e) {
											showToast("加载失败");
											DownLoadFile(url, savDir);
										}

									} else if (configCode
											.equalsIgnoreCase("00390002")) {
										// 预约失败
										try {
											File voiceFile = new File(filename);
											if (voiceFile.exists()) {
												if (!mMediaPlayer.isPlaying()) {
													mMediaPlayer.start();
												}
											} else {
												DownLoadFile(url, savDir);
												// 第一个参数：文件的下载路径 第二个参数：存放文件的目录
												new Thread(new Runnable() {
													public void run() {
														player.playUrl(url);
													}
												}).start();
											}

										} catch (Exception e) {
											showToast("加载失败");
											DownLoadFile(url, savDir);
										}

									}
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
		} else {
			showToast("请检查您的网络");
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator is appended so that,
	 * for dir "/s/voice", a file "/s/voice2/a" is not accepted by the prefix test. If the path
	 * cannot be resolved, the file is treated as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Only the last path segment is URL-encoded. For example, ".../v/a b.mp3" becomes
	 * ".../v/a+b.mp3", because URLEncoder turns a space into "+". With no "/" in url, lastIndexOf
	 * gives -1, so the whole string is encoded. The download starts only when external storage is
	 * mounted.
	 */
	private void DownLoadFile(String url, File savDir) {

		String path = url;
		String filename = path.substring(path.lastIndexOf('/') + 1);

		try {
			filename = URLEncoder.encode(filename, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = path.substring(0, path.lastIndexOf("/") + 1) + filename;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 将文件下载到自定义SD卡的目录

			download(path, savDir);
			// 第一个参数：文件的下载路径 第二个参数：存放文件的目录
		} else {
			// 没要到SDCard，使用Toast显示在界面上
			Toast.makeText(getApplicationContext(), R.string.sdcarderror, Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// player is stopped and cleared before the local MediaPlayer is released, so neither
		// outlives the activity.
		if (player != null) {
			player.stop();
			player = null;
		}
		releaseMediaPlayer();
	}

	/**
	 * Holds the most recently started download; each download call replaces it.
	 */
	private DownloadTask task;

	/**
	 * 开始下载文件
	 * 
	 * @param path
	 *            从服务器上获得要下载的文件路径
	 * @param savDir
	 *            保存到手机存储中的路径地址
	 */
	private void download(String path, File savDir) {
		// The download runs on its own thread so network and file work stays off the UI thread.
		task = new DownloadTask(path, savDir);
		new Thread(task).start();
	}

	/**
	 * Setting the field to null after release makes a second call do nothing.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// 将初始化后的mMediaPlayer进行释放，以便接下来的重新使用
			mMediaPlayer = null;
		}
	}

	/**
	 * 子线程用于后台下载文件
	 */
	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;
		private FileDownloader loader;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		/**
		 * 下载线程开始执行
		 */
		public void run() {
			// Any failure while creating or running the FileDownloader is only printed; the user
			// gets no message.
			try {

				// 实例化一个文件下载器
				loader = new FileDownloader(getApplicationContext(), path,
						saveDir, 3);
				// 开始下载
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Called by loader.download with the number of bytes downloaded so far.
		 */
		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.getData().putInt("size", size);

			}
		};
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Holds a target position in the player's time units, not in SeekBar ticks, ready for
		 * onStopTrackingTouch.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// For example, with max 100, progress 50 and a duration of 200000 ms, this gives 50 *
			// 200000 / 100 = 100000 ms. It runs on every change, whether from the user or not,
			// because fromUser is not checked.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而progress.getMax()获得的是SeekBar的最大刻度，
			// 两者一般不相等，所以要进行数字换算。
			// 如当前进度条到了中间（无论进度条的最大刻度是多少），这时re =
			// progress.getMax() / 2，seekTo(re)就要musicTime /
			// 2对应的位置，所以下面要进行以下换算。
			player.mediaPlayer.seekTo(progress);

		}
	}

}
