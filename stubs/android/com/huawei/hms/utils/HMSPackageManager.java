/*
 * Stand-in for com.huawei.hms.utils.HMSPackageManager of the HMS Core SDK (not served by any
 * registry): names the package of HMS Core, "com.huawei.hwid".
 */
package com.huawei.hms.utils;

import android.content.Context;

public class HMSPackageManager {
    private static final HMSPackageManager INSTANCE = new HMSPackageManager();

    private HMSPackageManager() {
    }

    public static HMSPackageManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getHMSPackageName() {
        return "com.huawei.hwid";
    }
}
