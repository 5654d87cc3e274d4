/*
 * Holds one banner image entry as a Serializable bean: picture path, description, banner type and
 * an extra string, each with plain accessors and listed by toString.
 */
package com.huawei.modle;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields changes that value.
 */
public class ViewpagerImgItem implements Serializable {

	private String bannerPicPath; //图片
	private String description;  //图片描述
	private String bannerType;
	private String extendStr;

	public String getBannerPicPath() {
		return bannerPicPath;
	}
	public void setBannerPicPath(String bannerPicPath) {
		this.bannerPicPath = bannerPicPath;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBannerType() {
		return bannerType;
	}
	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}

	public String getExtendStr() {
		return extendStr;
	}

	public void setExtendStr(String extendStr) {
		this.extendStr = extendStr;
	}

	/**
	 * Sets only the description and leaves the other three fields null.
	 */
	public ViewpagerImgItem(String description){
		this.setDescription(description);
	}

	/**
	 * Leaves every field null until the setters fill them in.
	 */
	public ViewpagerImgItem() {
	}

	@Override
	public String toString() {
		return "ViewpagerImgItem{" +
				"bannerPicPath='" + bannerPicPath + '\'' +
				", description='" + description + '\'' +
				", bannerType='" + bannerType + '\'' +
				", extendStr='" + extendStr + '\'' +
				'}';
	}
}
