/*
 * Shows the logged-in customer's group audit records in a list. initdata checks connectivity,
 * shows a loading dialog and POSTs the stored custId with origin "1". The callback dismisses the
 * dialog, parses each element of returnObj into a GroupAuditRecord and appends it to
 * allGroupAuditRecord. The inner Adapter reads that same list, so the list is the state shared
 * between the network callback and the ListView. Every failure path ends in a toast.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.model.GroupAuditRecord;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组群管理--我的组群---组群审核记录查询
 */
public class GroupManager_MyGroupAuditRecord extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "GroupManager_MyGroupAuditRecord";
	ImageView back;
	ListView groupmanager_mygroup_listview;
	/**
	 * Starts empty, so the adapter reports zero rows until a reply is parsed; the callback only
	 * ever appends to it.
	 */
	List<GroupAuditRecord> allGroupAuditRecord=new ArrayList<GroupAuditRecord>();
	/**
	 * Created with the activity, so it already exists when findviewWithId attaches it to the
	 * ListView.
	 */
	Adapter adapter=new Adapter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initview(); the findViewById lookups in findviewWithId only
		// resolve against this inflated layout.
		setContentView(R.layout.groupmanager_mygroupauditrecord);

		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		groupmanager_mygroup_listview=(ListView) findViewById(R.id.groupmanager_mygroup_listview);
		groupmanager_mygroup_listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// When offline, no request is sent and no loading dialog is shown, so there is nothing to
		// dismiss.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
			
		}else{
			showLoading2("正在加载");
			String custId = UserUtil.getcustId(GroupManager_MyGroupAuditRecord.this);
			RequestParams params=new RequestParams();
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
			loadData(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8801/user/queryGroupCheckList", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					dismissProgressDialog();
					String returnStr = response.result;
					Log.v(TAG, returnStr);
					// An empty or null body counts as a failed load.
					if(TextUtils.isEmpty(returnStr)){
						showToast("加载失败");
					}else{
						try {
							JSONObject json=new JSONObject(returnStr);
							int statusCode=json.getInt("statusCode");
							// Only statusCode 800 reads returnObj as an array of records; any
							// other code reads returnObj as an object that may carry a reason.
							if(statusCode==800){
								JSONArray returnObj=json.getJSONArray("returnObj");
								for(int i=0;i<returnObj.length();i++){
									JSONObject temp=returnObj.getJSONObject(i);
									// custId and the other fields read with getString are
									// required. A record missing any of them throws JSONException,
									// which ends the loop with a toast, while records added before
									// it stay in the list.
									String custId=temp.getString("custId");
									String groupNo=temp.getString("groupNo");
									String groupName="";
									// groupName is optional and falls back to an empty string.
									if(temp.has("groupName")){
										groupName=temp.getString("groupName");
									}
									String custName=temp.getString("custName");
									String custMobile=temp.getString("custMobile");
									String status=temp.getString("status");
									String createDate=temp.getString("createDate");
									String remark=temp.getString("remark");
									String statusName=temp.getString("statusName");
									String subTime=temp.getString("subTime");
									GroupAuditRecord record=new GroupAuditRecord(custId, groupNo, groupName, custName, custMobile, status, createDate, remark, statusName, subTime);
									allGroupAuditRecord.add(record);
									// Called once per appended record, so the ListView refreshes
									// after every row.
									adapter.notifyDataSetChanged();
								}
							}else {
								String reason="加载失败";
								// Falls back to the generic failure text when returnObj or its
								// reason key is absent. If returnObj is not an object,
								// getJSONObject throws and the catch shows the same text.
								if(json.has("returnObj")){
									JSONObject returnObj=json.getJSONObject("returnObj");
									if(returnObj.has("reason")){
										reason=returnObj.getString("reason");
									}
								}
								showToast(reason);
							}
						} catch (JSONException e) {
							showToast("加载失败");
							e.printStackTrace();
						}
					}
					
				}

				@Override
				public void onFailure(HttpException exception, String message) {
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
			finish();
			break;

		}
	}
	/**
	 * Reads allGroupAuditRecord directly, so the row count always equals the list size at the
	 * moment the ListView asks.
	 */
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allGroupAuditRecord.size();
		}

		@Override
		public Object getItem(int position) {
			return allGroupAuditRecord.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Views are inflated only for a fresh row. Recycled rows reuse the ViewHolder stored
			// in their tag, which avoids repeating the findViewById calls.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(GroupManager_MyGroupAuditRecord.this).inflate(R.layout.mygroupauditrecord_item, null);
				holder.auditrecord_item_date=(TextView) convertView.findViewById(R.id.auditrecord_item_date);
				holder.auditrecord_item_time=(TextView) convertView.findViewById(R.id.auditrecord_item_time);
				holder.auditrecord_item_groupno=(TextView) convertView.findViewById(R.id.auditrecord_item_groupno);
				holder.auditrecord_item_groupname=(TextView) convertView.findViewById(R.id.auditrecord_item_groupname);
				holder.auditrecord_item_audittime=(TextView) convertView.findViewById(R.id.auditrecord_item_audittime);
				holder.auditrecord_item_status=(TextView) convertView.findViewById(R.id.auditrecord_item_status);
				holder.auditrecord_item_remark=(TextView) convertView.findViewById(R.id.auditrecord_item_remark);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			GroupAuditRecord record=allGroupAuditRecord.get(position);
			// createDate is split at the first space into a date and a time, so "d1 t1" shows date
			// "d1" and time "t1". With no space, both text views show the whole string.
			String CreateDate=record.getCreateDate().trim();
			if(CreateDate.contains(" ")){
				String tempdate=CreateDate.split(" ")[0];
				holder.auditrecord_item_date.setText(tempdate);
			}else {
				holder.auditrecord_item_date.setText(CreateDate);
			}
			
			// indexOf returns -1 when there is no space, so substring(0) yields the whole value.
			// With several spaces, everything after the first one goes to the time field.
			holder.auditrecord_item_time.setText(CreateDate.substring(CreateDate.indexOf(" ") + 1));
			holder.auditrecord_item_groupno.setText(record.getGroupNo());
			holder.auditrecord_item_groupname.setText(record.getGroupName());
			// The audit-time column shows subTime, not createDate.
			holder.auditrecord_item_audittime.setText(record.getSubTime());
			holder.auditrecord_item_status.setText(record.getStatusName());
			holder.auditrecord_item_remark.setText(record.getRemark());
			
			return convertView;
		}
		class ViewHolder{
			TextView auditrecord_item_date;
			TextView auditrecord_item_time;
			TextView auditrecord_item_groupno;
			TextView auditrecord_item_groupname;
			TextView auditrecord_item_audittime;
			TextView auditrecord_item_status;
			TextView auditrecord_item_remark;
		}
		
	}
}
