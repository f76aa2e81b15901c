/*
 * Lets the user pick a car model in two steps and returns the choice to the calling screen.
 * initdata posts a request for the brand list, turns each entry into a Brand with a single
 * uppercase initial, sorts the brands by that initial and counts them per letter for
 * MySectionIndexer. The list and the letter strip then share that indexer. Tapping a brand calls
 * getVehicletypebrand, which fills allVehicletypeBrand and shows a full-screen PopupWindow.
 * Picking a model there sets result code 50 with the model's typeCode and typeName, then closes
 * the activity.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmevan.chongdianxia.MySectionIndexer;
import com.talmevan.chongdianxia.R;
import com.talmevan.chongdianxia.adapter.BrandListAdapter;
import com.talmevan.chongdianxia.model.Brand;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 单独的选择车型类
 */
public class ChoiceCarType extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "ChoiceCarType";
    ImageView back;
    PinnedHeaderListView mListView;
    private BrandListAdapter mAdapter;
    private MySectionIndexer mIndexer;
    BrandBladeView mLetterListView;
    /**
     * Number of brands for each letter, in the same order as sections. It is filled once the brand
     * list has been sorted and is handed to MySectionIndexer.
     */
    private int[] counts;
    /**
     * Holds the same letters in the same order as sections, so an index found with indexOf here is
     * also a valid index into sections and counts.
     */
    private static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Brands in sorted order. The adapter shows this list, and list click positions are used as
     * indexes into it.
     */
    List<Brand> allBrand = new ArrayList<>();
    /**
     * Models of the brand tapped last. The list is emptied and refilled on each successful model
     * request, and VehicletypeBrandAdapter reads it directly.
     */
    List<VehicletypeBrand> allVehicletypeBrand = new ArrayList<>();

    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choicecartype);
        // The decor view is kept in the view field, because getVehicletypebrand later uses it as
        // the anchor for showAtLocation.
        view = getWindow().getDecorView();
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
        // With no network only a toast is shown, and the list stays empty.
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在加载");
            RequestParams params = new RequestParams("http://www.evcharge.example:9801/common/queryBrandList");
            // The body parameter origin=1 goes with both requests in this class.
            params.addBodyParameter("origin", "1");
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("获取汽车品牌失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            // Only statusCode 800 counts as success. Any other code, an empty body
                            // or malformed JSON each end in the same failure toast.
                            if (statusCode == 800) {
                                JSONArray returnObj = json.getJSONArray("returnObj");
                                for (int i = 0; i < returnObj.length(); i++) {
                                    JSONObject temp = returnObj.getJSONObject(i);
                                    // getString throws JSONException when a key is missing, which
                                    // drops into the catch below. Brands already added in this
                                    // loop stay in allBrand.
                                    String brandCode = temp.getString("brandCode");
                                    String brandName = temp.getString("brandName");
                                    String logoUrl = temp.getString("logoUrl");
                                    // 优先使用服务器返回的拼音首字母，为空时由品牌名生成
                                    String spell = converterToFirstSpell(brandName).toUpperCase();
                                    String py = spell.length() > 0 ? spell.substring(0, 1) : spell;
                                    String brandPym = temp.getString("brandPym").toUpperCase();
                                    if (TextUtils.isEmpty(brandPym)) {
                                        brandPym = py;
                                    } else if (brandPym.length() >= 2) {
                                        brandPym = brandPym.substring(0, 1);
                                    }
                                    Brand brand = new Brand(brandCode, brandName, logoUrl, brandPym);
                                    allBrand.add(brand);
                                }
                                // Sorting must come before counting. The indexer turns the
                                // per-letter counts into list positions, which assumes brands with
                                // the same letter sit next to each other in letter order.
                                Collections.sort(allBrand, new MyComparator());// 执行排序
                                counts = new int[sections.length];
                                for (Brand brand : allBrand) {
                                    String firstCharacter = brand.getBrandPym(); // 获取对应数组的index
                                    // A letter outside A–Z, such as a digit or an empty initial,
                                    // gets index -1 and is left out of counts. For example,
                                    // initials A, A, B give counts[0]=2 and counts[1]=1.
                                    int index = ALL_CHARACTER.indexOf(firstCharacter);
                                    Log.v(TAG, "firstCharacter " + firstCharacter);
                                    Log.v(TAG, "index " + index);
                                    if (index >= 0 && index < counts.length) {
                                        counts[index] = counts[index] + 1;
                                    }
                                }
                                mIndexer = new MySectionIndexer(sections, counts);
                                mAdapter = new BrandListAdapter(allBrand, mIndexer, getApplicationContext());
                                mListView.setAdapter(mAdapter);
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The position is used directly as an index into allBrand,
                                        // the same list the adapter was built from.
                                        String brandCode = allBrand.get(position).getBrandCode();
                                        Log.v(TAG, "position  " + position);
                                        Log.v(TAG, "brandCode  " + brandCode);
                                        getVehicletypebrand(brandCode);
                                    }
                                });
                                mLetterListView.setOnItemClickListener(new BrandBladeView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(String firstCharacter) {
                                        if (firstCharacter != null) {
                                            // The letter from the strip is mapped to its section
                                            // index. The indexer turns that index into the row
                                            // where the letter starts, and -1 means no row is
                                            // found, so the list does not move.
                                            int index = ALL_CHARACTER.indexOf(firstCharacter);
                                            int position = mIndexer.getPositionForSection(index);
                                            if (position != -1) {
                                                mListView.setSelection(position);
                                            }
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
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors and cancellation both close the dialog and show the same
                    // message as a bad response.
                    dismissProgressDialog();
                    showToast("获取汽车品牌失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("获取汽车品牌失败");
                }

            });
        }
    }

    /**
     * 根据品牌获取车型
     */
    private void getVehicletypebrand(String brandCode) {
        if (!BaseUtils.isNetWork(getApplicationContext())) {
            showToast("请检查您的网络");
        } else {
            showLoading2("正在加载");
            RequestParams params = new RequestParams("http://www.evcharge.example:9801/common/queryVehicletypeBrandList");
            params.addBodyParameter("origin", "1");
            params.addBodyParameter("brandCode", brandCode);
            loadData(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    String returnstr = response;
                    Log.v(TAG, returnstr);
                    if (TextUtils.isEmpty(returnstr)) {
                        showToast("获取汽车车型失败");
                    } else {
                        try {
                            JSONObject json = new JSONObject(returnstr);
                            int statusCode = json.getInt("statusCode");
                            if (statusCode == 800) {
                                JSONArray returnObj = json.getJSONArray("returnObj");
                                // Removing the list from itself empties it, so the models of a
                                // brand tapped earlier do not remain.
                                allVehicletypeBrand.removeAll(allVehicletypeBrand);
                                for (int i = 0; i < returnObj.length(); i++) {
                                    JSONObject temp = returnObj.getJSONObject(i);
                                    String brandCode = temp.getString("brandCode");
                                    String brandName = temp.getString("brandName");
                                    String logoUrl = temp.getString("logoUrl");
                                    String brandPym = temp.getString("brandPym");
                                    String typeCode = temp.getString("typeCode");
                                    String typeName = temp.getString("typeName");
                                    String vehicleType = temp.getString("vehicleType");
                                    String isquick = temp.getString("isquick");
                                    String mileage = temp.getString("mileage");
                                    String batteryCapacity = temp.getString("batteryCapacity");
                                    VehicletypeBrand vbrand =
                                            new VehicletypeBrand(brandCode, brandName, logoUrl, brandPym, typeCode, typeName, vehicleType, isquick, mileage,
                                                    batteryCapacity);
                                    allVehicletypeBrand.add(vbrand);
                                }
                                // An empty reply list shows "no models" and does not open a popup.
                                if (allVehicletypeBrand.size() > 0) {
                                    View popupView = getLayoutInflater().inflate(R.layout.popvehicletypebrand, null);
                                    // A new full-screen PopupWindow is created on every successful
                                    // request and replaces the one held in mPopupWindow. Making it
                                    // focusable lets it take touch and key events while it is
                                    // shown.
                                    mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    mPopupWindow.setFocusable(true);
                                    TextView popvehicletypebrand_brandname = (TextView) popupView.findViewById(R.id.popvehicletypebrand_brandname);
                                    ListView popvehicletypebrand_listview = (ListView) popupView.findViewById(R.id.popvehicletypebrand_listview);
                                    /** 点击popupwindow的view时隐藏popupwindow */

                                    popupView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dissmisspopwindow();
                                        }
                                    });
                                    // The title comes from the first model's brandName. Every row
                                    // comes from the one brandCode request, so they share a brand.
                                    popvehicletypebrand_brandname.setText(allVehicletypeBrand.get(0).getBrandName());
                                    // Setting even a null listener marks the title as clickable. A
                                    // tap on it is then consumed and does not reach popupView's
                                    // dismiss handler.
                                    popvehicletypebrand_brandname.setOnClickListener(null);
                                    popvehicletypebrand_listview.setAdapter(new VehicletypeBrandAdapter());
                                    popvehicletypebrand_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            dissmisspopwindow();
                                            // 点击车型后返回所选车型的typeCode和typeName
                                            Log.v(TAG, allVehicletypeBrand.get(position).getTypeName());
                                            String typeCode = allVehicletypeBrand.get(position).getTypeCode();
                                            String typeName = allVehicletypeBrand.get(position).getTypeName();
                                            Intent data = new Intent();
                                            data.putExtra("typeCode", typeCode);
                                            data.putExtra("typeName", typeName);
                                            // The caller reads the result code 50 together with
                                            // the typeCode and typeName extras. finish() then
                                            // returns that result to it.
                                            setResult(50, data);
                                            finish();
                                        }

                                    });
                                    // A transparent background drawable is set before the popup is
                                    // shown.
                                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                                    // The popup is anchored to the decor view stored in onCreate
                                    // and placed at the bottom with no offset.
                                    mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                } else {
                                    showToast("无车型");
                                }
                            } else {
                                showToast("获取汽车车型失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取汽车车型失败");
                        }
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissProgressDialog();
                    showToast("获取汽车车型失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissProgressDialog();
                    showToast("获取汽车车型失败");
                }

            });
        }
    }

    /**
     * 使popupwindow隐藏
     */
    private void dissmisspopwindow() {
        // The null check covers the case where no popup has been shown yet.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen without setting a result.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 中文转换成拼音首字母
     */
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // 非汉字字符没有拼音，保留原字符
                    if (pinyins == null || pinyins.length == 0) {
                        pinyinName += nameChar[i];
                    } else {
                        // Only the first letter of the first reading is added, which is why the
                        // caller takes the first character of the result as the brand's initial.
                        pinyinName += pinyins[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

    /**
     * 内部类，用于品牌的排序
     */
    public class MyComparator implements Comparator<Brand> {
        @Override
        public int compare(Brand c1, Brand c2) {
            // Compares the one-letter initials as plain strings, so the order is by character
            // code. Initials are uppercased before sorting, so case does not split the same
            // letter, and brands with equal initials keep no set order between them.
            return c1.getBrandPym().compareTo(c2.getBrandPym());
        }
    }

    /**
     * 车型适配器
     */
    class VehicletypeBrandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allVehicletypeBrand.size();
        }

        @Override
        public Object getItem(int position) {
            return allVehicletypeBrand.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click handler uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Uses the holder pattern. A new row view is inflated only when none is given for
            // reuse, and a reused view brings its ImageView and TextView back through its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ChoiceCarType.this).inflate(R.layout.vehicletypebrand_item, null);
                holder.vehicletypebrand_item_pic = (ImageView) convertView.findViewById(R.id.vehicletypebrand_item_pic);
                holder.vehicletypebrand_item_name = (TextView) convertView.findViewById(R.id.vehicletypebrand_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VehicletypeBrand brand = allVehicletypeBrand.get(position);
            holder.vehicletypebrand_item_name.setText(brand.getTypeName());
            // Each row shows the model name and loads its logo from logoUrl into the row's image
            // through ImageLoader.
            ImageLoader.getInstance().displayImage(brand.getLogoUrl(), holder.vehicletypebrand_item_pic);
            return convertView;
        }

        class ViewHolder {
            ImageView vehicletypebrand_item_pic;
            TextView vehicletypebrand_item_name;
        }
    }

    /**
     * Holds the popup created last. It stays null until the first model list is shown, and
     * dissmisspopwindow checks for that.
     */
    PopupWindow mPopupWindow;
    View view;
}
