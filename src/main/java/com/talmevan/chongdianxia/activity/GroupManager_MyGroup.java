/*
 * Lists the current user's group memberships with their status and lets the user leave a group
 * from a row whose status is "2". initdata fetches the list for the stored custId into
 * allApplyGroup, which the inner Adapter reads directly. Tapping a leavable row asks for
 * confirmation and then calls exitgroup. After the server confirms, exitgroup calls initdata
 * again, so the list is reloaded from the server rather than edited in place.
 */
package com.talmevan.chongdianxia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.talmevan.chongdianxia.model.ApplyGroup;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的集团
 */
public class GroupManager_MyGroup extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "GroupManager_MyGroup";
	ImageView back;
	ListView groupmanager_mygroup_listview;
	/**
	 * Shared by initdata, which refills it, and the Adapter, which renders it. It must only be
	 * changed on the UI thread and must be followed by notifyDataSetChanged.
	 */
	List<ApplyGroup> allApplyGroup = new ArrayList<ApplyGroup>();
	/**
	 * Created together with the activity so that findviewWithId can attach it before any data
	 * arrives; until then it reports zero rows.
	 */
	Adapter adapter = new Adapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmanager_mygroup);
		initview();
	}

	@Override
	public void findviewWithId() {

		back = (ImageView) findViewById(R.id.back);
		groupmanager_mygroup_listview = (ListView) findViewById(R.id.groupmanager_mygroup_listview);
		groupmanager_mygroup_listview.setAdapter(adapter);

	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			// The same stored customer id identifies the user both for the list query and for the
			// exit request.
			String custId = UserUtil.getcustId(GroupManager_MyGroup.this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("origin", "1");
			loadData(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8801/user/queryCustGroupList", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissProgressDialog();
							String returnStr = response.result;
							Log.v(TAG, returnStr);
							if (TextUtils.isEmpty(returnStr)) {
								showToast("加载失败");
							} else {
								try {
									// The list is emptied before parsing, so a reload after
									// leaving a group replaces the rows instead of appending to
									// them. On a non-800 code the list stays empty.
									allApplyGroup.removeAll(allApplyGroup);
									JSONObject json = new JSONObject(returnStr);
									int statusCode = json.getInt("statusCode");
									if (statusCode == 800) {
										JSONArray returnObj = json
												.getJSONArray("returnObj");

										// Each returnObj entry becomes one ApplyGroup row. A
										// missing field throws JSONException, which lands in the
										// catch below with the list partly filled.
										for (int i = 0; i < returnObj.length(); i++) {
											JSONObject temp = returnObj
													.getJSONObject(i);
											String custId = temp
													.getString("custId");
											String groupNo = temp
													.getString("groupNo");
											String groupName = temp
													.getString("groupName");
											String custName = temp
													.getString("custName");
											String custMobile = temp
													.getString("custMobile");
											String status = temp
													.getString("status");
											String statusName = temp
													.getString("statusName");
											ApplyGroup group = new ApplyGroup(
													custId, groupNo, groupName,
													custName, custMobile,
													status, statusName);
											allApplyGroup.add(group);

										}
									} else {
										// The toast uses the server's returnObj.reason when the
										// server sends one, and the generic failure text
										// otherwise.
										String reason = "加载失败";
										if (json.has("returnObj")) {
											JSONObject returnObj = json
													.getJSONObject("returnObj");
											if (returnObj.has("reason")) {
												reason = returnObj
														.getString("reason");
											}
										}
										showToast(reason);

									}

									
									// Called on both the 800 branch and the error branch, so the
									// ListView always shows the refilled or emptied list.
									adapter.notifyDataSetChanged();

								} catch (JSONException e) {
									showToast("加载失败");
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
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
		default:
			break;
		}
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allApplyGroup.size();
		}

		@Override
		public Object getItem(int position) {
			return allApplyGroup.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated views are reused, and the ViewHolder saves the findViewById lookups on each
			// reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(GroupManager_MyGroup.this)
						.inflate(R.layout.applygroup_item, null);
				holder.group_name = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.group_status = (TextView) convertView
						.findViewById(R.id.group_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ApplyGroup group = allApplyGroup.get(position);
			holder.group_name.setText("集团名称：" + group.getGroupName());
			holder.group_status.setText(group.getStatusName());
			// Only status "2" rows can be left: their status text is replaced with the exit label
			// and the whole row becomes clickable.
			if (group.getStatus().equalsIgnoreCase("2")) {
				holder.group_status.setText("退出");
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder build = new AlertDialog.Builder(
								GroupManager_MyGroup.this);
						build.setTitle("提示");
						build.setMessage("确定退出该集团吗？");
						build.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// group is final and captured per row, so the dialog
										// always acts on the group shown on the row that was
										// tapped.
										exitgroup(group.getGroupNo());
									}
								});
						build.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

						build.show();
					}
				});
			} else {
				// Reused views may still carry the exit listener from an earlier "2" row, so it
				// must be cleared here.
				convertView.setOnClickListener(null);
			}

			return convertView;
		}

		class ViewHolder {
			TextView group_name;
			TextView group_status;
		}
	}

	private void exitgroup(String groupNo) {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在退出");
			String custId = UserUtil.getcustId(GroupManager_MyGroup.this);
			RequestParams params = new RequestParams();
			params.addBodyParameter("custId", custId);
			params.addBodyParameter("groupNo", groupNo);
			// Sends status "4" to the same check-update endpoint to request leaving the group.
			params.addBodyParameter("status", "4");
			params.addBodyParameter("origin", "1");
			loadData(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8801/user/updateGroupCheck", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissProgressDialog();
							String returnStr = response.result;
							Log.v(TAG, returnStr);
							if (TextUtils.isEmpty(returnStr)) {
								showToast("退出失败");
							} else {
								try {
									JSONObject json = new JSONObject(returnStr);
									int statusCode = json.getInt("statusCode");
									if (statusCode == 800) {
										JSONObject returnObj = json
												.getJSONObject("returnObj");
										String status = returnObj
												.getString("status");
										// Success requires both statusCode 800 and
										// returnObj.status "1". initdata then refetches the list,
										// so the row changes only after the server reports the new
										// state.
										if (status.equalsIgnoreCase("1")) {

											showToast("修改成功");
											initdata();
										} else {
											showToast("退出失败");
										}

									} else {
										// As in initdata, the server's reason is shown when
										// present; otherwise a generic text is shown.
										String reason = "退出失败";
										if (json.has("returnObj")) {
											JSONObject returnObj = json
													.getJSONObject("returnObj");
											if (returnObj.has("reason")) {
												reason = returnObj
														.getString("reason");
											}
										}
										showToast(reason);
									}

								} catch (JSONException e) {
									showToast("退出失败");
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows the generic load-failure toast and leaves
							// the list unchanged.
							dismissProgressDialog();
							showToast("加载失败");

						}
					});
		}
	}

}
