/*
 * Lets the user pick a province, city and district on three linked wheels and returns the choice
 * to the caller. onCreate inflates the layout, findViews wires the wheels and the confirm button,
 * and setupWheels parses the province_data.xml asset into a province name array plus two maps:
 * province name to city names, and city name to district names. Turning a wheel cascades downward:
 * the province wheel rebuilds the city wheel, which rebuilds the district wheel, and each rebuild
 * resets the lower wheel to its first row. The selected* fields hold the current names and are
 * read when confirm is pressed.
 */
package com.huawei.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.deveco.crowdtest.R;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.model.City;
import com.huawei.model.District;
import com.huawei.model.Province;
import com.huawei.service.AreaXmlHandler;
import com.huawei.wheel.wheel.widget.OnWheelChangedListener;
import com.huawei.wheel.wheel.widget.WheelView;
import com.huawei.wheel.wheel.widget.adapter.ArrayWheelAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressChooseActivity extends BaseActivity implements android.view.View.OnClickListener, OnWheelChangedListener {
    protected String[] provinces; // 省/直辖市
    /**
     * Keyed by province name, with a String[] of that province's city names as the value.
     */
    protected Map cityMap = new HashMap<>(); // 所有市
    /**
     * Keyed by city name alone, with a String[] of district names; if two provinces share a city
     * name, only the last one put is kept.
     */
    protected Map districtMap = new HashMap<>(); // 所有区
    protected String selectedProvince; // 所选省
    protected String selectedCity; // 所选市
    protected String selectedDistrict = ""; // 所选区

    private WheelView provinceWheel; // 省滚动控件
    private WheelView cityWheel; // 市滚动控件
    private WheelView districtWheel; // 区滚动控件

    /**
     * Must run after setContentView; registering this activity as the changing listener on each
     * wheel makes onChanged drive the cascade.
     */
    private void findViews() {
        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_district);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        //设置选择监听事件
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        //设置选择确认按钮的事件
        btnConfirm.setOnClickListener(this);
    }

    //设置滚动条相关事件
    private void setupWheels() {
        //加载省份，城市，地区等数据(xml数据)
        loadAreaData();
        //设置省份的适配器
        provinceWheel.setViewAdapter(new ArrayWheelAdapter(this, provinces));
        //设置可见内容条数
        final int visibleItems = 7;
        // Seven rows are shown on every wheel; provinces was filled by loadAreaData just before
        // the province adapter used it, so those two steps cannot swap order.
        provinceWheel.setVisibleItems(visibleItems);
        cityWheel.setVisibleItems(visibleItems);
        districtWheel.setVisibleItems(visibleItems);
        //以下设置滚轮参数
        updateCities();
        // updateCities already ends by calling updateDistricts, so this call rebuilds the district
        // wheel again from the same city.
        updateDistricts();
    }

    /**
     * Updates the district wheel
     */
    private void updateDistricts() {
        // Reads the city at the city wheel's position from the selected province's array, so
        // selectedProvince must already be set by updateCities.
        final int currentItem = cityWheel.getCurrentItem();
        selectedCity = ((String[]) cityMap.get(selectedProvince))[currentItem];
        String districts[] = (String[]) districtMap.get(selectedCity);
        // A city with no entry in the map gets a single empty row, and selectedDistrict becomes
        // the empty string.
        if (districts == null) {
            districts = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter(this, districts));
        // Resetting to row 0 keeps selectedDistrict in step with what the wheel shows.
        districtWheel.setCurrentItem(0);
        selectedDistrict = districts[0];
    }

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // Index into provinces, so loadAreaData must have filled it first.
        final int currentItem = provinceWheel.getCurrentItem();
        selectedProvince = provinces[currentItem];
        String cities[] = (String[]) cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter(this, cities));
        cityWheel.setCurrentItem(0);
        // A new province changes the selected city, so the district wheel is rebuilt too.
        updateDistricts();
    }

    /**
     * 得到选择的内容
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } else if (wheel == districtWheel) {
            // A district change only updates the name; newValue indexes the array stored for
            // selectedCity, which updateDistricts last displayed.
            selectedDistrict = ((String[]) districtMap.get(selectedCity))[newValue];
        }
    }

    /**
     * 加载省市信息
     */
    protected void loadAreaData() {
        List provinceList = new ArrayList();
        AssetManager assetManager = getAssets();
        try {
            //获取本地xml文件
            InputStream inputStream = assetManager.open("province_data.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            AreaXmlHandler areaXmlHandler = new AreaXmlHandler();
            //解析制定的xml文件
            parser.parse(inputStream, areaXmlHandler);
            inputStream.close();
            //获取省份
            provinceList = areaXmlHandler.getProvinceList();
            // Seeds the selection with the first province, its first city and that city's first
            // district.
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = ((Province) provinceList.get(0)).getName();
                List cityList = ((Province) provinceList.get(0)).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = ((City) cityList.get(0)).getName();
                    List districtList = ((City) cityList.get(0)).getDistrictList();
                    selectedDistrict = ((District) districtList.get(0)).getName();
                }
            }
            // Keeps the XML order, which is the order the province wheel shows.
            provinces = new String[provinceList.size()];
            //开始遍历每一个省
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = ((Province) provinceList.get(i)).getName();
                List cityList = ((Province) provinceList.get(i)).getCityList();
                String[] cityNames = new String[cityList.size()];
                //遍历省下面的所有市
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = ((City) cityList.get(j)).getName();
                    List districtList = ((City) cityList.get(j)).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    District[] districtArray = new District[districtList.size()];
                    //遍历县级地区
                    for (int k = 0; k < districtList.size(); k++) {
                        // Each district is copied with its name and code, but only the names go
                        // into districtMap.
                        District districtModel = new District(((District) districtList.get(k)).getName(), ((District) districtList.get(k)).getCode());
                        districtArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    districtMap.put(cityNames[j], distrinctNameArray);
                }
                // Stores the city names under the province name; the same name was written into
                // provinces above.
                cityMap.put(((Province) provinceList.get(i)).getName(), cityNames);
            }
        } catch (Throwable e) {
            // Any failure, such as a missing asset or malformed XML, is only logged; whatever
            // arrays and map entries were built before the error remain as they are.
            Log.e("log", e.toString());
        }
    }

    //按键选择事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The names are joined with hyphens, so a province A, city B and district C give
                // A-B-C for both the toast and the return extra.
                Toast.makeText(this, selectedProvince + "-" + selectedCity + "-" + selectedDistrict, Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                data.putExtra("return", selectedProvince + "-" + selectedCity + "-" + selectedDistrict);
                //关联每套省、市、县之间的地址内容
                data.putExtra("province", selectedProvince);
                data.putExtra("city", selectedCity);
                data.putExtra("county", selectedDistrict);
                // The data carries "return" as province-city-district plus the separate
                // "province", "city" and "county" extras.
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }


    //activity加载事件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去title
        requestWindowFeature(1);
        // The window feature request just above must come before setContentView, as the platform
        // requires.
        setContentView(R.layout.activity_address_choose);
        //查找控件，并设置监听事件
        findViews();

        //加载滚动数据，包括xml文件数据的读取
        setupWheels();
    }
}
