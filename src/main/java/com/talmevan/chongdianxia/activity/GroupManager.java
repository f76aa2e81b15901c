/*
 * Shows a three-tab screen for joining a group, listing the groups the current customer belongs
 * to, and querying that customer's join applications for one month. Each tab click shows one of
 * three panels and restyles the tab buttons; the second and third tabs also start a network load
 * whose JSON reply refills the list behind one of two adapters. A group is chosen in
 * GroupApplySelect, started for result, and onActivityResult stores its number and name for
 * apply() to send. Leaving a group goes through a confirm dialog, a post, and then a reload of the
 * group list. Every request checks the network first, shows a loading dialog that each callback
 * branch dismisses, and treats only statusCode 800 as success.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.CustGroup;
import com.talmevan.chongdianxia.model.GroupInfo;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * Implements View.OnClickListener so that one onClick switch handles every click registered in
 * initListener: back, the three tabs, the group picker and submit.
 */
public class GroupManager extends BaseActivity implements View.OnClickListener {


    ImageView back;
    /**
     * The three tab buttons. The selected tab gets the corners_btn_bai background and the other
     * two get corners_btn_hui.
     */
    LinearLayout groupmanager_applygroup, groupmanager_mygroup, groupmanager_myapplycheck;
    /**
     * apply, myapply and wode are the three tab panels. onClick keeps exactly one of them VISIBLE
     * and sets the others to GONE.
     */
    LinearLayout apply;
    LinearLayout myapply;
    ScrollView wode;

    TextView applygroup_groupname;
    Button applygroup_submit;

    /**
     * groupNo and groupName stay null until onActivityResult fills them; apply() refuses to send
     * while groupNo is empty.
     */
    String groupNo;
    String groupName;

    ListView groupcheck_listview;

    /**
     * A NoScrollListView placed inside the ScrollView wode. It is backed by custGroupList through
     * adapter.
     */
    NoScrollListView groupmy_listview;
    /**
     * Container for the group list, hidden when the load returns no groups or a non-800 status.
     */
    LinearLayout groupmy_linearlayout;
    String TAG = "GroupManager";

    /**
     * Month number sent to the application query. It defaults to 1–12 because Calendar.MONTH is
     * zero-based: January yields 0, and adding 1 gives 1.
     */
    int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById runs, and month is read from the intent
        // before initview.
        setContentView(R.layout.groupmanager);
        month = getIntent().getIntExtra("month", java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);

        groupmanager_applygroup = (LinearLayout) findViewById(R.id.groupmanager_applygroup);
        groupmanager_mygroup = (LinearLayout) findViewById(R.id.groupmanager_mygroup);
        groupmanager_myapplycheck = (LinearLayout) findViewById(R.id.groupmanager_myapplycheck);

        apply = (LinearLayout) findViewById(R.id.apply);
        myapply = (LinearLayout) findViewById(R.id.myapply);
        wode = (ScrollView) findViewById(R.id.wode);

        applygroup_groupname = (TextView) findViewById(R.id.applygroup_groupname);
        applygroup_submit = (Button) findViewById(R.id.applygroup_submit);

        groupcheck_listview = (ListView) findViewById(R.id.groupcheck_listview);
        // adapter1 is a field initialiser (declared below), so it already exists when onCreate
        // reaches this line, before any data has loaded.
        groupcheck_listview.setAdapter(adapter1);

