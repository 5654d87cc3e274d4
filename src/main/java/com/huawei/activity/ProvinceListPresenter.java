/*
 * Supplies the province list screen: the city data loader is created on first use, and it is asked
 * to load from the activity only while its province list is still empty.
 */
package com.huawei.activity;

import com.huawei.login.ChinaCityDataLoader;
import com.huawei.modle.ProvinceModel;

import java.util.List;

public class ProvinceListPresenter {

    ProvinceActivity activity;
    private ChinaCityDataLoader repository;

    public ProvinceListPresenter(ProvinceActivity activity) {
        this.activity = activity;
    }

    public List<ProvinceModel> getProvinces() {
        if (repository == null) {
            repository = new ChinaCityDataLoader();
        }
        if (repository.getProvinces().isEmpty()) {
            repository.loadCityData(activity);
        }
        return repository.getProvinces();
    }
}
