/*
 * Collects the fields of one analytics event into an insertion-ordered map, keeping the request id
 * apart as the event name. The setters return the builder for chaining. Most of them skip null
 * values, and setAppId also skips empty ones.
 */
package com.huawei.analytics.tracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class ReportBuilder {
    private String requestId;
    /**
     * Starts with packagename and versionname, so those keys come first in every event.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public ReportBuilder(Context context, String app_id, String api) {
        this.params.put("packagename", app_id);
        this.params.put("versionname", api);
    }

    public String getRequestId() {
        return this.requestId;
    }

    public ReportBuilder setRequestId(String id) {
        this.requestId = id;
        return this;
    }

    public ReportBuilder setErrorCode(int errorCode) {
        this.params.put("error_code", String.valueOf(errorCode));
        return this;
    }

    public ReportBuilder setErrorReason(String errorReason) {
        // Unlike the other string setters, this one also stores null.
        this.params.put("error_reason", errorReason);
        return this;
    }

    public ReportBuilder setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            this.params.put("app_id", appId);
        }
        return this;
    }

    public ReportBuilder setTransId(String transId) {
        if (transId != null) {
            this.params.put("transId", transId);
        }
        return this;
    }

    public ReportBuilder setApiName(String apiName) {
        if (apiName != null) {
            this.params.put("apiName", apiName);
        }
        return this;
    }

    public ReportBuilder setProcessKey(String processName) {
        if (processName != null) {
            this.params.put("key_process", processName);
        }
        return this;
    }

    public LinkedHashMap<String, String> getParams() {
        // Returns the live map, so later setter calls change what any holder of it sees.
        return this.params;
    }
}
