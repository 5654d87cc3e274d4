/*
 * A parcelable phone number split into a country code and the rest of the number, together with a
 * region. The three-argument constructor formats the raw number and then moves any country code
 * that CountryCodeUtil finds out of phoneNumber and into countryCode. The CREATOR restores the
 * three strings directly, without formatting them again.
 */
package com.huawei.hwid.core.datatype;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.core.util.CountryCodeUtil;
import com.huawei.hwid.core.util.PhoneNumberFormatter;

public class PhoneNumInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PhoneNumInfo createFromParcel(Parcel source) {
            PhoneNumInfo phoneNumInfo = new PhoneNumInfo();
            phoneNumInfo.countryCode = source.readString();
            phoneNumInfo.phoneNumber = source.readString();
            phoneNumInfo.region = source.readString();
            return phoneNumInfo;
        }

        @Override
        public PhoneNumInfo[] newArray(int size) {
            return new PhoneNumInfo[size];
        }
    };
    String countryCode;
    String phoneNumber;
    String region;

    public PhoneNumInfo() {
    }

    /**
     * The number is formatted before the split, so extractCountryCode sees the formatted form.
     */
    public PhoneNumInfo(Context context, String phoneNumberTemp, String regionTemp) {
        this.phoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumberTemp);
        this.region = regionTemp;
        splitCountryCode();
    }

    /**
     * Returns true for null and for strings that hold only whitespace, such as "  ".
     */
    private static boolean isBlank(final String string) {
        return (string == null) || (string.trim().length() < 1);
    }

    /**
     * If no code is found, countryCode stays null and phoneNumber is unchanged. replaceFirst
     * removes the first match anywhere in the number, not only at its start. For example, code
     * "44" in "44123" leaves "123".
     */
    private void splitCountryCode() {
        final String countryCode = CountryCodeUtil.extractCountryCode(phoneNumber);
        if (!isBlank(countryCode)) {
            phoneNumber = phoneNumber.replaceFirst(countryCode, "");
            this.countryCode = countryCode;
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(phoneNumber);
        dest.writeString(region);
    }

    public String toString() {
        return "[" + countryCode + ", " + phoneNumber + ", " + region + "]";
    }
}