        groupmy_listview = (NoScrollListView) findViewById(R.id.groupmy_listview);
        // Same for adapter, which renders custGroupList. The list starts empty and is only filled
        // by jiazaiwode.
        groupmy_listview.setAdapter(adapter);
        groupmy_linearlayout = (LinearLayout) findViewById(R.id.groupmy_linearlayout);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        groupmanager_applygroup.setOnClickListener(this);
        groupmanager_mygroup.setOnClickListener(this);
        groupmanager_myapplycheck.setOnClickListener(this);
        applygroup_submit.setOnClickListener(this);
        // The group-name TextView acts as a button that opens the picker; its text is set only
        // from the picker result.
        applygroup_groupname.setOnClickListener(this);
    }


    /**
     * Nothing loads on start. Lists are fetched only when their tab is tapped.
     */
    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The apply tab only switches panels. The form keeps any group already picked.
            case R.id.groupmanager_applygroup://我要入企
                apply.setVisibility(View.VISIBLE);
                myapply.setVisibility(View.GONE);
                wode.setVisibility(View.GONE);

                groupmanager_applygroup.setBackgroundResource(R.drawable.corners_btn_bai);
                groupmanager_mygroup.setBackgroundResource(R.drawable.corners_btn_hui);
                groupmanager_myapplycheck.setBackgroundResource(R.drawable.corners_btn_hui);
                break;
            case R.id.groupmanager_mygroup://我的企业
                apply.setVisibility(View.GONE);
                myapply.setVisibility(View.GONE);
                wode.setVisibility(View.VISIBLE);

                groupmanager_applygroup.setBackgroundResource(R.drawable.corners_btn_hui);
                groupmanager_mygroup.setBackgroundResource(R.drawable.corners_btn_bai);
                groupmanager_myapplycheck.setBackgroundResource(R.drawable.corners_btn_hui);
                // Every visit to this tab reloads the group list from the server.
                jiazaiwode();
                break;
            case R.id.groupmanager_myapplycheck://申请查询
                apply.setVisibility(View.GONE);
                myapply.setVisibility(View.VISIBLE);
                wode.setVisibility(View.GONE);

                groupmanager_applygroup.setBackgroundResource(R.drawable.corners_btn_hui);
                groupmanager_mygroup.setBackgroundResource(R.drawable.corners_btn_hui);
                groupmanager_myapplycheck.setBackgroundResource(R.drawable.corners_btn_bai);
                // Every visit to this tab reloads the application records for the month in the
                // month field.
                jiazaimyapply();
                break;
            case R.id.applygroup_groupname: //选择集团
                // The picker opens only for a logged-in user whose status is "1". Other logged-in
                // users get a toast, and logged-out users are sent to Login.
                boolean loginstatus = UserUtil.getloginstatus(GroupManager.this);
                if (loginstatus) {
                    String staus = UserUtil.getstatus(GroupManager.this);
                    if (staus.equalsIgnoreCase("1")) {
                        Intent groupSelect = new Intent();
                        groupSelect.setClass(GroupManager.this, GroupApplySelect.class);
                        // Request code 101 is matched in onActivityResult, which also requires
                        // result code 101.
                        startActivityForResult(groupSelect, 101);
                    } else {
                        showToast("请到个人页面激活账户!");
                    }
                } else {
                    Intent login = new Intent();
                    login.setClass(GroupManager.this, Login.class);
                    // Login is started without a result, so after logging in the user must tap the
                    // group field again.
                    startActivity(login);
                }
                break;
            case R.id.applygroup_submit://提交
                apply();
                break;
        }
    }


    /**
     * Application records shown in the myapply panel. jiazaimyapply replaces its contents on a
     * successful load.
     */
    List<GroupInfo> allGroupInfo1 = new ArrayList<GroupInfo>();
    AAdapter adapter1 = new AAdapter();

    /**
     * Renders each GroupInfo in allGroupInfo1 as a groupcheck_item row, reusing recycled rows
     * through a ViewHolder kept in the view tag.
     */
    class AAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allGroupInfo1.size();
        }

        @Override
        public Object getItem(int i) {
            return allGroupInfo1.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and its views are looked up once; a recycled row reuses the
            // holder stored in its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(GroupManager.this).inflate(R.layout.groupcheck_item, null);
                // The holder field groupcheck_apply_date is bound to the groupcheck_create_date
                // view and receives getCreateTime below.
                holder.groupcheck_apply_date = (TextView) view.findViewById(R.id.groupcheck_create_date);
                holder.groupcheck_group_no = (TextView) view.findViewById(R.id.groupcheck_group_no);
                holder.groupcheck_group_name = (TextView) view.findViewById(R.id.groupcheck_group_name);
                holder.groupcheck_check_time = (TextView) view.findViewById(R.id.groupcheck_check_time);
                holder.groupcheck_statusName = (TextView) view.findViewById(R.id.groupcheck_status_name);
                holder.groupcheck_remark = (TextView) view.findViewById(R.id.groupcheck_remark);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // All six text fields are set on every call, so a recycled row never keeps text from
            // the record it showed before.
            GroupInfo groupInfo = allGroupInfo1.get(i);

            holder.groupcheck_apply_date.setText(groupInfo.getCreateTime());
            holder.groupcheck_group_no.setText(groupInfo.getGroupNo());
            holder.groupcheck_group_name.setText(groupInfo.getGroupName());
            holder.groupcheck_check_time.setText(groupInfo.getCheckTime());
            holder.groupcheck_statusName.setText(groupInfo.getStatusCheckName());
            holder.groupcheck_remark.setText(groupInfo.getRemark());

            return view;
        }

        class ViewHolder {
            TextView groupcheck_apply_date;
            TextView groupcheck_sub_time;
            TextView groupcheck_group_no;
            TextView groupcheck_group_name;
            TextView groupcheck_check_time;
            TextView groupcheck_statusName;
            TextView groupcheck_remark;

        }

    }

    /**
     * Groups the customer belongs to, shown in the wode panel and refilled by jiazaiwode.
     */
    List<CustGroup> custGroupList = new ArrayList<CustGroup>();
    Adapter adapter = new Adapter();

    /**
     * Renders each CustGroup as a row with its group name and a delete button that asks before
     * leaving that group.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return custGroupList.size();
        }

        @Override
        public Object getItem(int i) {
            return custGroupList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(GroupManager.this).inflate(R.layout.groupmy_item_now, null);

                holder.groupmy_item_groupname = (TextView) view.findViewById(R.id.groupmy_item_groupname);
                holder.groupmy_item_delete = (Button) view.findViewById(R.id.groupmy_item_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CustGroup custGroup = custGroupList.get(i);
            holder.groupmy_item_groupname.setText(custGroup.getGroupName());

            // groupNo is captured per row, and a new listener replaces the old one on every
            // getView call. A recycled row therefore always acts on the group it currently shows.
            final String groupNo = custGroup.getGroupNo();
            holder.groupmy_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder build = new AlertDialog.Builder(GroupManager.this);
                    build.setTitle("温馨提示");
                    build.setMessage("是否退出集团？");
                    // Only the positive button calls deleteCustGroup. The negative button does
                    // nothing beyond closing the dialog.
                    build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCustGroup(groupNo);
                        }
                    });
                    build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    build.show();
                }
            });

            return view;
        }

        class ViewHolder {

            TextView groupmy_item_groupname;
            Button groupmy_item_delete;
        }

    }

    /**
     * Loads the current customer's groups into custGroupList and shows or hides the list container
     * based on the result.
     */
    private void jiazaiwode() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }

        // removeAll with the list itself empties it. Notifying right away clears the old rows
        // while the request runs.
        custGroupList.removeAll(custGroupList);
        adapter.notifyDataSetChanged();
        // Every callback branch except onFinished dismisses this dialog, so onFinished stays
        // empty.
        showLoading2("正在加载");

        String custId = UserUtil.getcustId(GroupManager.this);

        RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/queryCustGroupList");

        params.addBodyParameter("custId", custId);
        // origin "1" is sent with every request in this class.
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
                dismissProgressDialog();
                String returnstr = arg0;
                Log.v(TAG, returnstr);
                // An empty body counts as failure, and the list stays empty because it was cleared
                // above.
                if (TextUtils.isEmpty(returnstr)) {
                    showToast("加载失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(returnstr);
                        int statusCode = json.getInt("statusCode");
                        // Only status 800 is success. Any other code expects returnObj to be an
                        // object carrying an optional reason.
                        if (statusCode == 800) {
                            JSONArray returnArray = json.getJSONArray("returnObj");

                            // Cleared again so the response replaces anything added since the
                            // request began, such as a reply from an earlier tap landing first.
                            custGroupList.removeAll(custGroupList);
                            for (int i = 0; i < returnArray.length(); i++) {
                                JSONObject temp = returnArray.getJSONObject(i);

                                // Each field defaults to "" when its key is absent, so a missing
                                // key never throws and never yields null.
                                String custId = "";
                                if (temp.has("custId")) {
                                    custId = temp.getString("custId");
                                }

                                String groupNo = "";
                                if (temp.has("groupNo")) {
                                    groupNo = temp.getString("groupNo");
                                }

                                String groupName = "";
                                if (temp.has("groupName")) {
                                    groupName = temp.getString("groupName");
                                }

                                String custName = "";
                                if (temp.has("custName")) {
                                    custName = temp.getString("custName");
                                }

                                String custMobile = "";
                                if (temp.has("custMobile")) {
                                    custMobile = temp.getString("custMobile");
                                }

                                CustGroup custGroup = new CustGroup(custId, groupNo, groupName, custName, custMobile);
                                custGroupList.add(custGroup);
                            }
                            Log.v(TAG, " oldReservationCharge   " + custGroupList.size());

                            // When the result is empty, the container is hidden instead of
                            // notifying. The adapter was already notified of the cleared list at
                            // the start.
                            if (custGroupList.size() > 0) {
                                groupmy_linearlayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                groupmy_linearlayout.setVisibility(View.GONE);
                            }
                        } else {
                            groupmy_linearlayout.setVisibility(View.GONE);
                            // getJSONObject throws if returnObj is missing or not an object; the
                            // catch below then shows 加载失败.
                            JSONObject returnJSONObject = json.getJSONObject("returnObj");
                            String reason = "加载失败";
                            if (returnJSONObject.has("reason")) {
                                reason = returnJSONObject.get("reason").toString();
                            }
                            showToast(reason);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("加载失败");
                    }
                }
            }
        });
    }

    /**
     * Posts updateGroupCheck with status "4" for the given group and the current customer, then
     * reloads the group list on success.
     */
    private void deleteCustGroup(String groupNo) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在退出集团");

        String custId = UserUtil.getcustId(GroupManager.this);

        RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/updateGroupCheck");

        params.addBodyParameter("custId", custId);
        params.addBodyParameter("groupNo", groupNo);
        params.addBodyParameter("status", "4");
        params.addBodyParameter("origin", "1");

        loadData(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                dismissProgressDialog();
                showToast("退出集团失败");
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dismissProgressDialog();
                showToast("退出集团失败");
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                dismissProgressDialog();
                String returnstr = arg0;
                Log.v(TAG, returnstr);
                if (TextUtils.isEmpty(returnstr)) {
                    showToast("退出集团失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(returnstr);
                        int statusCode = json.getInt("statusCode");
                        if (statusCode == 800) {

                            showToast("退出集团成功");
                            // The reload does its own network check and loading dialog. The dialog
                            // for this request was already dismissed above.
                            jiazaiwode();

                        } else {
                            String reason = "退出集团失败";
                            // Unlike jiazaiwode, returnObj is optional here, so a failure reply
                            // without it still shows the default message instead of reaching the
                            // catch.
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
                        showToast("退出集团失败");
                    }
                }
            }
        });
    }

    /**
     * Fetches the customer's join applications for month and refills allGroupInfo1.
     */
    private void jiazaimyapply() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        showLoading2("正在加载");

        String custId = UserUtil.getcustId(GroupManager.this);

        // The year comes from the current time in the GMT+8 zone, while the month comes from the
        // field. A month passed in the intent is always paired with the current year.
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        String monthstr;
        // Pads the month to two digits: month 3 gives "<year>-03", and month 11 gives "<year>-11".
        if (month < 10) {
            monthstr = year + "-0" + month;
        } else {
            monthstr = year + "-" + month;
        }
        RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/queryGroupCheckList");

        params.addBodyParameter("custId", custId);
        params.addBodyParameter("month", monthstr);
        params.addBodyParameter("origin", "1");

        Log.v(TAG, "custId  " + custId);
        Log.v(TAG, "month  " + monthstr);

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
                dismissProgressDialog();
                String returnstr = arg0;
                Log.v(TAG, arg0);
                if (TextUtils.isEmpty(returnstr)) {
                    showToast("加载失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(returnstr);
                        int statusCode = json.getInt("statusCode");
                        if (statusCode == 800) {

                            // optJSONArray returns null when returnObj is absent or not an array.
                            // In that case the old records stay on screen and no toast is shown.
                            if (json.optJSONArray("returnObj") != null) {
                                JSONArray returnObj = json.getJSONArray("returnObj");
                                // The list is cleared only once an array is confirmed, so a reply
                                // without one keeps the previous records.
                                allGroupInfo1.removeAll(allGroupInfo1);
                                for (int i = 0; i < returnObj.length(); i++) {
                                    JSONObject temp = returnObj.getJSONObject(i);

                                    String groupNo = "";
                                    String groupName = "";
                                    String statusCheck = "";
                                    String statusCheckName = "";
                                    String subTime = "";
                                    String createDate = "";
                                    String remark = "";
                                    String checkTime = "";
                                    if (temp.has("groupNo")) {
                                        groupNo = temp.getString("groupNo");
                                    }
                                    if (temp.has("groupName")) {
                                        groupName = temp.getString("groupName");
                                    }
                                    if (temp.has("status")) {
                                        statusCheck = temp.getString("status");
                                    }
                                    if (temp.has("statusName")) {
                                        statusCheckName = temp.getString("statusName");
                                    }
                                    if (temp.has("subTime")) {
                                        subTime = temp.getString("subTime");
                                    }
                                    // Only the first 10 characters are kept, so a 19-character
                                    // timestamp keeps 10. A value of 10 characters or fewer leaves
                                    // createDate as "".
                                    if (temp.has("createDate")) {
                                        if (temp.getString("createDate").length() > 10) {
                                            createDate = temp.getString("createDate").substring(0, 10);
                                        }
                                    }
                                    if (temp.has("checkDesc")) {
                                        remark = temp.getString("checkDesc");
                                    }
                                    if (temp.has("checkTime")) {
                                        checkTime = temp.getString("checkTime");
                                    }
                                    // The parsed fields go into fixed constructor positions,
                                    // statusCheck at two of them; every other position gets "".
                                    GroupInfo groupInfo = new GroupInfo(groupNo, groupName, "", "", "", "", statusCheck, "", "", "", subTime, checkTime, statusCheck, statusCheckName, createDate, remark);
                                    allGroupInfo1.add(groupInfo);
                                }
                                // Notified once after the loop instead of once per item.
                                adapter1.notifyDataSetChanged();
                            }
                        } else {
                            // Non-800 replies here show the generic message and do not read a
                            // reason.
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

    /**
     * Sends a join request for the group picked through GroupApplySelect. It needs a network
     * connection and a chosen group.
     */
    private void apply() {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
            return;
        }
        // TextUtils.isEmpty covers both null (nothing picked yet) and "".
        if (TextUtils.isEmpty(groupNo)) {
            applygroup_groupname.requestFocus();
            showToast("请选择集团");
            return;
        }
        String custId = UserUtil.getcustId(GroupManager.this);
        // The dialog is shown only after both checks pass, so an early return never leaves it
        // open.
        showLoading2("正在发送申请");

        Log.v(TAG, "custId  " + custId);
        Log.v(TAG, "linkmanAddress  " + groupName);

        RequestParams params = new RequestParams("http://www.charging-service.example:9801/user/createGroupCheck");

        params.addBodyParameter("custId", custId);
        params.addBodyParameter("groupNo", groupNo);
        params.addBodyParameter("groupName", groupName);
        params.addBodyParameter("origin", "1");

        loadData(params, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                dismissProgressDialog();
                showToast("申请失败");
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                dismissProgressDialog();
                showToast("申请失败");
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
                    showToast("申请失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(returnstr);
                        int statusCode = json.getInt("statusCode");
                        // Searches the serialized returnObj text for the sequence status":"0.
                        // JSONObject.toString writes no spaces, so this matches a string status
                        // beginning with 0; a numeric 0 has no quotes and takes the success
                        // branch.
                        if (statusCode == 800) {
                            JSONObject returnObj = json.getJSONObject("returnObj");
                            if (returnObj.toString().contains("status\":\"0")) {
                                // getString throws if reason is missing; the catch then shows
                                // 申请失败.
                                String msg = returnObj.getString("reason");
                                showToast(msg);
                            } else {
                                showToast("申请成功");
                            }

                        } else if (statusCode == 900) {
                            JSONObject object = json.getJSONObject("returnObj");
                            String reason = object.getString("reason");
                            showToast(reason);
                        } else {
                            showToast("申请失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("申请失败");
                    }
                }
            }
        });
    }


    /**
     * Accepts only request code 101 with result code 101 and non-null data. getStringExtra gives
     * null for a missing extra, which apply() then rejects as no group chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == 101 && data != null) {
            groupNo = data.getStringExtra("typeCode");
            groupName = data.getStringExtra("typeName");
            // Overwrites any earlier choice. Both fields and the visible name always reflect the
            // latest pick.
            applygroup_groupname.setText(groupName);
        }
    }
}
