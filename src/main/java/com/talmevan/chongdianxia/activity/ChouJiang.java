/*
 * Runs the daily sign-in and prize draw screen: a tap on one of six face-down cards first signs
 * the user in, then asks the server to draw, and the reply reveals every card's points value,
 * flips the chosen card to a win image and the rest to a miss image. Shared fields carry state
 * between the chained requests: location holds the tapped card's code, signId comes from the
 * sign-in reply and lottery holds the won value. After a draw the user can share the result
 * through WeChat or QQ, and each share also posts a points-award request tagged with its channel.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;
import com.talmevan.chongdianxia.constant.Util;
import com.talmevan.chongdianxia.constant.Util2;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * Each request follows the same pattern: it checks the network, posts form fields through
 * loadData, and treats a JSON reply whose statusCode is 800 as success. Any other code, an empty
 * body, a cancel or an error ends in a toast.
 */
public class ChouJiang extends BaseActivity implements View.OnClickListener {
	Button choujiang_zaichou;
	ImageView back, choujiang_xuan1, choujiang_xuan2, choujiang_xuan3,
			choujiang_xuan4, choujiang_xuan5, choujiang_xuan6,
			choujiang_huodong, choujiang_jinbi;
	LinearLayout tuijian_xinlang, tuijian_qqhaoyou, tuijian_qqkongjian,
			weixin_haoyou, tuijian_qqweibo, weixin_kongjian, fenxiang;
	LinearLayout  yincang;
	TextView choujiang_jiang, yonghu, baifenbi, xuan1, xuan2,
			xuan3, xuan4, xuan5, xuan6;
	
	/**
	 * Guards the miss-image update so it runs once, even though one Animation instance is started
	 * on several cards.
	 */
	private boolean noImageDone = true;
	/**
	 * Guards the win-image update so it runs once. Once it is false, the opening animation's end
	 * handler in initdata no longer resets the cards to the face-down image.
	 */
	private boolean okImageDone = true;
	
	
	/**
	 * The QQ share client, created in onCreate and released in onDestroy.
	 */
	Tencent mTencent;
	private IWXAPI weixinapi;
	/**
	 * The lowest value of getWXAppSupportAPI for which either WeChat share is attempted; below it
	 * the user only gets a toast.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	String  TAG="ChouJiang";
	// 1.更新签到
	String signId = "", today = "";

	// 2.选择奖品
	List<JiangPin> allJiang = new ArrayList<ChouJiang.JiangPin>();
	/**
	 * The six card views in on-screen order, filled in findviewWithId. The position of each card
	 * in this list is not tied to its location code, which each click case sets directly.
	 */
	List<ImageView> allButton = new ArrayList<ImageView>();

