/*
 * Switcher that EnvSwitchManager picks for codes in its EU list. applyEnvSwitch turns off the
 * secure, dev, release, Singapore and Russia flags, sets only the Europe flag, then logs the
 * resulting flags; data clearing comes from BaseEnvSwitcher.
 */
package com.huawei.login.env;

import com.huawei.login.EnvironmentConfig;
import com.huawei.util.Logger2;

public class ReleaseEnvSwitcher extends BaseEnvSwitcher {
    @Override
    public void applyEnvSwitch() {
        EnvironmentConfig.getInstance().setSecureEnv(false);
        EnvironmentConfig.getInstance().setDevEnv(false);
        EnvironmentConfig.getInstance().setReleaseEnv(false);
        EnvironmentConfig.getInstance().setSingaporeEnv(false);
        EnvironmentConfig.getInstance().setRussiaEnv(false);
        EnvironmentConfig.getInstance().setEuropeEnv(true);
        Logger2.info("#env#do doEnvSwitch, release: " + EnvironmentConfig.getInstance().isReleaseEnv() + ",devEnv : " + EnvironmentConfig.getInstance().isDevEnv() + ",europeEnv : "
                + EnvironmentConfig.getInstance().isEuropeEnv() + ",singaporeEnv : " + EnvironmentConfig.getInstance().isSingaporeEnv() + ",russiaEnv : "
                + EnvironmentConfig.getInstance().isRussiaEnv());
    }
}
