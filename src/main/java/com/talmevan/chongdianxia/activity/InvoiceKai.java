/*
 * Shows the customer's recharge records in a pull-to-refresh list, lets the user tick records and
 * pick a mailing address, then submits both to request an invoice. initdata fetches the page at
 * pageNo and fills allCZMX in place, while refresh and load-more go through loaddata, which
 * replaces or extends allCZMX. The inner Adapter reads that list. Ticked record ids are kept
 * separately in allId, so selections survive reloads and paging. The address arrives from
 * InvoiceAddress through onActivityResult into addressId. saveinvoice sends nothing until both
 * addressId and at least one entry in allId are present.
 */
package com.talmevan.chongdianxia.activity;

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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.AllCzmx;
import com.talmevan.chongdianxia.util.BaseUtils;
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
 * 我要开发票（再次填写）
 *
 */
public class InvoiceKai extends BaseActivity implements View.OnClickListener{
	ImageView back;
	LinearLayout invoice_add;
	TextView invoice_address;
	TextView invoice_save;//保存
	XListView invoice_czmx;//充值明细
	String TAG = "InvoiceKai";
	/**
	 * Backing data for Adapter, which reads this field on every call, so replacing the list object
	 * in loaddata is picked up without re-binding the adapter.
	 */
	List<AllCzmx> allCZMX = new ArrayList<AllCzmx>();
	/**
	 * Entries are matched against AllCzmx.getId() with equals, and saveinvoice joins them into the
	 * request's id parameter.
	 */
	List<String> allId = new ArrayList<String>();//被选中的充值记录id（用于选中手保存是使用，不会被清空）
	Adapter adapter = new Adapter();
	/**
	 * One-based page index: onRefresh resets it to 1 and onLoadMore increments it before the
	 * request reads it.
	 */
	int pageNo = 1;
	int pageSize = 10;
	/**
	 * An empty value means no address has been chosen yet; saveinvoice refuses to submit while it
	 * is empty or null.
	 */
	String addressId = "";//邮寄地址id（将地址id传给服务器）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_woyao);
		// The intent extra may be absent, giving null, so an empty list is substituted and
		// getCount never dereferences null.
		allCZMX = (List<AllCzmx>) getIntent().getSerializableExtra("allCZMX");
		if(allCZMX == null){
			allCZMX = new ArrayList<>();
		}
		initview();
	}
	
	@Override
	public void findviewWithId() {
		back = (ImageView)findViewById(R.id.back);
		invoice_add = (LinearLayout)findViewById(R.id.invoice_add);
		invoice_address = (TextView)findViewById(R.id.invoice_address);
		invoice_save = (TextView)findViewById(R.id.invoice_save);
		invoice_czmx = (XListView)findViewById(R.id.invoice_czmx);
		// Load-more starts off; the response handlers enable it only after a full page of pageSize
		// rows arrives.
		invoice_czmx.setPullLoadEnable(false);
		invoice_czmx.setPullRefreshEnable(true);
		invoice_czmx.setAdapter(adapter);
		invoice_czmx.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Restarting at page 1 makes loaddata replace the list instead of appending to it.
				pageNo=1;
				loaddata();
			}
			@Override
			public void onLoadMore() {
				pageNo++;
				loaddata();
			}
		});
	}
	/**
	 * 刷新或加载更多
	 */
	protected void loaddata() {
		// Every outcome below calls XListViewUtil.endload on the list, so a refresh or load-more
		// gesture is always ended, even on failure.
		if (
                !BaseUtils.isNetWork(getApplicationContext())) {
            showToast("加载失败");
            XListViewUtil.endload(invoice_czmx);
		} else {
			String custId = UserUtil.getcustId(this);
			RequestParams params = new RequestParams("http://www.charging.example:9801/charging/queryRechargeBillList");
	        params.addBodyParameter("custId", custId);
	        params.addBodyParameter("status", "0");
	        params.addBodyParameter("pageNo", ""+pageNo);
	        params.addBodyParameter("pageSize", ""+pageSize);
	        params.addBodyParameter("origin", "1");
	        loadData(params, new CommonCallback<String>() {
	            @Override
	            public void onSuccess(String returnstr) {
	                Log.v(TAG, "onSuccess  "+returnstr);
	                dismissProgressDialog();
	                if (TextUtils.isEmpty(returnstr)) {
	                    showToast("加载失败");
	                    XListViewUtil.endload(invoice_czmx);
	                } else {
	                	try{
	                		JSONObject json = new JSONObject(returnstr);
			                int statusCode = json.getInt("statusCode");
			                // Only status 800 is parsed as records; 300 gets its own message and
			                // any other code is a plain failure.
			                if(statusCode == 800){
			                	JSONObject returnObj = json.getJSONObject("returnObj");
			                	// A success response without result only shows a message and
			                	// leaves the current list untouched.
			                	if(returnObj.has("result")){
			                		JSONArray result = returnObj.getJSONArray("result");
			                		List<AllCzmx> tempall = new ArrayList<>();
			                		for(int i=0;i<result.length();i++){
			                			JSONObject temp = result.getJSONObject(i);
			                			String cardNo= temp.getString("cardNo");
		                				String rechargeMoney= temp.getString("rechargeMoney");
		                				String effectiveDate= temp.getString("effectiveDate");
		                				String realMoney = temp.getString("realMoney");
		                				String giftMoney = temp.getString("giftMoney");
		                				String custName = temp.getString("custName");
		                				String id = temp.getString("id");
		                				// channelName is optional and defaults to empty. Every
		                				// other field uses getString, which throws JSONException
		                				// when the field is missing, so one bad record sends
		                				// control to the catch and the whole page in tempall is
		                				// dropped.
		                				String channelName = "";
		                				if(temp.has("channelName")){
		                					channelName= temp.getString("channelName");
		                				}
		                				AllCzmx czmx = new AllCzmx(cardNo, rechargeMoney, effectiveDate, realMoney, giftMoney, custName, id,channelName);
		                				tempall.add(czmx);
			                		}
			                		// A short page means there is no more data. For example, with
			                		// pageSize 10, a reply of 7 rows turns load-more off, while
			                		// exactly 10 rows keeps it on.
			                		if(tempall.size()<pageSize){
				                		invoice_czmx.setPullLoadEnable(false);
				                	}else{
				                		invoice_czmx.setPullLoadEnable(true);
				                	}
			                		// Page 1 replaces the list object and later pages append to
			                		// it. Ticks on earlier rows persist because they live in
			                		// allId, not in these records.
			                		if(pageNo == 1){
			                			allCZMX = tempall;
			                		}else{
			                			allCZMX.addAll(tempall);
			                		}
			                		// When the combined list is empty the list view is hidden
			                		// rather than redrawn.
			                		if(allCZMX.size()>0){
			                			adapter.notifyDataSetChanged();
			                    		invoice_czmx.setVisibility(View.VISIBLE);
			                    	}else{
			                    		invoice_czmx.setVisibility(View.GONE);
			                    	}
			                		XListViewUtil.endload(invoice_czmx);
			                	}else{
			                		showToast("加载完成");
			                		XListViewUtil.endload(invoice_czmx);
			                	}
			                }else if(statusCode == 300){//无充值记录
			                	showToast("充值记录为空");
			                	XListViewUtil.endload(invoice_czmx);
			                }else{
			                	showToast("加载失败");
			                	XListViewUtil.endload(invoice_czmx);
			                }
	                	}catch(JSONException e){
	                		e.printStackTrace();
	                		showToast("加载失败");
	                		XListViewUtil.endload(invoice_czmx);
	                	}
		            
	                }
	            }

	            @Override
	            public void onFinished() {
	            }

	            @Override
	            public void onError(Throwable ex, boolean arg1) {
	                dismissProgressDialog();
	                showToast("加载失败");
	                XListViewUtil.endload(invoice_czmx);
	            }

	            @Override
	            public void onCancelled(CancelledException arg) {
	                dismissProgressDialog();
	                showToast("加载失败");
	                XListViewUtil.endload(invoice_czmx);
	            }
	        });
		}
	}
	
	@Override
	public void initListener() {
		back.setOnClickListener(this);
		invoice_add.setOnClickListener(this);
		invoice_address.setOnClickListener(this);
		invoice_save.setOnClickListener(this);
	}

	/**
	 * Sends the same request as loaddata, but shows a loading dialog and refills allCZMX in place.
	 * None of its response paths call endload, and any status other than 800 gets a single
	 * message.
	 */
	@Override
	public void initdata() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("加载失败");
            XListViewUtil.endload(invoice_czmx);
		} else {
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(this);
			RequestParams params = new RequestParams("http://www.charging.example:9801/charging/queryRechargeBillList");
	        params.addBodyParameter("custId", custId);
	        params.addBodyParameter("status", "0");
	        params.addBodyParameter("pageNo", ""+pageNo);//第二个参数是String类型的
	        params.addBodyParameter("pageSize", ""+pageSize);
	        params.addBodyParameter("origin", "1");
	        loadData(params, new CommonCallback<String>() {
	            @Override
	            public void onSuccess(String returnstr) {
	                Log.v(TAG, "onSuccess  "+returnstr);
	                dismissProgressDialog();
	                if (TextUtils.isEmpty(returnstr)) {
	                    showToast("加载失败");
	                } else {
	                	try{
	                		JSONObject json = new JSONObject(returnstr);
			                int statusCode = json.getInt("statusCode");
			                if(statusCode == 800){
			                	JSONObject returnObj = json.getJSONObject("returnObj");
			                	if(returnObj.has("result")){
			                		JSONArray result = returnObj.getJSONArray("result");
			                		// Clearing before parsing also discards any list passed in
			                		// through the intent. A JSONException midway leaves only the
			                		// rows parsed before it.
			                		allCZMX.clear();
			                		for(int i=0;i<result.length();i++){
			                			JSONObject temp = result.getJSONObject(i);
			                			String cardNo= temp.getString("cardNo");
		                				String rechargeMoney= temp.getString("rechargeMoney");
		                				String effectiveDate= temp.getString("effectiveDate");
		                				String realMoney = temp.getString("realMoney");
		                				String giftMoney = temp.getString("giftMoney");
		                				String custName = temp.getString("custName");
		                				String id = temp.getString("id");
		                				String channelName = "";
		                				if(temp.has("channelName")){
		                					channelName= temp.getString("channelName");
		                				}
		                				AllCzmx czmx = new AllCzmx(cardNo, rechargeMoney, effectiveDate, realMoney, giftMoney, custName, id,channelName);
		                				allCZMX.add(czmx);
			                		}
			                		if(allCZMX.size()>0){
			                			adapter.notifyDataSetChanged();
			                    		invoice_czmx.setVisibility(View.VISIBLE);
			                    	}else{
			                    		invoice_czmx.setVisibility(View.GONE);
			                    	}
			                		// Same full-page rule as loaddata, applied to the whole list
			                		// because this path always loads a single page.
			                		if(allCZMX.size() < pageSize){
			                			invoice_czmx.setPullLoadEnable(false);
			                		}else{
			                			invoice_czmx.setPullLoadEnable(true);
			                		}
			                	}
			                }else{
			                	showToast("当前无充值记录！");
			                }
	                	}catch(JSONException e){
	                		e.printStackTrace();
	                		showToast("加载失败");
	                	}
		            
	                }
	            }

	            @Override
	            public void onFinished() {
	            }

	            @Override
	            public void onError(Throwable ex, boolean arg1) {
	                dismissProgressDialog();
	                showToast("加载失败");
	            }

	            @Override
	            public void onCancelled(CancelledException arg) {
	                dismissProgressDialog();
	                showToast("加载失败");
	            }
	        });
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.invoice_add://添加收票地址
				chiceaddress();
				break;
			case R.id.invoice_address://选择收票地址
				chiceaddress();
				break;
			case R.id.invoice_save://保存
				saveinvoice();
				break;
		}
	}
	//再次编辑保存
	private void saveinvoice() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("加载失败");
            XListViewUtil.endload(invoice_czmx);
            } else {
            // Each selected id is prefixed with a comma, so ["12","15"] becomes ",12,15". An empty
            // allId yields "", which the second check below catches.
            String id = "";
            for(int i=0;i<allId.size();i++){
            	id+=","+allId.get(i);
            }
            // The address is checked first, so when neither an address nor a record is chosen only
            // the address prompt appears.
            if(TextUtils.isEmpty(addressId)){
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage("请选择邮寄地址！");
        		builder.setTitle("提示");
        		builder.setPositiveButton("确定", null);
        		builder.create().show();
            }else if(TextUtils.isEmpty(id)){
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage("请选择消费记录！");
        		builder.setTitle("提示");
        		builder.setPositiveButton("确定", null);
        		builder.create().show();
            } else {
				String custId = UserUtil.getcustId(this);
				RequestParams params = new RequestParams("http://www.charging.example:9801/cust/crateRechargeBill");
				params.addBodyParameter("custId", custId);
				params.addBodyParameter("id", id);
				params.addBodyParameter("addressId", addressId);
				params.addBodyParameter("origin", "1");
				loadData(params, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String returnstr) {
                        dismissProgressDialog();
                        Log.v(TAG, returnstr);
                        if (TextUtils.isEmpty(returnstr)) {
                            showToast("修改失败");
                        } else {
                        	try{
                        		JSONObject json = new JSONObject(returnstr);
                        		int statusCode = json.getInt("statusCode");
                        		// On 800 a dialog confirms, and its button closes this screen.
                        		// Other codes show the server's returnObj.reason when present,
                        		// falling back to a generic failure text.
                        		if(statusCode == 800){
                        			AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceKai.this);
                            		builder.setMessage("添加完成！");
                            		builder.setTitle("提示");
                        			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										finish();
									}
								});
                            		builder.create().show();
                        		}else{
                        			String reason = "添加失败";
                        			JSONObject returnObj = json.optJSONObject("returnObj");
                        			if(returnObj != null && returnObj.has("reason")){
                        				reason = returnObj.getString("reason");
                        			}
                        			showToast(reason);
                        		}
                        	}catch(Exception e){
                        		// A parse failure here is only printed; the user sees no message
                        		// and the screen stays open.
                        		e.printStackTrace();
                        	}
                        }
                    }
                    @Override
                    public void onFinished() {
                    }
                    @Override
                    public void onError(Throwable ex, boolean arg1) {
                        dismissProgressDialog();
                        showToast("修改失败");
                    }
                    @Override
                    public void onCancelled(CancelledException arg) {
                        dismissProgressDialog();
                        showToast("修改失败");
                    }
                });
            }
        }
	}
	//res=444->返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is accepted only when both codes are 444; chiceaddress starts InvoiceAddress
		// with request code 444.
		if(requestCode==444&&resultCode==444){//获取发票地址
			if(data!=null){
				// A missing extra yields null, which TextUtils.isEmpty in saveinvoice treats the
				// same as no address chosen.
				addressId = data.getStringExtra("addressId");//默认发票地址解析出来以后使用这个id给服务器传数据。为发票id，默认发票id
				String addressname = data.getStringExtra("cusetAddress");
				invoice_address.setText(addressname);
			}
		}
	}
	//选择地址界面
	private void chiceaddress() {
		Intent address = new Intent();
		address.setClass(InvoiceKai.this, InvoiceAddress.class);
		startActivityForResult(address, 444);
	}
	/**
	 * Binds rows straight from the outer allCZMX and allId fields, so it holds no copy of the
	 * data.
	 */
	class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			return allCZMX.size();
		}
		@Override
		public Object getItem(int position) {
			return allCZMX.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position and by AllCzmx.getId()
			// instead.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a row only when none is recycled, caching its child views in a ViewHolder
			// stored as the view's tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(InvoiceKai.this).inflate(R.layout.invoice_czmx_item, null);
				holder.invoice_xuanze = (LinearLayout)convertView.findViewById(R.id.invoice_xuanze);
				holder.invoiceadd_xuanze = (CheckBox) convertView.findViewById(R.id.invoiceadd_xuanze);
				holder.invoice_xflx = (TextView) convertView.findViewById(R.id.invoice_xflx);
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}
			
			final AllCzmx cZMX = allCZMX.get(position);
			// The checkbox state is re-derived from allId on every bind, because a recycled view
			// still carries the previous row's checkbox state.
			holder.invoiceadd_xuanze.setChecked(allId.contains(cZMX.getId()));
			
			// Listeners are set again on every bind so they capture this position's cZMX and
			// holder rather than those of the row the view last showed.
			holder.invoice_xuanze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row tap flips the checkbox through setChecked, which does not fire the
					// checkbox's own OnClickListener, so allId is updated here directly.
					if(holder.invoiceadd_xuanze.isChecked()){//点击以后设置为未选中-》判断是否有id，有的话删除
						holder.invoiceadd_xuanze.setChecked(false);
						for(int i=0;i<allId.size();i++){
							if(allId.get(i).equals(cZMX.getId())){
								allId.remove(i);
							}
						}
					}else{//点击以后没选中，改为选中以后添加id
						holder.invoiceadd_xuanze.setChecked(true);
						allId.add(cZMX.getId());
					}
				}
			});
			
			// Row text is date, real amount and channel, for example "<effectiveDate>  50元  " with
			// trailing spaces when channelName is empty.
			holder.invoice_xflx.setText(cZMX.getEffectiveDate()+"  "+cZMX.getRealMoney()+"元  "+cZMX.getChannelName());
			
			holder.invoiceadd_xuanze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself before its click listener runs, so isChecked here
					// already reports the new state. This is the reverse of the row listener
					// above, which reads the state before changing it.
					if(holder.invoiceadd_xuanze.isChecked()){//点击以后变为选中，添加id
						allId.add(cZMX.getId());
					}else{//点击以后变为未选中，有id的话删除
						for(int i=0;i<allId.size();i++){
							if(allId.get(i).equals(cZMX.getId())){
								allId.remove(i);
							}
						}
					}
				}
			});
			return convertView;
		}
		/**
		 * Holds the three child views found once per inflated row so later binds skip
		 * findViewById.
		 */
		class ViewHolder{
			LinearLayout invoice_xuanze;
			TextView invoice_xflx;
			CheckBox invoiceadd_xuanze;
		}
	}
}
