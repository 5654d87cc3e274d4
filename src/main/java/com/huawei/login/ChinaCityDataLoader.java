/*
 * Parses the bundled china_city_data.json asset into a province, city and district tree held in
 * one static list shared by every instance. loadCityData rebuilds that list in place and
 * getProvinces returns the same live list, so references obtained earlier see each reload.
 */
package com.huawei.login;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;
import com.huawei.modle.CityModel;
import com.huawei.modle.DistrictModel;
import com.huawei.modle.ProvinceModel;

import java.util.ArrayList;

public class ChinaCityDataLoader {

    /**
     * Static, so all loader instances read and write the same list.
     */
    private static ArrayList<ProvinceModel> provinces = new ArrayList<>();

    public ArrayList<ProvinceModel> getProvinces(){
        return provinces;
    }

    public void loadCityData(Context context){
        if(provinces == null){
            provinces = new ArrayList<>();
        }
        // Earlier entries are cleared before the list is filled again.
        provinces.clear();
        String json = FileUtils.readAssetText(context,"china_city_data.json");

        try{
            // The root must be a JSON array of province objects; any other shape throws on the
            // cast and is caught below.
            JsonArray jPros = (JsonArray) new JsonParser().parse(json);
            if(jPros != null){
                for(int i = 0; i < jPros.size(); i++){
                    JsonObject jPro = (JsonObject) jPros.get(i);
                    ProvinceModel province = new ProvinceModel();
                    province.setName(jPro.get("name").getAsString());
                    province.setCityList(new ArrayList<CityModel>());
                    // Each province is added before its cities are parsed, so a failure partway
                    // through leaves the entries built so far in the list.
                    provinces.add(province);

                    JsonArray jCitys = jPro.getAsJsonArray("cityList");
                    if(jCitys != null){
                        for (int b = 0; b < jCitys.size(); b++){
                            JsonObject jCity = (JsonObject) jCitys.get(b);
                            CityModel city = new CityModel();
                            city.setName(jCity.get("name").getAsString());
                            city.setDistrictList(new ArrayList<DistrictModel>());
                            province.getCityList().add(city);

                            // Districts are read from a nested key also named cityList inside each
                            // city object.
                            JsonArray jDistrict = jCity.getAsJsonArray("cityList");
                            if(jDistrict !=null){
                                for(int c = 0; c < jDistrict.size(); c++){
                                    JsonObject jDis =(JsonObject) jDistrict.get(c);
                                    DistrictModel district = new DistrictModel();
                                    district.setName(jDis.get("name").getAsString());
                                    // The district zipcode is taken from the id field.
                                    district.setZipcode(jDis.get("id").getAsString());
                                    city.getDistrictList().add(district);
                                }
                            }

                        }
                    }

                }
            }
        }catch (Exception e){
            // Any exception, including a missing name field or a malformed file, ends parsing here
            // with only a log entry.
            Logger2.error("Json Parser Error!\n" + e);
        }

    }

}
