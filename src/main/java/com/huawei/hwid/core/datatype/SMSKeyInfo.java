/*
 * A parcelable name and value pair that is read from the first attribute of a key element in XML.
 * The fields start as empty strings, so an instance that is never parsed still writes two empty
 * strings to a Parcel, and createFromParcel reads them back through the setters in the same order.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

public class SMSKeyInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SMSKeyInfo createFromParcel(Parcel source) {
            SMSKeyInfo keyInfo = new SMSKeyInfo();
            keyInfo.setAttrName(source.readString());
            keyInfo.setAttrValue(source.readString());
            return keyInfo;
        }

        @Override
        public SMSKeyInfo[] newArray(int size) {
            return new SMSKeyInfo[size];
        }
    };
    public static final String TAG_KEY = "key";
    public static final String TAG_LANG = "lang";
    String attrName = "";
    String attrValue = "";

    /**
     * Only a "key" tag is handled, and other names leave the instance untouched. The parser must
     * be on that start tag with at least one attribute. Any further attributes are ignored.
     */
    public static void parseKeyInfo(XmlPullParser xmlPullParser, SMSKeyInfo keyInfo, String name) {
        if (xmlPullParser == null || keyInfo == null || name == null) {
            return;
        }
        if (TAG_KEY.equals(name)) {
            String attrName = xmlPullParser.getAttributeName(0);
            String attrValueTemp = xmlPullParser.getAttributeValue(0);
            keyInfo.setAttrName(attrName);
            keyInfo.setAttrValue(attrValueTemp);
        }
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrName(String attrNameTemp) {
        attrName = attrNameTemp;
    }

    public void setAttrValue(String attrValueTemp) {
        attrValue = attrValueTemp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name must be written before the value to match createFromParcel.
        dest.writeString(attrName);
        dest.writeString(attrValue);
    }

}
