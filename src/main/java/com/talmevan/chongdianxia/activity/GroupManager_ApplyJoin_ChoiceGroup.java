/*
 * Shows every group from the server in a letter-indexed list, lets the user jump to a letter and
 * returns the chosen group to the calling screen. initdata posts one request, and its success
 * callback does all the remaining setup: it parses the groups into allGroup, sorts them by letter,
 * counts how many fall under each letter and builds the indexer, adapter and both click listeners.
 * The list rows, counts and indexer all depend on allGroup being sorted before they are built. A
 * row tap hands groupNo and groupName back with result code 100 and closes the screen.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.adapter.GroupListAdapter;
import com.talmevan.chongdianxia.model.Group;
import com.talmevan.chongdianxia.util.BaseUtils;
import com.talmevan.chongdianxia.view.BrandBladeView;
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

/**
 * 用户加入集团，选择集团
 */
public class GroupManager_ApplyJoin_ChoiceGroup extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "GroupManager_ApplyJoin_ChoiceGroup";
	ImageView back;
	BrandBladeView mLetterListView;
	PinnedHeaderListView mListView;
	/**
	 * Filled only by the success callback; the adapter and the row-click handler both index into
	 * this one list, so row positions and list positions share the same order.
	 */
	List<Group> allGroup = new ArrayList<Group>();
	private GroupListAdapter mAdapter;
	private MySectionIndexer mIndexer;
	/**
	 * A letter's index in this string is its section number, matching the order of sections, e.g.
	 * "C" is 2.
	 */
	private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * counts[k] holds how many groups belong to section k; it is created only after the data has
	 * loaded.
	 */
	private int[] counts;
	private String[] sections = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview so that the findViewById calls in findviewWithId
		// can find these views.
		setContentView(R.layout.groupmanager_applyjoin_choicegroup);
		initview();
	}

	@Override
	public void findviewWithId() {
		back = (ImageView) findViewById(R.id.back);
		mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
		mLetterListView = (BrandBladeView) findViewById(R.id.mLetterListView);

	}

	@Override
	public void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void initdata() {
		// Without a network the screen only shows a toast and nothing is requested, so the list
		// stays empty.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			showToast("请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams();
			params.addBodyParameter("origin", "1");
			loadData(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8801/user/queryGroupInfoList", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissProgressDialog();
							String returnstr = response.result;
							Log.v(TAG, returnstr);

							// An empty body is treated as a failure and no list is built.
							if (TextUtils.isEmpty(returnstr)) {
								showToast("获取集团失败");
							} else {
								try {
									JSONObject json = new JSONObject(returnstr);
									int statusCode = json.getInt("statusCode");
									// Only statusCode 800 is parsed; any other code shows the same
									// failure toast.
									if (statusCode == 800) {
										JSONArray returnObj = json
												.getJSONArray("returnObj");
										// Expected shape: returnObj is an array of {letter,
										// list[]} buckets, and every group in a bucket takes that
										// bucket's letter. Any missing key throws JSONException
										// and ends up in the catch below.
										for (int i = 0; i < returnObj.length(); i++) {
											JSONObject temp = returnObj
													.getJSONObject(i);
											String letter = temp
													.getString("letter");
											JSONArray list = temp
													.getJSONArray("list");
											for (int j = 0; j < list.length(); j++) {
												JSONObject tempj = list
														.getJSONObject(j);
												String groupNo = tempj
														.getString("groupNo");
												String groupName = tempj
														.getString("groupName");
												String groupType = tempj
														.getString("groupType");
												String certType = tempj
														.getString("certType");
												String certNo = tempj
														.getString("certNo");
												String telephone = tempj
														.getString("telephone");
												String createDate = tempj
														.getString("createDate");
												String status = tempj
														.getString("status");
												String groupPym = tempj
														.getString("groupPym");
												String groupMode = tempj
														.getString("groupMode");
												String groupModeName = tempj
														.getString("groupModeName");

												Group group = new Group(letter,
														groupNo, groupName,
														groupType, certType,
														certNo, telephone,
														createDate, status,
														groupPym, groupMode,
														groupModeName);
												allGroup.add(group);

											}

										}

										// Sorting by letter makes each letter's groups contiguous,
										// which the per-section counts assume. Collections.sort is
										// stable, so groups keep the server's order within a
										// letter.
										Collections.sort(allGroup,
												new MyComparator());

										// Example: letters A, A, C give counts[0] = 2 and
										// counts[2] = 1, with all other entries 0.
										counts = new int[sections.length];
										for (Group group : allGroup) {
											String firstCharacter = group.getLetter();
											// The code relies on every letter being one of the
											// uppercase A–Z found in ALL_CHARACTER.
											int index = ALL_CHARACTER.indexOf(firstCharacter);
											Log.v(TAG, "firstCharacter "
													+ firstCharacter);
											Log.v(TAG, "index " + index);
											counts[index]++;
										}

										// The indexer receives the section names and per-section
										// counts, which describe where each letter's run starts in
										// the sorted list.
										mIndexer = new MySectionIndexer(
												sections, counts);// 实例化静态分组索引
										mAdapter = new GroupListAdapter(
												allGroup,
												mIndexer,
												getApplicationContext());
										mListView.setAdapter(mAdapter);
										mListView.setPinnedHeaderView(LayoutInflater
												.from(getApplicationContext())
												.inflate(
														R.layout.list_brand_item,
														mListView, false));

										mListView
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position, long id) {
														// The position is used directly as an index into
														// allGroup, the same list and order the adapter was
														// given.
														String groupNo = allGroup
																.get(position)
																.getGroupNo();
														String groupName = allGroup
																.get(position)
																.getGroupName();
														Log.v(TAG,
																"groupNo  "
																		+ groupNo);
														Log.v(TAG,
																"groupName  "
																		+ groupName);
														Intent data = new Intent();

														data.putExtra(
																"groupNo",
																groupNo);
														data.putExtra(
																"groupName",
																groupName);
														// The caller receives result code 100 with the
														// groupNo and groupName extras.
														setResult(100, data);
														finish();
													}
												});

										mLetterListView
												.setOnItemClickListener(new BrandBladeView.OnItemClickListener() {

													@Override
													public void onItemClick(
															String s) {
														// The tapped letter is turned into a section through
														// ALL_CHARACTER, then into a list position by the
														// indexer.
														if (s != null) {
															// 跳转到该字母分组的第一项
															int section = ALL_CHARACTER
																	.indexOf(s);
															int position = mIndexer
																	.getPositionForSection(section);
															// A result of -1 means there is no position for that
															// letter, so the list is not scrolled.
															if (position == -1) {
																return;
															}
															mListView
																	.setSelection(position);
														}
													}
												});

									} else {

										showToast("获取集团失败");
									}

								} catch (JSONException e) {
									// A malformed response can leave allGroup partly filled, but
									// the adapter and listeners are not built, so nothing is
									// shown.
									e.printStackTrace();
									showToast("获取集团失败");
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure only closes the loading dialog and shows a
							// toast.
							dismissProgressDialog();
							showToast("获取汽车品牌失败");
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

	/**
	 * 获取中文字符串中每个汉字拼音的首字母（小写），非汉字字符原样保留
	 * 
	 * @param chines
	 *            将要转换的中文字符串
	 * @return 拼音首字母组成的字符串
	 */
	public static String converterToFirstSpell(String chines) {
		// Example: "中A" becomes "zA", because 中 yields the pinyin "zhong", whose first letter is
		// kept, while A is appended unchanged.
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Only chars above 128 are looked up as Chinese characters; ASCII chars are copied as
			// they are.
			if (nameChar[i] > 128) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					// When there is no pinyin reading, the char itself is kept. If the format
					// throws, that char is dropped from the result.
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

	public class MyComparator implements Comparator<Group> {
		@Override
		public int compare(Group c1, Group c2) {

			// Plain String comparison, so "B" sorts before "C". Letters are expected to be single
			// uppercase characters.
			return c1.getLetter().compareTo(c2.getLetter());
		}
	}

}
