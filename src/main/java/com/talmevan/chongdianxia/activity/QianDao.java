/*
 * Shows the current month's sign-in records in a grid and lets the user sign in for today or make
 * up a missed day. initdata starts three POST requests through the inherited loadData: a promotion
 * banner, the month's sign-in records, and a position report built from stored coordinates and
 * device build data. The month response fills allDay and sets today, status2 and signId, which the
 * inner Adapter reads to pick each cell's image and what a tap on it does. A successful sign-in
 * passes signId, status2 and today to ChouJiang and closes this screen, while a successful make-up
 * reloads the data.
 */
package com.talmevan.chongdianxia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.QianChou;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

@SuppressLint("InflateParams")
public class QianDao extends BaseActivity implements View.OnClickListener{

	ImageView back;
	ImageView qiandao_huodong;
	TextView qiandao_lianxu;
	TextView qiandao_buqian;
	TextView qiandao_yufeng;
	MyGridView qiandao_girdview;
	LinearLayout qiandao_rule;
	
	String TAG = "QianDao";
	/**
	 * One QianChou per entry of the month response's monthSignInfo array, in server order; the
	 * adapter indexes it directly by grid position.
	 */
	List<QianChou> allDay = new ArrayList<QianChou>();
	Adapter adapter = new Adapter();
	/**
	 * Set from the month response and again from a successful sign-in response, then forwarded to
	 * ChouJiang.
	 */
	String signId = "";
	/**
	 * Day value from the month response. The adapter compares each record's day to it with equals,
	 * and it is sent as signDate for today's sign-in; it stays empty until a month load succeeds.
	 */
	String today = "";
	/**
	 * Day of the tapped record with status "0", stored before the confirm dialog opens so that
	 * choicebuqian can send it as signDate.
	 */
	String buqiantoday = "";
	/**
	 * Empty means today has no sign-in yet. A sign-in response status of 1 sets "3" and 2 sets
	 * "4"; any other non-empty value draws today's cell with the plain yiqian image.
	 */
	String status2 = "";
	// 活动链接的图片
	String imgurlTop = "";
	/**
	 * Empty until the promotion request succeeds; onClick uses empty as the sign that there is
	 * nothing to open.
	 */
	String imgurlMax = "";
	String promId = "";
	String promName = "";
	String promExplain = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview is inherited; this class supplies findviewWithId, initListener and initdata for
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiandao);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		qiandao_huodong = (ImageView) findViewById(R.id.qiandao_huodong);
		qiandao_lianxu = (TextView) findViewById(R.id.qiandao_lianxu);
		qiandao_buqian = (TextView) findViewById(R.id.qiandao_buqian);
		qiandao_yufeng = (TextView) findViewById(R.id.qiandao_yufeng);
		qiandao_girdview = (MyGridView) findViewById(R.id.qiandao_girdview);
		// The adapter reads the shared allDay list, so later changes only show after a notify
		// call.
		qiandao_girdview.setAdapter(adapter);
		qiandao_rule = (LinearLayout) findViewById(R.id.qiandao_rule);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		qiandao_huodong.setOnClickListener(this);
		qiandao_rule.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// The three requests start one after another without waiting on each other, so their
		// callbacks can arrive in any order. Each callback writes different fields, and each one
		// dismisses the progress dialog when it finishes.
		choicehuodong();
		jiazaiquanbu();
		huoqudizhi();
	}

	// 获取用户定位
	private void huoqudizhi() {
		// The position response is only checked for its statusCode; nothing from it is stored.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			// 获取用户ID
			String custId = UserUtil.getcustId(QianDao.this);
			// 纬度
			String latitude = UserUtil.getLatitude(QianDao.this);
			// 经度
			String longitude = UserUtil.getLongitude(QianDao.this);
			// 系统版本
			String app_System_version = android.os.Build.VERSION.RELEASE;
			// 手机品牌
			String app_pinpai = android.os.Build.BRAND;
			// sdk版本
			String app_SDK_version = android.os.Build.VERSION.SDK;
			// app版本
			String appVersion;
			// The coordinates are the values UserUtil has stored, not a fresh location fix.
			showLoading2("正在加载");
			String url = "http://server.example:9801/cust/cratePositionInfo";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("sourceType", "00440008");
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("phoneSystem", app_System_version);
			params.addBodyParameter("phoneBrand", app_pinpai);
			params.addBodyParameter("sdkphoneSdk", app_SDK_version);
			// If getVersionName throws, the request is still sent, just without appVersion.
			try {
				appVersion = UserUtil.getVersionName(QianDao.this);
				params.addBodyParameter("appVersion", appVersion);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			params.addBodyParameter("appSystem", "Android");
			params.addBodyParameter("origin", "1");
			// Only a statusCode other than 800 gives a toast; a statusCode of 800 changes nothing,
			// and a parse error is only printed.
			super.loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if(TextUtils.isEmpty(returnstr)){
						showToast("加载失败");
					} else {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode != 800) {
								showToast("加载失败");
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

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
		    });
		}
	}
	
	// 获取活动
	private void choicehuodong() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(QianDao.this);
			showLoading2("正在加载");
			String url = "http://server.example:9801/user/queryPromMainRandomTopList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
			super.loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if(TextUtils.isEmpty(returnstr)){
						showToast("加载失败");
					} else {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only the first element of returnObj is read. An empty array throws a
							// JSONException that is caught and printed, which leaves imgurlMax
							// empty and the banner without an image.
							if (statusCode == 800) {
								JSONArray returnObj = json.getJSONArray("returnObj");
								JSONObject temp = returnObj.getJSONObject(0);
								promId = temp.getString("promId");
								promName = temp.getString("promName");
								imgurlMax = temp.getString("imgurlMax");
								promExplain = temp.getString("promExplain");
								imgurlTop = temp.getString("imgurlTop");
								
								// ImageLoader fetches imgurlTop in the background and puts it into
								// the banner view.
								ImageLoader.getInstance().displayImage(imgurlTop,qiandao_huodong );
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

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
		    });
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.qiandao_huodong:
			// With no promotion loaded, the banner is made unclickable, so it stops responding to
			// taps.
			if (imgurlMax.equalsIgnoreCase("")) {
				qiandao_huodong.setClickable(false);
			} else {
				Intent intent = new Intent();
				// EventDetail gets the four promotion fields saved by choicehuodong.
				intent.setClass(QianDao.this, EventDetail.class);
				intent.putExtra("PromId", promId);
				intent.putExtra("ImgurlMax", imgurlMax);
				intent.putExtra("PromName", promName);
				intent.putExtra("PromExplain", promExplain);
				startActivity(intent);
			}
			break;
		case R.id.qiandao_rule:
			Intent intent2 = new Intent();
			intent2.setClass(QianDao.this, QianRule.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	// 查询当月所有签到
	private void jiazaiquanbu() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			// The list is emptied and the grid invalidated before the request, so the grid stays
			// empty while loading, and stays empty if the request fails or the response can't be
			// parsed.
			allDay.removeAll(allDay);
			adapter.notifyDataSetInvalidated();

			String custId = UserUtil.getcustId(QianDao.this);
			showLoading2("正在加载");
			String url = "http://server.example:9801/cust/queryMyMonthSignInfo";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
			super.loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if(TextUtils.isEmpty(returnstr)){
						showToast("加载失败");
					} else {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								// Each key is optional. A missing status, today or signId keeps
								// the field's previous value, while a missing continuityDay or
								// repairDay sets empty text.
								if (returnObj.has("status")) {
									status2 = returnObj.getString("status");
								}
								if (returnObj.has("today")) {
									today = returnObj.getString("today");
								}
								String continuityDay = "";
								if (returnObj.has("continuityDay")) {
									continuityDay = returnObj.getString("continuityDay");
								}
								if (returnObj.has("upperMonth")) {
									String upperMonth = returnObj.getString("upperMonth");
									qiandao_yufeng.setText(upperMonth);
								}
								qiandao_lianxu.setText(continuityDay);
								String repairDay = "";
								if (returnObj.has("repairDay")) {
									repairDay = returnObj.getString("repairDay");
								}
								if (returnObj.has("signId")) {
									signId = returnObj.getString("signId");
								}
								qiandao_buqian.setText(repairDay);
								// monthSignInfo is required. If it is missing, getJSONArray
								// throws, the exception is caught, and the list stays empty.
								JSONArray monthSignInfo = returnObj.getJSONArray("monthSignInfo");
								for (int i = 0; i < monthSignInfo.length(); i++) {
									JSONObject temp = monthSignInfo.getJSONObject(i);
									// This local signId hides the field of the same name, so
									// record IDs never overwrite the field.
									String signId = "";
									if (temp.has("signId")) {
										signId = temp.getString("signId");
									}
									String status = "";
									if (temp.has("status")) {
										status = temp.getString("status");
									}
									String statusName = "";
									if (temp.has("statusName")) {
										statusName = temp.getString("statusName");
									}
									String day = "";
									if (temp.has("day")) {
										day = temp.getString("day");
									}
									String monthDay = "";
									if (temp.has("monthDay")) {
										monthDay = temp.getString("monthDay");
									}
									String yday = "";
									if (temp.has("yday")) {
										yday = temp.getString("yday");
									}
									QianChou qian = new QianChou(signId, status,statusName, day, monthDay);
									// yday is what the cell shows as its date text, while day is
									// what gets compared with today and sent as a make-up date.
									qian.setYday(yday);
									allDay.add(qian);
								}
								adapter.notifyDataSetChanged();
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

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
		    });
		}
	}

	// 签到
	private void choiceqiandao() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(QianDao.this);
			showLoading2("正在签到");
			String url = "http://server.example:9801/cust/crateSignInfo";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("custId", custId);
			// signDate is the today value from the month response, which is empty if that load
			// hasn't succeeded yet.
			params.addBodyParameter("signDate", today);
			params.addBodyParameter("signType", "0");
			params.addBodyParameter("origin", "1");
			super.loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if(TextUtils.isEmpty(returnstr)){
						showToast("签到失败");
					} else {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								// Status 0 means failure, and 1 or 2 means success; any other
								// value shows no message and leaves the screen as it is.
								int status = returnObj.getInt("status");
								if (status == 0) {
									showToast("签到失败");
								} else if (status == 1 || status == 2) {
									showToast("签到成功");
									if (returnObj.has("signId")) {
										signId = returnObj.getString("signId");
									}
									// For example, status 2 sets status2 to "4", and ChouJiang
									// receives "4" together with the new signId and today.
									if (status == 1) {
										status2 = "3";
									} else if (status == 2) {
										status2 = "4";
									}

									Intent intent = new Intent();
									intent.putExtra("signId", signId);
									intent.putExtra("status2", status2);
									intent.putExtra("today", today);
									intent.setClass(QianDao.this, ChouJiang.class);
									// This activity finishes before ChouJiang starts, so the back
									// button from there does not come back to this screen.
									QianDao.this.finish();
									startActivity(intent);
								}
							} else {
								showToast("签到失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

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
		    });
		}
	}

	// 补签
	private void choicebuqian() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(QianDao.this);
			showLoading2("正在签到");
			String url = "http://server.example:9801/cust/crateSignInfo";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("signDate", buqiantoday);
			// Same endpoint as choiceqiandao; the two differ in signType ("1" here, "0" there) and
			// in signDate, which here is the tapped day in buqiantoday.
			params.addBodyParameter("signType", "1");
			params.addBodyParameter("origin", "1");
			super.loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String returnstr) {
					dismissProgressDialog();
					Log.v(TAG, returnstr);
					if(TextUtils.isEmpty(returnstr)){
						showToast("补签失败");
					} else {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								int status = returnObj.getInt("status");
								// Status 9 opens HuoBuQian and shows no toast, status 0 means
								// failure, and every other value counts as success.
								if (status == 9) {
									Intent intent = new Intent();
									intent.setClass(QianDao.this, HuoBuQian.class);
									startActivity(intent);
								} else if (status == 0) {
									showToast("补签失败");
								} else {
									showToast("补签成功");
									// With more than 10 records, only the month is reloaded. With
									// 10 or fewer, for example 5, initdata runs all three requests
									// again.
									if (allDay.size() > 10) {
										jiazaiquanbu();
									} else {
										initdata();
									}
								}
							} else {
								showToast("补签失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("补签失败");
		        }

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("补签失败");
				}

				@Override
				public void onFinished() {

				}
		    });
		}
	}

	/**
	 * Grid adapter backed by allDay. getItemId always returns 0, and items come straight from the
	 * list by position.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allDay.size();
		}

		@Override
		public Object getItem(int position) {
			return allDay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled cell reuses the ViewHolder stored in its tag, so the two child views are
			// looked up only once per inflated cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(QianDao.this).inflate(R.layout.qiandao_item, null);
				holder.qiandao_riqi = (TextView) convertView.findViewById(R.id.qiandao_riqi);
				holder.qiandao_qian = (ImageView) convertView.findViewById(R.id.qiandao_qian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final QianChou qian = allDay.get(position);
			holder.qiandao_riqi.setText(qian.getYday());
			
			// Status "0" gets the make-up image, "1" gets yiqian_buqian, "4" gets qiandao_chou2,
			// and "2" or "3" get yiqian. Any other status sets no background, so a recycled cell
			// keeps the image of the cell it last showed.
			if (qian.getStatus().equalsIgnoreCase("0")) {
				holder.qiandao_qian.setBackgroundResource(R.drawable.qiandao_buqian);
			} else if (qian.getStatus().equalsIgnoreCase("1")) {
				holder.qiandao_qian.setBackgroundResource(R.drawable.yiqian_buqian);
			} else if (qian.getStatus().equalsIgnoreCase("4")) {
				holder.qiandao_qian.setBackgroundResource(R.drawable.qiandao_chou2);
			} else if (qian.getStatus().equalsIgnoreCase("3") || qian.getStatus().equalsIgnoreCase("2")) {
				holder.qiandao_qian.setBackgroundResource(R.drawable.yiqian);
			}
			// Today's cell is drawn again from status2, which overrides the status image above.
			// For example, a record whose day equals today while status2 is "3" shows
			// qiandao_choujiang1.
			if (qian.getDay().equals(today)) {
				if (status2.equalsIgnoreCase("")) {
					holder.qiandao_qian.setBackgroundResource(R.drawable.qiandao_today);
				} else if (status2.equalsIgnoreCase("3")) {
					holder.qiandao_qian.setBackgroundResource(R.drawable.qiandao_choujiang1);
				} else if (status2.equalsIgnoreCase("4")) {
					holder.qiandao_qian.setBackgroundResource(R.drawable.qiandao_choujiang2);
				} else {
					holder.qiandao_qian.setBackgroundResource(R.drawable.yiqian);
				}
			}

			// A new listener is attached on every getView call; it holds the final qian for this
			// position.
			holder.qiandao_qian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two checks are independent, so a record that has status "0" and is also
					// today both opens the make-up dialog and triggers today's action.
					if (qian.getStatus().equalsIgnoreCase("0")) {
						buqiantoday = qian.getDay();
						AlertDialog.Builder builder = new AlertDialog.Builder(QianDao.this);
						builder.setMessage("您是否确定补签？");
						builder.setTitle("提示");
						// Cancel only closes the dialog, but buqiantoday has already been
						// overwritten.
						builder.setNegativeButton("取消", null);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										choicebuqian();
									}
								});
						builder.create().show();

					}
					// An empty status2 starts a sign-in, while "3" or "4" go straight to ChouJiang
					// with the stored signId. Any other value does nothing on tap.
					if (qian.getDay().equals(today)) {
						if (status2.equalsIgnoreCase("")) {
							choiceqiandao();
						} else if (status2.equalsIgnoreCase("3")) {
							Intent intent = new Intent();
							intent.putExtra("signId", signId);
							intent.putExtra("status2", status2);
							intent.putExtra("today", today);
							intent.setClass(QianDao.this, ChouJiang.class);
							startActivity(intent);
							QianDao.this.finish();
						} else if (status2.equalsIgnoreCase("4")) {
							Intent intent = new Intent();
							intent.putExtra("signId", signId);
							intent.putExtra("status2", status2);
							intent.putExtra("today", today);
							intent.setClass(QianDao.this, ChouJiang.class);
							startActivity(intent);
							QianDao.this.finish();
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds a cell's date text view and its image view so recycled cells skip findViewById.
		 */
		class ViewHolder {
			TextView qiandao_riqi;
			ImageView qiandao_qian;
		}
	}

}
