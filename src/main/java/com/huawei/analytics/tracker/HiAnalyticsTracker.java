/*
 * Sends error events to the HiAnalytics SDK, holding reports back until the SDK instance has been
 * built. report turns its arguments into a ReportBuilder. dispatchReport then either queues it and
 * starts init, or, once initialized, hands it to a single-thread executor that calls sendEvent.
 * init starts a background thread running initHiAnalytics, which resolves the collection URL,
 * builds analyticsInstance, sets the initialized flag and flushes the queue. The flag, the pending
 * list (guarded by its own monitor) and analyticsInstance are shared between caller threads, the
 * init thread and the executor.
 */
package com.huawei.analytics.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HiAnalyticsTracker {
    private static final HiAnalyticsTracker INSTANCE = new HiAnalyticsTracker();
    private HiAnalyticsInstance analyticsInstance;
    /**
     * Set from ContextHolder at construction and replaced by each non-null init argument;
     * dispatchReport drops reports while it is null.
     */
    private Context context;
    /**
     * A single worker, so events sent after initialization go out in submission order.
     */
    private final Executor executor;
    private String hwidVersion;
    private AtomicBoolean initialized;
    /**
     * Reports made before initialization; accessed only while synchronized on the list itself.
     */
    private ArrayList<ReportBuilder> pendingReports;

    public HiAnalyticsTracker() {
        this.executor = Executors.newSingleThreadExecutor();
        this.initialized = new AtomicBoolean(false);
        this.pendingReports = new ArrayList<>();
        this.context = com.huawei.hwid.ContextHolder.getInstance().getContext();
    }

    public static HiAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void init(final Context context) {
        if (context == null) {
            return;
        }
        // The context is updated even when the SDK is already initialized, in which case nothing
        // else happens.
        this.context = context;
        if (this.initialized.get()) {
            return;
        }
        com.huawei.hwid.core.util.log.Logger.log("Tracker", "start Initialize HiAnalytics SDK.", true);
        // Each call made before initialization starts a new thread. The synchronized
        // initHiAnalytics and its flag check let only the first successful thread build the
        // instance.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HiAnalyticsTracker.this.initHiAnalytics(context);
            }
        }).start();
    }

    private void logVersion(Context context) {
        // The returned array must have at least two entries: the version at index 0 and a second
        // value that is printed in parentheses.
        String[] hwIdProvider = com.huawei.analytics.core.VersionInfo.get(context);
        this.hwidVersion = hwIdProvider[0];
        String VERSION = "====== HwID-" + this.hwidVersion + " (" + hwIdProvider[1] + ") ============================";
        com.huawei.hwid.core.util.log.Logger.log("Tracker", "\n============================================================\n" + VERSION + "\n============================================================", true);
    }

    private synchronized void initHiAnalytics(Context context) {
        if (!this.initialized.get()) {
            logVersion(context);
            String appId = com.huawei.analytics.core.SdkConfig.getAppId();
            String serverUrl = com.huawei.hwid.server.config.UrlResolver.getUrl(context, appId, "com.huawei.cloud.hianalytics", "ROOT");
            // With no URL the flag stays false, so queued reports wait and the next report
            // triggers another attempt.
            if (TextUtils.isEmpty(serverUrl)) {
                com.huawei.hwid.core.util.log.Logger.log("Tracker", "Initialize HiAnalytics SDK.", true);
                return;
            }
            initAnalytics(context, serverUrl);
            // The instance exists before the flag turns true, because sendEvent silently drops
            // events while analyticsInstance is null.
            this.initialized.set(true);
            flushPendingReports();
        }
    }

    // Sends the reports queued while the SDK was not yet initialized.
    private void flushPendingReports() {
        synchronized (this.pendingReports) {
            if (!this.pendingReports.isEmpty()) {
                Iterator<ReportBuilder> it = this.pendingReports.iterator();
                while (it.hasNext()) {
                    ReportBuilder reportBuilder = it.next();
                    if (reportBuilder != null) {
                        LinkedHashMap<String, String> params = reportBuilder.getParams();
                        // Sent on the init thread while the lock is held, so a concurrent
                        // queueReport waits until the whole queue has gone out.
                        sendEvent(reportBuilder.getRequestId(), params);
                    }
                }
                // Cleared afterwards so that no report is sent twice by a later flush.
                this.pendingReports.clear();
            }
        }
    }

    private void initAnalytics(Context context, String serverUrl) {
        // The operational and maintenance configs are identical: same URL, with UDID, serial
        // number and IMEI collection turned off.
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder().setCollectURL(serverUrl).setEnableUDID(false).setEnableSN(false).setEnableImei(false).build();
        HiAnalyticsConfig configMaint = new HiAnalyticsConfig.Builder().setCollectURL(serverUrl).setEnableUDID(false).setEnableSN(false).setEnableImei(false).build();
        this.analyticsInstance = new HiAnalyticsInstance.Builder(context).setOperConf(config).setMaintConf(configMaint).create("hms_hwid");
    }

    public void report(Context context, int requestId, int errorCode, String errorReason, String appId, String transId, String apiName, String processName) {
        String packageName = com.huawei.hwid.app.AppInfo.getInstance(context).getPackageName();
        // Sets the SDK-wide app id to the caller's package name before every report.
        HiAnalyticsManager.setAppid(packageName);
        // The request id becomes the event name, stored as a string; for example 907114505 becomes
        // "907114505". The other fields go into the parameter map.
        ReportBuilder builder = new ReportBuilder(context, packageName, "SDK 5.0.1.300").setRequestId(String.valueOf(requestId)).setAppId(appId).setErrorCode(errorCode).setErrorReason(errorReason).setTransId(transId).setApiName(apiName).setProcessKey(processName);
        dispatchReport(context, requestId, builder);
    }

    private void queueReport(final ReportBuilder builder) {
        synchronized (this.pendingReports) {
            // The flag is set before the flush takes this lock, so while it is still false here
            // the flush has not run yet and will pick this report up.
            if (!this.initialized.get()) {
                this.pendingReports.add(builder);
                return;
            }
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HiAnalyticsTracker.this.sendEvent(builder.getRequestId(), builder.getParams());
            }
        });
    }

    public void sendMaintenanceReport() {
        if (this.analyticsInstance != null) {
            com.huawei.hwid.core.util.log.Logger.log("Tracker", "sendMainTenReport():", true);
            this.analyticsInstance.onReport(1);
        }
    }

    private void dispatchReport(final Context context, final int requestId, final ReportBuilder builder) {
        // Checks the tracker's own context, not the argument; if it is null, the report is logged
        // and lost.
        if (this.context == null) {
            com.huawei.hwid.core.util.log.Logger.log("Tracker", "report 1 failed context is null.", true);
        } else if (!this.initialized.get()) {
            // Queued before init is started, so the flush run by that init can include it.
            queueReport(builder);
            init(context);
        } else {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf(requestId) equals the id already stored in the builder.
                    HiAnalyticsTracker.this.sendEvent(String.valueOf(requestId), builder.getParams());
                }
            });
        }
    }

    private void sendEvent(String event, LinkedHashMap<String, String> params) {
        if (this.analyticsInstance != null) {
            this.analyticsInstance.onEvent(1, event, params);
        }
    }
}
