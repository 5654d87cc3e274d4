/*
 * Holds the details shown for one task and its app as a Serializable bean. The fields cover the
 * task's name, status and intro, the app's name, version, icon, size, description, agreement and
 * privacy-policy links, reward texts, creator, user id and source. Pictures come either as a list
 * or as a single path. Every member is a plain getter or setter with no checks, derived values or
 * links between fields, so a caller can set any field in any order.
 */
package com.huawei.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskDetailInfo implements Serializable {

    /**
     * Fixed so that stored instances still read back after compatible field changes; change it
     * only when old serialized data must be rejected.
     */
    private final static long serialVersionUID = 1L;
    private String taskName;
    private String taskStatus;
    private String appName;
    private String appVersion;
    private String appIconPath;
    private String appDescrip;
    private String taskIntro;
    private String appSize;
    private String creator;
    private String appUserId;
    private String rewardSummary;
    private String rewardDescrip;
    /**
     * Declared as ArrayList, which is Serializable, so it takes part in serialization without
     * conversion.
     */
    private ArrayList<String> picList;
    /**
     * Kept apart from picList; setting one does not change the other.
     */
    private String pic_path;
    private String sceneDescription;
    private String appUserAgreement;
    private String appPrivacyPolicyUri;
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSceneDescription() {
        return sceneDescription;
    }

    public void setSceneDescription(String sceneDescription) {
        this.sceneDescription = sceneDescription;
    }

    /**
     * The accessor names use camel case while the field keeps its underscore; both refer to this
     * one field.
     */
    public void setPicPath(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getPicPath() {
        return pic_path;
    }

    public String getAppDescrip() {
        return appDescrip;
    }

    public void setAppDescrip(String appDescrip) {
        this.appDescrip = appDescrip;
    }

    public String getRewardDescrip() {
        return rewardDescrip;
    }

    public void setRewardDescrip(String rewardDescrip) {
        this.rewardDescrip = rewardDescrip;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's pictures.
     */
    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskIntro() {
        return taskIntro;
    }

    public void setTaskIntro(String taskIntro) {
        this.taskIntro = taskIntro;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRewardSummary() {
        return rewardSummary;
    }

    public void setRewardSummary(String rewardSummary) {
        this.rewardSummary = rewardSummary;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppIconPath() {
        return appIconPath;
    }

    public void setAppIconPath(String appIconPath) {
        this.appIconPath = appIconPath;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserAgreement() {
        return appUserAgreement;
    }

    public void setAppUserAgreement(String appUserAgreement) {
        this.appUserAgreement = appUserAgreement;
    }

    public String getAppPrivacyPolicyUri() {
        return appPrivacyPolicyUri;
    }

    public void setAppPrivacyPolicyUri(String appPrivacyPolicyUri) {
        this.appPrivacyPolicyUri = appPrivacyPolicyUri;
    }
}
