/*
 * Stores one reply in a feedback thread and passes it between components as a Parcelable, with
 * CREATOR reading in the order writeToParcel writes. The content and user name are kept as raw
 * HTML and turned into trimmed plain text only when read, while every other getter returns its
 * field unchanged.
 */
package com.huawei.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.util.HtmlUtils;

public class ReplyInfo implements Parcelable {
    private String createDate;
    private String feedbackUri;
    private String picturePath;
    private String updateDate;
    private String uri;
    private String content;
    private String userName;
    private int type;

    public ReplyInfo() {
    }

    /**
     * Builds a reply from content and type only; the dates, uris, picture path and user name stay
     * null.
     */
    public ReplyInfo(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFeedbackUri() {
        return feedbackUri;
    }

    public void setFeedbackUri(String feedbackUri) {
        this.feedbackUri = feedbackUri;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getContent() {
        // A null content gives "" rather than null. Text is converted and trimmed on every call,
        // so surrounding whitespace left after tags are removed is dropped.
        return null != content ? HtmlUtils.htmlToText(content).trim() : "";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        // Same null and trimming rule as getContent.
        return null != userName ? HtmlUtils.htmlToText(userName).trim() : "";
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(createDate);
        dest.writeString(feedbackUri);
        dest.writeString(picturePath);
        dest.writeString(updateDate);
        dest.writeString(uri);
        dest.writeString(userName);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<ReplyInfo> CREATOR = new Parcelable.Creator<ReplyInfo>() {

        @Override
        public ReplyInfo createFromParcel(Parcel source) {
            // Reads in the order written above, ending with the int type.
            ReplyInfo replyInfo = new ReplyInfo();
            replyInfo.content = source.readString();
            replyInfo.createDate = source.readString();
            replyInfo.feedbackUri = source.readString();
            replyInfo.picturePath = source.readString();
            replyInfo.updateDate = source.readString();
            replyInfo.uri = source.readString();
            replyInfo.userName = source.readString();
            replyInfo.type = source.readInt();
            return replyInfo;
        }

        @Override
        public ReplyInfo[] newArray(int size) {
            return new ReplyInfo[size];
        }
    };

}
