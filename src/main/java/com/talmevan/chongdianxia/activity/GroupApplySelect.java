/*
 * Activity that loads a list of groups from a backend, gives each one an uppercase index letter,
 * sorts the groups by that letter and shows them in a pinned-header list with an A–Z side bar for
 * jumping between letters. The letter comes from the server's groupPym field, or from the pinyin
 * initials of the group name when that field is empty. One list, allGroupInfo, feeds both the
 * adapter and the row click handler. Its letter counts build the section indexer that the side bar
 * uses. Tapping a row sends the group's number and name back to the caller with result code 101
 * and closes the activity.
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

import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.adapter.GroupApplySelectListAdapter;
import com.talmevan.chongdianxia.model.GroupInfo;
import com.talmevan.chongdianxia.model.VehicletypeBrand;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class GroupApplySelect extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = "GroupApplySelect";
	ImageView back;
	PinnedHeaderListView mListView;
	BrandBladeView mLetterListView;
	private GroupApplySelectListAdapter mAdapter;
	List<GroupInfo> allGroupInfo = new ArrayList<GroupInfo>();
	List<VehicletypeBrand> allVehicletypeBrand = new ArrayList<VehicletypeBrand>();
	private MySectionIndexer mIndexer;
	/**
	 * counts[i] is the number of groups whose index letter is sections[i]. It is rebuilt on each
	 * successful load.
	 */
	private int[] counts;
	/**
	 * A letter's position in this string must match its position in sections, because indexOf on
	 * it is used as the section number.
	 */
	private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private String[] sections = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupselect);
		view = LayoutInflater.from(this).inflate(R.layout.groupselect, null);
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
		// With no network no request is sent, so the list stays empty.
		if(!BaseUtils.isNetWork(getApplicationContext())){
			showToast("请检查您的网络");
			return;
		}	
		showLoading2("正在加载");
		RequestParams params = new RequestParams(
				"http://backend.example:9801/user/queryGroupInfoList");
		params.addBodyParameter("origin", "1");
		loadData(params, new CommonCallback<String>(){

			@Override
			public void onSuccess(String returnstr) {
				dismissProgressDialog();
				Log.v(TAG, returnstr);
				if (!TextUtils.isEmpty(returnstr)) {
					try {
						JSONObject json = new JSONObject(returnstr);
						int statusCode = json.getInt("statusCode");
						// Only status 800 counts as success. Any other code, a JSON error or an
						// empty body shows the failure toast.
						if (statusCode == 800) {
							JSONArray returnObj = json.getJSONArray("returnObj");
							// Clears earlier results so that a repeated load doesn't duplicate
							// rows.
							allGroupInfo.removeAll(allGroupInfo);
							for(int i = 0; i < returnObj.length(); i++){
								JSONObject temp = returnObj.getJSONObject(i);
								String groupNo = temp.getString("groupNo");
								String groupName = temp.getString("groupName");
								// Name initials, e.g. "北京" becomes "bj", then "BJ", so py is "B".
								// An empty name leaves py empty.
								String spell = converterToFirstSpell(groupName).toUpperCase();
								String py = spell.length() > 0 ? spell.substring(0, 1) : spell;
								// A non-empty server value wins and is cut to its first character,
								// e.g. "ABC" becomes "A". A missing key throws JSONException,
								// which the catch below handles.
								String groupPym = temp.getString("groupPym").toUpperCase();
								if(TextUtils.isEmpty(groupPym)){
									groupPym = py;
								}else{
									if(groupPym.length() >= 2){
										groupPym = groupPym.substring(0, 1);
									}
								}
								GroupInfo groupInfo = new GroupInfo(groupNo, groupName, "", "", "", "", "", groupPym, "", "", "", "", "", "", "", "");
								allGroupInfo.add(groupInfo);
							}
							
							// Sorting by letter keeps each letter's rows contiguous, which the
							// per-letter counts passed to the indexer depend on.
							Collections.sort(allGroupInfo,new MyComparator());
							counts = new int[sections.length];
							for(GroupInfo info : allGroupInfo){
								String firstCharacter = info.getGroupPym();
								// A letter outside A–Z, such as "1", gives -1 and isn't counted,
								// but the group still stays in the list.
								int index = ALL_CHARACTER.indexOf(firstCharacter);
								Log.v(TAG, "firstCharacter " +firstCharacter);
								Log.v(TAG, "index " +index);
								if (index >= 0) {
									counts[index]++;
								}
							}
							mIndexer = new MySectionIndexer(sections, counts);
							mAdapter = new GroupApplySelectListAdapter(allGroupInfo,
									mIndexer, getApplicationContext());
							
							mListView.setAdapter(mAdapter);
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// The position indexes allGroupInfo directly, so the adapter's
									// row order must match this sorted list.
									String groupCode = allGroupInfo.get(position).getGroupNo();
									String groupName = allGroupInfo.get(position).getGroupName();
									Log.v(TAG, "position  " + position);
									Log.v(TAG, "brandCode  " + groupCode);
									Intent data = new Intent();
							    	data.putExtra("typeCode", groupCode);
							    	data.putExtra("typeName", groupName);
							    	// The caller reads the result from the typeCode and typeName
							    	// extras.
							    	setResult(101, data);
									finish();
								}
							});
							mLetterListView.setOnItemClickListener(new BrandBladeView.OnItemClickListener(){
								@Override
								public void onItemClick(String s) {
									if (s != null) {
										int section = ALL_CHARACTER.indexOf(s);
										// The side-bar letter is mapped to its section number and
										// then to the first row of that section.
										int position = mIndexer.getPositionForSection(section);
										// When the indexer returns -1 the list isn't scrolled.
										if (position == -1) {
											return;
										}
										mListView.setSelection(position);
									}
								}
							});
						} else {
							showToast("获取汽车品牌失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("获取汽车品牌失败");
					}
				} else {
					showToast("获取汽车品牌失败");
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Errors and cancellations both close the loading dialog and show the same failure
				// toast.
				dismissProgressDialog();
				showToast("获取汽车品牌失败");
			}

			@Override
			public void onCancelled(CancelledException arg0) {
				dismissProgressDialog();
				showToast("获取汽车品牌失败");
			}

			@Override
			public void onFinished() {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	// Replaces each Chinese character with the first letter of its pinyin; other characters are kept as they are.
	public static String converterToFirstSpell(String chines){  
        String pinyinName = ""; 
        char[] nameChar = chines.toCharArray();  
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();  
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        for(int i = 0; i < nameChar.length; i++){       
            // Characters above 128 are looked up with pinyin4j, and ASCII characters are copied
            // unchanged. For example, "比亚迪A" gives "bydA", which the caller uppercases.
            if(nameChar[i] > 128){  
                try{  
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // The first letter of the first reading is used for characters with several
                    // readings. Characters with no pinyin are kept as they are.
                    pinyinName += pinyins == null || pinyins.length == 0 ? nameChar[i] : pinyins[0].charAt(0);  
                }catch(BadHanyuPinyinOutputFormatCombination e){  
                    // On a format exception the character is dropped from the result.
                    e.printStackTrace();  
                }  
            }else{  
                pinyinName += nameChar[i];  
            }       
        }  
        return pinyinName;  
    }

	public class MyComparator implements Comparator<GroupInfo>{

		@Override
		public int compare(GroupInfo c1, GroupInfo c2) {
			// Groups are compared only by index letter. Collections.sort is stable, so groups with
			// the same letter keep the server's order.
			return c1.getGroupPym().compareTo(c2.getGroupPym());
		}
	}
}
