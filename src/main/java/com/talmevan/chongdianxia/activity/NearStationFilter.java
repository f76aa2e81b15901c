/*
 * An Android screen that lets the user pick a city and returns it to the caller with result code
 * 200 and the extras "code" and "codeName". LoadallCity fetches the located and hot cities, and
 * only on success chains getallcity, which fetches every other city. getallcity tags each city
 * with an uppercase pinyin initial, sorts them, counts rows per section and binds the combined
 * allcity list to the pinned-header list. The lists, counts and mIndexer are shared fields that
 * the text watcher, the search in onClick and the letter bar all rebuild or read. A search
 * replaces the adapter with a single "搜索结果" section until the text is cleared.
 */
package com.talmevan.chongdianxia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.chongdianxia.City;
import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.adapter.CityListAdapter;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.util.UserUtil;
import com.talmevan.chongdianxia.view.BladeView;
import com.talmevan.chongdianxia.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/*
 * 列表过滤
 * 
 * */
@SuppressLint("DefaultLocale")
public class NearStationFilter extends BaseActivity implements View.OnClickListener {
	String TAG = "NearStationFilter";
	/**
	 * A character's index in this string is its section index, matching the sections array order:
	 * "定" is 0, "热" is 1, "A" is 2, and so on to "Z" at 27. For example, indexOf("C") gives 4.
	 */
	private static final String ALL_CHARACTER = "定热ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private MySectionIndexer mIndexer;

