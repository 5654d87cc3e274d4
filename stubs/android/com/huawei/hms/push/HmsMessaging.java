/*
 * Stand-in for com.huawei.hms.push.HmsMessaging of the HMS push SDK (not served by any registry).
 * There is no push server that could send or hold back messages, so turning push on or off has
 * nothing to change and completes at once.
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return done();
    }

    public Task<Void> turnOffPush() {
        return done();
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        tcs.setResult(null);
        return tcs.getTask();
    }
}
