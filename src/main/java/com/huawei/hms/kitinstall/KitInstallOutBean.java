/*
 * Holds one service response: the Intent carrying its extras and the raw response body.
 */
package com.huawei.hms.kitinstall;

import android.content.Intent;

class KitInstallOutBean {
    public String body;
    public Intent intent;

    public KitInstallOutBean(Intent intent) {
        this.intent = intent;
    }
}
