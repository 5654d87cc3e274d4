/*
 * Shows the cities of a province passed in the launching intent. Tapping a city opens
 * DistrictActivity with request code 456, passing the city model and both names. An OK result from
 * there is handed straight back to this screen's caller, so the chosen address travels up the
 * chain of screens.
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
import com.huawei.modle.ProvinceModel;

import java.util.List;

public class CityActivity extends BetaBaseActivity {

    /**
     * Province received under "provincemodel"; its city list feeds the adapter.
     */
    private ProvinceModel province;

    /**
     * Province name from the intent, forwarded unchanged to the district screen.
     */
    private String provinceName;

    private List<CityModel> cityList;

    private ListView listView;

    /**
     * Passed to RegionAdapter alongside the list.
     */
    private String cityType = "city";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.common_head_title_tv)).setText(getResources().getString(R.string.address_contact));

        listView = (ListView) findViewById(R.id.province_list);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_listitem_stroke_gray)));
        listView.setDividerHeight(1);
        // Must run before the adapter is built, because it fills cityList.
        loadIntentData();
        RegionAdapter adapter = new RegionAdapter(this, cityList, cityType);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityModel city = (CityModel) parent.getItemAtPosition(position);
                String cityName = city.getName();
                navigateToDistrict(provinceName, cityName, city);
            }
        });
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Expects a "provincemodel" parcelable and a "provincename" string extra in the
            // launching intent.
            province = bundle.getParcelable("provincemodel");
            provinceName = intent.getStringExtra("provincename");
            cityList = province.getCityList();
        }
    }


    private void navigateToDistrict(String provinceName, String cityName, CityModel model) {
        Intent intent = new Intent(this, DistrictActivity.class);
        intent.putExtra("citymodel", model);
        intent.putExtra("cityname", cityName);
        intent.putExtra("provincename", provinceName);
        startActivityForResult(intent, 456);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, with the district screen's data intact; any other result
        // leaves this list open for another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }
}
