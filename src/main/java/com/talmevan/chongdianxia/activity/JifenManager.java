/*
 * Shows a customer's points and experience history in a pull-to-refresh list, their star level as
 * lit lamps, and a panel of points rules, all fetched from a server through xUtils requests. The
 * history lives in allJifen, which the inner Adapter reads on every call, so initdata (first page
 * plus summary) and loaddata (refresh and paging) only change that list and notify the adapter.
 * initdata also starts a chain of two requests: jiazaixinguize fetches one config value into
 * configValue1 and, only on success, calls jiazaiguize, which needs that value to build the rule
 * text. onClick switches between the history panel and the rule panel.
 */
package com.talmevan.chongdianxia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.JiFen;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.util.XListViewUtil;
import com.talmevan.chongdianxia.view.XListView;
import com.talmevan.chongdianxia.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class JifenManager  extends BaseActivity implements View.OnClickListener {
	String TAG = "JifenManager";
	
	
	ImageView back;//返回
	LinearLayout person_rule,person_jifenchaxun,xiangqing;
	ScrollView guize;
	
	TextView jifen_star,jifen_expri,jifen_points;//星级、经验值、积分
	ImageView deng_1,deng_2,deng_3,deng_4,deng_5;//具体星级的灯
	
	XListView jifen_listview;
	
	TextView user_level_0;
	TextView user_level_1;
	TextView user_level_2;
	TextView user_level_3;
	TextView user_level_4;
	TextView user_level_5;
	TextView jieshao_1;
	
	
	
	/**
	 * Records shown in the list. The Adapter reads this field itself, not a copy, so replacing the
	 * reference (as a first-page refresh does) is picked up by the next notifyDataSetChanged.
	 */
	List<JiFen> allJifen = new ArrayList<>();
	
	Adapter adapter = new Adapter();
	
	/**
	 * 1-based page number sent with the next history request; refresh resets it to 1 and load-more
	 * derives it from how many records are already held.
	 */
	int pageNo = 1;
	int pageSize = 10;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifenguanli);
		//获取传进来的数据
		allJifen = (List<JiFen>) getIntent().getSerializableExtra("allJifen");
		if(allJifen  ==null){
			allJifen = new ArrayList<>();
		}
		// Runs after allJifen is guaranteed non-null, so anything it triggers can read the list.
		initview();

	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		person_rule = (LinearLayout) findViewById(R.id.person_rule);
		person_jifenchaxun = (LinearLayout) findViewById(R.id.person_jifenchaxun);
		xiangqing = (LinearLayout) findViewById(R.id.xiangqing);
		guize = (ScrollView) findViewById(R.id.guize);
		
		
		jifen_star = (TextView) findViewById(R.id.jifen_star);
		jifen_expri = (TextView) findViewById(R.id.jifen_expri);
		jifen_points = (TextView) findViewById(R.id.jifen_points);
		deng_1 = (ImageView) findViewById(R.id.deng_1);
		deng_2 = (ImageView) findViewById(R.id.deng_2);
		deng_3 = (ImageView) findViewById(R.id.deng_3);
		deng_4 = (ImageView) findViewById(R.id.deng_4);
		deng_5 = (ImageView) findViewById(R.id.deng_5);
		
		
		jifen_listview = (XListView) findViewById(R.id.jifen_listview);
		// Load-more starts disabled; it is only turned on once a response returns a full page.
		jifen_listview.setPullLoadEnable(false);
		jifen_listview.setPullRefreshEnable(true);
		jifen_listview.setAdapter(adapter);
		jifen_listview.setXListViewListener( new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageNo = 1;
				loaddata();
			}
			
			@Override
			public void onLoadMore() {
				// Next page follows from the records held, e.g. 20 records with pageSize 10 gives
				// 20 / 10 + 1 = 3.
				pageNo = allJifen.size() / pageSize + 1;
				loaddata();
				
			}
		});
		
		
		
		
		user_level_0 = (TextView) findViewById(R.id.user_level_0);
		user_level_1 = (TextView) findViewById(R.id.user_level_1);
		user_level_2 = (TextView) findViewById(R.id.user_level_2);
		user_level_3 = (TextView) findViewById(R.id.user_level_3);
		user_level_4 = (TextView) findViewById(R.id.user_level_4);
		user_level_5 = (TextView) findViewById(R.id.user_level_5);
		jieshao_1 = (TextView) findViewById(R.id.jieshao_1);
		
		
		
		
	}
	/**
	 * Fetches page pageNo of the history for refresh and load-more. Unlike initdata it shows no
	 * loading dialog, and every outcome, success or failure, calls endload so the list's pull
	 * indicator stops.
	 */
	protected void loaddata() {
		if(BaseUtils.isNetWork(getApplicationContext())){
			String custId = UserUtil.getcustId(this);//获取用户信息
			RequestParams params = new RequestParams("http://www.charging.example:9801/cust/queryPointsInfoPage");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("pageNo", pageNo+"");
			params.addBodyParameter("pageSize", pageSize+"");
			params.addBodyParameter("origin", "1");
			loadData(params,  new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String response) {
					Log.v(TAG, "onSuccess  "+response);
					String returnstr = response;
					dismissProgressDialog();
					if(!TextUtils.isEmpty(returnstr)){
					
						//解析数据
						
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only a statusCode of 800 counts as success; any other value shows
							// the failure toast.
							if(statusCode ==800){
								JSONObject returnObj = json.getJSONObject("returnObj");
								JSONArray result = returnObj.getJSONArray("result");
								// Parsed into a separate list so that a parse error part-way
								// leaves allJifen unchanged.
								List<JiFen> tempAllJifen = new ArrayList<>();
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);
									String id = "";
									// Only id and createDate are optional and default to an empty
									// string; any other missing key makes getString throw, the
									// catch shows the failure toast, and the whole page is
									// dropped.
									if(temp.has("id")){
										id = temp.getString("id");
									}
									String pointType = temp.getString("pointType");
									String custId = temp.getString("custId");
									String pointTypeNmae = temp.getString("pointTypeNmae");
									String points = temp.getString("points");
									String experience = temp.getString("experience");
									String linkId = temp.getString("linkId");
									String status = temp.getString("status");
									String createDate = "";
									if(temp.has("createDate")){
										createDate = temp.getString("createDate");
									}
									JiFen jifen = new JiFen(id, custId, pointType, pointTypeNmae, points, experience, linkId, status,createDate);
									tempAllJifen.add(jifen);
								}
								// A short page means there is no more data: 7 records with
								// pageSize 10 disables pull-load, exactly 10 keeps it on.
								if(tempAllJifen.size()<pageSize){
									jifen_listview.setPullLoadEnable(false);
								}else{
									jifen_listview.setPullLoadEnable(true);
								}
								// Page 1 replaces the list (refresh); later pages are appended
								// after the records already held.
								if(pageNo==1){
									allJifen = tempAllJifen;
								}else{
									allJifen.addAll(tempAllJifen);
								}
								// An empty result hides the list instead of showing an empty one.
								if(allJifen.size()>0){
									adapter.notifyDataSetChanged();//显示更新数据
									jifen_listview.setVisibility(View.VISIBLE);
								}else{
									jifen_listview.setVisibility(View.GONE);
								}
								XListViewUtil.endload(jifen_listview);
								
								
							
							}else{
								showToast("加载失败");
								XListViewUtil.endload(jifen_listview);
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
							XListViewUtil.endload(jifen_listview);
						}
						
					}else{
						showToast("加载失败");
						XListViewUtil.endload(jifen_listview);
					}
				}
				
				@Override
				public void onFinished() {
				}
				
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(jifen_listview);
				}
				
				@Override
				public void onCancelled(CancelledException cancelledException) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(jifen_listview);
				}
			});
		}else{
			showToast("加载失败");
			XListViewUtil.endload(jifen_listview);
		}
	}
	@Override
	public void initListener() {
		back.setOnClickListener(this);
		person_rule.setOnClickListener(this);
		person_jifenchaxun.setOnClickListener(this);
	}
	@Override
	public void initdata() {
		// Loads the first history page together with the summary block (experience, points, star
		// level), then starts the rule requests. The history list is refilled in place here rather
		// than replaced.
		if(BaseUtils.isNetWork(getApplicationContext())){
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(this);//获取用户信息
			RequestParams params = new RequestParams("http://www.charging.example:9801/cust/queryPointsInfoPage");
			params.addBodyParameter("custId", custId);
			// Sends whatever pageNo currently holds, which is 1 on the first call.
			params.addBodyParameter("pageNo", pageNo+"");
			params.addBodyParameter("pageSize", pageSize+"");
			params.addBodyParameter("origin", "1");
			loadData(params,  new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String response) {
					Log.v(TAG, "onSuccess  "+response);
					String returnstr = response;
					dismissProgressDialog();
					if(!TextUtils.isEmpty(returnstr)){
					
						//解析数据
						
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if(statusCode ==800){
								JSONObject returnObj = json.getJSONObject("returnObj");
								// The summary is optional; when resultMap is absent the
								// experience, points and lamps keep their layout state.
								if(returnObj.has("resultMap")){
									JSONObject resultMap = returnObj.getJSONObject("resultMap");
									String experienceSum = resultMap.getString("experienceSum");
									jifen_expri.setText(experienceSum);
									String custStar = resultMap.getString("custStar");
									// "0" shows a text label; a value n from 1 to 5 lights the
									// first n lamps, e.g. "3" shows deng_1 to deng_3. Any other
									// value changes nothing, and lamps are only ever made visible
									// here, never hidden again.
									if (custStar.equalsIgnoreCase("0")) {
										jifen_star.setText("未达星");
										jifen_star.setVisibility(View.VISIBLE);
									}
									if (custStar.equalsIgnoreCase("1")) {
										deng_1.setVisibility(View.VISIBLE);
									}
									if (custStar.equalsIgnoreCase("2")) {
										deng_1.setVisibility(View.VISIBLE);
										deng_2.setVisibility(View.VISIBLE);
									}
									if (custStar.equalsIgnoreCase("3")) {
										deng_1.setVisibility(View.VISIBLE);
										deng_2.setVisibility(View.VISIBLE);
										deng_3.setVisibility(View.VISIBLE);
									}
									if (custStar.equalsIgnoreCase("4")) {
										deng_1.setVisibility(View.VISIBLE);
										deng_2.setVisibility(View.VISIBLE);
										deng_3.setVisibility(View.VISIBLE);
										deng_4.setVisibility(View.VISIBLE);
									}
									if (custStar.equalsIgnoreCase("5")) {
										deng_1.setVisibility(View.VISIBLE);
										deng_2.setVisibility(View.VISIBLE);
										deng_3.setVisibility(View.VISIBLE);
										deng_4.setVisibility(View.VISIBLE);
										deng_5.setVisibility(View.VISIBLE);
									}
									String pointsSum = resultMap.getString("pointsSum");
									jifen_points.setText(pointsSum);
								}
								JSONArray result = returnObj.getJSONArray("result");
								// Removing the list from itself empties it in place, so the
								// adapter keeps reading the same list object.
								allJifen.removeAll(allJifen);
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);
									String id = "";
									if(temp.has("id")){
										id = temp.getString("id");
									}
									String pointType = temp.getString("pointType");
									String custId = temp.getString("custId");
									String pointTypeNmae = temp.getString("pointTypeNmae");
									String points = temp.getString("points");
									String experience = temp.getString("experience");
									String linkId = temp.getString("linkId");
									String status = temp.getString("status");
									String createDate = "";
									if(temp.has("createDate")){
										createDate = temp.getString("createDate");
									}
									JiFen jifen = new JiFen(id, custId, pointType, pointTypeNmae, points, experience, linkId, status,createDate);
									allJifen.add(jifen);
								}
								if(allJifen.size()>0){
									adapter.notifyDataSetChanged();//显示更新数据
									jifen_listview.setVisibility(View.VISIBLE);
								}else{
									jifen_listview.setVisibility(View.GONE);
								}
								// Since the list was just emptied, its size equals this response's
								// count, so the same short-page rule as in loaddata applies.
								if(allJifen.size()<pageSize){
									jifen_listview.setPullLoadEnable(false);
								}else{
									jifen_listview.setPullLoadEnable(true);
								}
								
							
							}else{
								showToast("加载失败");
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}
						
					}else{
						showToast("加载失败");
					}
				}
				
				@Override
				public void onFinished() {
				}
				
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				
				@Override
				public void onCancelled(CancelledException cancelledException) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
			
			// Called right after the history request is queued, not from its callback, so the rule
			// requests run alongside it.
			jiazaixinguize("00430001");
		}else{
			showToast("加载失败");
			XListViewUtil.endload(jifen_listview);
		}

	}
