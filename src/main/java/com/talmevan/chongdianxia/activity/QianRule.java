/*
 * Shows the sign-in rules screen by fetching the rule values from the server and building a fixed
 * rules text around them in one text view. A loading dialog is shown before the request and
 * dismissed in the success, error and cancel callbacks. The back button closes the screen. The
 * sign-in button replaces this screen with the QianDao activity.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class QianRule  extends BaseActivity implements View.OnClickListener{
    String TAG="QianRule";
    ImageView back;
    TextView rule_money;
    Button rule_qiandao ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview runs, because findViewById only finds views once
        // the content view exists.
        setContentView(R.layout.qiandao_rule);
        initview();
    }

    @Override
    public void findviewWithId() {
        back=(ImageView)findViewById(R.id.back) ;
        rule_money=(TextView)findViewById(R.id.rule_money);
        rule_qiandao=(Button)findViewById(R.id.rule_qiandao);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        rule_qiandao.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // With no network, only a toast is shown and no request is made, so rule_money keeps
        // whatever text the layout gives it.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }else {
            showLoading2("正在加载");
            RequestParams params = new RequestParams("http://www.service.example:9801/cust/querySignRule");

            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The dialog is dismissed first so that every later exit, including an empty
                    // body or a parse failure, leaves no spinner on screen.
                    dismissProgressDialog();
                    String returnstr = result;
                    Log.v(TAG, result);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("加载失败");
                        return;
                    } else {
                        JSONObject json;
                        try {
                            json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");

                            // The returnObj fields are read only when statusCode equals 800; any
                            // other code shows the failure toast.
                            if (statusCode == 800) {
                                JSONObject jsonobj = json.getJSONObject("returnObj");
                                // getString throws JSONException if a key is missing. That lands
                                // in the catch below, which shows no toast and leaves the text
                                // unchanged.
                                String point=jsonobj.getString("point");
                                String money=jsonobj.getString("money");
                                String experience=jsonobj.getString("experience");
                                // For example, money "50" makes rule 3 say that a single recharge
                                // of at least 50 yuan earns one make-up sign-in chance.
                                String jine="3.单次充值大于等于"+money+"元人民币即可获取一次补签机会。\n";
                                String jifen="4.当月累计全部签到的客户可获取"+point+"积分，"+experience+"经验值。\n";

                                rule_money.setText("1.当天签到获取一次抽奖机会。\n2.连续签到七天,额外获得一次抽奖机会！补签不计入连续签到天数，不参加抽奖。\n"
                                        +jine+jifen+"5.最终解释权归本平台所有。\n 如有问题，请联系客服：400-000-0000");
                            } else {
                                showToast("加载失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }  // json回显解析

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors and cancellations end the same way as a failed status: the dialog is
                    // dismissed and the failure toast is shown.
                    dismissProgressDialog();
                    showToast("加载失败");

                }

                @Override
                public void onCancelled(CancelledException cex) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.rule_qiandao:
                Intent i=new Intent();
                i.setClass(QianRule.this, QianDao.class);
                // finish only schedules this screen's removal, so startActivity still launches
                // QianDao. Pressing back from QianDao will not return here.
                finish();
                startActivity(i);
                break;
            default:
                break;
        }


    }
}
