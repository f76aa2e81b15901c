/*
 * Lets the user pick an area level by level: province, then city, then county. Each pick appends
 * its name to codeName, raises type, and loads the children of the picked code into the same list.
 * A pick at level 3 returns the county code with result 444. codes and names are parallel lists,
 * and names backs the adapter directly.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * 选择所在地区：省、市、区县逐级选择，返回 444，带区县的 code 和完整名称 codeName
 */
public class ChoiceCountyCode extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ImageView back;
	TextView choicecountycode_title;
	ListView choicecountycode_listview;
	List<String> codes = new ArrayList<String>();
	List<String> names = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	// 要加载的级别：1 省，2 市，3 区县
	int type = 1;
	/**
	 * Grows with each pick as the level names joined with no separator. It is shown as the title
	 * and returned in full.
	 */
	String codeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicecountycode);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		choicecountycode_title = (TextView) findViewById(R.id.choicecountycode_title);
		choicecountycode_listview = (ListView) findViewById(R.id.choicecountycode_listview);
	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
		choicecountycode_listview.setOnItemClickListener(this);
	}

	@Override
	public void initdata() {
		adapter = new ArrayAdapter<String>(this, R.layout.choicecountycode_item, R.id.choicecountycode_item_tv, names);
		choicecountycode_listview.setAdapter(adapter);
		// An empty code with type 1 asks for the top level.
		loadArea("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Appended before branching, so the returned codeName includes the county itself.
		codeName += names.get(position);
		if (type == 3) {
			Intent data = new Intent();
			data.putExtra("code", codes.get(position));
			data.putExtra("codeName", codeName);
			setResult(444, data);
			finish();
		} else {
			// Raised before the request so the server receives the level being loaded next.
			type++;
			choicecountycode_title.setText(codeName);
			loadArea(codes.get(position));
		}
	}

	// 加载 code 下一级的地区
	private void loadArea(String code) {
		// Without a network nothing is requested, and the list keeps its previous rows.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
			return;
		}
		showLoading2("正在加载");
		RequestParams params = new RequestParams("http://www.chargeapp.example:9801/common/queryAreaNextList");
		params.addBodyParameter("code", code);
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("isAll", "0");
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String returnstr) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(returnstr);
					// Only statusCode 800 replaces the list; any other status keeps the old rows
					// and shows a toast.
					if (json.getInt("statusCode") == 800) {
						JSONArray returnObj = json.getJSONArray("returnObj");
						// Both lists are cleared and filled in the same loop so an index in names
						// points to the same row in codes, which onItemClick relies on.
						codes.clear();
						names.clear();
						for (int i = 0; i < returnObj.length(); i++) {
							codes.add(returnObj.getJSONObject(i).getString("code"));
							names.add(returnObj.getJSONObject(i).getString("codeName"));
						}
						// names is the adapter's own list, so notifying is enough to redraw
						// without a new adapter.
						adapter.notifyDataSetChanged();
					} else {
						showToast("加载失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("加载失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
				showToast("加载失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dismissProgressDialog();
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
