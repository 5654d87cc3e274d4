package com.huawei.betasdk.util;

import android.os.Environment;

/**
 * Where the app keeps its files. Directory paths that callers append names to end in "/";
 * cacheDir (and its twin cachePath) does not.
 */
public class StoragePaths {

    // The app's own folder on external storage.
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/CrowdTest/";

    // Downloaded packages and exported data.
    public static String downloadDir = rootDir + "download/";
    public static String DOWNLOAD_PATH = downloadDir;

    // Temporary files (zipped logs); cleared by FileUtils.clearExternalCacheAsync.
    public static String cacheDir = rootDir + "cache";
    public static String cachePath = cacheDir;

    // Name of the preferences file holding the last seen app version.
    public static String configDir = "crowdtest_config";

    // AES key of the encrypted account fields in the preferences (AesCrypto uses its first 16
    // bytes). It must never change, or stored accounts can no longer be read.
    public static final String dataDir = "CrowdTestAcc2021";
}
