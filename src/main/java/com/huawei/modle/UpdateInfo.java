package com.huawei.modle;

public class UpdateInfo {

    private boolean mustUpdate;
    private String version;
    private String description;
    private long size;
    private String crowdTestApkMd5;
    private String crowdTestApkSHA256;
    private String createDate;

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCrowdTestApkMd5(String crowdTestApkMd5) {
        this.crowdTestApkMd5 = crowdTestApkMd5;
    }

    public String getCrowdTestApkSHA256() {
        return crowdTestApkSHA256;
    }

    public void setCrowdTestApkSHA256(String crowdTestApkSHA256) {
        this.crowdTestApkSHA256 = crowdTestApkSHA256;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
