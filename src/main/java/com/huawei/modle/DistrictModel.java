package com.huawei.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A district and its zip code; travels inside a CityModel parcel.
 */
public class DistrictModel implements Parcelable {

    private String name;
    private String zipcode;

    public DistrictModel() {
    }

    protected DistrictModel(Parcel in) {
        name = in.readString();
        zipcode = in.readString();
    }

    public static final Creator<DistrictModel> CREATOR = new Creator<DistrictModel>() {
        @Override
        public DistrictModel createFromParcel(Parcel in) {
            return new DistrictModel(in);
        }

        @Override
        public DistrictModel[] newArray(int size) {
            return new DistrictModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(zipcode);
    }
}