//加载规则

	String configValue1 ;//经验值封顶
	/**
	 * Fetches a single config value by code into configValue1 (the daily sharing cap used by rule
	 * 6) and only then calls jiazaiguize. If this request fails, jiazaiguize never runs and the
	 * rule panel keeps its layout text.
	 */
	private void jiazaixinguize(String configCode) {
		if(BaseUtils.isNetWork(getApplicationContext())){
			showLoading2("正在加载");
			RequestParams params = new RequestParams("http://www.charging.example:9801/common/queryBasParaConfigByConfigCode");
			params.addBodyParameter("origin", "1");
			params.addBodyParameter("configCode", configCode);
			loadData(params,  new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					String returnstr = response;
					Log.v(TAG, response);
					if(TextUtils.isEmpty(returnstr)){
						showToast("加载失败");
					}else{
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if(statusCode ==800){
								JSONObject returnObj = json.getJSONObject("returnObj");
								// Stored before jiazaiguize is called, so rule 6 is built with the
								// fetched value.
								configValue1 = returnObj.getString("configValue");
								jiazaiguize();
							}else{
								// A server-supplied reason inside returnObj is shown in place of
								// the generic failure text when present.
								String reason ="加载失败";
								if(json.has("returnObj")){
									JSONObject returnObj = json.getJSONObject("returnObj");
									if(returnObj.has("reason")){
										reason = returnObj.getString("reason");
									}
								}
								showToast(reason);
							}
						} catch (JSONException e) {
							// A malformed response is only printed; no toast is shown and the rule
							// text is not loaded.
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFinished() {
				}
				
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				
				@Override
				public void onCancelled(CancelledException cancelledException) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}else{
			showToast("请检查您的网络");
		}
	}
	//加载规则
	private void jiazaiguize() {
		// Fetches the star-level experience ranges and the point rules and writes them into the
		// rule panel's text views. It relies on configValue1 having been set by jiazaixinguize
		// beforehand.
		if(BaseUtils.isNetWork(getApplicationContext())){
			showLoading2("正在加载");
			RequestParams params = new RequestParams("http://www.charging.example:9801/common/queryRule");
			params.addBodyParameter("origin", "1");
			loadData(params,  new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					String returnstr = response;
					Log.v(TAG, response);
					if(TextUtils.isEmpty(returnstr)){
						showToast("加载失败");
					}else{
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if(statusCode ==800){
								JSONObject returnObj = json.getJSONObject("returnObj");
								// Each entry picks its level label by its custStar value; keys
								// missing from an entry default to an empty string, and a value
								// outside 0 to 5 is ignored.
								JSONArray custStar = returnObj.getJSONArray("custStar");
								for (int i = 0; i < custStar.length(); i++) {
									JSONObject temp = custStar.getJSONObject(i);
									String custStarValue = "";
									if(temp.has("custStar")){
										custStarValue = temp.getString("custStar");
									}
									String experienceStart = "";
									if(temp.has("experienceStart")){
										experienceStart = temp.getString("experienceStart");
									}
									String experienceEnd = "";
									if(temp.has("experienceEnd")){
										experienceEnd = temp.getString("experienceEnd");
									}
									
									// Levels 0 to 4 show "start-end", e.g. start 100 and end 199
									// gives "100-199"; level 5 has no upper bound and shows only
									// its start.
									if (custStarValue.equalsIgnoreCase("0")) {
										user_level_0.setText(experienceStart+"-"+experienceEnd);
									}
									if (custStarValue.equalsIgnoreCase("1")) {
										
										user_level_1.setText(experienceStart+"-"+experienceEnd);
									}
									if (custStarValue.equalsIgnoreCase("2")) {
										user_level_2.setText(experienceStart+"-"+experienceEnd);
									}
									if (custStarValue.equalsIgnoreCase("3")) {
										user_level_3.setText(experienceStart+"-"+experienceEnd);
									}
									if (custStarValue.equalsIgnoreCase("4")) {
										user_level_4.setText(experienceStart+"-"+experienceEnd);
									}
									if (custStarValue.equalsIgnoreCase("5")) {
										user_level_5.setText(experienceStart+"及以上");
									}
									
								}
								
								
								
								JSONArray pointRule = returnObj.getJSONArray("pointRule");
								
								// Each rule sentence defaults to empty, so a config code missing
								// from the response simply drops that line while the others keep
								// their fixed numbers.
								String diyi = "";
								String dier = "";
								String disan = "";
								String disi = "";
								String diwu = "";
								for (int i = 0; i < pointRule.length(); i++) {
									JSONObject temp = pointRule.getJSONObject(i);
									String configCode = "";
									if(temp.has("configCode")){
										configCode = temp.getString("configCode");
									}
									String configValue = "";
									if(temp.has("configValue")){
										configValue = temp.getString("configValue");
									}
									
									
									// Codes not listed here are ignored; if a code appears twice,
									// the later entry overwrites the earlier sentence.
									if (configCode.equalsIgnoreCase("00100002")) {
										diyi = "1. 您首次注册并激活成功时您将获得 "+configValue+" 积分并获得同等经验值。\n";
										
									}
									if (configCode.equalsIgnoreCase("00100001")) {
										dier = "2. 您推荐用户成功且用户注册并激活成功后您将获得 "+configValue+" 积分并获得同等经验值。\n";
										
									}
									if (configCode.equalsIgnoreCase("00100004")) {
										disan = "3. 您每次充值1元获得 "+configValue+" 积分和同等经验值。\n";
										
									}
									if (configCode.equalsIgnoreCase("00100008")) {
										// The deduction is stored with a minus sign and shown
										// without it, e.g. "-5" becomes "5".
										configValue = configValue.replaceAll("-", "");
										disi = "4. 若您预约成功后在规定时间内未进行履约则扣除 "+configValue+" 积分。\n";
									}
									if (configCode.equalsIgnoreCase("00100012")) {
										diwu = "5. 您充电结束后进行评价将获得 "+configValue+" 积分和同等经验值，每天评价前3次可获取积分经验值。\n";
									}
								}
								
								// The same configValue1 is used both as the daily points cap and
								// as the experience cap.
								String diliu = "6.您可以分享抽奖结果并获取积分，每天最高获得"+configValue1+"积分以及"+configValue1+"经验值。\n";
								String qita = "7. 积分使用规则后续推出。\n"
										+ "8. 该活动主办方在法律允许的范围内，对活动作出必要的说明和解释。如遇不可抗力因素，活动主办方拥有取消本次活动的权利。\n"
										+ "如有问题，请联系客服：400-000-0000";
								
								
								// Sentences are joined in fixed order 1 to 8, each ending in its
								// own newline.
								jieshao_1.setText(diyi+dier+disan+disi+diwu+diliu+qita);
								
								
								
							}else{
								String reason ="加载失败";
								if(json.has("returnObj")){
									JSONObject returnObj = json.getJSONObject("returnObj");
									if(returnObj.has("reason")){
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
				public void onFinished() {
				}
				
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
				}
				
				@Override
				public void onCancelled(CancelledException cancelledException) {
					dismissProgressDialog();
					showToast("加载失败");
				}
			});
		}else{
			showToast("请检查您的网络");
		}
	}

	@Override
	public void onClick(View v) {
		// The two tabs act as a toggle: the chosen tab's panel is shown, the other is hidden, and
		// the background drawables are swapped to mark the selected tab.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.person_jifenchaxun:
			guize.setVisibility(View.GONE);
			xiangqing.setVisibility(View.VISIBLE);
			person_rule.setBackgroundResource(R.drawable.corners_btn_hui);
			person_jifenchaxun.setBackgroundResource(R.drawable.corners_btn_bai);
			break;
		case R.id.person_rule:
			guize.setVisibility(View.VISIBLE);
			xiangqing.setVisibility(View.GONE);
			person_rule.setBackgroundResource(R.drawable.corners_btn_bai);
			person_jifenchaxun.setBackgroundResource(R.drawable.corners_btn_hui);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Binds allJifen to the history list, reading the outer field on every call so that both
	 * replacing and in-place refilling of the list are seen.
	 */
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return allJifen.size();
		}
		@Override
		public Object getItem(int position) {
			return allJifen.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports the same id of 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
			// tag only when there is no convertView to reuse.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(JifenManager.this).inflate(R.layout.jifenchaxun_item, null);
				holder.chaxun_data = (TextView) convertView.findViewById(R.id.chaxun_data);
				holder.chaxun_name = (TextView) convertView.findViewById(R.id.chaxun_name);
				holder.chaxun_points = (TextView) convertView.findViewById(R.id.chaxun_points);
				holder.chaxun_jingyan = (TextView) convertView.findViewById(R.id.chaxun_jingyan);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			JiFen jifen = allJifen.get(position);
			
			
			// createDate may be an empty string when the server omitted it, leaving that cell
			// blank.
			holder.chaxun_data.setText(jifen.getCreateDate());
			holder.chaxun_name.setText(jifen.getPointTypeNmae());
			holder.chaxun_points.setText(jifen.getPoints());
			holder.chaxun_jingyan.setText(jifen.getExperience());
			
			return convertView;
		}
		class ViewHolder{
			
			TextView chaxun_data;
			TextView chaxun_name;
			TextView chaxun_points;
			TextView chaxun_jingyan;
			
			
			
		}
		
		
		
	}



}
