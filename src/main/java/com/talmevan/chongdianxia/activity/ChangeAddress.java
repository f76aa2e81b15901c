/*
 * Edit form for an existing address: the Address passed in the launching intent under "address"
 * prefills the fields, the area row opens ChoiceCountyCode to pick a county, and saving checks the
 * fields in order before posting the update through loadData. The selected county code is kept in
 * countyCode. It is set first from the passed address and replaced whenever the picker returns,
 * while every other request value is read from the text fields at save time. A server statusCode
 * of 800 shows a completion dialog whose button goes back to AddressManager. Any other reply shows
 * a toast and leaves the form open.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.Address;
import com.talmevan.chongdianxia.util.AddressBean;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.CheckUtil;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

//修改地址
public class ChangeAddress extends BaseActivity implements View.OnClickListener {
	String TAG = "ChangeAddress";
	ImageView back;
	LinearLayout linear_address;//所在区域
	TextView address_quyu;
	EditText address_xiang, addressmanager_name,addressmanager_phone;//详细地址,联系人,手机号
	EditText address_code;//邮编
	Button address_save;
	/**
	 * Address being edited; when the intent carries no "address" extra this is null and initdata
	 * leaves the form blank.
	 */
	Address address;
	int userInvoicetype_position = -1;
	List<String> userInvoicelist = new ArrayList<String>();
	/**
	 * County code sent as countyCode on save; starts empty, is overwritten from the passed address
	 * in initdata and again by each picker result.
	 */
	String countyCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initview so the Address is already available whenever initdata fills the
		// form.
		address = (Address) getIntent().getSerializableExtra("address");
		// The layout must be inflated before the findViewById lookups in findviewWithId run,
		// otherwise each lookup returns null.
		setContentView(R.layout.changeaddress);
		initview();
	}
	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		linear_address = (LinearLayout) findViewById(R.id.linear_address);
		address_quyu = (TextView) findViewById(R.id.address_quyu);
		address_xiang = (EditText) findViewById(R.id.address_xiang);
		addressmanager_name = (EditText) findViewById(R.id.addressmanager_name);
		addressmanager_phone = (EditText) findViewById(R.id.addressmanager_phone);
		address_code = (EditText) findViewById(R.id.address_code);
		address_save = (Button) findViewById(R.id.address_save);
	}
	@Override
	public void initListener() {
		back.setOnClickListener(this);
		linear_address.setOnClickListener(this);
		address_quyu.setOnClickListener(this);
		address_save.setOnClickListener(this);
	}
	@Override
	public void initdata() {
		// Prefill only when an address was passed; countyCode is copied too, so saving without
		// touching the picker resends the existing county.
		if(address!=null){
			countyCode = address.getCountyCode();
			addressmanager_name.setText(address.getLinkmanName());
			addressmanager_phone.setText(address.getLinkmanMobile());
			address_quyu.setText(address.getCountyName());
			address_xiang.setText(address.getCustAddress());
			address_code.setText(address.getLinkmanPost());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		// Both the area text and the row around it open the county picker.
		case R.id.address_quyu:
		case R.id.linear_address:
			tochoicecountyCode();
			break;
		case R.id.address_save:
			changeaddress();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 444 is both the request code sent by tochoicecountyCode and the result code the picker
		// must return; any other pair, including a cancelled pick, leaves countyCode and the area
		// label unchanged.
		if (requestCode == 444) {
			if (resultCode == 444) {
				if (data != null) {
					// Code and display name arrive together, so the label always shows the county
					// whose code will be sent.
					countyCode = data.getStringExtra("code");
					String codeName = data.getStringExtra("codeName");
					address_quyu.setText(codeName);
				}
			}
		}
	}

	private void tochoicecountyCode() {
		Intent intent = new Intent();
		intent.setClass(ChangeAddress.this, ChoiceCountyCode.class);
		startActivityForResult(intent, 444);
	}

	private void changeaddress() {
		// Without a connection nothing is checked or sent; only a toast is shown.
		boolean isnet = BaseUtils.isNetWork(getApplicationContext());
		if (!isnet) {
			showToast("请检查您的网络");
		} else {
			String custId = UserUtil.getcustId(this);
			String linkmanName = addressmanager_name.getText().toString().trim();
			// Each check below shows a dialog whose button refocuses the failing field, then
			// returns, so only the first failing field is reported per tap.
			if (TextUtils.isEmpty(linkmanName)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入联系人！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addressmanager_name.requestFocus();
							}
						});
				builder.create().show();
				return;
			}

			// The name must pass isHanzi and also be at least 2 characters, and both failures
			// share one message; a one-character name that passes isHanzi is still rejected by the
			// length check below.
			boolean ishanzi = CheckUtil.isHanzi(linkmanName);
			if (!ishanzi) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("联系人为汉字，2个字及以上，请重新输入！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addressmanager_name.requestFocus();
							}
						});
				builder.create().show();
				return;
			} else {
				if (linkmanName.length() < 2) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("联系人为汉字，2个字及以上，请重新输入！");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									addressmanager_name.requestFocus();
								}
							});
					builder.create().show();
					return;
				}
			}

			String linkmanMobile = addressmanager_phone.getText().toString().trim();
			if (TextUtils.isEmpty(linkmanMobile)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入手机号！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addressmanager_phone.requestFocus();
							}
						});
				builder.create().show();
				return;
			}
			// isMobileNO only runs after the empty check, so it never receives an empty string.
			boolean isphone = CheckUtil.isMobileNO(linkmanMobile);
			if (!isphone) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入正确的手机号！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addressmanager_phone.requestFocus();
							}
						});
				builder.create().show();
				return;
			}

			String custAddress = address_xiang.getText().toString().trim();
			if (TextUtils.isEmpty(custAddress)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("请输入详细地址！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								address_xiang.requestFocus();
							}
						});
				builder.create().show();
				return;
			}
			// The postcode is optional: when empty, isPost is skipped and an empty linkmanPost is
			// sent.
			String addresscode = address_code.getText().toString().trim();
			if (!TextUtils.isEmpty(addresscode)) {
				boolean iscode = CheckUtil.isPost(addresscode);
				if (!iscode) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("请输入正确的邮编！");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									address_code.requestFocus();
								}
							});
					builder.create().show();
					return;
				}
			}
			// status is taken from AddressBean rather than the form and is sent unchanged.
			String status = AddressBean.getStatus(this);
			// The loading indicator opened here is closed in onSuccess, onError and onCancelled;
			// onFinished does nothing.
			showLoading2("正在加载");
			RequestParams params = new RequestParams("http://server.example:9801/cust/updateCustAddress");
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("addressId", address.getAddressId());
			params.addBodyParameter("countyCode", countyCode);
			params.addBodyParameter("custAddress", custAddress);
			// Bill title and content are always sent empty from this screen.
			params.addBodyParameter("billTitle", "");
			params.addBodyParameter("billContent", "");
			params.addBodyParameter("linkmanMobile", linkmanMobile);
			params.addBodyParameter("linkmanName", linkmanName);
			params.addBodyParameter("linkmanPost", addresscode);
			params.addBodyParameter("status", status);
			params.addBodyParameter("origin", "1");
			loadData(params , new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException cex) {
					dismissProgressDialog();
					showToast("修改失败");
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					dismissProgressDialog();
					showToast("修改失败");
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					String returnstr = response;
					Log.v(TAG,response);
					// An empty reply body counts as a failure.
					if(TextUtils.isEmpty(returnstr)){
						showToast("修改失败");
					}else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							// 800 is the only code treated as success; fanhui runs only after the
							// user taps the dialog's button.
							if(statusCode==800){
									AlertDialog.Builder builder = new AlertDialog.Builder(ChangeAddress.this);
									builder.setMessage("修改完成！");
									builder.setTitle("提示");
									builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											fanhui();
										}
									});
									builder.create().show();
							}else {
								// Default message, kept when returnObj or its reason field is
								// absent.
								String reason = "修改失败";
								if(json.has("returnObj")){
									JSONObject jsonobj = json.getJSONObject("returnObj");
									if(jsonobj.has("reason")){
										reason = jsonobj.getString("reason");
									}
								}
								showToast(reason);
							}

						} catch (Exception e) {
							// Unparsable bodies or a missing statusCode end here with only a
							// printed stack trace and no toast.
							e.printStackTrace();
						}
					}
	                      
				}
			});

		}

	}
	/**
	 * Closes this screen and opens AddressManager as a new activity; finish only schedules the
	 * close, so the startActivity call after it still launches.
	 */
	protected void fanhui() {
		Intent intent = new Intent();
		intent.setClass(ChangeAddress.this, AddressManager.class);
		ChangeAddress.this.finish();
		startActivity(intent);
	}
	
}
