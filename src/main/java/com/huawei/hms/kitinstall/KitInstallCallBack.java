package com.huawei.hms.kitinstall;

import android.os.Bundle;

/**
 * Receives the result of a kit check or install from KitInstallManager: the code is already
 * translated by KitInstallCode, the bundle carries the extras of the reply (may be null).
 */
public interface KitInstallCallBack {
    void callBack(int code, Bundle bundle);
}
