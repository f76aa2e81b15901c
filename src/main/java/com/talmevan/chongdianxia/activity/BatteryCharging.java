/*
 * Drives one charging session on a pile: onCreate reads the intent extras, looks up the device and
 * its station, and polls the server for the customer's active charging record.
 * stautsOfDeviceStatusNet is the central poll. It flips the screen between the start and stop
 * states, starts a 120 s plug-in countdown, and starts a 60 s countdown that sends a stop command
 * when the relay reports an emergency stop. cycle() re-arms the poll as a one-shot Timer 15 s
 * later, and isactivitystop ends that chain while the screen is paused. Controllerbattery sends
 * start ("1") or stop ("0"), and a successful stop opens BatterySettlement. jiazaiyuyin gates
 * voice prompts on a server config value, then plays a local file or downloads and streams the
 * URL.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

import pl.droidsonroids.gif.GifImageView;

public class BatteryCharging extends BaseActivity implements View.OnClickListener {

	/**
	 * Placeholder whose fields getstationinfo fills through setters, one per JSON key of the
	 * station response.
	 */
	Station station = new Station(null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null,
			null, null);
	String deviceSerialnumber = "";
	String deviceName = "";
	String stationNo = "";
	/**
	 * Set only from device lookups and logged in Controllerbattery. The request itself sends
	 * yesisOutservice.
	 */
	String isOutservice = "";
	/**
	 * Starts as the intent extra and is overwritten by getstationinfo. This is the value
	 * Controllerbattery sends as isOutservice.
	 */
	String yesisOutservice = "";
	ImageView back, batterycharging_ico01, batterycharging_ico02,
			batterycharging_yuyue, batterycharging_tingzhi;
	TextView batterycharging_title;
	TextView batterycharging_status, dianliu, dianya, dianliang;
	TextView batterycharging_zhuanghao;
	TextView batterycharging_dianliang, batterycharging_dianliu,
			batterycharging_time;
	GifImageView batterycharging_btn;
	/**
	 * When true, onCreate polls for an active session right away instead of waiting for the first
	 * cycle() tick.
	 */
	boolean isCheckStatus = false;
	Timer timer;
	/**
	 * Becomes true on the first poll that sees charging and is reset when a stop succeeds. It
	 * makes queryDevice run only on that first transition.
	 */
	boolean isCharging = false;
	/**
	 * True while the big button means "start". onClick ignores taps when it is false, and both the
	 * charging and emergency-stop branches of the poll clear it.
	 */
	boolean isstart = true;
	protected static final String TAG = "BatteryCharging";
	/**
	 * Replaced by the intent's device when flag is "1". initListener reads its deviceStat, and
	 * yuyue reads its type and serial number.
	 */
	StationDevice device = new StationDevice(null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null,
			null, null, null);
	String flag = "";
	String stationName = "";
	/**
	 * When true, queryDeviceNet skips the "pile must be idle" check, so an already busy pile does
	 * not close the screen.
	 */
	boolean isintermain = false;
	/**
	 * The 60 s emergency-stop countdown. Null means it is not running, and the poll uses that to
	 * start it only once.
	 */
	CountDownTimer timer_jiting = null;
	int dianyastart = 0;
	int dianyaend = 0;
	int dianliustart = 0;
	int dianyliuend = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.batterycharging);
		// May be null, for example when the screen only checks status. The device lookups below
		// are skipped in that case.
		deviceSerialnumber = getIntent().getStringExtra("deviceSerialnumber");
		isCheckStatus = getIntent().getBooleanExtra("isCheckStatus", false);
		isintermain = getIntent().getBooleanExtra("isintermain", false);
		yesisOutservice = getIntent().getStringExtra("isOutservice");
		stationName = getIntent().getStringExtra("stationName");
		flag = getIntent().getStringExtra("flag");
		// Only flag "1" carries the device and station objects. Otherwise stationFor stays null,
		// which is consistent with initListener hiding the reservation button for every other
		// flag.
		if ("1".equals(flag)) {
			device = (StationDevice) getIntent().getSerializableExtra("device");
			stationFor = (Station) getIntent().getSerializableExtra("station");
		}

		// showStart below dereferences batterycharging_btn and batterycharging_title, so the view
		// fields must be bound by this point.
		initview();

		if (deviceSerialnumber != null) {
			queryDeviceNet();
		}
		// 查询是否有使用中的桩
		if (isCheckStatus) {
			// Puts the button into the start state before the poll's answer possibly switches it
			// to stop or waiting.
			showStart();
			// No voice name or URL is available yet, so a waiting-state answer starts the
			// countdown without a prompt source.
			stautsOfDeviceStatusNet(null, null);
			huoqudizhi("00440006");
		} else {
			showStart();
			// When a serial number is present, this branch issues a second lookup in addition to
			// the one above.
			if (deviceSerialnumber != null) {
				queryDeviceNet();
			}
		}
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		batterycharging_ico01 = (ImageView) findViewById(R.id.batterycharging_ico01);
		batterycharging_ico02 = (ImageView) findViewById(R.id.batterycharging_ico02);
		batterycharging_yuyue = (ImageView) findViewById(R.id.batterycharging_yuyue);
		batterycharging_tingzhi = (ImageView) findViewById(R.id.batterycharging_tingzhi);
		batterycharging_title = (TextView) findViewById(R.id.batterycharging_title);
		batterycharging_status = (TextView) findViewById(R.id.batterycharging_status);
		dianliu = (TextView) findViewById(R.id.dianliu);
		dianya = (TextView) findViewById(R.id.dianya);
		dianliang = (TextView) findViewById(R.id.dianliang);
		batterycharging_zhuanghao = (TextView) findViewById(R.id.batterycharging_zhuanghao);
		batterycharging_dianliang = (TextView) findViewById(R.id.batterycharging_dianliang);
		batterycharging_dianliu = (TextView) findViewById(R.id.batterycharging_dianliu);
		batterycharging_time = (TextView) findViewById(R.id.batterycharging_time);
		batterycharging_btn = (GifImageView) findViewById(R.id.batterycharging_btn);
		
		musicProgress = (SeekBar) findViewById(R.id.music_progress);
		// Player drives the seek bar. SeekBarChangeEvent turns seek-bar positions back into
		// playback time.
		player = new com.talmevan.chongdianxia.filedownload.Player(musicProgress);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		batterycharging_btn.setOnClickListener(this);
		// deviceStat is null on the placeholder device, so neither comparison matches there. The
		// button is hidden unless flag is "1" and the device state is neither "5" nor "6".
		if (!"1".equals(flag) || "5".equals(device.getDeviceStat()) || "6".equals(device.getDeviceStat())) {
			batterycharging_yuyue.setVisibility(View.INVISIBLE);
		}
	}

	Station stationFor;

	@Override
	public void initdata() {
		upNewIconHandler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Cancels the pending poll and the plug-in countdown before leaving, so neither fires
			// on a finishing screen. onDestroy cancels them again, and it also cancels the
			// emergency-stop timer.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timertishi != null) {
				timertishi.cancel();
				timertishi = null;
			}
			finish();
			break;
		case R.id.batterycharging_btn:// 开启/停止
			if (isstart) {
				// Removing the listener blocks repeated taps while the start request is in flight.
				// showStart restores it on failure, and the poll restores it once charging is
				// seen.
				batterycharging_btn.setOnClickListener(null);
				batterycharging_btn.setImageResource(R.drawable.loading1);
				batterycharging_yuyue.setVisibility(View.GONE);
				batterycharging_status.setText("连结中");
				// The start command. Its success path passes the returned voice data into the
				// poll.
				Controllerbattery("1");
				// Reports position and phone details alongside the start. The call is independent
				// of whether the start succeeds.
				huoqudizhi("00440004");
			}
			break;
		default:
			break;
		}

	}

	// 上报当前位置及手机信息
	private void huoqudizhi(String weizhi) {
		// Without a network nothing is sent; only a toast is shown.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(BatteryCharging.this);
			String latitude = UserUtil.getLatitude(BatteryCharging.this);
			String longitude = UserUtil.getLongitude(BatteryCharging.this);
			String app_System_version = Build.VERSION.RELEASE;
			String app_pinpai = Build.BRAND;
			String app_SDK_version = Build.VERSION.SDK;
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/cust/cratePositionInfo");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("sourceType", weizhi);
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("phoneSystem", app_System_version);
			params.addBodyParameter("phoneBrand", app_pinpai);
			params.addBodyParameter("sdkphoneSdk", app_SDK_version);
			// The version lookup can throw. In that case the request simply goes without
			// appVersion instead of being abandoned.
			try {
				String appVersion = UserUtil.getVersionName(BatteryCharging.this);
				params.addBodyParameter("appVersion", appVersion);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			params.addBodyParameter("appSystem", "Android");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String res) {
					dismissProgressDialog();
					String returnstr = res;
					Log.v(TAG, res);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Success is silent. Only a response whose statusCode is not 800 is
							// reported, and a JSON parse failure is only printed.
							if (statusCode != 800) {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	CountDownTimer timertishi;

	private void daojishi120(final String voiceName,final String voiceUrl) {
		// Created only when null, so repeated polls in the waiting state keep the one running
		// countdown instead of restarting it. Only the back button resets the field to null.
		if (timertishi == null) {
			timertishi = new CountDownTimer(120000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// millisUntilFinished / 1000 is integer division, and the added 0.5 is dropped
					// again by the int cast, so this floors to whole seconds. The first tick gives
					// about 120000 → 120, and the next gives about 119000 → 119. The prompt is
					// therefore requested once, roughly a second after start.
					int time = (int) (millisUntilFinished / 1000 + 0.5);
					if(time == 119){
						//获取语音提示
						jiazaiyuyin("00390003",voiceName,voiceUrl);
					}
				}

				@Override
				public void onFinish() {
					// Reached only if no poll has switched to charging within 120 s, because
					// showStop cancels this countdown.
					showToast("插抢超时，充电失败，请重新启动！");
					finish();
				}
			};
			timertishi.start();
		}
	}

	protected void jiazaiyuyin(final String code, String name, final String url) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			// mkdir creates only the last directory level.
			File savDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/chongdianxia/voice");
			if (!savDir.exists()) {
				savDir.mkdir();
			}
			final String filename = Environment.getExternalStorageDirectory()
					+ "/chongdianxia/voice/" + name;
			// The name comes from the server, so the resolved path is checked against the voice
			// directory before it is used as a local file.
			final boolean inVoiceDir = isInsideDir(savDir, new File(filename));
			
			if (inVoiceDir) {
				Uri file = Uri.parse(filename);
				// MediaPlayer.create returns null when the file cannot be prepared. The playback
				// code below therefore sits inside a catch that falls back to downloading.
				mMediaPlayer = MediaPlayer.create(BatteryCharging.this, file);
			}
			
			
			final String configCode = code;
			final File voice = savDir;
			
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/common/queryBasParaConfigByConfigCode");
			params.addBodyParameter("configCode", configCode);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String res) {
					dismissProgressDialog();
					String returnstr = res;
					Log.v(TAG, res);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								if (returnObj.has("configValue")) {
									String configValue = returnObj.getString("configValue");
									// Only code "00390003" with configValue "1" plays anything.
									// The codes that yuyue passes fetch the config but play
									// nothing here.
									if(configValue.equalsIgnoreCase("1") && configCode.equalsIgnoreCase("00390003")){
										try{
											File his = new File(filename);
											// The cached file is used only when it lies inside the
											// voice directory and exists. Otherwise the audio is
											// both saved for later and streamed now.
											if(inVoiceDir && his.exists()){
												if(!mMediaPlayer.isPlaying()){
													mMediaPlayer.start();
												}
											}else{
												// The download runs on its own thread, so streaming
												// starts at once and does not wait for the saved
												// copy.
												DownLoadFile(url, voice);
												new Thread(new Runnable() {
													public void run() {
														// the screen may have been left, and its player released, meanwhile
														if (player != null) {
															player.playUrl(url);
														}
													}
												}).start();
											}
										}catch(Exception e){
											// Covers failures such as a null mMediaPlayer from
											// create; the file is downloaded so a later call can
											// play it.
											showToast("加载失败");
											DownLoadFile(url, voice);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	// 15秒后查询一次状态
	private void cycle() {
		// Cancels any pending poll first, so at most one poll is ever scheduled, however many
		// branches call cycle().
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// A one-shot task, not a repeating one. Polling continues only because the charging,
		// emergency-stop and waiting branches of the poll call cycle() again.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Log.v(TAG, "stautsOfDeviceStatusNet  没间隔15秒 获取状态");

				// TimerTask runs on the Timer's background thread, and the poll updates views, so
				// the poll is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 查询是否有使用中的桩
						stautsOfDeviceStatusNet(null,null);
					}
				});

			}
		};
		timer.schedule(task, 15000);
	}

	boolean isactivitystop = false;
	private MediaPlayer mMediaPlayer;
	@Override
	public void onPause() {
		// The poll does nothing while this is set and does not re-arm, so a tick that fires after
		// pausing ends the polling chain.
		isactivitystop = true;
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		isactivitystop = true;
		
		super.onStop();
	}

	@Override
	public void onResume() {// 手机屏幕锁屏后，又重新解锁后
		// Clears the pause flag before cycle(), so the first poll after resuming, 15 s later,
		// actually runs and restarts the chain.
		isactivitystop = false;
		// 查询是否有使用中的桩
		cycle();
		super.onResume();
	}

	// 查询是否有使用中的桩
	private void stautsOfDeviceStatusNet(final String voiceName,final String voiceUrl) {
		// A paused or stopped screen returns here without a request, which also ends any pending
		// cycle() chain.
		if (!isactivitystop) {
			boolean loginstatus = UserUtil.getloginstatus(BatteryCharging.this);
			if (!loginstatus) {
				Intent login = new Intent();
				login.setClass(BatteryCharging.this, Login.class);
				startActivity(login);
				finish();
			} else {
				String custId = UserUtil.getcustId(BatteryCharging.this);
				// A logged-in customer without a custId cannot have a session record, so the
				// screen closes.
				if(TextUtils.isEmpty(custId)){
					showToast("请到个人页面激活账户！");
					finish();
				}else{
					if (!BaseUtils.isNetWork(getApplicationContext())) {
						showToast("请检查您的网络");
					} else {
						showLoading2("正在获取充电");
						RequestParams params = new RequestParams(
								"http://api.chargeapp.example:9801/charging/queryTbAcquisitionByCustId");
						params.addBodyParameter("custId", custId);
						params.addBodyParameter("origin", "1");
						loadData(params, new CommonCallback<String>() {
							@Override
							public void onCancelled(CancelledException arg0) {
								dismissProgressDialog();
								showToast("获取失败");
							}

							@Override
							public void onError(Throwable ex, boolean arg1) {
								dismissProgressDialog();
								showToast("获取失败");
							}

							@Override
							public void onFinished() {
							}

							@Override
							public void onSuccess(String res) {
								dismissProgressDialog();
								String returnstr = res;
								Log.v(TAG, "stautsOfDeviceStatusNet  " + res);
								if (TextUtils.isEmpty(returnstr)) {
									showToast("获取失败");
								} else {
									try {
										JSONObject json = new JSONObject(returnstr);
										int statusCode = json.getInt("statusCode");
										if (statusCode == 800) {
											JSONObject returnObj = json.getJSONObject("returnObj");
											// Status "0" means no active record. The screen closes
											// only when no serial number was supplied; with one,
											// it stays open so the user can start.
											if (returnObj.getString("status").equalsIgnoreCase("0")) {
												if (deviceSerialnumber == null) {
													showToast("没有使用中的设备");
													finish();
												}
											} else {
												String workStat = returnObj.getString("workStat");//获取充电状态
												Log.v(TAG, "workStat   " + workStat);
												// Compares against the text that showStop sets. If
												// the screen was showing charging and the record's
												// workStat is no longer "2", the screen closes.
												if(!"2".equals(workStat)){
													if("充电中...".equals(batterycharging_status.getText())){
														finish();
													}
												}
												// workStat "2" or "4" is handled as a live session.
												// relayStat then decides between the emergency-stop
												// path and the normal charging display.
												if (returnObj.getString("workStat").equalsIgnoreCase("2")|| returnObj.getString("workStat").equalsIgnoreCase("4")) {
													if (returnObj.getString("relayStat").equalsIgnoreCase("1")) {// 急停状态
														showToast("急停按钮被按下，请旋开急停按钮！");
														// Keeps the button inert and polling alive while the
														// relay is in that state. The 60 s timer then sends
														// a stop unless a later poll sees the relay clear
														// and cancels it.
														isstart = false;
														batterycharging_btn.setImageResource(R.drawable.loading1);
														batterycharging_btn.setOnClickListener(null);
														cycle();
														if(timer_jiting == null){
															jiting();
														}
													} else {
														// The relay is clear again, so any pending automatic
														// stop is cancelled.
														if (timer_jiting != null) {
															timer_jiting.cancel();
															timer_jiting = null;
														}
														Log.v(TAG, "  充电状态-------------    ");
														// Adopts the serial number from the record. This
														// lets a screen opened without one send a stop
														// command with the right device.
														deviceSerialnumber = returnObj.getString("deviceSerialnumber");
														// A local variable that shadows the deviceName
														// field, so the field keeps its earlier value in
														// this branch.
														String deviceName = "";
														if (returnObj.has("deviceName")) {
															deviceName = returnObj.getString("deviceName");
														}
														batterycharging_zhuanghao.setText(deviceName);
														String totalPower = "";
														if (returnObj.has("totalPower")) {
															totalPower = returnObj.getString("totalPower");
														}
														String totalTime = "";
														if (returnObj.has("totalTime")) {
															totalTime = returnObj.getString("totalTime");
														}
														batterycharging_time.setText(totalTime);
														batterycharging_dianliang.setText(totalPower);
														// Must come before showStop: setOnClickListener
														// makes the view clickable, and showStop's
														// setClickable(false) then leaves the button inert
														// while charging.
														batterycharging_btn.setOnClickListener(BatteryCharging.this);
														String voltage = "";
														if (returnObj.has("voltage")) {
															voltage = returnObj.getString("voltage");
														}
														String current = "";
														if (returnObj.has("current")) {
															current = returnObj.getString("current");
														}
														String stationName = "";
														if (returnObj.has("stationName")) {
															stationName = returnObj.getString("stationName");
														}
														batterycharging_title.setText(stationName);
														dianliu.setText("电流：" + current + "A");
														dianya.setText("电压：" + voltage + "V");
														dianliang.setText("电量：" + totalPower);
														// Only on the first charging poll is the device
														// looked up, to fill stationNo and isOutservice for
														// the later stop request.
														if (!isCharging) {
															queryDevice();
														}
														isstart = false;
														showStop();
														isCharging = true;
														cycle();
													}
												} else if (returnObj.getString("workStat").equalsIgnoreCase("1") || returnObj.getString("workStat").equalsIgnoreCase("5") || returnObj.getString("workStat").equalsIgnoreCase("6")) {// 倒计时
													
													Log.v(TAG, "workStat   " + "1" + "   或者 " + "5" + "   倒计时120 ");
													if (returnObj.has("deviceName")) {
														// Unlike the charging branch, which uses a local,
														// this writes the deviceName field.
														deviceName = returnObj.getString("deviceName");
													}
													batterycharging_zhuanghao.setText(deviceName);
													daojishi120(voiceName,voiceUrl);// 倒计时
													batterycharging_btn.setOnClickListener(null);
													cycle();
												} else if (returnObj.getString("workStat").equalsIgnoreCase("0")) {// 桩连接不成功
													showStart();
													showToast("设备未连接");
												}
											}

										} else {
											showToast("没有使用中的设备");
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										showToast("没有使用中的设备");
										finish();
									}
								}
							}
						});
					}
				}
			}
		}
	}

	// 查询设备
	private void queryDeviceNet() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			// The same endpoint as queryDevice. This variant also fills the screen and enforces
			// the idle check, and it reports nothing on failure.
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/charging/queryChargingPileByDeviceSerialnumber");
			params.addBodyParameter("deviceSerialnumber", deviceSerialnumber);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					Log.v(TAG, "response  queryDevice  " + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								stationNo = returnObj.getString("stationNo");
								isOutservice = returnObj
										.getString("isOutservice");
								deviceName = returnObj.getString("deviceName");
								String maxCurrent = returnObj
										.getString("maxCurrent");
								batterycharging_zhuanghao.setText(deviceName);
								// Energy shows a zero placeholder until the charging poll fills in
								// totalPower.
								batterycharging_dianliang.setText("0.0°");
								batterycharging_dianliu.setText(maxCurrent);
								batterycharging_title.setText(returnObj
										.getString("stationName"));
								if (deviceSerialnumber != null) {
									String deviceStat = returnObj
											.getString("deviceStat");
									Log.v(TAG, "deviceSerialnumber  "
											+ deviceSerialnumber);
									Log.v(TAG, "deviceStat  " + deviceStat);
									Log.v(TAG, "isCharging  " + isCharging);
									if (!isintermain) {
										// Outside the isintermain flow, only device states "1" and
										// "5" may be started; any other state closes the screen.
										if (!deviceStat.equalsIgnoreCase("1") && !deviceStat.equalsIgnoreCase("5")) {// 桩非空闲
											showToast("桩非空闲，不可启动，谢谢您的支持！");
											finish();
										}
									}
								}
								// Must run after stationNo is assigned above, because
								// getstationinfo sends it as its request key.
								getstationinfo();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	// 查询设备
	private void queryDevice() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/charging/queryChargingPileByDeviceSerialnumber");
			params.addBodyParameter("deviceSerialnumber", deviceSerialnumber);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("获取失败");
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
					showToast("获取失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					Log.v(TAG, "response  queryDevice  " + result);
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								// Refreshes only the two values that Controllerbattery needs.
								stationNo = returnObj.getString("stationNo");
								isOutservice = returnObj
										.getString("isOutservice");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});

		}
	}

	// 设备启动
	private void showStop() {
		// Stops the plug-in countdown because charging has begun. The field is left non-null, so
		// daojishi120 will not create a new one.
		if (timertishi != null) {
			timertishi.cancel();
		}
		isstart = false;
		batterycharging_btn.setImageResource(R.drawable.btn_start);
		batterycharging_status.setText("充电中...");
		batterycharging_tingzhi.setVisibility(View.VISIBLE);
		batterycharging_btn.setClickable(false);
		batterycharging_dianliang.setTextColor(Color.parseColor("#76161A"));
	}

	
	// 显示停止
	public void clickStop(View view) {
		Builder build = new AlertDialog.Builder(this);
		build.setTitle("提示");
		build.setMessage("您确定要停止充电吗？");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 停止充电	0
				Controllerbattery("0");
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		build.show();
	}

	// 显示预约
	public void clickYuyue(View view) {
		Builder build = new AlertDialog.Builder(this);
		build.setTitle("提示");
		build.setMessage("您确定要预约该充电桩吗？");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 预约
				yuyue();
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		build.show();
	}

	// 设备启动 ----停止充电
	private void Controllerbattery(final String type) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(BatteryCharging.this);
			String custMobile = UserUtil.getuserMobile(BatteryCharging.this);
			String balance = UserUtil.getcustMoney(BatteryCharging.this);
			// The mobile number doubles as the card number.
			String cardNo = custMobile;
			boolean loginstatus = UserUtil.getloginstatus(BatteryCharging.this);
			// Checks login and custId before showing the loading dialog, so these early returns
			// leave no dialog open.
			if (loginstatus) {
				if(TextUtils.isEmpty(custId)){
					showToast("请到个人页面激活账户");
					return;
				}
			} else {
				Intent login = new Intent();
				login.setClass(BatteryCharging.this,
						Login.class);
				startActivity(login);
				finish();
				return;
			}
			showLoading2("正在操作");
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/user/chargeRemoteCtl");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("custMobile", custMobile);
			params.addBodyParameter("cardNo", cardNo);
			params.addBodyParameter("mark", type);
			if (deviceSerialnumber == null) {
				// Sends an empty value instead of omitting the parameter when no serial number is
				// known yet.
				params.addBodyParameter("deviceSerialnumber", "");
				Log.v(TAG, "Controllerbattery  deviceSerialnumber  ");
			} else {
				params.addBodyParameter("deviceSerialnumber",
						deviceSerialnumber);
				Log.v(TAG, "Controllerbattery  deviceSerialnumber  "
						+ deviceSerialnumber);
			}
			params.addBodyParameter("balance", balance);
			// Empty until queryDeviceNet or queryDevice has answered.
			params.addBodyParameter("stationNo", stationNo);
			params.addBodyParameter("isOutservice", yesisOutservice);
			params.addBodyParameter("origin", "1");
			params.addBodyParameter("longitude",
					UserUtil.getLongitude(BatteryCharging.this));
			params.addBodyParameter("latitude",
					UserUtil.getLatitude(BatteryCharging.this));

			Log.v(TAG, "Controllerbattery  custId  " + custId);
			Log.v(TAG, "Controllerbattery  custMobile  " + custMobile);
			Log.v(TAG, "Controllerbattery  cardNo  " + cardNo);
			Log.v(TAG, "Controllerbattery  mark  " + type);
			Log.v(TAG, "Controllerbattery  balance  " + balance);
			Log.v(TAG, "Controllerbattery  stationNo  " + stationNo);
			Log.v(TAG, "Controllerbattery  isOutservice  " + isOutservice);
			Log.v(TAG, "Controllerbattery  longitude  "
					+ UserUtil.getLongitude(BatteryCharging.this));
			Log.v(TAG, "Controllerbattery  latitude  "
					+ UserUtil.getLatitude(BatteryCharging.this));
			Log.v(TAG, "Controllerbattery  origin  " + "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					// A failed start puts the button back into the start state, undoing onClick's
					// disabling. A failed stop leaves the screen as it is.
					if (type.equalsIgnoreCase("1")) {
						showStart();
					}
					showToast("操作失败");
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
					if (type.equalsIgnoreCase("1")) {
						showStart();
					}
					showToast("操作失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String res) {
					dismissProgressDialog();
					String returnstr = res;
					Log.v(TAG, "Controllerbattery  " + res);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("操作失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								if (returnObj.getString("status")
										.equalsIgnoreCase("1")) {
									// 获取语音
									if (type.equalsIgnoreCase("1")) {
										String voiceName = returnObj.getString("voiceName");
										String voiceUrl = returnObj.getString("voiceUrl");
										// Polls immediately instead of waiting 15 s, handing over
										// the voice data so a waiting-state answer can start the
										// countdown with a prompt.
										stautsOfDeviceStatusNet(voiceName,voiceUrl);
									}
									if (type.equalsIgnoreCase("0")) {// 停止充电	0
										// Resets the session state and cancels both timers before
										// handing over to settlement. The device serial number
										// goes along for that screen to use.
										isCharging = false;
										dismissProgressDialog();
										if (timer != null) {
											timer.cancel();
										}
										if (timertishi != null) {
											timertishi.cancel();
										}
										showStart();
										isstart = true;
										batterycharging_btn.setOnClickListener(BatteryCharging.this);
										Intent batterySettlement = new Intent();
										batterySettlement.setClass(BatteryCharging.this,
												BatterySettlement.class);
										batterySettlement.putExtra("deviceSerialnumber",deviceSerialnumber);
										startActivity(batterySettlement);
										finish();
									}
								} else {
									String reason = "操作失败，请重试";
									// When reason is present, voiceName and voiceUrl are also
									// read. If either is missing, getString throws and the
									// JSONException handler shows the generic failure toast
									// instead.
									if (returnObj.has("reason")) {
										reason = returnObj.getString("reason");
										//获取语言
										String voiceName = returnObj.getString("voiceName");
										String voiceUrl = returnObj.getString("voiceUrl");
										jiazaiyuyin("00390003",voiceName,voiceUrl);
									}
									if (type.equalsIgnoreCase("1")) {
										showStart();
									}
									showToast(reason);
								}
							} else {
								showToast("操作失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("操作失败");
						}
					}
				}
			});
		}
	}

	// 显示启动
	private void showStart() {
		isstart = true;
		batterycharging_btn.setOnClickListener(this);
		// Also restores the listener that onClick and the waiting and emergency-stop branches
		// removed.
		batterycharging_btn.setImageResource(R.drawable.btn_stop);
		// Shows the station name from the intent, replacing any title that the lookups set.
		batterycharging_title.setText(stationName);
	}

	private void DownLoadFile(String path, File filepath) {
		if (!TextUtils.isEmpty(path)) {
			String path1 = path;
			// Only the last path segment is URL-encoded in UTF-8 and then rejoined. For example,
			// ".../voice/a b.mp3" becomes ".../voice/a+b.mp3", because URLEncoder turns a space
			// into '+'.
			String filename = path1.substring(path1.lastIndexOf('/') + 1);// 获取文件名
			try {
				filename = URLEncoder.encode(filename, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			path1 = path1.substring(0, path1.lastIndexOf("/") + 1) + filename;
			// Downloading needs mounted external storage, since the target is the voice directory
			// there.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				download(path1, filepath);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.sdcarderror),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private DownloadTask task;
	private Player player;
	private SeekBar musicProgress;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (timertishi != null) {
			timertishi.cancel();
		}
		if (timer_jiting != null) {
			timer_jiting.cancel();
		}
		// Nulling player makes the streaming thread started in jiazaiyuyin skip playback if it
		// runs after the screen is gone.
		if(player!=null){
			player.stop();
			player = null;
		}
		releaseMediaPlayer();
	}
	
	private final class DownloadTask implements Runnable {
		private FileDownloader loader;
		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.getData().putInt("size", size);
			}
		};
		private String path;
		private File saveDir;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		public void run() {
			try {
				// Created inside run, so construction and download both happen off the UI thread;
				// any exception from either is printed and dropped.
				loader = new FileDownloader(getApplicationContext(), path,
						saveDir, 3);
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Converts the bar position into milliseconds of the current track. For example,
			// progress 50 with max 100 and duration 200000 ms gives 100000 ms.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			player.mediaPlayer.seekTo(progress);

		}
	}

	private void download(String path, File saveDir) {
		task = new DownloadTask(path, saveDir);
		new Thread(task).start();
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths resolve ".." and links. The trailing separator stops a sibling such
			// as ".../voice2/x" from matching ".../voice". For example, the name "../x.mp3"
			// resolves outside ".../voice/" and yields false.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If a path cannot be resolved, the file is treated as outside the directory, so local
			// playback is skipped.
			return false;
		}
	}

	private void releaseMediaPlayer(){
		if (mMediaPlayer != null){       
			mMediaPlayer.release();       
			mMediaPlayer = null;   
		}
	} 
	
	private void upNewIconHandler() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(BatteryCharging.this);
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/user/UpNewIconHandler");
			params.addBodyParameter("custId", custId);
			// Called once from initdata. On success the reason field is read but nothing is shown.
			params.addBodyParameter("mychargeMenu", "0");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String res) {
					dismissProgressDialog();
					String returnstr = res;
					Log.v(TAG, res);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								String reason = returnObj.getString("reason");
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	public void yuyue() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在预约");
			String custId = UserUtil.getcustId(BatteryCharging.this);
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/user/createCustReserva");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("reservaType", "1");
			// stationFor and device come from the intent only when flag is "1", the only case in
			// which the reservation button stays visible.
			params.addBodyParameter("stationNo", stationFor.getStationNo());
			params.addBodyParameter("acdcType", device.getDeviceType());
			params.addBodyParameter("chargeTime", "");
			params.addBodyParameter("remark", "");
			params.addBodyParameter("deviceSerialnumber",
					device.getDeviceSerialNumber());
			params.addBodyParameter("isOutservice", stationFor.getIsOutservice());
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("预约失败");
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
					showToast("预约失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String res) {
					dismissProgressDialog();
					String returnstr = res;
					Log.v(TAG, res);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("预约失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								// Status "0" is a refusal: the reason is shown and the prompt is
								// requested under a separate config code. The next branch reads
								// status without a has() check, so a missing status field goes to
								// the failure toast.
								if (returnObj.has("status") && returnObj.getString("status").equalsIgnoreCase("0")) {
									String reason = returnObj.getString("reason");
									showToast(reason);
									//获取语言
									String voiceName = returnObj.getString("voiceName");
									String voiceUrl = returnObj.getString("voiceUrl");
									jiazaiyuyin("00390002", voiceName, voiceUrl);
								}else if(returnObj.getString("status").equalsIgnoreCase("1")){
									String voiceName = returnObj.getString("voiceName");
									String voiceUrl = returnObj.getString("voiceUrl");
									jiazaiyuyin("00390001",voiceName,voiceUrl);
									
									String reason = "预约成功";
									if (returnObj.has("reason")) {
										reason = returnObj.getString("reason");
									}
									showToast(reason);
									// A successful reservation hands over to the reservation list
									// and closes this screen.
									Intent reservationmanager = new Intent();
									reservationmanager
											.setClass(
													BatteryCharging.this,
													ReservationManager.class);
									startActivity(reservationmanager);
									finish();
								}
							} else {
								String reason = "预约失败";
								if (json.has("returnObj")) {
									JSONObject returnObj = json
											.getJSONObject("returnObj");
									// Even with a failing statusCode, the server's reason and
									// voice data are used when returnObj is present.
									if (returnObj.has("reason")) {
										reason = returnObj.getString("reason");
									}
									//获取语言
									String voiceName = returnObj.getString("voiceName");
									String voiceUrl = returnObj.getString("voiceUrl");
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
			});
		}
	}

	/**
	 * 急停
	 */
	private void jiting() {
		// Sends a stop after 60 s unless a poll finds the relay clear first and cancels the timer.
		// onTick is intentionally empty.
		timer_jiting = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				Controllerbattery("0");
			}
		};
		timer_jiting.start();
	}
	
	
	private void getstationinfo(){
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams(
					"http://api.chargeapp.example:9801/charging/queryChargingDeviceOfStation");
			params.addBodyParameter("stationNo", stationNo);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onError(Throwable ex, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String res) {
					dismissProgressDialog();
					String returnstr = res;
					Log.v(TAG, "getstationinfo  "+res);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								// A required key: if it is absent, getString throws and none of
								// the station fields below are set.
								yesisOutservice = returnObj.getString("isOutservice");
								// This local, like stationName and isOutservice below, shadows the
								// field of the same name, so those fields are not changed here.
								String stationNo = "";
								if(returnObj.has("stationNo")){
									stationNo = returnObj.getString("stationNo");
								}
								station.setStationNo(stationNo);
								String stationName = "";
								if(returnObj.has("stationName")){
									stationName = returnObj.getString("stationName");
								}
								station.setStationName(stationName);
								String cityCode = "";
								if(returnObj.has("cityCode")){
									cityCode = returnObj.getString("cityCode");
								}
								station.setCityCode(cityCode);
								String address = "";
								if(returnObj.has("address")){
									address = returnObj.getString("address");
								}
								station.setAddress(address);
								String contactMan = "";
								if(returnObj.has("contactMan")){
									contactMan = returnObj.getString("contactMan");
								}
								station.setContactMan(contactMan);
								String contactTel = "";
								if(returnObj.has("contactTel")){
									contactTel = returnObj.getString("contactTel");
								}
								station.setContactTel(contactTel);
								String serviceTime = "";
								if(returnObj.has("serviceTime")){
									serviceTime = returnObj.getString("serviceTime");
								}
								station.setServiceTime(serviceTime);
								String servicePrice = "";
								if(returnObj.has("servicePrice")){
									servicePrice = returnObj.getString("servicePrice");
								}
								station.setServicePrice(servicePrice);
								String serviceCartye = "";
								if(returnObj.has("serviceCartye")){
									serviceCartye = returnObj.getString("serviceCartye");
								}
								station.setServiceCartye(serviceCartye);
								String serviceDev = "";
								if(returnObj.has("serviceDev")){
									serviceDev = returnObj.getString("serviceDev");
								}
								station.setServiceDev(serviceDev);
								String parkPrice = "";
								if(returnObj.has("parkPrice")){
									parkPrice = returnObj.getString("parkPrice");
								}
								station.setParkPrice(parkPrice);
								String latitude = "";
								if(returnObj.has("latitude")){
									latitude = returnObj.getString("latitude");
								}
								station.setLatitude(latitude);
								String longitude = "";
								if(returnObj.has("longitude")){
									longitude = returnObj.getString("longitude");
								}
								station.setLongitude(longitude);
								String buildOrg = "";
								if(returnObj.has("buildOrg")){
									buildOrg = returnObj.getString("buildOrg");
								}
								station.setBuildOrg(buildOrg);
								String operateOrg = "";
								if(returnObj.has("operateOrg")){
									operateOrg = returnObj.getString("operateOrg");
								}
								station.setOperateOrg(operateOrg);
								String serviceStatus = "";
								if(returnObj.has("serviceStatus")){
									serviceStatus = returnObj.getString("serviceStatus");
								}
								station.setServiceStatus(serviceStatus);
								String status = "";
								if(returnObj.has("status")){
									status = returnObj.getString("status");
								}
								station.setStatus(status);
								String isOutservice = "";
								if(returnObj.has("isOutservice")){
									isOutservice = returnObj.getString("isOutservice");
								}
								station.setIsOutservice(isOutservice);
								String isOutserviceName = "";
								if(returnObj.has("isOutserviceName")){
									isOutserviceName = returnObj.getString("isOutserviceName");
								}
								station.setIsOutserviceName(isOutserviceName);
								// The count fields and distance are required, unlike the optional
								// ones above. A missing key throws and leaves every later setter
								// unrun.
								String deviceCount = returnObj.getString("deviceCount");
								station.setDeviceCount(deviceCount);
								String alternateCount = returnObj.getString("alternateCount");
								station.setAlternateCount(alternateCount);
								String directCount = returnObj.getString("directCount");
								station.setDirectCount(directCount);
								String altFreeCount = returnObj.getString("altFreeCount");
								station.setAltFreeCount(altFreeCount);
								String dirFreeCount = returnObj.getString("dirFreeCount");
								station.setDirFreeCount(dirFreeCount);
								String altInUseCount = returnObj.getString("altInUseCount");
								station.setAltInUseCount(altInUseCount);
								String dirInUseCount = returnObj.getString("dirInUseCount");
								station.setDirInUseCount(dirInUseCount);
								String altAppointmentCount = returnObj.getString("altAppointmentCount");
								station.setAltAppointmentCount(altAppointmentCount);
								String dirAppointmentCount = returnObj.getString("dirAppointmentCount");
								station.setDirAppointmentCount(dirAppointmentCount);
								String altOtherCount = returnObj.getString("altOtherCount");
								station.setAltOtherCount(altOtherCount);
								String dirOtherCount = returnObj.getString("dirOtherCount");
								station.setDirOtherCount(dirOtherCount);
								String distance = returnObj.getString("distance");
								station.setDistance(distance);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
}
