/*
 * Lets the user pick a district from the district list of a city passed in by the caller, as the
 * last step of choosing an address. onCreate binds the views, then initViews reads the intent
 * extras into fields and fills the list through RegionAdapter. Tapping a row sends the province,
 * city and district names back through setResult and finishes. The back icon finishes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.huawei.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.RegionAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.CityModel;
import com.huawei.modle.DistrictModel;

import java.util.List;

/**
 * 选择区县列表的界面
 */
public class DistrictActivity extends BetaBaseActivity {

    /**
     * Parcelable read from the "citymodel" extra. Its district list is the list's only data
     * source.
     */
    private CityModel cityModel;

    /**
     * The province and city names are not displayed. They are only copied unchanged into the
     * result intent.
     */
    private String provinceName;

    private String cityName;

    private List<DistrictModel> districtList;

    private ListView listView;

    /**
     * Type string passed to RegionAdapter along with the district list.
     */
    private String districtType = "district";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.common_head_title_tv);
        title.setText(getResources().getString(R.string.address_contact));

        listView = (ListView) findViewById(R.id.province_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_listitem_stroke_gray)));
        listView.setDividerHeight(1);

        // Must run before the adapter is built, because districtList stays null until the extras
        // are read.
        loadIntentData();

        RegionAdapter provinceListAdapter = new RegionAdapter(this, districtType, districtList);
        listView.setAdapter(provinceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are DistrictModel objects, so the tapped row's item is cast
                // back to read its name.
                DistrictModel district = (DistrictModel) parent.getItemAtPosition(position);
                String districtName = district.getName();
                returnResult(provinceName, cityName, districtName);

            }
        });
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            cityModel = bundle.getParcelable("citymodel");
            provinceName = bundle.getString("provincename");
            cityName = bundle.getString("cityname");
            districtList = cityModel.getDistrictList();
        }
    }

    /**
     * 通过setResult将所选的地址返回给上一个页面
     *
     * @param provinceName 省级名字
     * @param cityName     市级名字
     * @param districtName 区级名字
     */
    private void returnResult(String provinceName, String cityName, String districtName) {
        Intent returnIntent = new Intent();
        // The keys match the extra names read in loadIntentData, plus "districtname" for the
        // chosen row.
        returnIntent.putExtra("cityname", cityName);
        returnIntent.putExtra("provincename", provinceName);
        returnIntent.putExtra("districtname", districtName);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }

}
