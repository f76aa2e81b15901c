/*
 * Shows the wallet page. On every resume it checks connectivity, posts the stored user id to the
 * user query endpoint and parses the returned user record. Only a fully parsed record is written
 * to the UserUtil cache. Its balance, points, coupon and service counts are also kept in fields,
 * which loadWebview appends to the wallet HTML page URL together with the cached custId. The page
 * calls back through the myObj bridge to open the Pay screen or close this one. The WebView is set
 * up and loaded only on the success path, so a failed query leaves it blank.
 */
package com.talmevan.chongdianxia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class MyWalletH5 extends BaseActivity  implements View.OnClickListener{
	WebView mywallet_webview;
	// Balance, points, coupon count and service count from the last successful query. Each is set
	// only when its key is present, so a missing key keeps the earlier value, or null before any
	// success, which then shows up as the text null in the page URL.
	String mMoney;
	String mPointNum;
	String mCouponNum;
	String mServiceNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet_h5);
		initview();
	}

	@Override
	public void findviewWithId() {
		mywallet_webview = (WebView)findViewById(R.id.mywallet_webview);
	}

	@Override
	public void initdata() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// The loading indicator is raised here and again inside initUser when the network is up;
		// the no-network branch dismisses it. Querying on every resume means that coming back from
		// Pay refreshes the sums and reloads the page.
		showLoading2("正在加载");
		initUser();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	// Its single View parameter matches the signature used by XML onClick handlers.
	public void backActivity(View view) {
		finish();
	}

	public void initUser(){
		// Without a network no request is sent, and the WebView is never loaded on this pass.
		if (BaseUtils.isNetWork(getApplicationContext())) {
			showLoading2("正在加载");
			final String userId = UserUtil.getuserId(MyWalletH5.this);
			RequestParams params = new RequestParams("http://www.chargeapp.example:9801/user/queryUser");
			params.addBodyParameter("userId", userId);
		    params.addBodyParameter("origin", "1");

		    	loadData(params,new CommonCallback<String>() {
		    		@Override
		    		public void onSuccess(String returnstr) {
		    			dismissProgressDialog();
		    			try{
		    				// An empty body is treated the same as a failed request.
		    				if(TextUtils.isEmpty(returnstr)){
		    					showToast("加载失败");
		    				}else{
		    					JSONObject json = new JSONObject(returnstr);
		    	    			int statusCode = json.getInt("statusCode");
		    	    			// Only status 800 goes on; any other code shows the failure toast
		    	    			// and leaves the cache and page as they were.
		    	    			if(statusCode == 800){
		    	    			//获取Json中的返回对象returnObj
		    	    				JSONObject returnObj = json.getJSONObject("returnObj");
		    	    				// Keys read with getString or getInt without a has() check are
		    	    				// required: if one is missing, a JSONException jumps to the
		    	    				// catch below. Optional keys default to an empty string.
		    	    				String userId = returnObj.getString("userId");//用户ID
		    	    				String userLoginname = returnObj.getString("userLoginname");
		    	    				String userName = returnObj.getString("userName");
		    	    				String userMobile = returnObj.getString("userMobile");
		    	    				String userPassword = returnObj.getString("userPassword");
		    	    				String createDate = returnObj.getString("createDate");
		    	    				String status = returnObj.getString("status");
		    	    				String userTypeName = "";
		    	    				if(returnObj.has("userTypeName")){
		    	    					userTypeName = returnObj.getString("userTypeName");
		    	    				}
		    	    				String groupName = "";
		    	    				if(returnObj.has("groupName")){
		    	    					groupName = returnObj.getString("groupName");
		    	    				}
		    	    				String groupCode = "";
		    	    				if(returnObj.has("groupCode")){
		    	    					groupCode = returnObj.getString("groupCode");
		    	    				}
		    	    				String vehicleTypeName = "";
		    	    				if(returnObj.has("vehicleTypeName")){
		    	    					vehicleTypeName = returnObj.getString("vehicleTypeName");
		    	    				}
		    	    				String vehicleType = "";
		    	    				if(returnObj.has("vehicleType")){
		    	    					vehicleType = returnObj.getString("vehicleType");
		    	    				}
		    	    				String vehicleNo ="";
		    	    				if(returnObj.has("vehicleNo")){
		    	    					vehicleNo = returnObj.getString("vehicleNo");
		    	    				}

		    	    				String userSex = "";
		    	    				if(returnObj.has("userSex")){
		    	    					userSex = returnObj.getString("userSex");
		    	    				}
		    	    				String userCerttype = "";
		    	    				if(returnObj.has("userCerttype")){
		    	    					userCerttype = returnObj.getString("userCerttype");
		    	    				}
		    	    				String userCertno = "";
		    	    				if(returnObj.has("userCertno")){
		    	    					userCertno = returnObj.getString("userCertno");
		    	    				}
		    	    				String userAddress = "";
		    	    				if(returnObj.has("userAddress")){
		    	    					userAddress =returnObj.getString("userAddress");
		    	    				}
		    	    				String userPost = "";
		    	    				if(returnObj.has("userPost")){
		    	    					userPost = returnObj.getString("userPost");
		    	    				}
		    	    				String userMail = "";
		    	    				if(returnObj.has("userMail")){
		    	    					userMail = returnObj.getString("userMail");
		    	    				}
		    	    				String userType = "";
		    	    				if(returnObj.has("userType")){
		    	    					userType = returnObj.getString("userType");
		    	    				}
		    	    				String custMoney = "";//当前用户余额
		    	    				if(returnObj.has("custMoney")){
		    	    					custMoney = returnObj.getString("custMoney");
		    	    					// The member field is updated only here, inside the has()
		    	    					// branch, so it never becomes an empty string.
		    	    					mMoney = custMoney;
		    	    				}
		    	    				String custId = "";//用户会员号
		    	    				if(returnObj.has("custId")){
		    	    					custId = returnObj.getString("custId");
		    	    				}
		    	    				String cardNo = "";
		    	    				if(returnObj.has("cardNo")){
		    	    					cardNo = returnObj.getString("cardNo");
		    	    				}
		    	    				String pointsSum ="";
		    	    				if(returnObj.has("pointsSum")){
		    	    				    pointsSum = returnObj.getString("pointsSum");
		    	    				    mPointNum = pointsSum;
		    	    				}
		    	    				String custStar = "";//用户星级。
		    	    				if(returnObj.has("custStar")){
		    	    					custStar = returnObj.getString("custStar");
		    	    				}
		    	    				String userCerttypeName = "";//证书类型名称。
		    	    				if(returnObj.has("userCerttypeName")){
		    	    					userCerttypeName = returnObj.getString("userCerttypeName");
		    	    				}
		    	    				String birthday = "";
		    	    				if(returnObj.has("birthday")){
		    	    					birthday = returnObj.getString("birthday");
		    	    				}
		    	    				String remark = "";
		    	    				if(returnObj.has("remark")){
		    	    					remark = returnObj.getString("remark");
		    	    				}
		    	    				String recomCode = "";
		    	    				if(returnObj.has("recomCode")){
		    	    					recomCode = returnObj.getString("recomCode");
		    	    				}
		    	    				String couponNum = "";//优惠券个数。
		    	    				if(returnObj.has("couponNum")){
		    	    					couponNum= returnObj.getString("couponNum");
		    	    					mCouponNum = couponNum;
		    	    				}
		    	    				String coinCount = "";//服务次数。
		    	    				if(returnObj.has("coinCount")){
		    	    					coinCount=  returnObj.getString("coinCount");
		    	    					mServiceNum = coinCount;
		    	    				}
		    	    				// distance is required and is read before the first cache
		    	    				// write. Because every read finishes before any write, a
		    	    				// missing key anywhere means nothing is cached.
		    	    				int distance = returnObj.getInt("distance");//距离。

		    	    				//---------缓存数据------------------------
		    	    				UserUtil.setremark(MyWalletH5.this, remark);
		    	    				UserUtil.setrecomCode(MyWalletH5.this, recomCode);
		    	    				UserUtil.setcouponNum(MyWalletH5.this, couponNum);
		    	    				UserUtil.setcoinCount(MyWalletH5.this, coinCount);
		    	    				UserUtil.setbirthday(MyWalletH5.this, birthday);
		    	    				UserUtil.setvehicleNo(MyWalletH5.this, vehicleNo);
		    	    				UserUtil.setgroupCode(MyWalletH5.this, groupCode);
		    	    				UserUtil.setgroupName(MyWalletH5.this, groupName);//用户所属团队名称。
		    	    				UserUtil.setuserId(MyWalletH5.this, userId);//用户ID
		    	    				UserUtil.setuserLoginname(MyWalletH5.this, userLoginname);
		    	    				UserUtil.setuserName(MyWalletH5.this, userName);
		    	    				UserUtil.setpointsSum(MyWalletH5.this,pointsSum);
		    	    				UserUtil.setcustStar(MyWalletH5.this, custStar);
		    	    				UserUtil.setuserMobile(MyWalletH5.this, userMobile);

		    	    				UserUtil.setuserPassword(MyWalletH5.this, userPassword);
		    	    				UserUtil.setuserSex(MyWalletH5.this,userSex);
		    	    				UserUtil.setuserCerttype(MyWalletH5.this, userCerttype);

		    	    				UserUtil.setuserCertno(MyWalletH5.this,userCertno);
		    	    				UserUtil.setuserAddress(MyWalletH5.this,userAddress);
		    	    				UserUtil.setuserPost(MyWalletH5.this,userPost);
		    	    				UserUtil.setuserMail(MyWalletH5.this, userMail);
		    	    				UserUtil.setcreateDate(MyWalletH5.this, createDate);
		    	    				UserUtil.setstatus(MyWalletH5.this, status);
		    	    				UserUtil.setuserType(MyWalletH5.this, userType);
		    	    				UserUtil.setcustMoney(MyWalletH5.this, custMoney);
		    	    				UserUtil.setcustId(MyWalletH5.this, custId);
		    	    				UserUtil.setdistance(MyWalletH5.this, distance);//距离。
		    	    				UserUtil.setuserTypeName(MyWalletH5.this, userTypeName);
		    	    				UserUtil.setvehicleTypeName(MyWalletH5.this, vehicleTypeName);
		    	    				UserUtil.setuserCerttypeName(MyWalletH5.this, userCerttypeName);
		    	    				UserUtil.setvehicleType(MyWalletH5.this, vehicleType);
		    	    				UserUtil.setcardNo(MyWalletH5.this, cardNo);
		    	    				// The page is loaded only after a successful parse, so the URL
		    	    				// always carries the sums from this response or from an
		    	    				// earlier one.
		    	    				loadWebview();
		    	    			}else{
		    	    				showToast("加载失败");
		    	    			}
		    				}
		    			}catch (JSONException e) {
		    				// Parse failures end with the same toast as network failures, so the
		    				// user cannot tell the two apart.
		    				e.printStackTrace();
		    				showToast("加载失败");
		    			}
		    		}

		    		@Override
		    		public void onError(Throwable arg0, boolean arg1) {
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
		}else{
			// Closes the indicator that onResume opened before this check.
			dismissProgressDialog();
			showToast("请检查您的网络");
		}
	}

	public void loadWebview(){
		// LOAD_NO_CACHE makes the WebView fetch the page fresh each time instead of reusing an
		// earlier copy.
		mywallet_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		String custId = UserUtil.getcustId(this);
		// The values are joined without URL encoding. For example, custId C1, points 20, coupons
		// 3, service count 5 and balance 12.5 give
		// ...MyWallet.html?custId=C1&pointSum=20&couponSum=3&serviceSum=5&money=12.5.
		final String url = "http://www.chargeapp.example/weixindevelop/weixin/appPage/html/MyWallet.html?custId="+custId+"&pointSum="+mPointNum+"&couponSum="+mCouponNum+"&serviceSum="+mServiceNum+"&money="+mMoney;
		mywallet_webview .getSettings().setJavaScriptEnabled(true);
		// Every successful query calls this again and registers a new MyObject under the same name
		// myObj. Only methods marked @JavascriptInterface can be called from the page's script.
		mywallet_webview.addJavascriptInterface(new MyObject(this),"myObj");// 页面中通过 myObj 调用 MyObject 的 toPay / back
		mywallet_webview.getSettings().setLoadWithOverviewMode(true);
		// post puts loadUrl on the WebView's message queue, so it runs on the thread that owns the
		// view.
		mywallet_webview.post(new Runnable() {
			@Override
			public void run() {
				mywallet_webview.loadUrl(url);
			}
		});
		// A plain WebViewClient keeps links the page follows inside this WebView instead of
		// passing them to an external browser.
		mywallet_webview.setWebViewClient(new WebViewClient(){
		});

	}

	// The bridge object the page reaches as myObj. Being an inner class, it acts on the enclosing
	// activity to start screens and to finish.
	public class MyObject {
		Context mContext;

		public MyObject(MyWalletH5 community) {
			mContext = community;
		}

		@JavascriptInterface
		public void toPay(){
			Intent userinfo_pay = new Intent();
			userinfo_pay.setClass(MyWalletH5.this, Pay.class);
			startActivity(userinfo_pay);
		}

		@JavascriptInterface
		public void back(){
			finish();
		}
	}
}
