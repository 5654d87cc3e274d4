/*
 * A parcelable triple of id, version and site that agreement XML is parsed into and serialized
 * from. parseField fills one field per call from the element the parser is on. writeVersions
 * writes an array back out as repeated AgrVer elements. The Parcel form holds the same three
 * strings in a fixed order.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.core.util.XmlWriterUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AgreementVersion implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public AgreementVersion createFromParcel(Parcel in) {
            AgreementVersion agreementVersion = new AgreementVersion();
            agreementVersion.id = in.readString();
            agreementVersion.version = in.readString();
            agreementVersion.site = in.readString();
            return agreementVersion;
        }

        @Override
        public AgreementVersion[] newArray(int size) {
            return new AgreementVersion[size];
        }
    };
    public static final String TAG_VER = "ver";
    public static final String TAG_ID = "id";
    public static final String TAG_SITE = "siteC";
    public static final String TAG_AGRVER = "AgrVer";
    public static final String TAG_DT = "dt";
    String id;
    String version;
    String site;

    /**
     * Call this with the parser on a start tag and name set to that tag's name. nextText consumes
     * the element's text and moves to its end tag. A name other than id, siteC or ver is ignored
     * without advancing the parser, and a null argument makes the call do nothing.
     */
    public static void parseField(XmlPullParser xmlPullParser, AgreementVersion agreementVersion, String name)
            throws IOException, XmlPullParserException {
        if (xmlPullParser == null || agreementVersion == null || name == null) {
            return;
        }
        if (TAG_ID.equals(name)) {
            agreementVersion.setId(xmlPullParser.nextText());
        } else if (TAG_SITE.equals(name)) {
            agreementVersion.setSite(xmlPullParser.nextText());
        } else if (TAG_VER.equals(name)) {
            agreementVersion.setVersion(xmlPullParser.nextText());
        }
    }

    /**
     * A null or empty array writes nothing. Every element must be non-null, because its getters
     * are called directly.
     */
    public static void writeVersions(XmlSerializer xmlSerializer, AgreementVersion[] agreementVersions)
            throws IOException {
        if (xmlSerializer == null || agreementVersions == null || agreementVersions.length == 0) {
            return;
        }
        for (AgreementVersion agreementVersionTemp : agreementVersions) {
            // Each element becomes <AgrVer> holding ver, then id, then siteC. Parsing relies on
            // tag names, not on this order.
            xmlSerializer.startTag(null, TAG_AGRVER);
            XmlWriterUtil.writeTag(xmlSerializer, TAG_VER, agreementVersionTemp.getVersion());
            XmlWriterUtil.writeTag(xmlSerializer, AgreementVersion.TAG_ID,
                    agreementVersionTemp.getId());
            XmlWriterUtil.writeTag(xmlSerializer, TAG_SITE, agreementVersionTemp.getSite());
            xmlSerializer.endTag(null, TAG_AGRVER);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, version, site must match the reads in createFromParcel.
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(site);
    }

    public String toString() {
        return "[" + id + "," + version + "," + site + "]";
    }
}
