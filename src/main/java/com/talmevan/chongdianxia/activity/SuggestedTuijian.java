/*
 * Drives the referral earnings screen, which has four tabs: income records, a withdrawal form, a
 * conversion form and the customer's withdrawal history. onClick switches tabs only by changing
 * view visibility and button backgrounds, and it routes the save buttons into jiazaizhifubao,
 * which validates the form and posts one request. Two paged lists share the same pattern: the
 * adapters read the outer fields allShouyi and allTixian, the loaders fill or replace those
 * fields, and then notifyDataSetChanged redraws them. pageNo and pageNo2 hold the paging position
 * for each list and are shared by the refresh, load-more and initial loaders. findviewWithId must
 * bind every view before initListener or any loader touches it.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.ShouYiMX;
import com.talmevan.chongdianxia.model.TiXianMX;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.util.XListViewUtil;
import com.talmevan.chongdianxia.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in initListener is
 * dispatched through the single onClick switch by view id.
 */
public class SuggestedTuijian extends BaseActivity implements View.OnClickListener {
	/**
	 * Tag for the verbose logs that print each raw server response.
	 */
	String TAG="SuggestedTuijian";
	LinearLayout wodetixian;
	ImageView back;
	LinearLayout suggested_tixian;
	LinearLayout suggested_zhuanhuan;
	LinearLayout suggested_wode;
	LinearLayout suggested_shouyi;
	 /**
	  * Tab divider views: each tab in onClick hides exactly one of one to four and shows the other
	  * three.
	  */
	 View one;
	 View two;
	 View three;
	 View four;
	/**
	 * Selector rows for the three payout methods; clicking one shows the matching form among
	 * zhifubao, weixin and yinhang and hides the other two.
	 */
	LinearLayout suggestedtuijian_zhifubao;

