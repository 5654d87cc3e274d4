/*
 * A parcelable holder of eight string fields that describe an agreement record. The CREATOR
 * rebuilds an instance by reading the strings in exactly the order writeToParcel writes them. The
 * fields are package-private, so the CREATOR and other classes in this package set them directly.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class Agreement implements Parcelable {
    /**
     * The reads must follow the write order id, client, ip, terminal, deviceId, site, version,
     * dataType. Changing one side without the other shifts every later value into the wrong field.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Agreement createFromParcel(Parcel in) {
            Agreement agreement = new Agreement();
            agreement.id = in.readString();
            agreement.client = in.readString();
            agreement.ip = in.readString();
            agreement.terminal = in.readString();
            agreement.deviceId = in.readString();
            agreement.site = in.readString();
            agreement.version = in.readString();
            agreement.dataType = in.readString();
            return agreement;
        }

        @Override
        public Agreement[] newArray(int size) {
            return new Agreement[size];
        }
    };
    /**
     * These are the XML tag names for the fields. site uses the tag "siteC", dataType uses "dt"
     * and deviceId uses "deviceID".
     */
    public static final String TAG_DT = "dt";
    public static final String TAG_ID = "id";
    public static final String TAG_SITEC = "siteC";
    public static final String TAG_VER = "ver";
    public static final String TAG_IP = "ip";
    public static final String TAG_TERMIMAL = "terminal";
    public static final String TAG_CLIENT = "client";
    public static final String TAG_DEVICEID = "deviceID";
    String id;
    String client;
    String ip;

    String terminal;
    String deviceId;
    String site;
    String version;
    String dataType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(client);
        dest.writeString(ip);
        dest.writeString(terminal);
        dest.writeString(deviceId);
        dest.writeString(site);
        dest.writeString(version);
        dest.writeString(dataType);
    }

    /**
     * Includes only id, ip, deviceId and version. The other four fields do not appear.
     */
    public String toString() {
        return "[" + id + "," + ip + "," + deviceId + "," + version + "]";
    }

}
