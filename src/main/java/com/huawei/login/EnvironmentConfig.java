/*
 * Singleton that keeps environment flags in PrefsStore and turns them into server URLs, a version
 * type and a version name read from the packaged properties. The constructor loads every flag
 * once; each is* getter re-reads its key and refreshes the cached field, and each setter writes
 * both the field and the store. The URL, type and name getters read only the cached fields, so
 * they follow the last load, getter or setter call rather than the store directly.
 */
package com.huawei.login;

import com.huawei.util.AppUtils;
import com.huawei.util.Logger2;
import com.huawei.util.PrefsStore;

public class EnvironmentConfig {

    /**
     * Cached copies of stored flags; the store keys are the ENV_*_SP_KEY strings used below.
     */
    private boolean releaseEnv;
    private boolean devEnv;
    private boolean europeEnv;
    private boolean secureEnv;
    private boolean singaporeEnv;
    private boolean russiaEnv;
    /**
     * Never loaded from the store; only set as a side effect of isOverseas.
     */
    private boolean overseas;
    private EnvironmentConfig() {
        // Defaults when nothing is stored: release true, every other flag false.
        releaseEnv = PrefsStore.getDefault().getBoolean("ENV_SP_KEY", true);
        devEnv = PrefsStore.getDefault().getBoolean("ENV_DEV_SP_KEY", false);
        europeEnv = PrefsStore.getDefault().getBoolean("ENV_EUROPE_SP_KEY", false);
        secureEnv = PrefsStore.getDefault().getBoolean("ENV_SECURE_SP_KEY", false);
        singaporeEnv = PrefsStore.getDefault().getBoolean("ENV_SINGAPORE_SP_KEY", false);
        russiaEnv = PrefsStore.getDefault().getBoolean("ENV_RUSSIA_SP_KEY", false);
        Logger2.info("releaseEnv : " + releaseEnv + ",devEnv : " + devEnv + ",europeEnv : " + europeEnv + ",singaporeEnv : " + singaporeEnv + ",russiaEnv : " + russiaEnv);
    }

    private static final class SingletonHolder {
        private static final EnvironmentConfig instance = new EnvironmentConfig();
    }

    public static EnvironmentConfig getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isDevEnv() {
        // Re-reading picks up values written to the store by other code since the constructor ran.
        devEnv = PrefsStore.getDefault().getBoolean("ENV_DEV_SP_KEY", false);
        return devEnv;
    }
    public void setDevEnv(boolean env) {
        // Setting the field makes the URL, type and name getters use the new value at once.
        this.devEnv = env;
        PrefsStore.getDefault().putBoolean("ENV_DEV_SP_KEY", devEnv);
    }

    public boolean isReleaseEnv() {
        releaseEnv = PrefsStore.getDefault().getBoolean("ENV_SP_KEY", true);
        return releaseEnv;
    }
    public void setReleaseEnv(boolean env) {
        this.releaseEnv = env;
        PrefsStore.getDefault().putBoolean("ENV_SP_KEY", releaseEnv);
    }

    public boolean isEuropeEnv() {
        europeEnv = PrefsStore.getDefault().getBoolean("ENV_EUROPE_SP_KEY", false);
        return europeEnv;
    }

    public void setEuropeEnv(boolean europeEnv) {
        this.europeEnv = europeEnv;
        PrefsStore.getDefault().putBoolean("ENV_EUROPE_SP_KEY", europeEnv);
    }

    public boolean isSingaporeEnv() {
        singaporeEnv = PrefsStore.getDefault().getBoolean("ENV_SINGAPORE_SP_KEY", false);
        return singaporeEnv;
    }

    public void setSingaporeEnv(boolean singaporeEnv) {
        this.singaporeEnv = singaporeEnv;
        PrefsStore.getDefault().putBoolean("ENV_SINGAPORE_SP_KEY", singaporeEnv);
    }

    public boolean isRussiaEnv() {
        russiaEnv = PrefsStore.getDefault().getBoolean("ENV_RUSSIA_SP_KEY", false);
        return russiaEnv;
    }

    public void setRussiaEnv(boolean russiaEnv) {
        this.russiaEnv = russiaEnv;
        PrefsStore.getDefault().putBoolean("ENV_RUSSIA_SP_KEY", russiaEnv);
    }

    public boolean isOverseas() {
        // Calls the three region getters, so it also refreshes europeEnv, singaporeEnv and
        // russiaEnv from the store.
        overseas = isEuropeEnv() || isSingaporeEnv() || isRussiaEnv();
        return overseas;
    }

    public boolean isSecureEnv() {
        secureEnv = PrefsStore.getDefault().getBoolean("ENV_SECURE_SP_KEY", false);
        return secureEnv;
    }

