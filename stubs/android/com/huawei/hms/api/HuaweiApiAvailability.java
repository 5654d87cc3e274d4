/*
 * Stand-in for com.huawei.hms.api.HuaweiApiAvailability of the HMS Core SDK (not served by any
 * registry). The HMS stand-ins (account sign-in, push, kit installs) answer in-process, so HMS
 * counts as available: 0 (SUCCESS).
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return 0;
    }
}
