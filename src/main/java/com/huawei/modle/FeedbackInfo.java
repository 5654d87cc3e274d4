/*
 * Carries one feedback entry for display and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR write and read the same nine strings and the reply list in the same
 * order. status, imgList, showType, showString and strSummary are not written, so after a parcel
 * round trip they are null or 0. getStrAppName strips HTML markup when the name is read, not when
 * it is stored.
 */
package com.huawei.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

public class FeedbackInfo implements Parcelable {
    /**
     * Possible values of status; the shown code stores status as given and never checks it against
     * these.
     */
    public static final String STATUS_ARBITRATE = "arbitration";
    public static final String STATUS_FINISH = "finish";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_RECURRENT = "recurrent";
    public static final String STATUS_REJECT = "reject";
    public static final String STATUS_HANDLE = "handle";
    private String status;
    private String strAppName;
    private String strAppIconPath;
    private String strFeedbackInfo;
    private String strFeedbackTime;
    private String strFeedbackStatus;
    private String replyContent;
    private String feedbackUri;
    private List<ReplyInfo> replyInfoList;
    private String expired;
    private String apkVersion;
    private List<String> imgList;
    private int showType;
    private String showString;
    private String strSummary;

    public FeedbackInfo() {
    }

    public String getStrAppIconPath() {
        return strAppIconPath;
    }

    public void setStrAppIconPath(String strAppIconPath) {
        this.strAppIconPath = strAppIconPath;
    }

    /**
     * Decodes HTML each time it is called, so "A&amp;B" is returned as "A&B". A null name gives ""
     * rather than null.
     */
    public String getStrAppName() {
        return null != strAppName ? Html.fromHtml(strAppName).toString() : "";
    }

    public void setStrAppName(String strAppName) {
        this.strAppName = strAppName;
    }

    public String getStrFeedbackInfo() {
        return strFeedbackInfo;
    }

    public void setStrFeedbackInfo(String strFeedbackInfo) {
        this.strFeedbackInfo = strFeedbackInfo;
    }

    public String getStrFeedbackTime() {
        return strFeedbackTime;
    }

    public void setStrFeedbackTime(String strFeedbackTime) {
        this.strFeedbackTime = strFeedbackTime;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getStrFeedbackStatus() {
        return strFeedbackStatus;
    }

    public void setStrFeedbackStatus(String strFeedbackStatus) {
        this.strFeedbackStatus = strFeedbackStatus;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getFeedbackUri() {
        return feedbackUri;
    }

    public void setFeedbackUri(String feedbackUri) {
        this.feedbackUri = feedbackUri;
    }

    public List<ReplyInfo> getReplyInfoList() {
        return replyInfoList;
    }

    public void setReplyInfoList(List<ReplyInfo> replyInfoList) {
        this.replyInfoList = replyInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.strAppIconPath);
        // The raw HTML form is written, so the receiver decodes it again in getStrAppName.
        dest.writeString(this.strAppName);
        dest.writeString(this.strFeedbackInfo);
        dest.writeString(this.strFeedbackTime);
        dest.writeString(this.expired);
        dest.writeString(this.strFeedbackStatus);
        dest.writeString(this.replyContent);
        dest.writeString(this.feedbackUri);
        dest.writeString(this.apkVersion);
        // Written last, after all the strings, so that createFromParcel can read it last.
        dest.writeTypedList(this.replyInfoList);
    }

    public static final Parcelable.Creator<FeedbackInfo> CREATOR = new Parcelable.Creator<FeedbackInfo>() {
        @Override
        public FeedbackInfo createFromParcel(Parcel source) {
            // Fields are set directly instead of through setters, so no conversion happens while
            // reading.
            FeedbackInfo feedbackInfo = new FeedbackInfo();
            feedbackInfo.strAppIconPath = source.readString();
            feedbackInfo.strAppName = source.readString();
            feedbackInfo.strFeedbackInfo = source.readString();
            feedbackInfo.strFeedbackTime = source.readString();
            feedbackInfo.expired = source.readString();
            feedbackInfo.strFeedbackStatus = source.readString();
            feedbackInfo.replyContent = source.readString();
            feedbackInfo.feedbackUri = source.readString();
            feedbackInfo.apkVersion = source.readString();
            // readTypedList fills an existing list, so a new one is made first. A reply list that
            // was null when written comes back as an empty list.
            feedbackInfo.replyInfoList = new ArrayList<ReplyInfo>();
            source.readTypedList(feedbackInfo.replyInfoList,
                    ReplyInfo.CREATOR);

            return feedbackInfo;
        }

        @Override
        public FeedbackInfo[] newArray(int size) {
            return new FeedbackInfo[size];
        }
    };

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getShowString() {
        return showString;
    }

    public void setShowString(String showString) {
        this.showString = showString;
    }

    public String getStrSummary() {
        return strSummary;
    }

    public void setStrSummary(String strSummary) {
        this.strSummary = strSummary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
