/*
 * Holds one task record as a Serializable bean, so instances can be passed whole wherever Java
 * serialization is used. Most values are stored and returned as raw strings through paired
 * accessors. The getters for the app name, description and reward summary turn stored HTML into
 * plain text and return "" instead of null. Extra APKs build up in a list, either one at a time
 * through addApk or all at once through setExtraApks. toString prints the raw field values, not
 * the converted text.
 */
package com.huawei.modle;

import android.text.Html;

import com.huawei.util.HtmlUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {

	/**
	 * Java serialization compares this value when reading an object back, and a mismatch makes
	 * deserialization fail with InvalidClassException, so it must stay fixed while stored or
	 * transmitted instances must remain readable.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so an instance whose id was never set reports 0, unlike the String fields,
     * which stay null.
     */
    private int id;
	private String taskName;
	private String appName;
	private String taskUri;
	private String creator;
	private String createDate;
	private String startDate;
	private String iconPath;
	private String taskStatus;
	private String apkPath;
	private String sore;
	private String endDate;
	private String type;
	private String version;
	private String apkSize;
	private String description;
	private String appState;
	private String packageName;
	private String newStatus;
	private String userName;
	private String userId;
	private String logFilePath;
    private String testerAddDate;
    private String SHA256;
	private String rewardSummary;
	private String invited;
	private String isAccepted;
    /**
     * Flag-like values such as invited, isAccepted and hasUpdate are held as String, so their
     * getters return whatever text was set, including null, with no boolean parsing.
     */
    private String hasUpdate;
    private String updateTaskUri;
    private String versionCode;
    private String source;

    private String sceneDescription;
    /**
     * Created eagerly so addApk works on a new instance without a null check; after
     * setExtraApks(null), a later addApk throws NullPointerException.
     */
    private ArrayList<ExtraApk> extraApks = new ArrayList<>();
    
    /**
     * A public field with no accessor, written and read directly; it stays false unless a caller
     * sets it, and toString includes it.
     */
    public boolean isAdditionalApk = false;

    /**
     * Returns the live list, so changes the caller makes to it also change this task.
     */
    public ArrayList<ExtraApk> getExtraApks() {
        return extraApks;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the caller and this task share later
     * changes.
     */
    public void setExtraApks(ArrayList<ExtraApk> extraApks) {
        this.extraApks = extraApks;
    }

    @Override
    public String toString() {
        // Concatenates every instance field in its raw stored form: HTML in appName or description
        // is not converted here, and unset fields print as 'null'.
        return "TaskInfo{" +
                "id=" + id +
                ", taskName='" + taskName + '\'' +
                ", appName='" + appName + '\'' +
                ", taskUri='" + taskUri + '\'' +
                ", creator='" + creator + '\'' +
                ", createDate='" + createDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", taskStatus='" + taskStatus + '\'' +
                ", apkPath='" + apkPath + '\'' +
                ", sore='" + sore + '\'' +
                ", endDate='" + endDate + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                ", apkSize='" + apkSize + '\'' +
                ", description='" + description + '\'' +
                ", appState='" + appState + '\'' +
                ", packageName='" + packageName + '\'' +
                ", newStatus='" + newStatus + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", logFilePath='" + logFilePath + '\'' +
                ", testerAddDate='" + testerAddDate + '\'' +
                ", SHA256='" + SHA256 + '\'' +
                ", rewardSummary='" + rewardSummary + '\'' +
                ", invited='" + invited + '\'' +
                ", isAccepted='" + isAccepted + '\'' +
                ", hasUpdate='" + hasUpdate + '\'' +
                ", updateTaskUri='" + updateTaskUri + '\'' +
                ", source='" + source + '\'' +
                ", sceneDescription='" + sceneDescription + '\'' +
                ", extraApks=" + extraApks +
                ", isAdditionalApk=" + isAdditionalApk +
                ", versionCode=" + versionCode +
                '}';
    }

    /**
     * Appends to whatever list is current, keeping insertion order and allowing the same ExtraApk
     * to be added more than once.
     */
    public void addApk(ExtraApk extraApk) {
        extraApks.add(extraApk);
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateTaskUri() {
        return updateTaskUri;
    }

    public void setUpdateTaskUri(String updateTaskUri) {
        this.updateTaskUri = updateTaskUri;
    }

    public String getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(String hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(String newStatus) {
		this.newStatus = newStatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		// Html.fromHtml drops tags and decodes entities, so a stored "<b>A &amp; B</b>" comes back
		// as "A & B". A null name gives "", and the stored value is left unchanged.
		return appName!=null ? Html.fromHtml(appName).toString():"";
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}



	public String getSore() {
		return sore;
	}

	public void setSore(String sore) {
		this.sore = sore;
	}


	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}


	public String getDescription() {
		// Conversion goes through HtmlUtils.htmlToText rather than Html.fromHtml as the other HTML
		// getters do; null returns "" without calling it.
		return description!=null ? HtmlUtils.htmlToText(description) : "";
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public String getAppState() {
		return appState;
	}

	public void setAppState(String appState) {
		this.appState = appState;
	}


	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public String getTesterAddDate() {
		return testerAddDate;
	}

	public void setTesterAddDate(String testerAddDate) {
		this.testerAddDate = testerAddDate;
	}

    public String getSHA256() {
        return SHA256;
    }

    /**
     * The lower-case parameter sHA256 is written to the upper-case SHA256 field; the two are
     * distinct names.
     */
    public void setSHA256(String sHA256) {
        this.SHA256 = sHA256;
    }

	public String getRewardSummary() {
		// Null is replaced with "" before conversion, so the result is never null, and an empty or
		// missing summary yields "".
		String reward = Html.fromHtml(rewardSummary == null ? "" : rewardSummary).toString();
		return reward;
	}

	public void setRewardSummary(String rewardSummary) {
		this.rewardSummary = rewardSummary;
	}

	public String getInvited() {
		return invited;
	}

	public void setInvited(String invited) {
		this.invited = invited;
	}

	public String getTaskUri() {
		return taskUri;
	}

	public void setTaskUri(String taskUri) {
        this.taskUri = taskUri;
    }

	public String getIsAccepted() {
		return isAccepted;
	}

	public void setIsAccepted(String isAccepted) {
		this.isAccepted = isAccepted;
	}

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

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

}
