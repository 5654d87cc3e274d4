/*
 * Stand-in for com.huawei.hms.adapter.AvailableAdapter of the HMS Core SDK (not served by any
 * registry): would install or update HMS Core to at least the given version. HMS counts as
 * available (see HuaweiApiAvailability), so there is nothing to resolve and the callback gets that
 * availability code, 0, at once.
 */
package com.huawei.hms.adapter;

import android.app.Activity;

import com.huawei.hms.api.HuaweiApiAvailability;

public class AvailableAdapter {
    public interface AvailableCallBack {
        void onComplete(int result);
    }

    public AvailableAdapter(int minVersion) {
    }

    public void startResolution(Activity activity, AvailableCallBack callBack) {
        callBack.onComplete(HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(activity));
    }
}
