package com.huawei.hms.kitinstall;

import com.huawei.hmf.tasks.Task;

import java.util.List;

/**
 * Two asynchronous service calls, each resolving to a KitInstallOutBean, plus a callback that
 * receives the raw response body.
 */
interface KitInstallClient {

    interface Callback {
        void notify(String result);
    }

    Task<KitInstallOutBean> getFileUri(String json);

    Task<KitInstallOutBean> installKits(List<String> apkNameList);
}