    public void setSecureEnv(boolean secureEnv) {
        this.secureEnv = secureEnv;
        PrefsStore.getDefault().putBoolean("ENV_SECURE_SP_KEY", secureEnv);
    }

    public String getServerUrl() {
        // Priority is secure, then Europe, Singapore and Russia, then release, dev and debug; a
        // region with devEnv set uses the dev URL. For example, europeEnv and devEnv true give
        // SERVER_URL_DEV, while all flags false give SERVER_URL_DEBUG.
        if (secureEnv) {
            return AppUtils.loadPackProperties().getProperty("SERVER_URL_SECURE");
        }
        if (europeEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("SERVER_URL_EUROPE");
        }
        if (singaporeEnv) {
            return  devEnv ? AppUtils.loadPackProperties().getProperty("SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("SERVER_URL_SINGAPORE");
        }
        if (russiaEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("SERVER_URL_RUSSIA");
        }

        // Release wins over dev here: releaseEnv true returns SERVER_URL_RELEASE whatever devEnv
        // holds.
        return releaseEnv ? AppUtils.loadPackProperties().getProperty("SERVER_URL_RELEASE") :
                 devEnv ? AppUtils.loadPackProperties().getProperty("SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("SERVER_URL_DEBUG");
    }

    public String getFileServerUrl() {
        // Same priority chain as getServerUrl, with FILE_SERVER_URL_* keys.
        if (secureEnv) {
            return AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_SECURE");
        }
        if (europeEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_EUROPE");
        }
        if (singaporeEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_SINGAPORE");
        }
        if (russiaEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_RUSSIA");
        }

        return releaseEnv ? AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_RELEASE") :
                devEnv ? AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_DEV") : AppUtils.loadPackProperties().getProperty("FILE_SERVER_URL_DEBUG");
    }

    public String getProtocolServerUrl() {
        // Ignores the secure and dev flags: only the region flags choose, and everything else
        // falls back to the release key.
        if (europeEnv) {
            return AppUtils.loadPackProperties().getProperty("PROTOCOL_SERVER_URL_EUROPE");
        }
        if (singaporeEnv) {
            return AppUtils.loadPackProperties().getProperty("PROTOCOL_SERVER_URL_SINGAPORE");
        }
        if (russiaEnv) {
            return AppUtils.loadPackProperties().getProperty("PROTOCOL_SERVER_URL_RUSSIA");
        }

        return AppUtils.loadPackProperties().getProperty("PROTOCOL_SERVER_URL_RELEASE");
    }

    public String getVersionType() {
        // Same priority chain as getServerUrl, over VersionType* keys.
        if (secureEnv) {
            return AppUtils.loadPackProperties().getProperty("VersionTypeSecure");
        }
        if (europeEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("VersionTypeDev") : AppUtils.loadPackProperties().getProperty("VersionTypeEurope");
        }
        if (singaporeEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("VersionTypeDev") : AppUtils.loadPackProperties().getProperty("VersionTypeSingapore");
        }
        if (russiaEnv) {
            return devEnv ? AppUtils.loadPackProperties().getProperty("VersionTypeDev") : AppUtils.loadPackProperties().getProperty("VersionTypeRussia");
        }

        return releaseEnv ? AppUtils.loadPackProperties().getProperty("VersionTypeRelease") :
                devEnv ? AppUtils.loadPackProperties().getProperty("VersionTypeDev") : AppUtils.loadPackProperties().getProperty("VersionTypeDebug");
    }

    public String getVersionName() {
        // Release is checked first here, unlike in the URL getters, so with the default releaseEnv
        // of true the region flags never change the name, and secure is not considered. For
        // example, release and Europe both true still yield the plain name.
        if (releaseEnv){
            return devEnv ? "SmartTest v214." +
                     "161821-Dev" : "SmartTest v214." + "161821";
        }
        if (europeEnv) {
            return devEnv ? "SmartTest v214." + "161821-Europe-Dev" : "SmartTest v214." + "161821-Europe";
        }
        if (singaporeEnv) {
            return devEnv ? "SmartTest v214." + "161821-Singapore-Dev" : "SmartTest v214." + "161821-Singapore";
        }
        if (russiaEnv) {
            return devEnv ? "SmartTest v214." + "161821-Russia-Dev" : "SmartTest v214." + "161821-Russia";
        }

        // With release and every region flag false, devEnv has no effect and the plain name is
        // returned.
        return "SmartTest v214." +
                "161821";
    }

    public String getBuildDate() {
        // Returns a fixed literal, not one read from the build or the store.
        return "20210412";
    }

}
