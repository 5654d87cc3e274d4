/*
 * Stand-in for com.huawei.hwid.core.datatype.UserInfo of the HwID account SDK (not served by any
 * registry): the profile that CloudAccount.getUserInfo returns under "userInfo".
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in.readString(), in.readString());
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private final String headPictureUrl;
    private final String birthDate;

    public UserInfo(String headPictureUrl, String birthDate) {
        this.headPictureUrl = headPictureUrl;
        this.birthDate = birthDate;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    /**
     * The birth date as yyyyMMdd.
     */
    public String getBirthDate() {
        return birthDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headPictureUrl);
        dest.writeString(birthDate);
    }
}
