package com.huawei.login;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.util.AppContextHolder;
import com.huawei.util.AppUtils;

import java.io.InputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which key of pack.properties each combination of environment flags reads. The loaded properties
 * are given their own key names as values, so every result names the key it came from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentConfigTest {
    private final Properties saved = new Properties();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app, app);
    }

    @After
    public void restoreProperties() {
        if (!saved.isEmpty()) {
            Properties loaded = AppUtils.loadPackProperties();
            loaded.clear();
            loaded.putAll(saved);
        }
    }

    private void nameValuesByKey() {
        Properties loaded = AppUtils.loadPackProperties();
        saved.putAll(loaded);
        for (String key : loaded.stringPropertyNames()) {
            loaded.setProperty(key, key);
        }
    }

    private static EnvironmentConfig flags(boolean release, boolean dev, boolean europe, boolean secure,
            boolean singapore, boolean russia) {
        EnvironmentConfig config = EnvironmentConfig.getInstance();
        config.setReleaseEnv(release);
        config.setDevEnv(dev);
        config.setEuropeEnv(europe);
        config.setSecureEnv(secure);
        config.setSingaporeEnv(singapore);
        config.setRussiaEnv(russia);
        return config;
    }

    private static void assertKeys(EnvironmentConfig config, String server, String file, String protocol) {
        assertEquals(server, config.getServerUrl());
        assertEquals(file, config.getFileServerUrl());
        assertEquals(protocol, config.getProtocolServerUrl());
    }

    @Test
    public void releaseUrlsComeFromTheBundledPackProperties() throws Exception {
        Properties bundled = new Properties();
        InputStream in = app.getAssets().open("pack.properties");
        try {
            bundled.load(in);
        } finally {
            in.close();
        }
        EnvironmentConfig config = flags(true, false, false, false, false, false);
        assertKeys(config, bundled.getProperty("SERVER_URL_RELEASE"), bundled.getProperty("FILE_SERVER_URL_RELEASE"),
                bundled.getProperty("PROTOCOL_SERVER_URL_RELEASE"));
    }

    @Test
    public void secureFlagWinsOverRegionForServerAndFileButNotForProtocol() {
        nameValuesByKey();
        assertKeys(flags(true, true, true, true, false, false),
                "SERVER_URL_SECURE", "FILE_SERVER_URL_SECURE", "PROTOCOL_SERVER_URL_EUROPE");
    }

    @Test
    public void regionalFlagsWinOverReleaseAndYieldToDevExceptForProtocol() {
        nameValuesByKey();
        assertKeys(flags(true, false, true, false, false, false),
                "SERVER_URL_EUROPE", "FILE_SERVER_URL_EUROPE", "PROTOCOL_SERVER_URL_EUROPE");
        assertKeys(flags(true, false, false, false, true, false),
                "SERVER_URL_SINGAPORE", "FILE_SERVER_URL_SINGAPORE", "PROTOCOL_SERVER_URL_SINGAPORE");
        assertKeys(flags(true, false, false, false, false, true),
                "SERVER_URL_RUSSIA", "FILE_SERVER_URL_RUSSIA", "PROTOCOL_SERVER_URL_RUSSIA");
        assertKeys(flags(false, true, false, false, false, true),
                "SERVER_URL_DEV", "FILE_SERVER_URL_DEV", "PROTOCOL_SERVER_URL_RUSSIA");
    }

    @Test
    public void withoutRegionReleaseThenDevThenDebug() {
        nameValuesByKey();
        assertKeys(flags(true, true, false, false, false, false),
                "SERVER_URL_RELEASE", "FILE_SERVER_URL_RELEASE", "PROTOCOL_SERVER_URL_RELEASE");
        assertKeys(flags(false, true, false, false, false, false),
                "SERVER_URL_DEV", "FILE_SERVER_URL_DEV", "PROTOCOL_SERVER_URL_RELEASE");
        assertKeys(flags(false, false, false, false, false, false),
                "SERVER_URL_DEBUG", "FILE_SERVER_URL_DEBUG", "PROTOCOL_SERVER_URL_RELEASE");
    }
}
