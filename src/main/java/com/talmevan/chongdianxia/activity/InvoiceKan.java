/*
 * Shows the signed-in customer's recharge invoice requests as a paged list with pull-to-refresh.
 * The activity starts from any BillInvoice list passed in the "allCZMX" extra, then fetches pages
 * from the queryRechargeBillPage endpoint. initdata fills the first page, while the XListView
 * refresh and load-more callbacks move pageNo and call loaddata. Both loaders parse each JSON row
 * into a BillInvoice and store it in allInvoice, the one list the inner Adapter reads on every
 * call, so changing that field and then notifying the adapter is what updates the screen.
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
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.BillInvoice;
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

public class InvoiceKan extends BaseActivity implements View.OnClickListener {
	String TAG = "InvoiceKan";

	ImageView back;

	/**
	 * Shared by the loaders and the Adapter. The Adapter reads this field fresh in each call, so
	 * reassigning it, as a first-page refresh does, reaches the list without setting the adapter
	 * again.
	 */
	List<BillInvoice> allInvoice = new ArrayList<BillInvoice>();
	Adapter adapter = new Adapter();

	XListView invoice_chakan;

	/**
	 * 1-based page index sent to the server. Refresh resets it to 1, and load-more increments it
	 * before loading.
	 */
	int pageNo = 1;
	/**
	 * Rows requested per page, and also the threshold that decides whether load-more stays
	 * enabled.
	 */
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_wode);
		// Unchecked cast of the extra. A missing extra yields null, which is replaced below by an
		// empty list so getCount never meets null.
		allInvoice = (List<BillInvoice>) getIntent().getSerializableExtra("allCZMX");
		if (allInvoice == null) {
			allInvoice = new ArrayList<BillInvoice>();
		}
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		
		invoice_chakan = (XListView) findViewById(R.id.invoice_chakan);
		
		// Load-more starts off and is switched on only after a full page arrives.
		invoice_chakan.setPullLoadEnable(false);
		invoice_chakan.setPullRefreshEnable(true);
		invoice_chakan.setAdapter(adapter);
		invoice_chakan.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes loaddata replace the list instead of appending to it.
				pageNo = 1;
				loaddata();
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request so loaddata sends the next page number and
				// appends its rows; for example, 1 becomes 2.
				pageNo++;
				loaddata();
			}
		});
	}

	/**
	 * Requests page pageNo and merges it into allInvoice: page 1 replaces the list, and later
	 * pages are appended. Every outcome (no network, empty body, a bad status, unparsable JSON, a
	 * network error or cancellation) ends with XListViewUtil.endload, so the list's loading
	 * indicator is always stopped.
	 */
	protected void loaddata() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("加载失败");
			XListViewUtil.endload(invoice_chakan);
		} else {
			String custId = UserUtil.getcustId(InvoiceKan.this);
			RequestParams params = new RequestParams("http://www.evcharge.example:9801/cust/queryRechargeBillPage");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String response) {
					Log.v(TAG, "onSuccess  " + response);
					String returnstr = response;
					dismissProgressDialog();
					// An empty body is handled the same way as a failure.
					if (!TextUtils.isEmpty(returnstr)) {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 counts as success; any other value shows the
							// failure toast.
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								JSONArray result = returnObj.getJSONArray("result");
								// Rows collect in a fresh list first, so a JSONException partway
								// through leaves allInvoice untouched.
								List<BillInvoice> tempall = new ArrayList<BillInvoice>();
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);

									String billId = temp.getString("billId");
									String custId = temp.getString("custId");
									// custName is optional and defaults to empty. Every other
									// field is read with getString, which throws JSONException
									// when the key is absent and aborts the whole page.
									String custName = "";
									if (temp.has("custName")) {
										custName = temp.getString("custName");
									}
									String rechargeId = temp.getString("rechargeId");
									String billTitle = temp.getString("billTitle");
									String billValue = temp.getString("billValue");
									String billContent = temp.getString("billContent");
									String linkmanMobile = temp.getString("linkmanMobile");
									String linkmanName = temp.getString("linkmanName");
									String linkmanAddress = temp.getString("linkmanAddress");
									String linkmanPost = temp.getString("linkmanPost");
									String status = temp.getString("status");
									String statusName = temp.getString("statusName");
									String createDate = temp.getString("createDate");
									BillInvoice invoice = new BillInvoice(billId, custId, custName, rechargeId, billTitle, billValue,
											billContent, linkmanMobile, linkmanName, linkmanAddress, linkmanPost, status, statusName,
											createDate);

									tempall.add(invoice);
								}
								// A short page disables further loading. With pageSize 10, a page
								// of 7 rows turns load-more off, while a page of exactly 10 keeps
								// it on, even if the next page comes back empty.
								if (tempall.size() < pageSize) {
									invoice_chakan.setPullLoadEnable(false);
								} else {
									invoice_chakan.setPullLoadEnable(true);
								}

								// Page 1 swaps in the new list, dropping rows from the intent or
								// from earlier pages; later pages add to the current list.
								if (pageNo == 1) {
									allInvoice = tempall;
								} else {
									allInvoice.addAll(tempall);
								}
								// An empty result hides the list view instead of notifying the
								// adapter.
								if (allInvoice.size() > 0) {
									adapter.notifyDataSetChanged();
									invoice_chakan.setVisibility(View.VISIBLE);
								} else {
									invoice_chakan.setVisibility(View.GONE);
								}
								XListViewUtil.endload(invoice_chakan);
							} else {
								showToast("加载失败");
								XListViewUtil.endload(invoice_chakan);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
							XListViewUtil.endload(invoice_chakan);
						}

					} else {
						showToast("加载失败");
						XListViewUtil.endload(invoice_chakan);
					}
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(invoice_chakan);
				}

				@Override
				public void onCancelled(CancelledException cancelledException) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(invoice_chakan);
				}
			});
		}
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	/**
	 * Loads page pageNo, which is 1 unless a callback has already moved it, much as loaddata does,
	 * but adds rows to the existing allInvoice, so invoices from the intent stay ahead of fetched
	 * ones. Unlike loaddata, it sets load-more from the total list size rather than the page size,
	 * and no path here calls endload.
	 */
	@Override
	public void initdata() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("加载失败");
			XListViewUtil.endload(invoice_chakan);
		} else {
			String custId = UserUtil.getcustId(InvoiceKan.this);
			RequestParams params = new RequestParams("http://www.evcharge.example:9801/cust/queryRechargeBillPage");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String response) {
					Log.v(TAG, "onSuccess  " + response);
					String returnstr = response;
					dismissProgressDialog();
					if (!TextUtils.isEmpty(returnstr)) {
						JSONObject json;
						try {
							json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								JSONArray result = returnObj.getJSONArray("result");
								allInvoice.remove(allInvoice);
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);

									String billId = temp.getString("billId");
									String custId = temp.getString("custId");
									String custName = "";
									if (temp.has("custName")) {
										custName = temp.getString("custName");
									}
									String rechargeId = temp.getString("rechargeId");
									String billTitle = temp.getString("billTitle");
									String billValue = temp.getString("billValue");
									String billContent = temp.getString("billContent");
									String linkmanMobile = temp.getString("linkmanMobile");
									String linkmanName = temp.getString("linkmanName");
									String linkmanAddress = temp.getString("linkmanAddress");
									String linkmanPost = temp.getString("linkmanPost");
									String status = temp.getString("status");
									String statusName = temp.getString("statusName");
									String createDate = temp.getString("createDate");
									BillInvoice invoice = new BillInvoice(billId, custId, custName, rechargeId, billTitle, billValue,
											billContent, linkmanMobile, linkmanName, linkmanAddress, linkmanPost, status, statusName,
											createDate);

									// Rows go straight into allInvoice, so a parse failure partway
									// through keeps the rows added before it.
									allInvoice.add(invoice);
								}
								if (allInvoice.size() > 0) {
									adapter.notifyDataSetChanged();
									invoice_chakan.setVisibility(View.VISIBLE);
								} else {
									invoice_chakan.setVisibility(View.GONE);
								}
								// Compares total rows, not page rows. For example, 3 rows from the
								// intent plus 8 fetched gives 11, which enables load-more.
								if (allInvoice.size() < pageSize) {
									invoice_chakan.setPullLoadEnable(false);
								} else {
									invoice_chakan.setPullLoadEnable(true);
								}

							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}

					} else {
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closes this screen and returns to the one that launched it.
			InvoiceKan.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Binds each BillInvoice in allInvoice to a row inflated from invoice_wode_item, reusing row
	 * views through a ViewHolder stored as the view's tag.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allInvoice.size();
		}

		@Override
		public Object getItem(int position) {
			return allInvoice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so the layout is inflated and
			// its TextViews are looked up once. Recycled rows take the holder back from the tag
			// instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(InvoiceKan.this).inflate(R.layout.invoice_wode_item, null);
				holder.invoice_wode_data = (TextView) convertView.findViewById(R.id.invoice_wode_data);
				holder.invoice_wode_name = (TextView) convertView.findViewById(R.id.invoice_wode_name);
				holder.invoice_wode_title = (TextView) convertView.findViewById(R.id.invoice_wode_title);
				holder.invoice_wode_content = (TextView) convertView.findViewById(R.id.invoice_wode_content);
				holder.invoice_wode_money = (TextView) convertView.findViewById(R.id.invoice_wode_money);
				holder.invoice_wode_linkphone = (TextView) convertView.findViewById(R.id.invoice_wode_linkphone);
				holder.invoice_wode_linkname = (TextView) convertView.findViewById(R.id.invoice_wode_linkname);
				holder.invoice_wode_address = (TextView) convertView.findViewById(R.id.invoice_wode_address);
				holder.invoice_wode_number = (TextView) convertView.findViewById(R.id.invoice_wode_number);
				holder.invoice_wode_status = (TextView) convertView.findViewById(R.id.invoice_wode_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row's name column shows the signed-in user's name from UserUtil, not the
			// invoice's custName.
			String username = UserUtil.getuserName(InvoiceKan.this);

			BillInvoice invoice = allInvoice.get(position);

			holder.invoice_wode_data.setText(invoice.getCreateDate());
			holder.invoice_wode_name.setText(username);
			holder.invoice_wode_title.setText(invoice.getBillTitle());
			holder.invoice_wode_content.setText(invoice.getBillContent());
			holder.invoice_wode_money.setText(invoice.getBillValue());
			holder.invoice_wode_linkphone.setText(invoice.getLinkmanMobile());
			holder.invoice_wode_linkname.setText(invoice.getLinkmanName());
			holder.invoice_wode_address.setText(invoice.getLinkmanAddress());
			// The invoice_wode_number view is filled with linkmanPost.
			holder.invoice_wode_number.setText(invoice.getLinkmanPost());
			holder.invoice_wode_status.setText(invoice.getStatusName());
			return convertView;
		}

		class ViewHolder {
			TextView invoice_wode_data;
			TextView invoice_wode_name;
			TextView invoice_wode_title;
			TextView invoice_wode_content;
			TextView invoice_wode_money;
			TextView invoice_wode_linkphone;
			TextView invoice_wode_linkname;
			TextView invoice_wode_address;
			TextView invoice_wode_number;
			TextView invoice_wode_status;
		}

	}

}
