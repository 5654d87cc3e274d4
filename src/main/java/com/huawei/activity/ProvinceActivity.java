/*
 * Lists provinces and lets the user pick one, then hands off to a city picker. Provinces come from
 * ProvinceListPresenter and are shown through RegionAdapter. Tapping a row starts CityActivity for
 * a result, passing the chosen model and its name. When that screen returns RESULT_OK, its result
 * Intent is passed unchanged to this screen's caller and this screen closes, so the choice travels
 * up two levels.
 */
package com.huawei.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.adapter.RegionAdapter;
import com.huawei.deveco.crowdtest.R;
import com.huawei.deveco.crowdtest.common.base.BetaBaseActivity;
import com.huawei.modle.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Province Activity.
 */
public class ProvinceActivity extends BetaBaseActivity {
    @BindView(R.id.province_list)
    ListView provinceListView;
    private List<ProvinceModel> provinceList = new ArrayList<>();
    /**
     * Created in onCreate before setupViews, which reads the province list from it.
     */
    private ProvinceListPresenter provinceRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        ButterKnife.bind(this);
        provinceRepository = new ProvinceListPresenter(this);
        setupViews();
    }

    private void setupViews() {
        TextView title = (TextView) findViewById(R.id.common_head_title_tv);
        title.setText(getResources().getString(R.string.address_contact));
        provinceList = provinceRepository.getProvinces();
        RegionAdapter adapter = new RegionAdapter(this, provinceList);
        provinceListView.setDivider(new ColorDrawable(getResources().getColor(
            R.color.common_listitem_stroke_gray)));
        provinceListView.setDividerHeight(1);
        provinceListView.setAdapter(adapter);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter returning ProvinceModel items.
                ProvinceModel model = (ProvinceModel) parent.getItemAtPosition(position);
                String provinceName = model.getName();
                openCityList(provinceName, model);
            }
        });
    }

    private void openCityList(String provinceName, ProvinceModel model) {
        Intent cityIntent = new Intent(this, CityActivity.class);
        // Both extras are keyed by the literal strings "provincemodel" and "provincename"; the
        // receiving screen must read them with the same keys.
        cityIntent.putExtra("provincemodel", model);
        cityIntent.putExtra("provincename", provinceName);
        startActivityForResult(cityIntent, 456);
    }

    @OnClick(R.id.common_head_left_img)
    public void clickBackIcon() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK closes this screen and forwards data,
        // while other results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
