/*
 * Lets the user pick a region and its code from a list read from a bundled JSON asset, and returns
 * both to the caller. onCreate builds the views, loads and sorts the data, then attaches
 * listeners. The list field and the adapter share the same List instance, so a row position maps
 * straight to an entry. A side bar of letters jumps the list to the first region whose tag matches
 * and briefly shows that letter over the list. Names are Chinese with pinyin sort keys when the
 * language code is "zh", and English otherwise.
 */
package com.huawei.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.RegionCodeInfo;
import com.huawei.util.AppUtils;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;
import com.huawei.util.PinyinUtils;
import com.huawei.view.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * activity for selecting region code
 */
public class RegionCodeSelectActivity extends BetaBaseActivity {
    private final String dataFileName = "region_code_data.json";
    /**
     * Filled by readRegionData and passed by reference to the adapter; click handling indexes this
     * list directly, so it must stay in the order the adapter shows.
     */
    private List<RegionCodeInfo> regionCodeList = new ArrayList<RegionCodeInfo>();
    private RegionListAdapter regionAdapter;

    private TextView titleView;
    private ListView regionListView;
    private ImageView backIconView;
    private SideBarView sideBarView;
    private TextView pressedTagView;
    /**
     * Created during construction on the UI thread, so runnables posted to it run there and may
     * touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_code_select);
        initViews();
        loadRegionData();
        bindListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.common_head_title_tv);
        titleView.setText(getString(R.string.select_area_code));
        backIconView = (ImageView) findViewById(R.id.common_head_left_img);
        pressedTagView = (TextView) findViewById(R.id.tv_pressed_tag);
        regionListView = (ListView) findViewById(R.id.lv_region);
        sideBarView = (SideBarView) findViewById(R.id.sbv_region);
        regionAdapter = new RegionListAdapter(this);
        regionListView.setAdapter(regionAdapter);
    }

    private void loadRegionData() {
        regionCodeList.clear();
        readRegionData();
        regionAdapter.setData(regionCodeList);
    }

    private void bindListeners() {
        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent resultIntent = new Intent();
                // The result carries the displayed name under "country" and the code under "code".
                resultIntent.putExtra("country", regionCodeList.get(position).name);
                resultIntent.putExtra("code", regionCodeList.get(position).code);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        sideBarView.setOnSideBarClickListener(new SideBarView.SideBarClickListener() {

            @Override
            public void onTagSelected(String tag) {
                // Linear scan for the first entry with that tag, compared ignoring case; with no
                // match, the list and the overlay stay as they are.
                for (int i = 0; i < regionCodeList.size(); i++) {
                    if (regionCodeList.get(i).tag.equalsIgnoreCase(tag)) {
                        regionListView.setSelection(i);
                        pressedTagView.setVisibility(View.VISIBLE);
                        pressedTagView.setText(tag);
                        // The letter overlay is hidden after 500 ms. Any pending hide from an
                        // earlier tap is removed first, so each tap gets its full 500 ms.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pressedTagView.setVisibility(View.GONE);
                            }
                        }, 500);
                        break;
                    }
                }
            }
        });
        backIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void readRegionData() {
        // Reads the asset as text. If it is not valid JSON, the error is logged and the empty
        // array leaves the list empty.
        String fileStr = FileUtils.readAssetText(this, dataFileName);
        JSONArray jsonArr = new JSONArray();
        try {
            jsonArr = new JSONArray(fileStr);
        } catch (JSONException ex) {
            Logger2.error(ex.getMessage());
        }
        for (int i = 0; i < jsonArr.length(); i++) {
            RegionCodeInfo regionCode = new RegionCodeInfo();
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null.
            regionCode.code = jsonArr.optJSONObject(i).optString("code");
            regionCode.locale = jsonArr.optJSONObject(i).optString("locale");
            if (AppUtils.getLanguageCode().equals("zh")) {
                regionCode.name = jsonArr.optJSONObject(i).optString("zh");
                // For Chinese names the pinyin spelling is the sort key and the source of the
                // letter tag; English names use their lowercase form instead.
                regionCode.pinYin = PinyinUtils.toPinyin(regionCode.name);
            } else {
                regionCode.name = jsonArr.optJSONObject(i).optString("en");
                regionCode.pinYin = regionCode.name.toLowerCase();
            }
            // The tag is the first character of the sort key, upper-cased: for example, an English
            // name "Brazil" gives pinYin "brazil" and tag "B".
            regionCode.tag = regionCode.pinYin.substring(0, 1).toUpperCase();
            regionCodeList.add(regionCode);
        }
        // Sorting by pinyin puts equal tags next to each other, which both the section headers in
        // getView and the side-bar scan rely on.
        Collections.sort(regionCodeList, new RegionCodeInfo.ComparatorByPinYin());
    }

    /**
     * Adapter over the shared region list. It starts with an empty list, so getCount is zero until
     * setData is called.
     */
    private class RegionListAdapter extends BaseAdapter {
        private Context context;
        private List<RegionCodeInfo> regionList = Collections.emptyList();

        private class ViewHolder {
            private TextView tagView;
            private TextView nameView;
            private TextView codeView;
            private ImageView lineView;
        }

        public RegionListAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<RegionCodeInfo> regionList) {
            this.regionList = regionList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return regionList.size();
        }

        @Override
        public Object getItem(int position) {
            return regionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied. A recycled row already
            // carries its ViewHolder as its tag, which avoids repeated findViewById calls.
            ViewHolder holder = null;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.item_region_code, null);
                holder = new ViewHolder();
                holder.tagView = (TextView) v.findViewById(R.id.tv_tag);
                holder.nameView = (TextView) v.findViewById(R.id.tv_name);
                holder.codeView = (TextView) v.findViewById(R.id.tv_code);
                holder.lineView = (ImageView) v.findViewById(R.id.iv_line);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The row id is set to the position on every call, since a recycled view may still
            // carry the id from an earlier position.
            v.setId(position);

            holder.nameView.setText(regionList.get(position).name);
            holder.codeView.setText(regionList.get(position).code);

            // Show the letter header only on the first item of each group
            String tag = regionList.get(position).tag;
            if (position == 0) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(tag);
                holder.lineView.setVisibility(View.VISIBLE);
            } else if (tag.equals(regionList.get(position - 1).tag)) {
                holder.tagView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(tag);
                holder.lineView.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }
}
