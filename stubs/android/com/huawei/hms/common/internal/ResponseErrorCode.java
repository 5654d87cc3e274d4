/*
 * Stand-in for com.huawei.hms.common.internal.ResponseErrorCode of the HMS Core SDK (not served by
 * any registry): the status of one HMS Core reply (0 = delivered) and the Parcelable it carries.
 */
package com.huawei.hms.common.internal;

import android.os.Parcelable;

public class ResponseErrorCode {
    private final int errorCode;
    private final Parcelable parcelable;

    public ResponseErrorCode(int errorCode, Parcelable parcelable) {
        this.errorCode = errorCode;
        this.parcelable = parcelable;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }
}
