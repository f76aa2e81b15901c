/*
 * Shows a customer's star level, total experience and total points above a pull-to-refresh list of
 * point records, all fetched over HTTP through the base activity's loadData. initdata fetches both
 * the summary header and a page of records. loaddata runs from the list's refresh and load-more
 * callbacks and fetches records only. Both share allJifen, pageNo and pageSize. The inner Adapter
 * reads the allJifen field on every call, so whichever list that field holds after
 * notifyDataSetChanged is what the XListView draws. Every response handler parses the same record
 * shape into JiFen objects.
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
import com.talmevan.chongdianxia.model.JiFen;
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

public class PointHuo extends BaseActivity implements View.OnClickListener {

    ImageView back;
    TextView  jifen_star;
    TextView jifen_expri;
    TextView  jifen_points;//累计积分
    ImageView deng_1;
    ImageView deng_2;
    ImageView deng_3;
    ImageView deng_4;
    ImageView deng_5;
    XListView jifen_listview;
    String TAG="PointHuo";
    /**
     * Backing list for the adapter; it may be replaced by a new list object (page 1 in loaddata)
     * or emptied in place (initdata), and the adapter follows either because it reads the field
     * directly.
     */
    List<JiFen> allJifen=new ArrayList<JiFen>();
    Adapter adapter=new Adapter();
    /**
     * 1-based page index sent as the pageNo request parameter; set by the refresh and load-more
     * callbacks before loaddata reads it.
     */
    int pageNo=1;
    /**
     * Page length sent to the server and also the threshold for deciding whether more pages exist.
     */
    int pageSize=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifenchaxun);
        // The extra is cast without a check; if the intent carries none, the null result is
        // replaced by an empty list so the adapter's size() and get() calls never see null.
        allJifen = (List<JiFen>) getIntent().getSerializableExtra("allJifen");
        if(allJifen==null){
            allJifen=new ArrayList<>();
        }
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        jifen_star= (TextView) findViewById(R.id.jifen_star);//等级
        jifen_expri= (TextView) findViewById(R.id.jifen_expri);//总经验
        jifen_points= (TextView) findViewById(R.id.jifen_points);//累计积分
        deng_1 = (ImageView) findViewById(R.id.deng_1);
        deng_2 = (ImageView) findViewById(R.id.deng_2);
        deng_3 = (ImageView) findViewById(R.id.deng_3);
        deng_4 = (ImageView) findViewById(R.id.deng_4);
        deng_5 = (ImageView) findViewById(R.id.deng_5);
        jifen_listview= (XListView) findViewById(R.id.jifen_listview);
        // Load-more starts disabled and is only switched on by a response that returns a full
        // page.
        jifen_listview.setPullLoadEnable(false);
        jifen_listview.setPullRefreshEnable(true);
        jifen_listview.setAdapter(adapter);
        jifen_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response handler replace the list instead of
                // appending to it.
                pageNo=1;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // The next page is derived from how many records are held, using integer division:
                // with 20 records and pageSize 10 this gives 20/10+1 = 3.
                pageNo=allJifen.size()/pageSize+1;
                loaddata();
            }
        });
    }
    /**刷新列表 */
    protected void loaddata() {
        // Offline, no request is sent; endload is still called so the list's refresh or load-more
        // indicator stops.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("加载失败");
            XListViewUtil.endload(jifen_listview);
        }else {
            String custId = UserUtil.getcustId(this);
            RequestParams params = new RequestParams("http://api.charging.example:9801/cust/queryPointsInfoPage");
            params.addBodyParameter("custId",custId);
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("origin", "1");

            loadData(params, new CommonCallback<String>() {

                @Override
                public void onSuccess(String arg0) {
                    Log.v(TAG, "onSuccess  " + arg0);
                    String returnstr = arg0;
                    // Dismissed on every callback path, including empty and failed responses.
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(returnstr)) {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Only status code 800 is treated as success; any other value shows
                            // the failure toast.
                            if (statusCode == 800) {

                                JSONObject returnObj = json
                                        .getJSONObject("returnObj");
                                JSONArray result = returnObj.getJSONArray("result");
                                List<JiFen> tempAllJifen = new ArrayList<JiFen>();
                                // getString throws JSONException when a key is absent, so a single
                                // record missing any required field aborts the whole page and ends
                                // in the catch block. Only id and createDate are optional and
                                // default to an empty string.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject temp = result.getJSONObject(i);
                                    String id="";
                                    if(temp.has("id")) {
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
                                    if(temp.has("createDate")) {
                                        createDate = temp.getString("createDate");
                                    }
                                    JiFen jifen=new JiFen(id,custId,pointType,pointTypeNmae,points,experience,linkId,status,createDate);
                                    tempAllJifen.add(jifen);
                                }
                                // A short page means there is nothing further to load: 7 records
                                // disables load-more, while exactly 10 keeps it enabled and lets
                                // the next pull request another page.
                                if(tempAllJifen.size()< pageSize){
                                    jifen_listview.setPullLoadEnable(false);
                                }else{
                                    jifen_listview.setPullLoadEnable(true);
                                }
                                // Page 1 swaps in the new list, dropping earlier records; later
                                // pages append to what is already held.
                                if(pageNo==1){
                                    allJifen=tempAllJifen;
                                }else{
                                    allJifen.addAll(tempAllJifen);
                                }
                                // An empty result hides the list entirely; notifyDataSetChanged is
                                // only called when there is something to show.
                                if(allJifen.size()>0){
                                    adapter.notifyDataSetChanged();
                                    jifen_listview.setVisibility(View.VISIBLE);
                                }else{
                                    jifen_listview.setVisibility(View.GONE);
                                }
                                // Each outcome path calls endload so the pull indicator is always
                                // reset.
                                XListViewUtil.endload(jifen_listview);
                            } else {
                                showToast("加载失败");
                                XListViewUtil.endload(jifen_listview);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("加载失败");
                            XListViewUtil.endload(jifen_listview);
                        }
                    } else {
                        showToast("加载失败");
                        XListViewUtil.endload(jifen_listview);
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    dismissProgressDialog();
                    showToast("加载失败");
                    XListViewUtil.endload(jifen_listview);
                }

                @Override
                public void onCancelled(CancelledException arg0) {
                    dismissProgressDialog();
                    showToast("加载失败");
                    XListViewUtil.endload(jifen_listview);
                }

            });
        }

    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // Same offline handling as loaddata: a toast plus endload, and no request.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("加载失败");
            XListViewUtil.endload(jifen_listview);
        }else {
            // The loading dialog shown here is dismissed in every callback below.
            showLoading2("正在加载");
            String custId = UserUtil.getcustId(this);
            RequestParams params = new RequestParams("http://api.charging.example:9801/cust/queryPointsInfoPage");
            params.addBodyParameter("custId",custId);
            // Sends whatever pageNo currently holds; it starts at 1.
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("origin", "1");

            loadData(params, new CommonCallback<String>() {

                @Override
                public void onSuccess(String arg0) {
                    Log.v(TAG, "onSuccess  " + arg0);
                    String returnstr = arg0;
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(returnstr)) {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {

                                JSONObject returnObj = json.getJSONObject("returnObj");
                                // The summary block is optional, but once present, experienceSum,
                                // custStar and pointsSum are all required, or getString throws and
                                // the failure toast is shown.
                                if(returnObj.has("resultMap")){
                                    JSONObject resultMap=returnObj.getJSONObject("resultMap");
                                    String experienceSum=resultMap.getString("experienceSum");
                                    jifen_expri.setText(experienceSum);
                                    String custStar=resultMap.getString("custStar");
                                    // custStar selects how many star icons to reveal: "3" makes
                                    // deng_1 through deng_3 visible, and "0" shows a text label
                                    // instead. Any other value changes nothing. Nothing here hides
                                    // icons, so icons made visible by an earlier response stay
                                    // visible.
                                    if(custStar.equalsIgnoreCase("0")){
                                        jifen_star.setText("未达星");
                                        jifen_star.setVisibility(View.VISIBLE);
                                    }
                                    if(custStar.equalsIgnoreCase("1")){
                                        deng_1.setVisibility(View.VISIBLE);
                                    }
                                    if(custStar.equalsIgnoreCase("2")){
                                        deng_1.setVisibility(View.VISIBLE);
                                        deng_2.setVisibility(View.VISIBLE);
                                    }
                                    if(custStar.equalsIgnoreCase("3")){
                                        deng_1.setVisibility(View.VISIBLE);
                                        deng_2.setVisibility(View.VISIBLE);
                                        deng_3.setVisibility(View.VISIBLE);
                                    }
                                    if(custStar.equalsIgnoreCase("4")){
                                        deng_1.setVisibility(View.VISIBLE);
                                        deng_2.setVisibility(View.VISIBLE);
                                        deng_3.setVisibility(View.VISIBLE);
                                        deng_4.setVisibility(View.VISIBLE);
                                    }
                                    if(custStar.equalsIgnoreCase("5")){
                                        deng_1.setVisibility(View.VISIBLE);
                                        deng_2.setVisibility(View.VISIBLE);
                                        deng_3.setVisibility(View.VISIBLE);
                                        deng_4.setVisibility(View.VISIBLE);
                                        deng_5.setVisibility(View.VISIBLE);
                                    }
                                    String pointsSum=resultMap.getString("pointsSum");
                                    jifen_points.setText(pointsSum);
                                }
                                // The record array is required even when resultMap is absent.
                                JSONArray result = returnObj.getJSONArray("result");
                                // Empties the existing list object in place rather than replacing
                                // it, so the adapter keeps reading the same list.
                                allJifen.removeAll(allJifen);
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject temp = result.getJSONObject(i);
                                    String id="";
                                    if(temp.has("id")) {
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
                                    if(temp.has("createDate")) {
                                        createDate = temp.getString("createDate");
                                    }
                                    JiFen jifen=new JiFen(id,custId,pointType,pointTypeNmae,points,experience,linkId,status,createDate);
                                    allJifen.add(jifen);
                                }
                                if(allJifen.size()>0){
                                    adapter.notifyDataSetChanged();
                                    jifen_listview.setVisibility(View.VISIBLE);
                                }else{
                                    jifen_listview.setVisibility(View.GONE);
                                }
                                // Because the list was just cleared, its size equals this page's
                                // record count, so the same full-page rule as loaddata decides
                                // whether load-more is offered.
                                if(allJifen.size()< pageSize){
                                    jifen_listview.setPullLoadEnable(false);


                                }else{


                                    jifen_listview.setPullLoadEnable(true);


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
                public void onError(Throwable arg0, boolean arg1) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

                @Override
                public void onCancelled(CancelledException arg0) {
                    dismissProgressDialog();
                    showToast("加载失败");
                }

            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * Inner class so it can read the activity's current allJifen field and use PointHuo.this as
     * the inflation context.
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
            // Every row reports id 0; the list relies on position, not ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PointHuo.this).inflate(R.layout.jifenchaxun_item, null);
                holder.chaxun_data = (TextView) convertView.findViewById(R.id.chaxun_data);//时间
                holder.chaxun_name = (TextView) convertView.findViewById(R.id.chaxun_name);//详情
                holder.chaxun_points = (TextView) convertView.findViewById(R.id.chaxun_points);//积分
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows a record's createDate, pointTypeNmae and points; a record without
            // createDate shows an empty date.
            JiFen jifen = allJifen.get(position);
            holder.chaxun_data.setText(jifen.getCreateDate());
            holder.chaxun_name.setText(jifen.getPointTypeNmae());
            holder.chaxun_points.setText(jifen.getPoints());
            return convertView;
        }
        class ViewHolder {
            /**时间 */
            TextView chaxun_data;
            /**详情 */
            TextView chaxun_name;
            /**积分 */
            TextView chaxun_points;


        }
    }

}