	/**
	 * Must stay in the same order as ALL_CHARACTER, because counts is indexed by
	 * ALL_CHARACTER.indexOf and passed to the indexer together with this array.
	 */
	private String[] sections = new String[] { "定", "热", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", };
	private String[] sections_search = new String[] { "搜索结果" };
	/**
	 * Row count per section, rebuilt whenever a list is bound. Its length always equals the
	 * section array handed to MySectionIndexer at the same time.
	 */
	private int[] counts;
	private CityListAdapter mAdapter;// 适配器

	List<City> locationcity = new ArrayList<City>();
	List<City> hotcity = new ArrayList<City>();
	List<City> allcommoncity = new ArrayList<City>();
	/**
	 * Adapter data for the unfiltered list: located cities, then hot cities, then common cities.
	 * The unfiltered click handlers index into it by list position.
	 */
	List<City> allcity = new ArrayList<City>();

	ImageView back;
	PinnedHeaderListView mListView;
	BladeView mLetterListView;
	EditText nearstationfilter_scan;
	ImageView nearstationfilter_clear;
	TextView nearstationfilter_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearstationfilter);
		initview();
	}

	@Override
	public void findviewWithId() {

		back = (ImageView) findViewById(R.id.back);
		mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
		mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
		nearstationfilter_scan = (EditText) findViewById(R.id.nearstationfilter_scan);
		nearstationfilter_clear = (ImageView) findViewById(R.id.nearstationfilter_clear);
		nearstationfilter_cancel = (TextView) findViewById(R.id.nearstationfilter_cancel);

	}

	@Override
	public void initListener() {

		back.setOnClickListener(this);
		nearstationfilter_clear.setOnClickListener(this);
		nearstationfilter_scan.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// An empty field restores the full list from the three source lists. Any other
				// text only enables the cancel button, and that button runs the actual search.
				String searchvalue = nearstationfilter_scan.getText().toString().trim();
				if (TextUtils.isEmpty(searchvalue)) {
					// removeAll with the list itself empties it, so the rows are not appended
					// twice.
					allcity.removeAll(allcity);
					allcity.addAll(locationcity);
					allcity.addAll(hotcity);
					allcity.addAll(allcommoncity);
					Collections.sort(allcommoncity, new MyComparator());

					// Rebuilt the same way as in getallcity: the first two sections take the sizes
					// of the located and hot lists, and each common city adds one to its letter's
					// section.
					counts = new int[sections.length];
					counts[0] = locationcity.size();
					counts[1] = hotcity.size();
					for (City cc : allcommoncity) {
						String firstCharacter = cc.getPys();

						// Relies on every common city's pys being one of the characters in
						// ALL_CHARACTER. Otherwise indexOf gives -1 and the array access fails.
						int i = ALL_CHARACTER.indexOf(firstCharacter);
						counts[i]++;
					}
					mIndexer = new MySectionIndexer(sections, counts);

					mAdapter = new CityListAdapter(allcity, mIndexer,
							getApplicationContext());
					mListView.setAdapter(mAdapter);
					mListView
							.setPinnedHeaderView(LayoutInflater.from(
									getApplicationContext()).inflate(
									R.layout.list_group_item, mListView, false));

					// 设置点击--------------没有搜索时的点击事件
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {

									String code = allcity.get(position)
											.getCode();
									String codeName = allcity.get(position)
											.getCodeName();

									Intent data = new Intent();
									data.putExtra("code", code);
									data.putExtra("codeName", codeName);
									// The caller gets result code 200 with "code" and "codeName".
									setResult(200, data);
									finish();
								}
							});

					// With no search text, the cancel button gets no listener and is greyed out,
					// so a search on an empty string cannot start.
					nearstationfilter_clear.setVisibility(View.INVISIBLE);
					nearstationfilter_cancel.setOnClickListener(null);
					nearstationfilter_cancel.setTextColor(getResources()
							.getColor(R.color.col_153));

				} else {
					nearstationfilter_clear.setVisibility(View.VISIBLE);
					// Attaching this activity as the listener routes taps on the button to the
					// search branch of onClick.
					nearstationfilter_cancel.setOnClickListener(NearStationFilter.this);
					nearstationfilter_cancel.setTextColor(getResources()
							.getColor(R.color.col_128_0_1));
				}
			}
		});

		// 设置点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list position is used directly as the index into allcity, so this needs
				// allcity to be the list currently bound to the adapter.
				String code = allcity.get(position).getCode();
				String codeName = allcity.get(position).getCodeName();

				Intent data = new Intent();
				data.putExtra("code", code);
				data.putExtra("codeName", codeName);
				setResult(200, data);
				finish();
			}
		});

		// 右边点击
		mLetterListView
				.setOnItemClickListener(new BladeView.OnItemClickListener() {
					@Override
					public void onItemClick(String s) {
						if (s != null && mIndexer != null) {
							// Converts the tapped letter to its section index. A position of -1
							// from the indexer means there is nothing to jump to, so the list is
							// left where it is.
							int section = ALL_CHARACTER.indexOf(s);
							int position = mIndexer.getPositionForSection(section);
							if (position != -1) {
								mListView.setSelection(position);
							}
						}
					}
				});
	}

	@Override
	public void initdata() {
		LoadallCity();
	}

	/**
	 * Runs only when BaseUtils reports a network; otherwise it shows a toast and stops. It posts
	 * the stored latitude and longitude with origin "1", and treats statusCode 800 as success.
	 */
	private void LoadallCity() {

		// 请求所有城市数据
		if (BaseUtils.isNetWork(getApplicationContext())) {
			showLoading2("正在加载");

			String latitude = UserUtil.getLatitude(this);
			String longitude = UserUtil.getLongitude(this);

			RequestParams params = new RequestParams(
					"http://www.charging-service.example:9801/common/queryCommonHotAreaCity");
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("longitude", longitude);
			params.addBodyParameter("origin", "1");
			loadData(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					dismissProgressDialog();
					String returnstr = arg0;
					if (TextUtils.isEmpty(returnstr)) {
						showToast("获取城市失败");

					} else {
						try {
							JSONObject json = new JSONObject(returnstr);
							int statusCode = json.getInt("statusCode");
							if (statusCode == 800) {
								JSONObject returnObj = json
										.getJSONObject("returnObj");
								JSONArray locationList = returnObj
										.getJSONArray("locationList");
								JSONArray hotList = returnObj
										.getJSONArray("hotList");

								// The lists are cleared before parsing so a repeated load does not
								// duplicate rows.
								locationcity.removeAll(locationcity);
								hotcity.removeAll(hotcity);
								allcity.removeAll(allcity);

								// 定位的
								for (int i = 0; i < locationList.length(); i++) {
									JSONObject temp = locationList
											.getJSONObject(i);
									String code = temp.getString("code");
									String codeName = temp
											.getString("codeName");
									// Located cities get the pys "定" and hot ones "热", which
									// places them in sections 0 and 1 of ALL_CHARACTER.
									City city = new City(code, codeName, "定");
									locationcity.add(city);
								}

								// 热门
								for (int i = 0; i < hotList.length(); i++) {
									JSONObject temp = hotList.getJSONObject(i);
									String code = temp.getString("code");
									String codeName = temp
											.getString("codeName");
									City city = new City(code, codeName, "热");
									hotcity.add(city);
								}

								// 拼接
								allcity.addAll(locationcity);
								allcity.addAll(hotcity);
								// The second request starts only after the first one succeeds.
								// That way allcity already holds the located and hot rows, and the
								// common cities are appended after them.
								getallcity();
							} else {
								showToast("获取城市失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("获取城市失败");
						}

					}

					Log.v(TAG, returnstr);
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					dismissProgressDialog();
					showToast("获取城市失败");
				}

				@Override
				public void onCancelled(CancelledException arg0) {
					dismissProgressDialog();
					showToast("获取城市失败");
				}
			});
		} else {
			showToast("请检查您的网络");
		}

	}

	// 获取所有城市
	private void getallcity() {
		showLoading2("正在加载");
		RequestParams params = new RequestParams(
				"http://www.charging-service.example:9801/common/queryAreaCityListByPymName");
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				dismissProgressDialog();
				String returnstr = arg0;
				if (TextUtils.isEmpty(returnstr)) {
					showToast("获取城市失败");

				} else {
					try {
						JSONObject json = new JSONObject(returnstr);
						int statusCode = json.getInt("statusCode");
						// Cleared before the status check, so a non-800 reply leaves no common
						// cities from an earlier load.
						allcommoncity.removeAll(allcommoncity);
						if (statusCode == 800) {
							JSONArray returnObj = json
									.getJSONArray("returnObj");
							for (int i = 0; i < returnObj.length(); i++) {
								JSONObject temp = returnObj.getJSONObject(i);
								String code = temp.getString("code");
								String codeName = temp.getString("codeName");
								// Takes the first character of the uppercased initials. For a name
								// starting with a Han character this is its pinyin initial; for a
								// name starting with ASCII, for example "abc", the result is "ABC"
								// and then "A". The name must be non-empty for substring(0, 1).
								String py = converterToFirstSpell(codeName)
										.toUpperCase().substring(0, 1);
								City city = new City(code, codeName, py);
								allcommoncity.add(city);
							}

							// Sorting by pys makes each letter's cities contiguous, so the
							// per-section counts line up with the row ranges the indexer computes.
							Collections.sort(allcommoncity, new MyComparator());

							counts = new int[sections.length];
							counts[0] = locationcity.size();
							counts[1] = hotcity.size();
							for (City cc : allcommoncity) {
								String firstCharacter = cc.getPys();

								int i = ALL_CHARACTER.indexOf(firstCharacter);
								counts[i]++;
							}
							mIndexer = new MySectionIndexer(sections, counts);

							// Appended after the located and hot rows so that row order matches
							// the section order in counts.
							allcity.addAll(allcommoncity);

							mAdapter = new CityListAdapter(allcity, mIndexer,
									getApplicationContext());
							mListView.setAdapter(mAdapter);

						} else {
							showToast("获取城市失败");
						}
					} catch (JSONException e) {
						showToast("获取城市失败");
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				dismissProgressDialog();
				showToast("获取城市失败");
			}

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
				showToast("获取城市失败");

			}
		});
	}

	/**
	 * Compares only the initial letter. Collections.sort is stable, so cities with the same letter
	 * keep the order in which they were added.
	 */
	public class MyComparator implements Comparator<City> {
		public int compare(City o1, City o2) {
			return o1.getPys().compareTo(o2.getPys());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Despite the id, this button runs the search: it keeps every row of allcity whose
		// codeName contains the trimmed text.
		case R.id.nearstationfilter_cancel:
			String searchvalue = nearstationfilter_scan.getText().toString()
					.trim();
			List<City> allsearchcity = new ArrayList<City>();
			for (int i = 0; i < allcity.size(); i++) {
				if (allcity.get(i).getCodeName().contains(searchvalue)) {
					allsearchcity.add(allcity.get(i));
				}
			}

			// 去重
			for (int i = 0; i < allsearchcity.size() - 1; i++) {
				for (int j = allsearchcity.size() - 1; j > i; j--) {
					if (allsearchcity.get(j).equals(allsearchcity.get(i))) {
						allsearchcity.remove(j);
					}
				}
			}

			// Adds a placeholder with an empty code so that one row still shows. The click handler
			// below ignores it because its code is empty.
			if (allsearchcity.size() == 0) {// 搜索内容为空
				City city = new City("", "", "");
				allsearchcity.add(city);
			}

			// Search results use the single section "搜索结果", whose count is the number of rows,
			// placeholder included.
			counts = new int[sections_search.length];
			counts[0] = 0;

			for (City cc : allsearchcity) {
				counts[0] = counts[0] + 1;
			}
			mIndexer = new MySectionIndexer(sections_search, counts);

			mAdapter = new CityListAdapter(allsearchcity, mIndexer,
					getApplicationContext());
			mListView.setAdapter(mAdapter);
			mListView.setOnScrollListener(mAdapter);
			mListView.setPinnedHeaderView(LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.list_group_item,
					mListView, false));

			// 设置点击
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Here positions index into allsearchcity, not allcity, because that
							// list is the one bound to the adapter.
							String code = allsearchcity.get(position).getCode();
							if (!TextUtils.isEmpty(code)) {
								Intent data = new Intent();
								data.putExtra("code", code);
								data.putExtra("codeName", allsearchcity.get(position).getCodeName());
								setResult(200, data);
								finish();

							}
						}
					});

			break;
		case R.id.nearstationfilter_clear:
			nearstationfilter_clear.setVisibility(View.INVISIBLE);
			nearstationfilter_cancel.setOnClickListener(null);
			nearstationfilter_cancel.setTextColor(getResources().getColor(
					R.color.col_153));
			// Clearing the text fires afterTextChanged with an empty value, which rebuilds and
			// rebinds the full city list.
			nearstationfilter_scan.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * 汉字转换为汉语拼音首字母，英文字符不变
	 * 
	 * @param chines汉字
	 * @return 拼音
	 */
	public static String converterToFirstSpell(String chines) {
		// Walks the name character by character. A character above 128 is replaced by the first
		// letter of its first pinyin reading, or kept if it has no reading; any other character is
		// kept. For example, "A1" stays "A1".
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					// For a character with several readings only the first one is used, so its
					// initial can differ from how it is read in this name.
					pinyinName += pinyins == null || pinyins.length == 0 ? nameChar[i] : pinyins[0].charAt(0);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}
}
