/*
 * Shows three list views for province, city and district, filling the province list from
 * AreaRepository. Item clicks are handled by separate listener classes constructed with this
 * activity. The back key steps back through the levels by switching list visibility and only
 * finishes when neither lower list is visible.
 */
package com.huawei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.huawei.data.AreaRepository;
import com.huawei.deveco.crowdtest.R;

import java.util.List;

public class AddressListActivity extends Activity {

    /**
     * Fetched when the activity instance is constructed, before onCreate runs.
     */
    @SuppressWarnings("rawtypes")
    private final List provinces = AreaRepository.getInstance().getProvinceList();
   
    ListView provinceList;
    ListView cityList;
    ListView districtList;
    String selectedProvince;
    String selectedCity;
    String selectedDistrict;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(1);
        
        setContentView(R.layout.address_list);
        provinceList = (ListView) findViewById(R.id.item_province_list);
        cityList = (ListView) findViewById(R.id.item_city_list);
        districtList = (ListView) findViewById(R.id.item_district_list);
        provinceList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_selectable_list_item, provinces));
        provinceList.setOnItemClickListener(new ProvinceItemClickListener(this));
        cityList.setOnItemClickListener(new CityItemClickListener(this));
        districtList.setOnItemClickListener(new DistrictItemClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        // Back hides the district list to reveal cities, or hides the city list to reveal
        // provinces; it only finishes when both are hidden. It returns false in every case, while
        // other keys go to the default handling.
        case KeyEvent.KEYCODE_BACK:
            if (districtList.getVisibility() == View.VISIBLE) {
                districtList.setVisibility(View.INVISIBLE);
                cityList.setVisibility(View.VISIBLE);
            } else if (cityList.getVisibility() == View.VISIBLE) {
                cityList.setVisibility(View.INVISIBLE);
                provinceList.setVisibility(View.VISIBLE);
            }
            else 
            	finish();
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }
}