	LinearLayout suggestedtuijian_weixin;
	LinearLayout suggestedtuijian_yinhang;
	LinearLayout zhifubao;
	LinearLayout weixin;
	LinearLayout yinhang;
	LinearLayout shouyi;
	XListView shouyi_listview;
	/**
	 * Income rows rendered by Adapter; page one of a refresh may replace this reference, so code
	 * should always read the field rather than keep a copy.
	 */
	List<ShouYiMX> allShouyi=new ArrayList<ShouYiMX>();
	/**
	 * Tab containers for the withdrawal form and the conversion form, toggled in onClick together
	 * with shouyi and wodetixian.
	 */
	ScrollView tixian;
	ScrollView zhuanchongdian;
	EditText zhifubao_zhanghao;
	EditText weixin_zhanghao;
	EditText yinhang_zhanghu;
	EditText yinhang_zhanghao;
	EditText yinhang_kaihu;
	/**
	 * Amount inputs: tuijian_tixian is read for withdrawals (status "1") and tuijian_zhuanhuan for
	 * conversions (status "3"); initdata sets the hint on both.
	 */
	EditText tuijian_tixian;
	EditText tuijian_zhuanhuan;
	Button yinhang_save;
	Button weixin_save;
	Button zhifubao_save;
	Button zhuanhuan_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Seeds both lists from intent extras before initview so that the adapters have data to
		// show before any network response arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestedtuijian);
		// Unchecked cast of a Serializable extra; when the extra is absent the null is replaced
		// with an empty list, so getCount never sees null.
		allShouyi=(List<ShouYiMX>) getIntent().getSerializableExtra("allShouyi");
		if(allShouyi==null){
			allShouyi=new ArrayList<ShouYiMX>();
		}
		allTixian=(List<TiXianMX>) getIntent().getSerializableExtra("TiXianMX");
		if(allTixian==null){
			allTixian=new ArrayList<TiXianMX>();
		}
		// Runs after both lists are set, because findviewWithId attaches the adapters, which read
		// those lists at once.
		initview();
	}

	/**
	 * Field initialisers run at construction, before onCreate, so both adapters exist by the time
	 * findviewWithId attaches them.
	 */
	Adapter adapter=new Adapter();
	/**
	 * Withdrawal history rows rendered by AAdapter; onCreate overwrites this initial empty list
	 * with the intent extra or a fresh list.
	 */
	List<TiXianMX> allTixian=new ArrayList<TiXianMX>();
	/**
	 * Income list adapter; it reads the outer allShouyi on every call, so reassigning that field
	 * and then calling notifyDataSetChanged is enough to show new data.
	 */
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allShouyi.size();
		}

		@Override
		public Object getItem(int position) {
			return allShouyi.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the list cannot tell rows apart by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(SuggestedTuijian.this).inflate(R.layout.shouyi_item, null);
				holder.shouyi_data=(TextView) convertView.findViewById(R.id.shouyi_data);
				holder.shouyi_xiaofei=(TextView) convertView.findViewById(R.id.shouyi_xiaofei);
				holder.shouyi_bili=(TextView) convertView.findViewById(R.id.shouyi_bili);
				holder.shouyi_laiyuan=(TextView) convertView.findViewById(R.id.shouyi_laiyuan);
				holder.shouyi_shouyi=(TextView) convertView.findViewById(R.id.shouyi_shouyi);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			ShouYiMX shouyi=allShouyi.get(position);
			holder.shouyi_data.setText(shouyi.getCreateDate());
			// Amounts arrive as strings and are shown with the yuan suffix appended, for example
			// spendingMoney "12.5" is shown as "12.5元".
			holder.shouyi_xiaofei.setText(shouyi.getSpendingMoney()+"元");
			holder.shouyi_bili.setText(shouyi.getScale());
			holder.shouyi_laiyuan.setText(shouyi.getIncomeTypeName());
			holder.shouyi_shouyi.setText(shouyi.getIncomeAmount()+"元");

			return convertView;
		}
		class ViewHolder{
			TextView shouyi_data;
			TextView shouyi_xiaofei;
			TextView shouyi_bili;
			TextView shouyi_laiyuan;
			TextView shouyi_shouyi;
		}
	}

	AAdapter adapter1=new AAdapter();
	/**
	 * Withdrawal history adapter with the same recycling scheme as Adapter, reading the outer
	 * allTixian.
	 */
	class AAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allTixian.size();
		}

		@Override
		public Object getItem(int position) {
			return allTixian.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(SuggestedTuijian.this).inflate(R.layout.tixian_item, null);
				holder.tixian_data=(TextView) convertView.findViewById(R.id.tixian_data);
				holder.tixian_jine=(TextView) convertView.findViewById(R.id.tixian_jine);
				holder.tixian_bili=(TextView) convertView.findViewById(R.id.tixian_bili);
				holder.tixian_miaoshu=(TextView) convertView.findViewById(R.id.tixian_miaoshu);
				holder.tixian_status=(TextView) convertView.findViewById(R.id.tixian_status);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			final TiXianMX tixian=allTixian.get(position);
			holder.tixian_data.setText(tixian.getCreateDate());
			holder.tixian_jine.setText(tixian.getWithdrawMoney()+"元");
			// Maps the server card type to a label: "1" bank card, "2" Alipay, "3" WeChat; any
			// other value leaves the label empty.
			String cardtype="";
			// getCardType must be non-null here, because equalsIgnoreCase is called on it
			// directly.
			if(tixian.getCardType().equalsIgnoreCase("1")){
				cardtype="银行卡";
			}else if(tixian.getCardType().equalsIgnoreCase("2")){
				cardtype="支付宝";
			}else if(tixian.getCardType().equalsIgnoreCase("3")){
				cardtype="微信提取";
			}
			holder.tixian_bili.setText(cardtype);
			holder.tixian_miaoshu.setText(tixian.getAccountInfo());
			holder.tixian_status.setText(tixian.getStatusName());
			return convertView;
		}
		class ViewHolder{
			TextView tixian_data;
			TextView tixian_jine;
			TextView tixian_bili;
			TextView tixian_miaoshu;
			TextView tixian_status;
		}
	}
	@Override
	public void findviewWithId() {
		zhifubao_zhanghao = (EditText) findViewById(R.id.zhifubao_zhanghao);
		weixin_zhanghao = (EditText) findViewById(R.id.weixin_zhanghao);
		yinhang_zhanghu = (EditText) findViewById(R.id.yinhang_zhanghu);
		yinhang_zhanghao = (EditText) findViewById(R.id.yinhang_zhanghao);
		yinhang_kaihu = (EditText) findViewById(R.id.yinhang_kaihu);
		back = (ImageView) findViewById(R.id.back);
		suggested_tixian = (LinearLayout) findViewById(R.id.suggested_tixian);
		suggested_zhuanhuan = (LinearLayout) findViewById(R.id.suggested_zhuanhuan);
		suggested_wode = (LinearLayout) findViewById(R.id.suggested_wode);
		one=findViewById(R.id.one);
		two=findViewById(R.id.two);
		three=findViewById(R.id.three);
		suggestedtuijian_zhifubao = (LinearLayout) findViewById(R.id.suggestedtuijian_zhifubao);

		suggestedtuijian_weixin = (LinearLayout) findViewById(R.id.suggestedtuijian_weixin);
		suggestedtuijian_yinhang = (LinearLayout) findViewById(R.id.suggestedtuijian_yinhang);
		zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
		weixin = (LinearLayout) findViewById(R.id.weixin);
		yinhang = (LinearLayout) findViewById(R.id.yinhang);
		tuijian_tixian = (EditText) findViewById(R.id.tuijian_tixian);
		tuijian_zhuanhuan = (EditText) findViewById(R.id.tuijian_zhuanhuan);
		yinhang_save = (Button) findViewById(R.id.yinhang_save);
		weixin_save = (Button) findViewById(R.id.weixin_save);
		zhifubao_save = (Button) findViewById(R.id.zhifubao_save);
		zhuanhuan_save = (Button) findViewById(R.id.zhuanhuan_save);
		zhuanchongdian = (ScrollView) findViewById(R.id.zhuanchongdian);
		tixian = (ScrollView) findViewById(R.id.tixian);
		shouyi = (LinearLayout) findViewById(R.id.shouyi);
		wodetixian=(LinearLayout) findViewById(R.id.wodetixian);

		suggested_shouyi = (LinearLayout) findViewById(R.id.suggested_shouyi);
		four=findViewById(R.id.four);
		shouyi_listview=(XListView) findViewById(R.id.shouyi_listview);
		// Load-more starts disabled and is turned on only after a full page arrives, so the list
		// cannot request page two before page one is known.
		shouyi_listview.setPullLoadEnable(false);
		shouyi_listview.setPullRefreshEnable(true);
		shouyi_listview.setAdapter(adapter);
		shouyi_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh restarts paging at page one, which makes loaddata replace
				// the list instead of appending to it.
				pageNo=1;
				loaddata();
			}
			@Override
			public void onLoadMore() {
				// pageNo is advanced before the request and is not rolled back if the request
				// fails, so the next load-more asks for the following page.
				pageNo++;
				loaddata();
			}
		});

		tixian_listview=(XListView) findViewById(R.id.tixian_listview);
		// Same wiring as the income list, but it uses pageNo2, pageSize2 and loaddata2.
		tixian_listview.setPullLoadEnable(false);
		tixian_listview.setPullRefreshEnable(true);
		tixian_listview.setAdapter(adapter1);
		tixian_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageNo2 = 1;
				loaddata2();
			}

			@Override
			public void onLoadMore() {
				pageNo2++;
				loaddata2();
			}
		});
	}


	/**
	 * Fetches one page of withdrawal history for pull-to-refresh or load-more; every path ends
	 * with endload so the list's loading indicator is cleared.
	 */
	protected void loaddata2() {
		// Without a network connection nothing is sent, but endload still runs so the pull gesture
		// does not stay in its loading state.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("加载失败");
			XListViewUtil.endload(tixian_listview);
			return;
		}
		String custId = UserUtil.getcustId(SuggestedTuijian.this);
		// Same endpoint and parameters as jiazaitixianjilu; the two differ only in how they merge
		// results and report progress.
		RequestParams params=new RequestParams("http://api.server.example:9801/cust/queryCustIncomespendingPage");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("pageNo", "" + pageNo2);
		params.addBodyParameter("pageSize", "" + pageSize2);
		// origin is always sent as "1" on every request in this screen.
		params.addBodyParameter("origin", "1");

		loadData(params,new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.v(TAG, "onSuccess  " + result);

				String returnstr = result;
				dismissProgressDialog();
				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
					XListViewUtil.endload(tixian_listview);
					return;
				}

				// 数据解析
				try {
					JSONObject json = new JSONObject(returnstr);
					int statusCode = json.getInt("statusCode");
					// statusCode 800 is the only value this code treats as success; any other code
					// shows a failure toast and leaves the current list unchanged.
					if (statusCode == 800) {

						JSONObject returnObj = json.getJSONObject("returnObj");
						JSONArray result2=returnObj.getJSONArray("result");
						// Rows are parsed into a temporary list first, so a JSONException partway
						// through the page leaves allTixian untouched.
						List<TiXianMX> tempAllTixian = new ArrayList<TiXianMX>();
						for(int i=0;i<result2.length();i++){
							JSONObject temp=result2.getJSONObject(i);
							String id="";
							// id and createDate are optional and default to empty strings; the
							// other keys are read with getString and throw JSONException when
							// missing, which the catch turns into a failure toast.
							if(temp.has("id")){
								id=temp.getString("id");
							}
							String custId=temp.getString("custId");
							String withdrawMoney=temp.getString("withdrawMoney");
							String cardType=temp.getString("cardType");
							String accountInfo=temp.getString("accountInfo");
							String status=temp.getString("status");
							String createDate="";
							if(temp.has("createDate")){
								createDate=temp.getString("createDate");
							}
							String statusName=temp.getString("statusName");
							TiXianMX tixianmx=new TiXianMX(id, custId, withdrawMoney, cardType, accountInfo, createDate, status, statusName);
							tempAllTixian.add(tixianmx);
						}
						// A short page means the end was reached: with pageSize2 10, a reply of 7
						// rows disables load-more, while exactly 10 rows keeps it enabled even if
						// no more rows exist.
						if(tempAllTixian.size()<pageSize2){
							tixian_listview.setPullLoadEnable(false);
						}else{
							tixian_listview.setPullLoadEnable(true);
						}
						// Page one replaces the field reference, so rows from earlier pages are
						// dropped; later pages are appended to the list already held.
						if(pageNo2==1){
							allTixian=tempAllTixian;
						}else{
							allTixian.addAll(tempAllTixian);
						}
						// An empty result hides the list view instead of drawing an empty list,
						// and it skips notifyDataSetChanged.
						if(allTixian.size()>0){
							adapter1.notifyDataSetChanged();
							tixian_listview.setVisibility(View.VISIBLE);
						}else{
							tixian_listview.setVisibility(View.GONE);
						}
						// Ends the refresh or load-more animation only after the list has been
						// updated.
						XListViewUtil.endload(tixian_listview);
					} else {
						showToast("加载失败");
						XListViewUtil.endload(tixian_listview);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
					XListViewUtil.endload(tixian_listview);

				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
				showToast("加载失败");
				XListViewUtil.endload(tixian_listview);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dismissProgressDialog();
				showToast("加载失败");
				XListViewUtil.endload(tixian_listview);
			}
		});
	}
	/**
	 * Income counterpart of loaddata2: it fetches one page for pull-to-refresh or load-more using
	 * pageNo and pageSize, with the same validation, merge and endload rules.
	 */
	protected void loaddata() {
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("加载失败");
			XListViewUtil.endload(shouyi_listview);
			return;
		}
		String custId = UserUtil.getcustId(SuggestedTuijian.this);
		RequestParams params=new RequestParams("http://api.server.example:9801/cust/queryCustIncomePage");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("pageNo", "" + pageNo);
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("origin", "1");

		loadData(params,new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.v(TAG, "onSuccess  " + result);

				String returnstr = result;
				dismissProgressDialog();
				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
					XListViewUtil.endload(shouyi_listview);
					return;
				}

				// 数据解析
				try {
					JSONObject json = new JSONObject(returnstr);
					int statusCode = json.getInt("statusCode");
					if (statusCode == 800) {

						JSONObject returnObj = json.getJSONObject("returnObj");
						JSONArray result2=returnObj.getJSONArray("result");
						//收益明细的
						List<ShouYiMX> tempAllShouyi = new ArrayList<ShouYiMX>();
						for(int i=0;i<result2.length();i++){
							JSONObject temp=result2.getJSONObject(i);
							String id="";
							if(temp.has("id")){
								id=temp.getString("id");
							}
							String custId=temp.getString("custId");
							String childId=temp.getString("childId");
							String sourceId=temp.getString("sourceId");
							String incomeType=temp.getString("incomeType");
							String spendingMoney=temp.getString("spendingMoney");
							String scale=temp.getString("scale");
							String incomeAmount=temp.getString("incomeAmount");
							String createDate="";
							if(temp.has("createDate")){
								createDate=temp.getString("createDate");
							}
							String status=temp.getString("status");
							String statusName=temp.getString("statusName");
							String incomeTypeName=temp.getString("incomeTypeName");
							ShouYiMX shouyimx=new ShouYiMX(id, custId, childId, sourceId, incomeType, incomeTypeName, spendingMoney, scale, incomeAmount, createDate, status, statusName);
							tempAllShouyi.add(shouyimx);
						}
						// Same end-of-data rule as the withdrawal list: fewer than pageSize (10)
						// rows disables load-more.
						if(tempAllShouyi.size()<pageSize){
							shouyi_listview.setPullLoadEnable(false);
						}else{
							shouyi_listview.setPullLoadEnable(true);
						}
						// Page one swaps in the new list, and AAdapter's sibling Adapter picks it
						// up because it reads the field on every call.
						if(pageNo==1){
							allShouyi=tempAllShouyi;
						}else{
							allShouyi.addAll(tempAllShouyi);
						}
						if(allShouyi.size()>0){
							adapter.notifyDataSetChanged();
							shouyi_listview.setVisibility(View.VISIBLE);
						}else{
							shouyi_listview.setVisibility(View.GONE);
						}
						XListViewUtil.endload(shouyi_listview);
					} else {
						showToast("加载失败");
						XListViewUtil.endload(shouyi_listview);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
					XListViewUtil.endload(shouyi_listview);

				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
				showToast("加载失败");
				XListViewUtil.endload(shouyi_listview);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dismissProgressDialog();
				showToast("加载失败");
				XListViewUtil.endload(shouyi_listview);
			}
		});
	}
	/**
	 * Paging state: pageNo and pageSize belong to the income list, pageNo2 and pageSize2 to the
	 * withdrawal list; the counters are changed by the listeners, by onClick and by initdata.
	 */
	int pageNo=1;
	int pageSize=10;
	XListView tixian_listview;
	int pageNo2=1;
	int pageSize2=10;
	/**
	 * Uses the fields bound in findviewWithId, so it must run after it; the amount inputs and tab
	 * containers get no listener.
	 */
	@Override
	public void initListener() {
		back.setOnClickListener(this);
		suggested_tixian.setOnClickListener(this);
		suggested_zhuanhuan.setOnClickListener(this);
		suggested_wode.setOnClickListener(this);
		suggestedtuijian_zhifubao.setOnClickListener(this);
		suggestedtuijian_weixin.setOnClickListener(this);
		suggestedtuijian_yinhang.setOnClickListener(this);
		yinhang_save.setOnClickListener(this);
		weixin_save.setOnClickListener(this);
		zhifubao_save.setOnClickListener(this);
		zhuanhuan_save.setOnClickListener(this);
		suggested_shouyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// Income tab: shows shouyi, hides the other three panels and divider four, and marks this
		// tab with the grey background while the others get the white one.
		case R.id.suggested_shouyi:
			zhuanchongdian.setVisibility(View.GONE);
			tixian.setVisibility(View.GONE);
			shouyi.setVisibility(View.VISIBLE);
			wodetixian.setVisibility(View.GONE);
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.GONE);
			// The selected tab is marked with corners_btn_hui and the other three are reset to
			// corners_btn_bai, so exactly one tab looks selected.
			suggested_tixian.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_zhuanhuan.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_wode.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_shouyi.setBackgroundResource(R.drawable.corners_btn_hui);
			break;
		case R.id.suggested_tixian:
			zhuanchongdian.setVisibility(View.GONE);
			tixian.setVisibility(View.VISIBLE);
			shouyi.setVisibility(View.GONE);
			wodetixian.setVisibility(View.GONE);
			one.setVisibility(View.GONE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			suggested_tixian.setBackgroundResource(R.drawable.corners_btn_hui);
			suggested_zhuanhuan.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_wode.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_shouyi.setBackgroundResource(R.drawable.corners_btn_bai);
			break;
		case R.id.suggested_zhuanhuan:
			zhuanchongdian.setVisibility(View.VISIBLE);
			tixian.setVisibility(View.GONE);
			shouyi.setVisibility(View.GONE);
			wodetixian.setVisibility(View.GONE);
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			suggested_tixian.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_zhuanhuan.setBackgroundResource(R.drawable.corners_btn_hui);
			suggested_wode.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_shouyi.setBackgroundResource(R.drawable.corners_btn_bai);
			break;
		case R.id.suggested_wode:
			zhuanchongdian.setVisibility(View.GONE);
			tixian.setVisibility(View.GONE);
			shouyi.setVisibility(View.GONE);
			wodetixian.setVisibility(View.VISIBLE);
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.GONE);
			four.setVisibility(View.VISIBLE);
			suggested_tixian.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_zhuanhuan.setBackgroundResource(R.drawable.corners_btn_bai);
			suggested_wode.setBackgroundResource(R.drawable.corners_btn_hui);
			suggested_shouyi.setBackgroundResource(R.drawable.corners_btn_bai);
			// Opening the history tab resets paging and reloads page one on every visit, so the
			// history shown is current rather than the intent copy.
			pageNo2 = 1;
			jiazaitixianjilu();
			break;

		// Only one payout form is visible at a time; these clicks change visibility only and do
		// not clear any fields already typed.
		case R.id.suggestedtuijian_zhifubao:
			zhifubao.setVisibility(View.VISIBLE);
			weixin.setVisibility(View.GONE);
			yinhang.setVisibility(View.GONE);
			break;
		case R.id.suggestedtuijian_weixin:
			zhifubao.setVisibility(View.GONE);
			weixin.setVisibility(View.VISIBLE);
			yinhang.setVisibility(View.GONE);
			break;
		case R.id.suggestedtuijian_yinhang:
			zhifubao.setVisibility(View.GONE);
			weixin.setVisibility(View.GONE);
			yinhang.setVisibility(View.VISIBLE);
			break;
		// cardType "2" with status "1" submits a withdrawal to the Alipay account; the bank and
		// WeChat buttons differ only in cardType ("1" and "3").
		case R.id.zhifubao_save:// 支付宝
			jiazaizhifubao("2", "1");
			break;
		case R.id.yinhang_save:// 银行
			jiazaizhifubao("1", "1");
			break;
		case R.id.weixin_save:// 微信
			jiazaizhifubao("3", "1");
			break;
		// Conversion passes an empty card type, so jiazaizhifubao skips every account form and
		// sends empty cardType and accountInfo with status "3".
		case R.id.zhuanhuan_save://储点转换
			jiazaizhifubao("", "3");
			break;
		}
	}

	/**
	 * Reloads page one of withdrawal history when the tab is opened; unlike loaddata2 it shows a
	 * loading dialog, clears and refills the existing list in place, and calls endload only when
	 * there is no network.
	 */
	private void jiazaitixianjilu() {
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("加载失败");
			XListViewUtil.endload(tixian_listview);
			return;
		}
		// Shows the loading dialog that onSuccess, onError and onCancelled each dismiss.
		showLoading2("正在加载");
		String custId = UserUtil.getcustId(SuggestedTuijian.this);
		RequestParams params=new RequestParams("http://api.server.example:9801/cust/queryCustIncomespendingPage");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("pageNo", "" + pageNo2);
		params.addBodyParameter("pageSize", "" + pageSize2);
		params.addBodyParameter("origin", "1");

		loadData(params,new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.v(TAG, "onSuccess  " + result);

				String returnstr = result;
				dismissProgressDialog();

				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
					return;
				}

				// 数据解析
				try {
					JSONObject json = new JSONObject(returnstr);
					int statusCode = json.getInt("statusCode");
					if (statusCode == 800) {

						JSONObject returnObj = json.getJSONObject("returnObj");
						JSONArray result2=returnObj.getJSONArray("result");
						//提现记录界面
						allTixian.removeAll(allTixian);
						for(int i=0;i<result2.length();i++){
							JSONObject temp=result2.getJSONObject(i);
							String id="";
							if(temp.has("id")){
								id=temp.getString("id");
							}
							String custId=temp.getString("custId");
							String withdrawMoney=temp.getString("withdrawMoney");
							String cardType=temp.getString("cardType");
							String accountInfo=temp.getString("accountInfo");
							String status=temp.getString("status");
							String createDate="";
							if(temp.has("createDate")){
								createDate=temp.getString("createDate");
							}
							String statusName=temp.getString("statusName");
							TiXianMX tixianmx=new TiXianMX(id, custId, withdrawMoney, cardType, accountInfo, createDate, status, statusName);
							allTixian.add(tixianmx);
						}
						if(allTixian.size()>0){
							adapter1.notifyDataSetChanged();
							tixian_listview.setVisibility(View.VISIBLE);
						}else{
							tixian_listview.setVisibility(View.GONE);
						}
						// The size check runs on the whole list, which after the clear holds only
						// this page, so it matches the rule in loaddata2: fewer than 10 rows
						// disables load-more.
						if(allTixian.size()<pageSize2){
							tixian_listview.setPullLoadEnable(false);
						}else{
							tixian_listview.setPullLoadEnable(true);
						}
					} else {
						showToast("加载失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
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
			public void onCancelled(CancelledException cex) {
				dismissProgressDialog();
				showToast("加载失败");
			}
		});
	}

	/**
	 * Validates the amount for the given status, then the account fields for the given cardType,
	 * then posts the request; any failed check shows a dialog that focuses the bad field and
	 * returns without sending anything. status "1" means withdrawal and "3" means conversion.
	 */
	private void jiazaizhifubao(String cardType, final String status) {
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
			return;
		}
		String accountInfo="";
		String withdrawMoney="";
		// Withdrawal amount checks run in order: the field must not be empty, must pass
		// CheckUtil.isShuzi, and must be above zero; the value is parsed only after the isShuzi
		// check passes.
		if(status.equalsIgnoreCase("1")){//提现
			withdrawMoney=tuijian_tixian.getText().toString().trim();
			if(TextUtils.isEmpty(withdrawMoney)){
				Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("请输入提现金额");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tuijian_tixian.requestFocus();
					}
				});
				builder.create().show();
				return;
			}else{
				// Each dialog's confirm button moves focus back to the amount field so the user
				// can correct it.
				if(!CheckUtil.isShuzi(withdrawMoney)){
					Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("请输入数字");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tuijian_tixian.requestFocus();
						}
					});
					builder.create().show();
					return;
				}
				// A zero amount such as "0" is rejected here; "0.01" passes.
				if(Double.parseDouble(withdrawMoney)<=0){
					Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("提现金额必须大于0");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tuijian_tixian.requestFocus();
						}
					});
					builder.create().show();
					return;
				}
			}
		}else if(status.equalsIgnoreCase("3")){//储点转换
			// Conversion reads its own input field but follows the same empty and numeric checks
			// as a withdrawal.
			withdrawMoney=tuijian_zhuanhuan.getText().toString().trim();
			if(TextUtils.isEmpty(withdrawMoney)){
				Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("请输入转换金额");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tuijian_zhuanhuan.requestFocus();
					}
				});
				builder.create().show();
				return;
			}else{
				if(!CheckUtil.isShuzi(withdrawMoney)){
					Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("请输入数字");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tuijian_zhuanhuan.requestFocus();
						}
					});
					builder.create().show();
					return;
				}
				// Conversion needs an amount of at least 200: "199.9" is rejected and "200"
				// passes.
				if(Double.parseDouble(withdrawMoney)<200){
					Builder builder=new AlertDialog.Builder(this);
					builder.setMessage("转换金额必须大于200");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tuijian_zhuanhuan.requestFocus();
						}
					});
					builder.create().show();
					return;
				}
			}
		}

		//提现的时候
		if(cardType.equalsIgnoreCase("1")){
			// Bank payout requires account name, account number and opening bank, checked in that
			// order, so only the first empty field is reported.
			String yinhangzhanghu=yinhang_zhanghu.getText().toString().trim();
			String yinhangzhanghao=yinhang_zhanghao.getText().toString().trim();
			String yinghangkaihuhang=yinhang_kaihu.getText().toString().trim();
			if(TextUtils.isEmpty(yinhangzhanghu)){
				Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("请输入账户名");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yinhang_zhanghu.requestFocus();
					}
				});
				builder.create().show();
				return;
			}else if(TextUtils.isEmpty(yinhangzhanghao)){
				Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("请输入账号");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yinhang_zhanghao.requestFocus();
					}
				});
				builder.create().show();
				return;
			}else if(TextUtils.isEmpty(yinghangkaihuhang)){
				Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("请选择开户行");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yinhang_kaihu.requestFocus();
					}
				});
				builder.create().show();
				return;
			}else{
				// All three bank fields are joined into one accountInfo string with labels, for
				// example name A, number 123 and bank B give "账户：A账号：123开户行：B".
				accountInfo="账户："+yinhangzhanghu+"账号："+yinhangzhanghao+"开户行："+yinghangkaihuhang;
			}
		}else if(cardType.equalsIgnoreCase("2")){
			String zhifuzhanghao=zhifubao_zhanghao.getText().toString().trim();
			if(TextUtils.isEmpty(zhifuzhanghao)){
				Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("请输入支付宝账号");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						zhifubao_zhanghao.requestFocus();
					}
				});
				builder.create().show();
				return;
			}else{
				// The Alipay account is sent as accountInfo with the "支付宝:" prefix, for example
				// "支付宝:abc".
				accountInfo="支付宝:"+zhifuzhanghao;
			}
		}else if(cardType.equalsIgnoreCase("3")){
			String weixinzhanghao=weixin_zhanghao.getText().toString().trim();
			if(TextUtils.isEmpty(weixinzhanghao)){
				Builder builder=new AlertDialog.Builder(this);
				builder.setMessage("请输入微信账号");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						weixin_zhanghao.requestFocus();
					}
				});
				builder.create().show();
				return;
			}else{
				accountInfo="微信："+weixinzhanghao;
			}
		}else{
			// Any card type other than "1" to "3", including the conversion's empty one, is sent
			// as an empty string and accountInfo stays empty.
			cardType="";
		}

		// Reached only after every check above has passed; the loading dialog is shown just before
		// the request goes out.
		String custId = UserUtil.getcustId(SuggestedTuijian.this);
		showLoading2("正在加载");
		RequestParams params=new RequestParams("http://api.server.example:9801/cust/crateCustIncomespending");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("withdrawMoney", withdrawMoney);
		params.addBodyParameter("cardType", cardType);
		params.addBodyParameter("accountInfo", accountInfo);
		params.addBodyParameter("origin", "1");
		params.addBodyParameter("status", status);
		// Submits the withdrawal or conversion; withdrawMoney is sent as the trimmed text the user
		// typed, not as a parsed number.
		loadData(params,new CommonCallback<String>() {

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
						// On statusCode 800 the server's reason text is shown whether
						// returnObj.status is 1 or not, so the toast alone reports the outcome.
						if (json.getInt("statusCode") == 800) {
							
							JSONObject returnObj = json.getJSONObject("returnObj");
							// Both branches show returnObj.reason, so a response without that key
							// throws JSONException here.
							if(returnObj.getInt("status")==1){//提交成功
								String reason=returnObj.getString("reason");
								showToast(reason);
							}else{
								String reason=returnObj.getString("reason");
								showToast(reason);
							}
						} else {
							// For non-800 codes the generic failure text is used unless returnObj
							// carries a reason, in which case that reason is shown instead.
							String reason = "加载失败";
							if(json.has("returnObj")){
								JSONObject returnObj=json.getJSONObject("returnObj");
								if(returnObj.has("reason")){
									reason=returnObj.getString("reason");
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
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dismissProgressDialog();
				showToast("加载失败");
			}
		});
	}

	/**
	 * First load of the income tab: it resets pageNo to 1, fetches page one, fills both amount
	 * hints from the server's total and refills allShouyi in place.
	 */
	@Override
	public void initdata() {
		// Without a network connection it only shows the toast and ends the income list's loading
		// state; no dialog has been shown yet.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("加载失败");
			XListViewUtil.endload(shouyi_listview);
			return;
		}
		showLoading2("正在加载");
		final String custId = UserUtil.getcustId(SuggestedTuijian.this);
		// pageNo is reset before it is read into the request, so this always fetches page one even
		// after earlier load-more calls.
		pageNo=1;
		RequestParams params=new RequestParams("http://api.server.example:9801/cust/queryCustIncomePage");
		params.addBodyParameter("custId", custId);
		params.addBodyParameter("pageNo", "" + pageNo);
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("origin", "1");	
		loadData(params,new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.v(TAG, "onSuccess  " + result);
				String returnstr = result;
				dismissProgressDialog();
				if (TextUtils.isEmpty(returnstr)) {
					showToast("加载失败");
					return;
				}
				// 数据解析
				try {
					JSONObject json = new JSONObject(returnstr);
					int statusCode = json.getInt("statusCode");
					if (statusCode == 800) {
						JSONObject returnObj = json.getJSONObject("returnObj");
						// The summary resultMap is read before the row array; if it is missing,
						// the JSONException skips the whole list update.
						JSONObject resultMap=returnObj.getJSONObject("resultMap");
						String incomeAmount=resultMap.getString("incomeAmount");
						// Both inputs show the same server total as a hint, for example
						// incomeAmount "35.5" gives the hint "本次最多提现35.5元".
						tuijian_tixian.setHint("本次最多提现"+incomeAmount+"元");
						tuijian_zhuanhuan.setHint("本次最多提现"+incomeAmount+"元");
						JSONArray result2=returnObj.getJSONArray("result");
						// Clears the existing list in place; this may be the list passed in the
						// intent, which keeps the adapter pointed at the same object.
						allShouyi.removeAll(allShouyi);
						for(int i=0;i<result2.length();i++){
							JSONObject temp=result2.getJSONObject(i);
							String id="";
							if(temp.has("id")){
								id=temp.getString("id");
							}
							String custId=temp.getString("custId");
							String childId=temp.getString("childId");
							String sourceId=temp.getString("sourceId");
							String incomeType=temp.getString("incomeType");
							String spendingMoney=temp.getString("spendingMoney");
							String scale=temp.getString("scale");
							// The per-row amount goes into incomeAmount2 because incomeAmount
							// already holds the summary total used for the hints.
							String incomeAmount2=temp.getString("incomeAmount");
							String createDate="";
							if(temp.has("createDate")){
								createDate=temp.getString("createDate");
							}
							String status=temp.getString("status");
							String statusName=temp.getString("statusName");
							String incomeTypeName=temp.getString("incomeTypeName");
							ShouYiMX shouyimx=new ShouYiMX(id, custId, childId, sourceId, incomeType, incomeTypeName, spendingMoney, scale, incomeAmount2, createDate, status, statusName);
							allShouyi.add(shouyimx);
						}
						if(allShouyi.size()>0){
							adapter.notifyDataSetChanged();
							shouyi_listview.setVisibility(View.VISIBLE);
						}else{
							shouyi_listview.setVisibility(View.GONE);
						}
						// Same end-of-data rule as loaddata: a first page shorter than pageSize
						// (10) leaves load-more disabled.
						if(allShouyi.size()<pageSize){
							shouyi_listview.setPullLoadEnable(false);
						}else{
							shouyi_listview.setPullLoadEnable(true);
						}
					} else {
						showToast("加载失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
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
			public void onCancelled(CancelledException cex) {
				dismissProgressDialog();
				showToast("加载失败");
			}
		});		
	}

}
