/*
 * Groups the data for one feedback task into a Serializable bean: identity, status, type, display
 * fields, a count of new messages and two message lists. Every member is a plain getter or setter,
 * with no checks or derived values. Java serialization of an instance works only if the objects
 * held in messageList and newMessageList are serializable too.
 */
package com.huawei.modle;

import java.io.Serializable;
import java.util.List;

public class FeedbackTaskInfo implements Serializable {

    /**
     * Fixed so that serialized instances still read back after compatible changes to the fields;
     * change it only when the stored form must be rejected.
     */
    private final static long serialVersionUID = 1L;
    private String taskUri;
    private String inconPath;
    private String createDate;
    private String taskStatus;
    private String taskType;
    private int showType;
    private String taskName;
    private String showString;
    /**
     * Set on its own; nothing here keeps it equal to the size of newMessageList.
     */
    private int newMsgCount;
    private List<DateItem> messageList;
    private List<MessageInfo> newMessageList;

    public String getInconPath() {
        return inconPath;
    }

    public void setInconPath(String inconPath) {
        this.inconPath = inconPath;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskUri() {
        return taskUri;
    }

    public void setTaskUri(String taskUri) {
        this.taskUri = taskUri;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this task.
     */
    public List<DateItem> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<DateItem> messageList) {
        this.messageList = messageList;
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

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public List<MessageInfo> getNewMessageList() {
        return newMessageList;
    }

    public void setNewMessageList(List<MessageInfo> newMessageList) {
        this.newMessageList = newMessageList;
    }
}
