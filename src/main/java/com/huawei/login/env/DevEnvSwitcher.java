/*
 * Switcher that EnvSwitchManager picks for the code "CN" and for codes in none of its lists.
 * applyEnvSwitch clears the secure, dev, Europe, Singapore and Russia flags, then sets only the
 * release flag, so release ends up as the single flag on; data clearing comes from
 * BaseEnvSwitcher.
 */
package com.huawei.login.env;

import com.huawei.login.EnvironmentConfig;
import com.huawei.util.Logger2;

public class DevEnvSwitcher extends BaseEnvSwitcher {
    @Override
    public void applyEnvSwitch() {
        EnvironmentConfig.getInstance().setSecureEnv(false);
        EnvironmentConfig.getInstance().setDevEnv(false);
        EnvironmentConfig.getInstance().setEuropeEnv(false);
        EnvironmentConfig.getInstance().setSingaporeEnv(false);
        EnvironmentConfig.getInstance().setRussiaEnv(false);
        EnvironmentConfig.getInstance().setReleaseEnv(true);
        Logger2.info("#env#do doEnvSwitch : " + EnvironmentConfig.getInstance().isReleaseEnv() + ",devEnv : " + EnvironmentConfig.getInstance().isDevEnv() + ",europeEnv : "
            + EnvironmentConfig.getInstance().isEuropeEnv() + ",singaporeEnv : " + EnvironmentConfig.getInstance().isSingaporeEnv() + ",russiaEnv : "
            + EnvironmentConfig.getInstance().isRussiaEnv());
    }
}
