/*
 * Shows a screen with two tabs, a share panel and a rules image, and lets the user share an invite
 * link to QQ friends, Qzone, WeChat chats or WeChat Moments. Every share builds its link from the
 * haoyou_titleurl string plus a recomCode query parameter read through UserUtil. onCreate inflates
 * the layout and runs initview, then creates the QQ and WeChat API handles that the share methods
 * use. QQ shares report back through qqShareListener, which onActivityResult feeds; WeChat sends
 * are not followed up in this class.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.constant.Constant;
import com.talmevan.chongdianxia.constant.Util;
import com.talmevan.chongdianxia.constant.Util2;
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

public class SuggestedUsers extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestedusers);
		initview();
		// The QQ handle made here is released in onDestroy, and both places that use it after a
		// share check it for null first.
		mTencent = Tencent.createInstance(Constant.APP_ID,
				getApplicationContext());
		String appId = Constant.WEI_XIN;
		weixinapi = WXAPIFactory.createWXAPI(this, appId, true);
		// registerApp makes this app ID known to the WeChat client, so it must run before either
		// WeChat share method calls sendReq.
		weixinapi.registerApp(appId);
	}

	ImageView back;
	LinearLayout suggest_tuijian, suggest_rule;
	TextView suggest_tuijian_tv, suggest_rule_tv;
	/**
	 * The share panel and the rules image are swapped as a pair by the two tab clicks, so only one
	 * of them shows after any tab tap.
	 */
	ScrollView tuijianfenxiang;
	ImageView tuijianguize;
	String TAG = "SuggestedUsers";
	LinearLayout tuijian_xinlang, tuijian_qqhaoyou, tuijian_qqkongjian,
			weixin_haoyou, tuijian_qqweibo, weixin_kongjian;

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		suggest_tuijian = (LinearLayout) findViewById(R.id.suggest_tuijian);
		suggest_rule = (LinearLayout) findViewById(R.id.suggest_rule);
		suggest_tuijian_tv = (TextView) findViewById(R.id.suggest_tuijian_tv);
		suggest_rule_tv = (TextView) findViewById(R.id.suggest_rule_tv);
		tuijianfenxiang = (ScrollView) findViewById(R.id.tuijianfenxiang);
		tuijianguize = (ImageView) findViewById(R.id.tuijianguize);
		tuijian_xinlang = (LinearLayout) findViewById(R.id.tuijian_xinlang);
		tuijian_qqhaoyou = (LinearLayout) findViewById(R.id.tuijian_qqhaoyou);
		tuijian_qqkongjian = (LinearLayout) findViewById(R.id.tuijian_qqkongjian);
		weixin_haoyou = (LinearLayout) findViewById(R.id.weixin_haoyou);
		tuijian_qqweibo = (LinearLayout) findViewById(R.id.tuijian_qqweibo);
		weixin_kongjian = (LinearLayout) findViewById(R.id.weixin_kongjian);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		suggest_tuijian.setOnClickListener(this);
		suggest_rule.setOnClickListener(this);
		tuijian_xinlang.setOnClickListener(this);
		tuijian_qqhaoyou.setOnClickListener(this);
		tuijian_qqkongjian.setOnClickListener(this);
		weixin_haoyou.setOnClickListener(this);
		weixin_kongjian.setOnClickListener(this);
		tuijian_qqweibo.setOnClickListener(this);
	}

	// 微信朋友圈最低支持版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	@Override
	public void initdata() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The rules tab hides the share panel and shows the rules image, then makes its own tab
		// blue with white text and turns the share tab white with theme text.
		case R.id.suggest_rule:
			tuijianfenxiang.setVisibility(View.GONE);
			tuijianguize.setVisibility(View.VISIBLE);
			suggest_rule.setBackgroundResource(R.drawable.corners_btn_blue);
			suggest_rule_tv.setTextColor(getResources()
					.getColor(R.color.white));
			suggest_tuijian.setBackgroundResource(R.drawable.corners_btn_bai);
			suggest_tuijian_tv.setTextColor(getResources().getColor(
					R.color.theme2_0cehua));
			break;
		case R.id.suggest_tuijian:
			tuijianfenxiang.setVisibility(View.VISIBLE);
			tuijianguize.setVisibility(View.GONE);
			suggest_rule.setBackgroundResource(R.drawable.corners_btn_bai);
			suggest_rule_tv.setTextColor(getResources().getColor(
					R.color.theme2_0cehua));
			suggest_tuijian.setBackgroundResource(R.drawable.corners_btn_blue);
			suggest_tuijian_tv
					.setTextColor(getResources().getColor(R.color.white));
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

	/**
	 * 推荐微信朋友圈
	 */
	private void jiazaiweixinkongjian() {
		// Any reported value below the threshold, which the toast treats as an old or missing
		// WeChat, shows that toast and sends nothing.
		int wxSdkVersion = weixinapi.getWXAppSupportAPI();

		String recomCode = UserUtil.getrecomCode(SuggestedUsers.this);
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			// With a base string U and recomCode ABC, the link is U?recomCode=ABC; a null
			// recomCode is concatenated as the text null.
			webpage.webpageUrl = getString(R.string.haoyou_titleurl)
					+ "?recomCode=" + recomCode;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = getString(R.string.haoyou_title);
			msg.description = getString(R.string.haoyou_zhengwen);
			// The logo is decoded again on every share and turned into bytes for the message
			// thumbnail.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo2);
			msg.thumbData = Util2.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// The Timeline scene posts to Moments; this scene value is the only difference from
			// the chat share below.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			weixinapi.sendReq(req);
		} else {
			showToast("您的微信版本低或您没有安装微信");
		}
	}

	/**
	 * 推荐微信好友
	 */
	private void jiazaiweixinhaoyou() {
		int wxSdkVersion = weixinapi.getWXAppSupportAPI();
		String recomCode = UserUtil.getrecomCode(SuggestedUsers.this);
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = getString(R.string.haoyou_titleurl)
					+ "?recomCode=" + recomCode;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = getString(R.string.haoyou_title);
			msg.description = getString(R.string.haoyou_zhengwen);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo2);
			msg.thumbData = Util2.bmpToByteArray(bmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// The Session scene sends to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			weixinapi.sendReq(req);
		} else {
			showToast("您的微信版本低或您没有安装微信");
		}
	}

	/**
	 * Tags each request with the type plus the current milliseconds, for example webpage12345 at
	 * 12345 ms; a null type gives only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private IWXAPI weixinapi;

	/**
	 * 推荐QQ空间
	 */
	private void jiazaiqqkongjian() {
		String recomCode = UserUtil.getrecomCode(SuggestedUsers.this);
		final Bundle params = new Bundle();
		// The list is a field, so it is cleared first; otherwise each repeated Qzone share would
		// add another copy of the same image URL.
		image.clear();
		image.add(getString(R.string.haoyou_image));
		params.putString("title", getString(R.string.haoyou_title));
		params.putString("targetUrl", getString(R.string.haoyou_titleurl)
				+ "?recomCode=" + recomCode);
		params.putString("summary", getString(R.string.haoyou_zhengwen));
		// The cast holds because the field is always created as an ArrayList.
		params.putStringArrayList("imageUrl", (ArrayList<String>) image);
		mTencent.shareToQzone(this, params, qqShareListener);
	}

	List<String> image = new ArrayList<String>();

	/**
	 * qq好友推荐
	 */
	private void jiazaiqqhaoyou() {
		String recomCode = UserUtil.getrecomCode(SuggestedUsers.this);
		final Bundle params = new Bundle();
		params.putString("title",
				getString(R.string.haoyou_title));
		params.putString("targetUrl",
				getString(R.string.haoyou_titleurl) + "?recomCode=" + recomCode);
		params.putString("summary",
				getString(R.string.haoyou_zhengwen));
		// QQ friend shares take a single imageUrl string, whereas the Qzone share above passes a
		// list under the same key.
		params.putString("imageUrl",
				getString(R.string.haoyou_image));
		params.putString("appName",
				getString(R.string.haoyou_title));

		// The outcome reaches qqShareListener only after QQ returns to this activity through
		// onActivityResult.
		mTencent.shareToQQ(this, params, qqShareListener);
	}

	Tencent mTencent;
	/**
	 * All three callbacks only show a toast; the response object passed to onComplete is not read.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(SuggestedUsers.this, "取消分享");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(SuggestedUsers.this, "分享成功");

		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(SuggestedUsers.this, "分享失败");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			// Passes QQ's returned result to the Tencent SDK, which then calls qqShareListener
			// with the share outcome.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		}

	}
}
