/*
 * Stand-in for com.huawei.hmf.tasks.OnFailureListener of the HMS Core SDK (not served by any
 * registry).
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
