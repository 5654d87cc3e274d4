/*
 * Gives every environment switcher the same data-clearing step and leaves applyEnvSwitch to the
 * subclasses. cleanEnvData snapshots the six environment flags from EnvironmentConfig into fields,
 * clears cached files and databases, then writes the snapshot back. As a result, the flags set
 * before the clear are the ones that remain after it. The fields are shared only between these
 * save and restore calls on one instance.
 */
package com.huawei.login.env;

import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.DeviceInfo;
import com.huawei.login.EnvironmentConfig;
import com.huawei.login.PrivacyPolicyManager;
import com.huawei.util.FileUtils;
import com.huawei.util.Logger2;

public abstract  class BaseEnvSwitcher implements EnvSwitcher {
    /**
     * These six fields hold the flag snapshot; asiaEnv holds the secure-env flag. They matter only
     * between saveEnvState and restoreEnvState within one cleanEnvData call.
     */
    private boolean releaseEnv;

    private boolean devEnv;

    private boolean europeEnv;

    private boolean asiaEnv;

    private boolean singaporeEnv;

    private boolean russiaEnv;

    /**
     * 清除缓存
     */
    @Override
    public void cleanEnvData() {
        // The snapshot is always taken, but clearing and restoring happen only when external
        // storage write permission is granted; without it, nothing is cleared and the flags stay
        // as they are.
        saveEnvState();
        if (DeviceInfo.hasPermission(BetaTestApplication.getInstance(),
            "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The cache clear runs asynchronously and its listener only logs, so the database
            // clear and the flag restore below can finish before the cache clear does.
            FileUtils.clearExternalCacheAsync(new FileUtils.ProgressHandler(
                new FileUtils.ProgressListener() {
                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onComplete() {
                        Logger2.info("#env#do deDeleteRunable comlete ");

                    }
                }));

            FileUtils.clearDatabases(BetaTestApplication.getInstance());
            restoreEnvState();
        }
    }

    /**
     * 保存当前环境状态
     */
    private void saveEnvState() {
        devEnv = EnvironmentConfig.getInstance().isDevEnv();
        releaseEnv = EnvironmentConfig.getInstance().isReleaseEnv();
        europeEnv = EnvironmentConfig.getInstance().isEuropeEnv();
        asiaEnv = EnvironmentConfig.getInstance().isSecureEnv();
        singaporeEnv= EnvironmentConfig.getInstance().isSingaporeEnv();
        russiaEnv = EnvironmentConfig.getInstance().isRussiaEnv();
        Logger2.debug("saveEnvSharedPreferences isShowed = " + PrivacyPolicyManager.getInstance().isPrivacyPolicyShowed(BetaTestApplication
            .getInstance()));
        Logger2.debug("#env#save, release: " + releaseEnv + ",devEnv : " + devEnv + ",europeEnv : "
            + europeEnv + ",singaporeEnv : " + singaporeEnv + ",russiaEnv : " + russiaEnv);
    }

    /**
     * 恢复保存的环境状态
     */
    private void restoreEnvState() {
        // Each saved flag goes back through its setter, so whatever applyEnvSwitch set before
        // cleanEnvData is what EnvironmentConfig reports afterwards.
        EnvironmentConfig.getInstance().setEuropeEnv(europeEnv);
        EnvironmentConfig.getInstance().setReleaseEnv(releaseEnv);
        EnvironmentConfig.getInstance().setDevEnv(devEnv);
        EnvironmentConfig.getInstance().setSecureEnv(asiaEnv);
        EnvironmentConfig.getInstance().setSingaporeEnv(singaporeEnv);
        EnvironmentConfig.getInstance().setRussiaEnv(russiaEnv);

        Logger2.debug("recoverEnvSharedPreferences isShowed = " + PrivacyPolicyManager.getInstance().isPrivacyPolicyShowed(BetaTestApplication
            .getInstance()));
        Logger2.debug("#env#recover, release: " + releaseEnv + ",devEnv : " + devEnv + ",europeEnv : "
            + europeEnv + ",singaporeEnv : " + singaporeEnv + ",russiaEnv : " + russiaEnv);

    }
}
