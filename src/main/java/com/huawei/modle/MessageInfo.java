package com.huawei.modle;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String uri;
    private String type;
    private String extend;
    private String message;
    private String status;
    private String updateDate;
    private String createDate;
    private String platform;
    private String title;
    private String imgUrl;
    private String taskUri;
    private String appUri;
    private String feedbackUri;
    private String replyUri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTaskUri() {
        return taskUri;
    }

    public void setTaskUri(String taskUri) {
        this.taskUri = taskUri;
    }

    public void setAppUri(String appUri) {
        this.appUri = appUri;
    }

    public void setFeedbackUri(String feedbackUri) {
        this.feedbackUri = feedbackUri;
    }

    public void setReplyUri(String replyUri) {
        this.replyUri = replyUri;
    }
}
