/*
 * Shows the logged-in customer's saved invoice addresses in a list and returns the one the user
 * taps to the activity that started this screen. initdata posts a query with the customer id and
 * parses the JSON reply into Address objects in allAddress, then tells the adapter to refresh. The
 * adapter reads allAddress directly, so the list and the network callback share that one list.
 * Tapping a row's selection area sets result code 444 with the address id and display text, then
 * closes the screen.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Address;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class InvoiceAddress extends BaseActivity implements OnClickListener{
	
	ImageView back;
	ListView invoice_address;
	
	TextView save;
	
	String TAG ="InvoiceAddress";
	
	/**
	 * Backing list for the adapter; the load callback only appends to it and never clears it.
	 */
	List<Address> allAddress = new ArrayList<Address>();
	
	Adapter adapter = new Adapter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_adress);
		initview();
		
	}

	@Override
	public void findviewWithId() {
		back = (ImageView)findViewById(R.id.back);
		invoice_address = (ListView)findViewById(R.id.invoice_address);
		save = (TextView)findViewById(R.id.save);
		// The adapter is attached while allAddress is still empty, so the list starts blank and
		// fills in when notifyDataSetChanged runs after parsing.
		invoice_address.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// Without a network the method returns before showing the loading dialog, so there is no
		// dialog left to dismiss.
		if (!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
			return ;
		}
		showLoading2("正在加载");
		
		String custId = UserUtil.getcustId(InvoiceAddress.this);
		
		RequestParams params = new RequestParams("http://www.charging-service.example:9801/cust/queryCustAddressPage");
		params.addBodyParameter("custId", custId);
		// Only page 1 with up to 100 entries is requested, so any addresses past the hundredth are
		// not shown.
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "100");
		params.addBodyParameter("origin", "1");
		
		loadData(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String returnstr) {
				dismissProgressDialog();
				Log.v(TAG, "onSuccess  " + returnstr);
				// An empty body counts as a failure, the same as a bad status code or malformed
				// JSON.
				if (TextUtils.isEmpty(returnstr)){
					showToast("加载失败");
					return ;
				}
				
				try {
					JSONObject json = new JSONObject(returnstr);
					int statusCode = json.getInt("statusCode");
					// Only status code 800 is read as success; any other code shows the failure
					// toast and leaves the list unchanged.
					if (statusCode == 800){
						JSONObject returnObj = json.getJSONObject("returnObj");
						JSONArray result = returnObj.getJSONArray("result");
						for (int i = 0; i < result.length(); i++){
							JSONObject temp = result.getJSONObject(i);
							// 主键
							String addressId = ""; if (temp.has("addressId")) addressId = temp.getString("addressId");
							// 街道编码
							String countyCode = temp.getString("countyCode");
							// 街道名称	
							String countyName = ""; if (temp.has("countyName")) countyName = temp.getString("countyName");
							// 用户Id
							String custId = temp.getString("custId");
							// 联系地址	
							String custAddress = temp.getString("custAddress");
							// 发票抬头	
							String billTitle = temp.getString("billTitle");
							// 发票内容	
							String billContent = temp.getString("billContent");
							// 联系人电话	
							String linkmanMobile = temp.getString("linkmanMobile");
							// 联系人	
							String linkmanName = temp.getString("linkmanName");
							// 联系人邮箱	
							String linkmanPost = ""; if (temp.has("linkmanPost")) linkmanPost = temp.getString("linkmanPost");
							// 状态
							String status = temp.getString("status");
							// 创建时间
							String createDate = temp.getString("createDate");
							
							Address address = new Address(addressId, countyCode, countyName, custId, custAddress, billTitle, billContent, linkmanMobile, linkmanName, linkmanPost, status, createDate);
							
							allAddress.add(address);
						}
						adapter.notifyDataSetChanged();
						
					}else {
						showToast("加载失败");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Both error and cancel dismiss the dialog here, since onFinished does nothing.
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onFinished() {
			}
		});
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Exposes allAddress by position, so its count changes only as the load callback appends.
	 */
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allAddress.size();
		}

		@Override
		public Object getItem(int position) {
			return allAddress.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder= null;
			// Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
			// tag, and reused views take the holder back from the tag.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(InvoiceAddress.this).inflate(R.layout.invoice_address_item, null);
				holder.invoiceadd_xuanze = (LinearLayout)convertView.findViewById(R.id.invoiceadd_xuanze);
				holder.invoice_bill = (TextView)convertView.findViewById(R.id.invoice_bill);
				holder.invoice_content = (TextView)convertView.findViewById(R.id.invoice_content);
				holder.invoice_addresspost = (TextView)convertView.findViewById(R.id.invoice_addresspost);
				holder.invoice_linkname = (TextView)convertView.findViewById(R.id.invoice_linkname);
				holder.invoice_linkphone = (TextView)convertView.findViewById(R.id.invoice_linkphone);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final Address address = allAddress.get(position);
			holder.invoice_bill.setText(address.getBillTitle());
			holder.invoice_content.setText(address.getBillContent());
			// A missing countyName is an empty string, so the address text falls back to
			// custAddress alone.
			holder.invoice_addresspost.setText(address.getCountyName() + address.getCustAddress());
			holder.invoice_linkname.setText(address.getLinkmanName());
			holder.invoice_linkphone.setText(address.getLinkmanMobile());
			
			// The listener is replaced on every bind so a recycled row always returns the address
			// at its current position, which is why address is final.
			holder.invoiceadd_xuanze.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("addressId", address.getAddressId());
					// The caller gets the same combined text shown in the row, under the key
					// "cusetAddress" as spelled.
					intent.putExtra("cusetAddress", address.getCountyName() + address.getCustAddress());
					// Result code 444 is what the caller has to check in onActivityResult to read
					// these extras.
					setResult(444, intent);
					finish();
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			LinearLayout invoiceadd_xuanze;
			TextView invoice_bill;
			TextView invoice_content;
			TextView invoice_addresspost;
			TextView invoice_linkname;
			TextView invoice_linkphone;
		}
		
	}

}
