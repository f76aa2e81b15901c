/*
 * Lets the customer whose id UserUtil returns add an address through a validated form, and browse,
 * edit or delete saved addresses in a pull-to-refresh list, with every change sent as an HTTP
 * request through loadData. Two panels, tianjia and wode, share one screen, and onClick toggles
 * which one is visible. The list in allAddress is shared by two loaders, jiazaidizhi for the first
 * fill and loaddata for refresh and paging, and the inner Adapter reads it on every call. A
 * successful add or delete resets pageNo to 1 and reloads. The district code comes back from
 * ChoiceCountyCode through onActivityResult and is required before a save is sent.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Address;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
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

public class AddressManager extends BaseActivity implements OnClickListener {

	String TAG = "AddressManager";

	ImageView back;

	LinearLayout address_manager_add;
	LinearLayout address_manager_kan;

	LinearLayout tianjia, wode;

	// 添加地址界面控件
	LinearLayout linear_address;// 地址选择按钮
	TextView address_quyu;// 地址区域
	EditText address_xiang;
	EditText addressmanager_name;
	EditText addressmanager_phone;
	EditText address_code; // 邮编
	Button address_save; // 保存

	// 查看地址界面
	XListView addressmanager_listview;
	/**
	 * Backing list for the adapter. onCreate and page-1 loads in loaddata replace this object
	 * outright, so anything that must see current rows has to read the field each time rather than
	 * keep a reference, as Adapter does.
	 */
	List<Address> allAddress = new ArrayList<>();
	Adapter adapter = new Adapter();

	int userInvoicetype_position = -1;
	List<String> userInvoicelist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressmanager);

		// Seeds the list from an allAddress extra when the caller passes one. Without it an empty
		// list is used, so getCount never meets null before the first network load finishes.
		allAddress = (List<Address>) this.getIntent().getSerializableExtra("allAddress");
		if (allAddress == null) {
			allAddress = new ArrayList<Address>();
		}

		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);

		address_manager_add = (LinearLayout) findViewById(R.id.address_manager_add);
		address_manager_kan = (LinearLayout) findViewById(R.id.address_manager_kan);

		tianjia = (LinearLayout) findViewById(R.id.tianjia);
		wode = (LinearLayout) findViewById(R.id.wode);

		linear_address = (LinearLayout) findViewById(R.id.linear_address);
		address_quyu = (TextView) findViewById(R.id.address_quyu);
		address_xiang = (EditText) findViewById(R.id.address_xiang);
		addressmanager_name = (EditText) findViewById(R.id.addressmanager_name);
		addressmanager_phone = (EditText) findViewById(R.id.addressmanager_phone);
		address_code = (EditText) findViewById(R.id.address_code);
		address_save = (Button) findViewById(R.id.address_save);

		addressmanager_listview = (XListView) findViewById(R.id.addressmanager_listview);
		// Pull-up paging starts off; the load callbacks switch it on only after a full page has
		// arrived.
		addressmanager_listview.setPullLoadEnable(false);
		addressmanager_listview.setPullRefreshEnable(true);
		addressmanager_listview.setAdapter(adapter);
		// Refresh sets pageNo back to 1, so loaddata replaces the whole list; load-more bumps
		// pageNo first, so the next page is appended to what is already shown.
		addressmanager_listview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				pageNo = 1;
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
	 * Fetches the page named by pageNo and merges it into allAddress: page 1 replaces the list and
	 * later pages append. It shows no loading dialog of its own, and every outcome path calls
	 * XListViewUtil.endload so the pull indicator that triggered it is stopped.
	 */
	protected void loaddata() {

		// **加载地址栏目下的数据
		boolean isnet = BaseUtils.isNetWork(getApplicationContext());
		// Offline: no request is sent, and the indicator is stopped at once so the list does not
		// stay in its loading state.
		if (!isnet) {
			showToast("加载失败");
			XListViewUtil.endload(addressmanager_listview);
		} else {
			String custId = UserUtil.getcustId(this);

			RequestParams params = new RequestParams("http://api.charging.example:9801/cust/queryCustAddressPage");
			params.addBodyParameter("custId", custId);
			// pageNo and pageSize are sent as decimal strings, for example "2" and "10".
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("origin", "1");

			loadData(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(addressmanager_listview);
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("加载失败");
					XListViewUtil.endload(addressmanager_listview);
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String arg0) {
					Log.v(TAG, "onSuccess  " + arg0);
					String returnstr = arg0;
					dismissProgressDialog();
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");
						XListViewUtil.endload(addressmanager_listview);
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// Only statusCode 800 counts as success. Any other code shows the
							// failure toast, and so does a missing statusCode or malformed JSON
							// through the JSONException branch.
							if (statusCode == 800) {
								JSONObject returnObj = json.getJSONObject("returnObj");
								JSONArray result = returnObj.getJSONArray("result");
								List<Address> tempallAddress = new ArrayList<Address>();
								// Each element must carry countyCode, custId, custAddress,
								// linkmanMobile, linkmanName and status, or getString throws and
								// the whole page is dropped through the catch. addressId,
								// linkmanPost and createDate fall back to empty strings, and
								// countyName to null, when absent.
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);
									String addressId = "";
									if (temp.has("addressId")) {
										addressId = temp.getString("addressId");
									}
									String countyCode = temp.getString("countyCode");
									String countyName = null;
									if (temp.has("countyName")) {
										countyName = temp.getString("countyName");
									}
									String custId = temp.getString("custId");
									String custAddress = temp.getString("custAddress");
									String linkmanMobile = temp.getString("linkmanMobile");
									String linkmanName = temp.getString("linkmanName");
									String linkmanPost = "";
									if (temp.has("linkmanPost")) {
										linkmanPost = temp.getString("linkmanPost");
									}
									String status = temp.getString("status");
									String createDate = "";
									if (temp.has("createDate")) {
										createDate = temp.getString("createDate");
									}
									// The sixth and seventh constructor arguments are always null
									// here, since the response parsing fills nothing for them.
									Address address = new Address(addressId, countyCode, countyName, custId, custAddress, null, null, linkmanMobile, linkmanName, linkmanPost,
											status, createDate);
									tempallAddress.add(address);
								}
								// **不足一页时关闭上拉加载
								if (tempallAddress.size() < pageSize) {
									addressmanager_listview.setPullLoadEnable(false);
								} else {
									addressmanager_listview.setPullLoadEnable(true);
								}
								// The page-1 result becomes the new list object; an appended page
								// keeps the existing object and adds to its end.
								if (pageNo == 1) {
									allAddress = tempallAddress;
								} else {
									allAddress.addAll(tempallAddress);
								}
								// An empty list hides the list view instead of notifying the
								// adapter; the view is shown again once a later load returns rows.
								if (allAddress.size() > 0) {
									adapter.notifyDataSetChanged();
									addressmanager_listview.setVisibility(View.VISIBLE);
								} else {
									addressmanager_listview.setVisibility(View.GONE);
								}
								XListViewUtil.endload(addressmanager_listview);
							} else {
								showToast("加载失败");
								XListViewUtil.endload(addressmanager_listview);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
							XListViewUtil.endload(addressmanager_listview);
						}

					}
				}
			});
		}

	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		address_manager_add.setOnClickListener(this);
		address_manager_kan.setOnClickListener(this);
		// The district row and its text both open the same picker.
		linear_address.setOnClickListener(this);
		address_quyu.setOnClickListener(this);
		address_save.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// Prefills contact name and mobile from the stored user, so the form can be saved without
		// retyping them.
		String username = UserUtil.getuserName(this);
		String usermobile = UserUtil.getuserMobile(this);
		addressmanager_name.setText(username);
		addressmanager_phone.setText(usermobile);

		// First fill of the list, sent with pageNo still at its starting value of 1.
		jiazaidizhi();
	}

	/**
	 * pageNo is shared by both loaders and by the refresh/load-more listener. pageSize 10 is both
	 * the page size requested and the threshold for enabling pull-up.
	 */
	int pageNo = 1;
	int pageSize = 10;

	@Override
	public void onClick(View v) {
		// The two tab buttons swap the white and grey backgrounds and flip visibility, so exactly
		// one of tianjia and wode is shown.
		switch (v.getId()) {
		case R.id.address_manager_add:
			address_manager_add.setBackgroundResource(R.drawable.corners_btn_bai);
			address_manager_kan.setBackgroundResource(R.drawable.corners_btn_hui);

			tianjia.setVisibility(View.VISIBLE);
			wode.setVisibility(View.GONE);

			break;
		case R.id.address_manager_kan:
			address_manager_add.setBackgroundResource(R.drawable.corners_btn_hui);
			address_manager_kan.setBackgroundResource(R.drawable.corners_btn_bai);

			tianjia.setVisibility(View.GONE);
			wode.setVisibility(View.VISIBLE);

			break;
		case R.id.back:
			finish();
			break;
		case R.id.address_quyu:
			tochoicecountyCode();
			break;
		case R.id.address_save:
			activeaddress();
			break;
		case R.id.linear_address:
			tochoicecountyCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Initial load. It sends the same request as loaddata, but with a loading dialog, and it
	 * empties and refills the existing allAddress object instead of replacing it. After a request
	 * its failure paths only show a toast; the offline branch alone calls endload.
	 */
	private void jiazaidizhi() {
		boolean isnet = BaseUtils.isNetWork(getApplicationContext());
		if (!isnet) {
			showToast("加载失败");
			XListViewUtil.endload(addressmanager_listview);
		} else {
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(this);
			RequestParams params = new RequestParams("http://api.charging.example:9801/cust/queryCustAddressPage");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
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
				public void onSuccess(String arg0) {
					Log.v(TAG, "onSuccess  " + arg0);
					String returnstr = arg0;
					dismissProgressDialog();
					if (TextUtils.isEmpty(returnstr)) {
						showToast("加载失败");

					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								// **查询地址成功，先清空集合，再加入数据，刷新adapter
								JSONObject returnObj = json.getJSONObject("returnObj");
								JSONArray result = returnObj.getJSONArray("result");
								// Removing the list from itself empties it, so the same object the
								// adapter reads is refilled in place.
								allAddress.removeAll(allAddress);
								for (int i = 0; i < result.length(); i++) {
									JSONObject temp = result.getJSONObject(i);
									String addressId = "";
									if (temp.has("addressId")) {
										addressId = temp.getString("addressId");
									}
									String countyCode = temp.getString("countyCode");
									String countyName = null;
									if (temp.has("countyName")) {
										countyName = temp.getString("countyName");
									}
									String custId = temp.getString("custId");
									String custAddress = temp.getString("custAddress");
									String linkmanMobile = temp.getString("linkmanMobile");
									String linkmanName = temp.getString("linkmanName");
									String linkmanPost = "";
									if (temp.has("linkmanPost")) {
										linkmanPost = temp.getString("linkmanPost");
									}
									String status = temp.getString("status");
									String createDate = "";
									if (temp.has("createDate")) {
										createDate = temp.getString("createDate");
									}
									Address address = new Address(addressId, countyCode, countyName, custId, custAddress, null, null, linkmanMobile, linkmanName, linkmanPost,
											status, createDate);
									allAddress.add(address);
								}
								// The same rule as in loaddata: any rows make the list visible and
								// refresh it, and none hides it.
								if (allAddress.size() > 0) {
									adapter.notifyDataSetChanged();
									addressmanager_listview.setVisibility(View.VISIBLE);
								} else {
									addressmanager_listview.setVisibility(View.GONE);
								}
								// **不足一页时关闭上拉加载
								if (allAddress.size() < pageSize) {
									addressmanager_listview.setPullLoadEnable(false);
								} else {
									addressmanager_listview.setPullLoadEnable(true);
								}
							} else {
								showToast("加载失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("加载失败");
						}
					}
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only request code 444 paired with result code 444, which is the code
		// tochoicecountyCode sends. The code extra becomes countyCode for saving, and codeName is
		// only displayed. A cancelled or different result leaves any earlier choice in place.
		if (requestCode == 444) {
			if (resultCode == 444) {
				if (data != null) {
					countyCode = data.getStringExtra("code");
					String codeName = data.getStringExtra("codeName");
					address_quyu.setText(codeName);

				}
			}
		}
	}

	/**
	 * Empty until a district is picked; activeaddress refuses to save while it is empty.
	 */
	String countyCode = "";

	/**
	 * Request code 444 must match the check in onActivityResult, or the picked district is
	 * ignored.
	 */
	private void tochoicecountyCode() {
		Intent intent = new Intent();
		intent.setClass(this, ChoiceCountyCode.class);
		startActivityForResult(intent, 444);
	}

	/**
	 * Checks the add form in a fixed order and stops at the first failure, showing a dialog whose
	 * OK button focuses the field at fault. The order is: contact name present, CheckUtil.isHanzi,
	 * at least two characters, mobile present, CheckUtil.isMobileNO, a district chosen, a detailed
	 * address, and then a postcode only if one was typed. Only when every check passes does it
	 * post the new address.
	 */
	private void activeaddress() { // 添加地址方法
		boolean isnet = BaseUtils.isNetWork(getApplicationContext());
		if (!isnet) {
			showToast("请检查您的网络");
		} else {
			String linkmanName = addressmanager_name.getText().toString().trim();
			if (TextUtils.isEmpty(linkmanName)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入联系人！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addressmanager_name.requestFocus();
					}
				});
				builder.create().show();
			} else {
				boolean ishanzi = CheckUtil.isHanzi(linkmanName);
				if (!ishanzi) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("联系人为汉字，2个字及以上，请重新输入！");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addressmanager_name.requestFocus();
						}
					});
					builder.create().show();
				} else {
					// A name that passes isHanzi but has length 1 still fails here, because 1 < 2,
					// and it gets the same message as the isHanzi failure.
					if (linkmanName.length() < 2) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("联系人为汉字，2个字及以上，请重新输入！");
						builder.setTitle("提示");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addressmanager_name.requestFocus();
							}
						});
						builder.create().show();
					} else {
						String linkmanMobile = addressmanager_phone.getText().toString().trim();
						if (TextUtils.isEmpty(linkmanMobile)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("请输入手机号！");
							builder.setTitle("提示");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									addressmanager_phone.requestFocus();
								}
							});
							builder.create().show();
						} else {
							boolean isphone = CheckUtil.isMobileNO(linkmanMobile);
							if (!isphone) {
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage("请输入正确的手机号！");
								builder.setTitle("提示");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										addressmanager_phone.requestFocus();
									}
								});
								builder.create().show();
							} else {
								// This dialog has no field to focus, because the district comes
								// from the picker screen, so OK only closes it.
								if (TextUtils.isEmpty(countyCode)) {
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setMessage("请选择所在地区！");
									builder.setTitle("提示");
									builder.setPositiveButton("确定", null);
									builder.create().show();
								} else {
									String addressxiang = address_xiang.getText().toString().trim();
									if (TextUtils.isEmpty(addressxiang)) {
										AlertDialog.Builder builder = new AlertDialog.Builder(this);
										builder.setMessage("请输入详细地址！");
										builder.setTitle("提示");
										builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												address_xiang.requestFocus();
											}
										});
										builder.create().show();
									} else {
										// 上面检测是否合法，下面开始请求网络，保存地址
										String addresscode = address_code.getText().toString().trim();
										// The postcode is optional: an empty field skips
										// CheckUtil.isPost and is sent as an empty linkmanPost.
										if (!TextUtils.isEmpty(addresscode)) { // 判断用户输入的是否合规
											boolean iscode = CheckUtil.isPost(addresscode);
											if (!iscode) {
												AlertDialog.Builder builder = new AlertDialog.Builder(this);
												builder.setMessage("请输入正确的邮编！");
												builder.setTitle("提示");
												builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														address_code.requestFocus();
													}
												});
												builder.create().show();
												// This early return is needed because the postcode
												// check is not nested in an else like the checks
												// above; without it an invalid postcode would still
												// be saved.
												return;
											}
										}
										String custId = UserUtil.getcustId(this);
										showLoading2("正在保存");
										RequestParams params = new RequestParams("http://api.charging.example:9801/cust/crateCustAddress");
										params.addBodyParameter("custId", custId);
										params.addBodyParameter("countyCode", countyCode);
										params.addBodyParameter("custAddress", addressxiang);
										// billTitle and billContent are always sent empty from
										// this form.
										params.addBodyParameter("billTitle", "");
										params.addBodyParameter("billContent", "");
										params.addBodyParameter("linkmanName", linkmanName);
										params.addBodyParameter("linkmanMobile", linkmanMobile);
										params.addBodyParameter("linkmanPost", addresscode);
										params.addBodyParameter("origin", "1");
										loadData(params, new CommonCallback<String>() {
											@Override
											public void onCancelled(CancelledException arg0) {
												dismissProgressDialog();
												showToast("添加失败");
											}

											@Override
											public void onError(Throwable arg0, boolean arg1) {
												dismissProgressDialog();
												showToast("添加失败");
											}

											@Override
											public void onFinished() {
											}

											@Override
											public void onSuccess(String arg0) {
												dismissProgressDialog();
												String returnstr = arg0;
												Log.v(TAG, arg0);
												if (TextUtils.isEmpty(returnstr)) {
													showToast("保存失败");
												} else {
													try {
														JSONObject json = new JSONObject(returnstr);
														int statusCode = json.getInt("statusCode");
														// Success needs statusCode 800 and also
														// returnObj.status equal to 1. Then the dialog's OK
														// button switches to the list panel and reloads page
														// 1, so the new address appears.
														if (statusCode == 800) {
															JSONObject returnObj = json.getJSONObject("returnObj");
															int status = returnObj.getInt("status");
															if (status == 1) {
																AlertDialog.Builder builder = new AlertDialog.Builder(AddressManager.this);
																builder.setMessage("添加完成！");
																builder.setTitle("提示");
																builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		address_manager_add.setBackgroundResource(R.drawable.corners_btn_hui);
																		address_manager_kan.setBackgroundResource(R.drawable.corners_btn_bai);
																		tianjia.setVisibility(View.GONE);
																		wode.setVisibility(View.VISIBLE);

																		// 刷新地址列表
																		pageNo = 1;
																		loaddata();

																	}
																});
																builder.create().show();
															} else {
																String reason = "添加常用地址完成";
																if (returnObj.has("reason")) {
																	reason = returnObj.getString("reason");
																}
																showToast(reason);
																finish();
															}
														} else {
															// For a non-800 code the reason is taken from
															// returnObj only when both returnObj and its reason
															// field exist.
															String reason = "添加失败";
															if (json.has("returnObj")) {
																JSONObject returnObj = json.getJSONObject("returnObj");
																if (returnObj.has("reason")) {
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
										});
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Passes the tapped Address to ChangeAddress as a serializable extra under the key address.
	 * finish() is called before startActivity, so this screen is removed from the back stack and
	 * the edit screen does not return to it.
	 */
	private void addressxiugai(Address address) {
		Intent addressxiugai = new Intent();
		addressxiugai.setClass(this, ChangeAddress.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("address", address);
		addressxiugai.putExtras(mBundle);
		finish();
		startActivity(addressxiugai);
	}

	/**
	 * Deletes one address by its addressId; an address parsed without that field sends an empty
	 * id. On statusCode 800 it resets to page 1 and calls loaddata, which replaces the list with
	 * fresh rows. For other codes it shows returnObj.reason when present.
	 */
	private void deleteAddress(Address address) {
		boolean isnet = BaseUtils.isNetWork(getApplicationContext());
		if (!isnet) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在删除");
			String custId = UserUtil.getcustId(this);
			String addressId = address.getAddressId();
			RequestParams params = new RequestParams("http://api.charging.example:9801/cust/deleteCustAddress");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("addressId", addressId);
			params.addBodyParameter("origin", "1");
			Log.v(TAG, "custId  " + custId);
			Log.v(TAG, "addressId  " + addressId);
			loadData(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("删除失败");
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("删除失败");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String arg0) {
					dismissProgressDialog();
					String returnstr = arg0;
					Log.v(TAG, arg0);
					if (TextUtils.isEmpty(returnstr)) {
						showToast("删除失败");
					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								showToast("删除成功");
								// **重新加载数据
								pageNo = 1;
								loaddata();
							} else {
								String reason = "删除失败";
								if (json.has("returnObj")) {
									JSONObject returnObj = json.getJSONObject("returnObj");
									if (returnObj.has("reason")) {
										reason = returnObj.getString("reason");
									}
								}
								showToast(reason);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

	}

	/**
	 * Reads allAddress through the activity field on every call, so both the replacement done by
	 * loaddata and the in-place refill done by jiazaidizhi are picked up after
	 * notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter {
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
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered and keeps its child views in a
			// ViewHolder stored as the tag. A recycled row skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AddressManager.this).inflate(R.layout.addressmanagerkan, null);
				holder.address_kan_quyu = (TextView) convertView.findViewById(R.id.address_kan_quyu);
				holder.address_kan_xiang = (TextView) convertView.findViewById(R.id.address_kan_xiang);
				holder.address_kan_name = (TextView) convertView.findViewById(R.id.address_kan_name);
				holder.address_kan_phone = (TextView) convertView.findViewById(R.id.address_kan_phone);
				holder.address_kan_code = (TextView) convertView.findViewById(R.id.address_kan_code);
				holder.xiugai = (Button) convertView.findViewById(R.id.xiugai);
				holder.shanchu = (Button) convertView.findViewById(R.id.shanchu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// address is final so the click listeners below capture this row's Address. They are
			// set again on every bind, so a recycled row never acts on the item it showed before.
			final Address address = allAddress.get(position);
			holder.address_kan_quyu.setText(address.getCountyName());
			holder.address_kan_xiang.setText(address.getCustAddress());
			holder.address_kan_name.setText(address.getLinkmanName());
			holder.address_kan_phone.setText(address.getLinkmanMobile());
			holder.address_kan_code.setText(address.getLinkmanPost());

			// The xiugai button hands this row's Address to addressxiugai.
			holder.xiugai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addressxiugai(address);
				}
			});
			// The shanchu button sends the delete only after the confirmation dialog; its cancel
			// button has no listener and just closes the dialog.
			holder.shanchu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(AddressManager.this);
					builder.setMessage("确定删除该地址？");
					builder.setTitle("提示");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteAddress(address);
						}
					});
					builder.create().show();
				}
			});

			return convertView;
		}

		/**
		 * Holds the seven child views of one inflated row, filled once at inflation and reused
		 * while the row is recycled.
		 */
		class ViewHolder {
			TextView address_kan_quyu;
			TextView address_kan_xiang;
			TextView address_kan_name;
			TextView address_kan_phone;
			TextView address_kan_code;
			Button xiugai;
			Button shanchu;
		}
	}
}
