package com.huawei.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A city with its districts; Parcelable because DistrictActivity receives it as an Intent extra.
 */
public class CityModel implements Parcelable {

    private String name;
    private List<DistrictModel> districtList;

    public CityModel() {
    }

    protected CityModel(Parcel in) {
        name = in.readString();
        districtList = in.createTypedArrayList(DistrictModel.CREATOR);
    }

    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel in) {
            return new CityModel(in);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(districtList);
    }
}