	// 3.选择活动
	// 分享信息
	String imgurlTop = "", imgurlMax = "", promId = "", promName="", promExplain="", location = "",
			lottery = "";
	/**
	 * Passed as the image list for a Qzone share.
	 */
	List<String> image = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiang);
		// The sign-in date comes from the launching Intent and is posted as signDate by
		// choiceqiandao.
		today = this.getIntent().getStringExtra("today");
		initview();
		mTencent = Tencent.createInstance(Constant.APP_ID, this.getApplicationContext());
		weixinapi = WXAPIFactory.createWXAPI(ChouJiang.this,
				Constant.WEI_XIN, true);
		// The app is registered with the WeChat key before any share request is sent.
		weixinapi.registerApp(Constant.WEI_XIN);
	}

	/**
	 * Binds the views and fills allButton. It must run before initListener and initdata, because
	 * both dereference these fields and loop over allButton.
	 */
	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		choujiang_xuan1 = (ImageView) findViewById(R.id.choujiang_xuan1);
		choujiang_xuan2 = (ImageView) findViewById(R.id.choujiang_xuan2);
		choujiang_xuan3 = (ImageView) findViewById(R.id.choujiang_xuan3);
		choujiang_xuan4 = (ImageView) findViewById(R.id.choujiang_xuan4);
		choujiang_xuan5 = (ImageView) findViewById(R.id.choujiang_xuan5);
		choujiang_xuan6 = (ImageView) findViewById(R.id.choujiang_xuan6);

		xuan1 = (TextView) findViewById(R.id.xuan1);
		xuan2 = (TextView) findViewById(R.id.xuan2);
		xuan3 = (TextView) findViewById(R.id.xuan3);
		xuan4 = (TextView) findViewById(R.id.xuan4);
		xuan5 = (TextView) findViewById(R.id.xuan5);
		xuan6 = (TextView) findViewById(R.id.xuan6);

		choujiang_jiang = (TextView) findViewById(R.id.choujiang_jiang);
		choujiang_zaichou = (Button) findViewById(R.id.choujiang_zaichou);

		choujiang_huodong = (ImageView) findViewById(R.id.choujiang_huodong);
		choujiang_jinbi = (ImageView) findViewById(R.id.choujiang_jinbi);

		yincang = (LinearLayout) findViewById(R.id.yincang);		

		// The card loops in initdata and choicejiangpin depend on all six cards being added here.
		allButton.add(choujiang_xuan1);
		allButton.add(choujiang_xuan2);
		allButton.add(choujiang_xuan3);
		allButton.add(choujiang_xuan4);
		allButton.add(choujiang_xuan5);
		allButton.add(choujiang_xuan6);

		tuijian_xinlang = (LinearLayout) findViewById(R.id.tuijian_xinlang);
		tuijian_qqhaoyou = (LinearLayout) findViewById(R.id.tuijian_qqhaoyou);
		tuijian_qqkongjian = (LinearLayout) findViewById(R.id.tuijian_qqkongjian);
		weixin_haoyou = (LinearLayout) findViewById(R.id.weixin_haoyou);
		tuijian_qqweibo = (LinearLayout) findViewById(R.id.tuijian_qqweibo);
		weixin_kongjian = (LinearLayout) findViewById(R.id.weixin_kongjian);
		fenxiang = (LinearLayout) findViewById(R.id.fenxiang);
	}

	/**
	 * Routes every tappable view to onClick. tuijian_xinlang and tuijian_qqweibo are registered
	 * too, but onClick sends them to the default case, so tapping them does nothing.
	 */
	@Override
	public void initListener() {
		back.setOnClickListener(this);
		choujiang_xuan1.setOnClickListener(this);
		choujiang_xuan2.setOnClickListener(this);
		choujiang_xuan3.setOnClickListener(this);
		choujiang_xuan4.setOnClickListener(this);
		choujiang_xuan5.setOnClickListener(this);
		choujiang_xuan6.setOnClickListener(this);
		choujiang_huodong.setOnClickListener(this);
		choujiang_zaichou.setOnClickListener(this);
		tuijian_xinlang.setOnClickListener(this);
		tuijian_qqhaoyou.setOnClickListener(this);
		tuijian_qqkongjian.setOnClickListener(this);
		weixin_haoyou.setOnClickListener(this);
		weixin_kongjian.setOnClickListener(this);
		tuijian_qqweibo.setOnClickListener(this);
	}
	
	// 选择活动
		private void choicehuodong() {
			// Loads the promotion banner. The fields set from the first entry of returnObj are
			// later passed as extras when the banner is tapped.
			if (!BaseUtils.isNetWork(ChouJiang.this.getApplicationContext())) {
				showToast("请检查您的网络");
			} else {
				String custId = UserUtil.getcustId(ChouJiang.this);
				showLoading2("正在加载");
				final RequestParams params = new RequestParams(
						"http://www.chargeservice.example:9801/user/queryPromMainRandomTopList");
				params.addBodyParameter("custId", custId);
				params.addBodyParameter("origin", "1");
				loadData(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException arg0) {
						dismissProgressDialog();
						showToast("加载失败");
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						dismissProgressDialog();
						showToast("加载失败");
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						String returnstr = result;
						Log.v(TAG, result);
						if (TextUtils.isEmpty(returnstr)) {
							showToast("加载失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								int statusCode = json.getInt("statusCode");
								// Only the first element of the returned array is read. An empty
								// array makes getJSONObject(0) throw, and the catch block only
								// prints the stack trace.
								if (statusCode == 800) {
									JSONArray returnObj = json
											.getJSONArray("returnObj");
									JSONObject temp = returnObj.getJSONObject(0);
									promId = temp.getString("promId");
									promName = temp.getString("promName");
									imgurlMax = temp.getString("imgurlMax");
									promExplain = temp.getString("promExplain");
									imgurlTop = temp.getString("imgurlTop");
									// The banner image is loaded asynchronously into
									// choujiang_huodong from the imgurlMax address.
									ImageLoader.getInstance().displayImage(imgurlMax,choujiang_huodong);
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

	

	/**
	 * Called from the BaseActivity setup. It fires the two background requests, then plays the
	 * flip animation on all six cards and hides the value labels and the result panel until a draw
	 * succeeds.
	 */
	@Override
	public void initdata() {
		upNewIconHandler();
		choicehuodong();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.front);
		// A single Animation instance is shared by all six cards, so the end handler replaces
		// every card's image at once instead of each card replacing its own.
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// okImageDone is still true before a draw, so the cards show the face-down image.
				// If a draw has already shown the win image, this reset is skipped.
				if(okImageDone){
				for (int i = 0; i < allButton.size(); i++) {
					allButton.get(i).setImageResource(R.drawable.choujiang_weizhi);
				}
				}
				
			}
		});
		// Cards are made clickable here. onClick later uses clickable == false to mark the tapped
		// card, and choicejiangpin relies on that mark.
		for (int i = 0; i < allButton.size(); i++) {
			allButton.get(i).startAnimation(animation);
			allButton.get(i).setClickable(true);
		}
		xuan1.setVisibility(View.INVISIBLE);
		xuan2.setVisibility(View.INVISIBLE);
		xuan3.setVisibility(View.INVISIBLE);
		xuan4.setVisibility(View.INVISIBLE);
		xuan5.setVisibility(View.INVISIBLE);
		xuan6.setVisibility(View.INVISIBLE);
		// The result text and share buttons stay hidden until choicejiangpin shows yincang.
		yincang.setVisibility(View.GONE);
	}

	/**
	 * Dispatches taps by view id. A card tap records that card's location code, disables the card,
	 * and starts the sign-in → draw chain.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Passes the banner fields from choicehuodong. If the banner has not loaded yet, these are
		// still the empty defaults.
		case R.id.choujiang_huodong: // 活动详情
			intent = new Intent();
			intent.setClass(ChouJiang.this, EventDetail.class);
			intent.putExtra("PromId", promId);
			intent.putExtra("ImgurlMax", imgurlMax);
			intent.putExtra("PromName", promName);
			intent.putExtra("PromExplain", promExplain);
			startActivity(intent);
			break;

		// Each card maps to a fixed location code, 1001 to 1006. choicejiangpin sends that code
		// and matches the reply's codes to the xuan1–xuan6 labels.
		case R.id.choujiang_xuan1:
			location = "1001";
			// Disabling the card blocks a repeat tap, and it is also how choicejiangpin tells the
			// picked card from the others when choosing animations.
			choujiang_xuan1.setClickable(false);
			choiceqiandao();
			break;
		case R.id.choujiang_xuan2:
			location = "1002";
			choujiang_xuan2.setClickable(false);
			choiceqiandao();
			break;
		case R.id.choujiang_xuan3:
			location = "1003";
			choujiang_xuan3.setClickable(false);
			choiceqiandao();
			break;
		case R.id.choujiang_xuan4:
			location = "1004";
			choujiang_xuan4.setClickable(false);
			choiceqiandao();
			break;
		case R.id.choujiang_xuan5:
			location = "1005";
			choujiang_xuan5.setClickable(false);
			choiceqiandao();
			break;
		case R.id.choujiang_xuan6:
			location = "1006";
			choujiang_xuan6.setClickable(false);
			choiceqiandao();
			break;

		case R.id.tuijian_qqhaoyou:
			jiazaiqqhaoyou();
			break;
		case R.id.tuijian_qqkongjian:
			jiazaiqqkongjian();
			break;
		case R.id.weixin_haoyou:
			jiazaiweixinhaoyou();
			break;
		case R.id.weixin_kongjian:
			jiazaiweixinkongjian();
			break;
		default:
			break;
		}
	}

	// 1.签到
	private void choiceqiandao() {
		// Step one of the draw chain. It posts a sign-in for today, and only a returnObj.status of
		// 1 or 2 moves on to choicejiangpin.
		if (!BaseUtils.isNetWork(ChouJiang.this.getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(this);
			showLoading2("正在签到");
			final RequestParams params = new RequestParams(
					"http://www.chargeservice.example:9801/cust/crateSignInfo");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("signDate", today);
			params.addBodyParameter("signType", "0");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("签到失败");
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("签到失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					String returnstr = result;
					Log.v(TAG, result);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("签到失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								int status = returnObj.getInt("status");
								// Status 0 stops the chain with a failure toast. Any other value
								// than 0, 1 or 2 stops it silently.
								if(status == 0){
									showToast("签到失败");
								}else if(status == 1 || status == 2){
									// signId is kept only when the reply contains it. Otherwise
									// the value from an earlier sign-in, or the initial empty
									// string, is what choicejiangpin sends.
									if (returnObj.has("signId")) {
										signId = returnObj
												.getString("signId");
									}
									choicejiangpin();
								}
							} else{
								showToast("签到失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	// 2.随机选择奖品
	private void choicejiangpin() {
		// Step two of the draw chain. It posts signId and the tapped card's location code, then
		// reads an array of prize entries in which each entry gives a location code, a value, a
		// win flag and optionally a percent.
		if (!BaseUtils.isNetWork(ChouJiang.this.getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String userName = UserUtil.getuserName(this);
			String custId = UserUtil.getcustId(this);
			showLoading2("正在加载");
			final RequestParams params = new RequestParams(
					"http://www.chargeservice.example:9801/cust/crateLotteryInfo");
			params.addBodyParameter("signId", signId);
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("location", location);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					String returnstr = result;
					Log.v(TAG, result);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// On success the share panel replaces the coin image, each label gets
							// its card's value, and the win entry fills the congratulation text.
							if (statusCode == 800) {
								JSONArray returnObj = json
										.getJSONArray("returnObj");
								showToast("抽奖成功");
								fenxiang.setVisibility(View.VISIBLE);
								choujiang_jinbi.setVisibility(View.GONE);
								// For example, an entry {location:"1003", lotteryValue:"20",
								// lotteryStatus:"0"} sets xuan3 to "20积分" and adds a non-winning
								// JiangPin.
								for (int i = 0; i < returnObj.length(); i++) {
									JSONObject temp = returnObj.getJSONObject(i);
									// This local variable hides the location field, so in this
									// loop location is the code from the reply and not the card
									// that was tapped.
									String location = temp.getString("location");
									String lotteryStatus = temp
											.getString("lotteryStatus");
									String lotteryValue = temp
											.getString("lotteryValue");
									if (lotteryStatus.equalsIgnoreCase("1")) {
									if (!lotteryValue.equals("50")) {
										if (lotteryValue.equals("100")) {
											
										} else {
										
										}
									}
								}
									// percent is only shown for the winning entry and stays empty
									// when the reply omits it.
									String percent = "";
									if (temp.has("percent")) {
										percent = temp.getString("percent");
									}
									if (location.equalsIgnoreCase("1001")) {
										xuan1.setText(lotteryValue + "积分");
									}
									if (location.equalsIgnoreCase("1002")) {
										xuan2.setText(lotteryValue + "积分");
									}
									if (location.equalsIgnoreCase("1003")) {
										xuan3.setText(lotteryValue + "积分");
									}
									if (location.equalsIgnoreCase("1004")) {
										xuan4.setText(lotteryValue + "积分");
									}
									if (location.equalsIgnoreCase("1005")) {
										xuan5.setText(lotteryValue + "积分");
									}
									if (location.equalsIgnoreCase("1006")) {
										xuan6.setText(lotteryValue + "积分");
									}
									JiangPin jiangpin = new JiangPin();
									jiangpin.location = location;
									jiangpin.lotteryStatus = lotteryStatus;
									jiangpin.lotteryValue = lotteryValue;
									jiangpin.percent = percent;
									
									allJiang.add(jiangpin);
								}
								// Every entry whose lotteryStatus is "1" overwrites lottery and
								// the message, so if there are several, the last one in allJiang
								// decides. lottery is later put into every share title and link.
								for (int i = 0; i < allJiang.size(); i++) {
									if (allJiang.get(i).lotteryStatus
											.equalsIgnoreCase("1")) {
										// 显示中奖结果
										lottery = allJiang.get(i).lotteryValue;
										// The message is built as HTML with fixed colours and
										// rendered through Html.fromHtml. For example, a value of
										// 50 and a percent of 80 read as the user name, 恭喜您获得了,
										// 50, 积分，超过了, 80%, and 同一时刻抽奖的车友。
										StringBuilder sb = new StringBuilder();
										sb.append("<font color='#4a4a4a'><b>");
										sb.append(userName);
										sb.append("恭喜您获得了</b></font>");
										sb.append("<font color='#ff7b2c'><b>");
										sb.append(allJiang.get(i).lotteryValue);
										sb.append("</b></font>");
										sb.append("<font color='#4a4a4a'><b>积分，超过了</b></font>");
										sb.append("<font color='#ff7b2c'><b>");
										sb.append(allJiang.get(i).percent);
										sb.append("%</b></font>");
										sb.append("<font color='#4a4a4a'><b>同一时刻抽奖的车友。</b></font>");
										
										choujiang_jiang.setText(Html.fromHtml(sb.toString()));
									}
								}
								yincang.setVisibility(View.VISIBLE);
								// animation1 plays on the tapped card and ends by showing the win
								// image. animation2 plays on the others with its duration set to
								// 400 ms, and ends by showing the miss image and disabling those
								// cards.
								Animation animation1 = AnimationUtils.loadAnimation(
										ChouJiang.this, R.anim.front);
								animation1.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// The test on isClickable works because only the tapped
										// card was disabled in onClick. Clearing okImageDone makes
										// this run once and also stops the initdata animation from
										// resetting the images later.
										if(okImageDone){
										for (int i = 0; i < allButton.size(); i++) {
											if(!allButton.get(i).isClickable()){
												allButton.get(i).setImageResource(R.drawable.choujiang_ok);
											}
										}
										okImageDone = false;
										}
									}
								});
								

								Animation animation2 = AnimationUtils.loadAnimation(
										ChouJiang.this, R.anim.front);
								animation2.setDuration(400);
								animation2.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// After this runs, all six cards are disabled, so no
										// further draw can start from this screen.
										if(noImageDone){
											for (int i = 0; i < allButton.size(); i++) {
												if(allButton.get(i).isClickable()){
													allButton.get(i).setImageResource(R.drawable.choujiang_no);
													allButton.get(i).setClickable(false);
												}
											}
											noImageDone = false;
										}
									}
								});
								
								// The animation a card gets depends on its clickable state, which
								// is the only record here of which card was tapped.
								for (int i = 0; i < allButton.size(); i++) {
									if(!allButton.get(i).isClickable()){
										allButton.get(i).startAnimation(animation1);
									}else{
										allButton.get(i).startAnimation(animation2);
									}
									
								}
								xuan1.setVisibility(View.VISIBLE);
								xuan2.setVisibility(View.VISIBLE);
								xuan3.setVisibility(View.VISIBLE);
								xuan4.setVisibility(View.VISIBLE);
								xuan5.setVisibility(View.VISIBLE);
								xuan6.setVisibility(View.VISIBLE);
								

							} else if (statusCode == 400) {
								// Status 400 is reported as an earlier draw. Re-enabling every
								// card undoes the disable from onClick, so another tap is
								// possible.
								showToast("您已抽奖");
								for (int i = 0; i < allButton.size(); i++) {
									allButton.get(i).setClickable(true);
								}
							} else {
								showToast("加载失败");
								for (int i = 0; i < allButton.size(); i++) {
									allButton.get(i).setClickable(true);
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

	// 分享领积分
	private void jiazaiweixinkongjian() {
		// The points request goes out before the version check, so it is sent whether or not the
		// share actually opens.
		jiazaijifen("微信空间");
		int wxSdkVersion = weixinapi.getWXAppSupportAPI();
		String recomCode = UserUtil.getrecomCode(this);
		// The shared link adds the user's recommendation code and the won points as query
		// parameters to the haoyou_fenxaingurl string resource.
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getString(R.string.haoyou_fenxaingurl)+"?recomCode="+recomCode+"&point="+lottery;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "我在充电侠抽奖获得"+lottery+"积分哦！";
			msg.description = "晒签到抽奖结果可获得积分经验值奖励";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo2);
			// The thumbnail is the logo2 drawable, turned into bytes by Util2.bmpToByteArray.
			msg.thumbData = Util2.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneTimeline posts to the WeChat moments feed. jiazaiweixinhaoyou is identical
			// apart from using WXSceneSession, which sends to a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			weixinapi.sendReq(req);
		} else {
			showToast("您的微信版本低或您没有安装微信");
		}
	}

	/**
	 * Sends the same page, title and thumbnail as jiazaiweixinkongjian, but to a single WeChat
	 * chat, and awards points under the sourceId 微信好友.
	 */
	private void jiazaiweixinhaoyou() {
		jiazaijifen("微信好友");
		int wxSdkVersion = weixinapi.getWXAppSupportAPI();
		String recomCode = UserUtil.getrecomCode(this);
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getString(R.string.haoyou_fenxaingurl)+"?recomCode="+recomCode+"&point="+lottery;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "我在充电侠抽奖获得"+lottery+"积分哦！";
			msg.description = "晒签到抽奖结果可获得积分经验值奖励";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo2);
			msg.thumbData = Util2.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			weixinapi.sendReq(req);
		} else {
			showToast("您的微信版本低或您没有安装微信");
		}
	}

	/**
	 * Makes a transaction tag from the type followed by the current millisecond count, or just the
	 * count when type is null, so that every share request gets a distinct tag.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Qzone takes its images as a string list, so the haoyou_image resource is added to the image
	 * field before it is passed. Points for QQ shares are only awarded in
	 * qqShareListener.onComplete.
	 */
	private void jiazaiqqkongjian() {
		String recomCode = UserUtil.getrecomCode(this);
		image.add(getString(R.string.haoyou_image));
		Bundle params = new Bundle();
		params.putString("title", "我在充电侠抽奖获得"+lottery+"积分哦！");
		params.putString("targetUrl", getString(R.string.haoyou_fenxaingurl)+"?recomCode="+recomCode+"&point="+lottery);
		params.putString("summary", "晒签到抽奖结果可获得积分经验值奖励");
		params.putStringArrayList("imageUrl",
				(ArrayList<String>) image);
		mTencent.shareToQzone(ChouJiang.this, params, qqShareListener);
	}

	/**
	 * A QQ friend share takes a single imageUrl string and an appName, unlike the Qzone call
	 * above.
	 */
	private void jiazaiqqhaoyou() {
		String recomCode = UserUtil.getrecomCode(this);
		final Bundle params = new Bundle();
		params.putString("title", "我在充电侠抽奖获得"+lottery+"积分哦！");
		params.putString("targetUrl", getString(R.string.haoyou_fenxaingurl)+"?recomCode="+recomCode+"&point="+lottery);
		params.putString("summary", "晒签到抽奖结果可获得积分经验值奖励");
		params.putString("imageUrl",
				getString(R.string.haoyou_image));
		params.putString("appName", getString(R.string.haoyou_title));
		mTencent.shareToQQ(ChouJiang.this, params, qqShareListener);
	}

	/**
	 * Shared by both QQ share calls. It only hears back because onActivityResult passes the result
	 * to Tencent.onActivityResultData.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage(ChouJiang.this, "取消分享");
		}

		@Override
		public void onComplete(Object response) {
			// A completed QQ or Qzone share awards points under the single sourceId QQ, so the two
			// channels are not told apart.
			Util.toastMessage(ChouJiang.this, "分享成功");
			jiazaijifen("QQ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(ChouJiang.this, "分享失败");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTencent is set in onCreate, so this check only matters if onCreate did not get that
		// far.
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without this forward, the QQ SDK would never call qqShareListener after the share screen
		// returns.
		if (mTencent != null)
			Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}
	
	
	
	// 积分
	protected void jiazaijifen(String sourceId) {
		// Posts a points award with a fixed pointType and the channel name as sourceId. A success
		// reply has no visible effect; only failures show a toast.
		if (!BaseUtils.isNetWork(ChouJiang.this.getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(this);
			this.showLoading2("正在加载");
			final RequestParams params = new RequestParams(
					"http://www.chargeservice.example:9801/cust/sendPointMQ");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("pointType", "00100015");
			params.addBodyParameter("sourceId", sourceId);
			params.addBodyParameter("origin", "1");
			this.loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					String returnstr = result;
					Log.v(TAG, result);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								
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
	
	
	private void upNewIconHandler() {
		// Fired once from initdata with siginMenu set to 0. Its reply is checked only for the
		// success code, and cancel or error dismisses the dialog without showing a toast.
		if (!BaseUtils.isNetWork(ChouJiang.this.getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(this);
			final RequestParams params = new RequestParams(
					"http://www.chargeservice.example:9801/user/UpNewIconHandler");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("siginMenu", "0");
			params.addBodyParameter("origin", "1");
			this.loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					String returnstr = result;
					Log.v(TAG, result);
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

	/**
	 * One entry of the draw reply, stored as the raw strings the server sent. lotteryStatus "1"
	 * marks the win.
	 */
	class JiangPin{
		String location;
		String lotteryStatus;
		String lotteryValue;
		String percent;
	}
}
