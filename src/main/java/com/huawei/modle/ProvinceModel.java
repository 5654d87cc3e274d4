package com.huawei.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A province with its cities; Parcelable because CityActivity receives it as an Intent extra.
 */
public class ProvinceModel implements Parcelable {

    private String name;
    private List<CityModel> cityList;

    public ProvinceModel() {
    }

    protected ProvinceModel(Parcel in) {
        name = in.readString();
        cityList = in.createTypedArrayList(CityModel.CREATOR);
    }

    public static final Creator<ProvinceModel> CREATOR = new Creator<ProvinceModel>() {
        @Override
        public ProvinceModel createFromParcel(Parcel in) {
            return new ProvinceModel(in);
        }

        @Override
        public ProvinceModel[] newArray(int size) {
            return new ProvinceModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(cityList);
    }
}
