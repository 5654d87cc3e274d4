/*
 * Part of the stand-ins for the account sign-in SDKs (com.huawei.cloudservice, the HwID datatypes
 * and com.huawei.hms.support.hwid; none is served by any registry), not an SDK class: the one
 * local test account that stands in for the account signed in on the device. Its data come from
 * system properties:
 *   crowdtest.account.id        user id (default "10086")
 *   crowdtest.account.name      account and login name (default "tester")
 *   crowdtest.account.country   country ISO code (default "CN")
 *   crowdtest.account.birthdate birth date yyyyMMdd (default "19900101")
 * The access token is "token-" followed by the user id, so the local server can check it.
 */
package com.huawei.hwid;

public final class LocalAccount {
    private LocalAccount() {
    }

    public static String getUserId() {
        return System.getProperty("crowdtest.account.id", "10086");
    }

    public static String getName() {
        return System.getProperty("crowdtest.account.name", "tester");
    }

    public static String getCountry() {
        return System.getProperty("crowdtest.account.country", "CN");
    }

    public static String getBirthDate() {
        return System.getProperty("crowdtest.account.birthdate", "19900101");
    }

    public static String getAccessToken() {
        return "token-" + getUserId();
    }
}
