package com.huawei.login.env;

/**
 * 切换环境
 */

public interface EnvSwitcher {
    /**
     * 清除环境数据
     */
    void cleanEnvData();

    /**
     * 切换环境
     */
    void applyEnvSwitch();
}
