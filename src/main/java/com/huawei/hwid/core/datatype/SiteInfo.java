/*
 * A parcelable pair of a numeric site id and a site name that is filled from XML. parseSiteInfo is
 * called once per element name, with the parser on that start tag. It handles siteID and cy and
 * ignores every other name. The Parcel form is the int followed by the string.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.core.util.log.HwidLogger;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SiteInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SiteInfo createFromParcel(Parcel source) {
            SiteInfo siteInfo = new SiteInfo();
            siteInfo.setSiteId(source.readInt());
            siteInfo.setSiteName(source.readString());
            return siteInfo;
        }

        @Override
        public SiteInfo[] newArray(int size) {
            return new SiteInfo[size];
        }
    };
    int siteId;
    String siteName;

    public static void parseSiteInfo(XmlPullParser xmlPullParser, SiteInfo siteInfo, String name)
            throws IOException, XmlPullParserException {
        if (xmlPullParser == null || siteInfo == null || name == null) {
            return;
        }

        // If the text is not a valid integer, for example "abc", the exception is logged and the
        // id is set to 0. A previously set id is therefore overwritten with 0, not kept.
        if ("siteID".equals(name)) {
            int siteIdTemp = 0;
            try {
                siteIdTemp = Integer.parseInt(xmlPullParser.nextText());
            } catch (Exception e) {
                HwidLogger.d("", "rsp siteI Exception");
            }
            siteInfo.setSiteId(siteIdTemp);
        } else if ("cy".equals(name)) {
            siteInfo.setSiteName(xmlPullParser.nextText());
        }
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteIdTemp) {
        siteId = siteIdTemp;
    }

    public void setSiteName(String siteNameTemp) {
        siteName = siteNameTemp;
    }

    public String getSiteName() {
        return siteName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int must come before the string, matching the readInt then readString order in
        // createFromParcel.
        dest.writeInt(siteId);
        dest.writeString(siteName);
    }

    public String toString() {
        return "[" + siteId + "," + siteName + "]";
    }


}
