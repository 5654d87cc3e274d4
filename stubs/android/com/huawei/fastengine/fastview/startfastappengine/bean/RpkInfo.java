/*
 * Stand-in for com.huawei.fastengine.fastview.startfastappengine.bean.RpkInfo of the quick app
 * SDK (not served by any registry): the quick app to launch. The stand-in engine launches by
 * package name; digest and download URL are kept as given.
 */
package com.huawei.fastengine.fastview.startfastappengine.bean;

public class RpkInfo {
    private String digest;
    private String packageName;
    private String downloadUrl;

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
