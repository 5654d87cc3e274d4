/*
 * A lazily created singleton that logs error reports and forwards them to the HiAnalyticsTracker
 * singleton, taking its Context from ContextHolder when it is constructed. Each sendReport also
 * checks a day-long timer kept in lastReportTime and asks the tracker for a maintenance report
 * once that timer has run out. When there is no context, each report is logged as skipped and
 * dropped.
 */
package com.huawei.analytics.tracker;

import android.content.Context;

public class AnalyticsReporter {
    private static final String TAG = "a";
    private static AnalyticsReporter instance;
    private Context context;
    /**
     * Zero means the timer has not started; isReportDue sets it on its first call.
     */
    private long lastReportTime = 0;

    public AnalyticsReporter() {
        this.context = com.huawei.hwid.ContextHolder.getInstance().getContext();
    }

    public static synchronized AnalyticsReporter getInstance() {
        AnalyticsReporter analyticsReporter;
        synchronized (AnalyticsReporter.class) {
            if (instance == null) {
                instance = new AnalyticsReporter();
            }
            analyticsReporter = instance;
        }
        return analyticsReporter;
    }

    // Only the two known request ids are reported, each with its api name.
    public void reportEvent(int errcode, int time, String message, String begin_reqClientTime, String end_reqClientTime, String resInfo) {
        // The arguments map onto sendReport by position: time becomes errorCode, message becomes
        // errorReason, the begin time becomes appId, the end time becomes transId and resInfo
        // becomes processName. Other codes send nothing.
        if (907114505 == errcode) {
            sendReport(errcode, time, message, begin_reqClientTime, end_reqClientTime, "getAccountsByType", resInfo);
        } else if (907114517 == errcode) {
            sendReport(errcode, time, message, begin_reqClientTime, end_reqClientTime, "checkPasswordByUserId", resInfo);
        }
    }

    public void sendReport(int requestId, int errorCode, String errorReason, String appId, String transId, String apiName, String processName) {
        if (this.context == null) {
            com.huawei.hwid.core.util.log.Logger.log(TAG, "context is null", false);
            return;
        }
        com.huawei.hwid.core.util.log.Logger.log(TAG, "report:" + requestId + "|" + errorCode + "|" + errorReason + "|" + appId + "|" + transId + "|" + apiName, false);
        HiAnalyticsTracker.getInstance().report(this.context, requestId, errorCode, errorReason, appId, transId, apiName, processName);
        if (isReportDue()) {
            HiAnalyticsTracker.getInstance().sendMaintenanceReport();
        }
    }

    // True at most once a day (or when the clock went backwards); the first call only starts the timer.
    private boolean isReportDue() {
        boolean isReportDue = false;
        long j = this.lastReportTime;
        if (j != 0) {
            // For example, a last report at 1,000 ms and now at 86,401,000 ms give a delta of
            // 86,400,000, exactly one day, so a report is due and the timer restarts.
            long delta = System.currentTimeMillis() - this.lastReportTime;
            if (delta >= 86400000 || delta < 0) {
                isReportDue = true;
                this.lastReportTime = System.currentTimeMillis();
            }
        } else {
            this.lastReportTime = System.currentTimeMillis();
        }
        return isReportDue;
    }
}
