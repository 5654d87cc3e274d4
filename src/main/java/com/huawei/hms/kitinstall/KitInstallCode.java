/*
 * Translates the codes produced in the kit install flow, both those from the service and those
 * from the manager's own checks, into the codes given to the app's callback. changeErrorInfo looks
 * the code up in a fixed map first and falls back to range rules for codes not in it.
 */
package com.huawei.hms.kitinstall;

import android.os.Bundle;

import java.util.HashMap;

class KitInstallCode {
    public static final int CODE_OK = 0;
    private static final int HMS_ERROR_CODE = 1000;
    private static final int HMS_ERROR_FOUR = 4;
    private static final int HMS_ERROR_ONE = 0;
    private static final int HMS_ERROR_UPDATE = 1212;
    public static final int KIT_INSTALL_COPY_ERROR = 104;
    public static final int KIT_INSTALL_FAILED = 105;
    public static final int KIT_INSTALL_INSTALLED = 106;
    public static final int KIT_INSTALL_NOT_INSTALLED = 107;
    public static final int KIT_INSTALL_NOT_READY = 101;
    public static final int KIT_INSTALL_PARAM_INVALID = 100;
    public static final int KIT_INSTALL_SIGN_CHECK_ERROR = 103;
    public static final int KIT_INSTALL_UPDATING = 102;
    private static final int OUT_CONNECTION_ERROR = 80;
    private static final int OUT_COPY_FAILED = 10;
    private static final int OUT_INNER_ERROR = 30;
    private static final int OUT_INSTALLED = 60;
    private static final int OUT_INSTALL_FAILED = 20;
    private static final int OUT_NOT_INSTALLED = 70;
    private static final int OUT_OTHER_ERROR = 50;
    private static final int OUT_PARAMETER_ERROR = 40;
    private static final int OUT_SUCCESS = 0;
    public static final int PUB_COPY_KITS_FAILED = 54;
    public static final int PUB_GET_FILE_INVALID_PATH = 51;
    public static final int PUB_GET_FILE_RESULT_NULL = 53;
    public static final int PUB_GET_FILE_URI_FAILED = 52;
    public static final int PUB_INSTALL_KITS_CONNECTION_ERROR = 60;
    public static final int PUB_INSTALL_KITS_CONTEXT_NULL = 59;
    public static final int PUB_INSTALL_KITS_EMPTY = 55;
    public static final int PUB_INSTALL_KITS_FAILED = 56;
    public static final int PUB_INSTALL_KITS_FREQUENTLY = 58;
    public static final int PUB_INSTALL_KITS_SUCCESS = 0;
    /**
     * Filled once in the static block and only read afterwards. Entries 0, 1212 and 101 to 106 map
     * to themselves, while 54 becomes 10, 100 becomes 40, 60 becomes 80 and 107 becomes 70.
     */
    private static HashMap<Integer, Integer> errorCodeMap = new HashMap();

    static {
        errorCodeMap.put(Integer.valueOf(0), Integer.valueOf(0));
        errorCodeMap.put(Integer.valueOf(54), Integer.valueOf(10));
        errorCodeMap.put(Integer.valueOf(100), Integer.valueOf(40));
        errorCodeMap.put(Integer.valueOf(1212), Integer.valueOf(1212));
        errorCodeMap.put(Integer.valueOf(60), Integer.valueOf(80));
        errorCodeMap.put(Integer.valueOf(101), Integer.valueOf(101));
        errorCodeMap.put(Integer.valueOf(102), Integer.valueOf(102));
        errorCodeMap.put(Integer.valueOf(103), Integer.valueOf(103));
        errorCodeMap.put(Integer.valueOf(104), Integer.valueOf(104));
        errorCodeMap.put(Integer.valueOf(105), Integer.valueOf(105));
        errorCodeMap.put(Integer.valueOf(106), Integer.valueOf(106));
        errorCodeMap.put(Integer.valueOf(107), Integer.valueOf(OUT_NOT_INSTALLED));
    }

    /**
     * The bundle is passed on but not read. A code found in the map is returned as mapped; e.g. 54
     * from a failed copy becomes 10.
     */
    protected static int changeErrorInfo(int errorCode, Bundle bundle) {
        if (errorCodeMap.containsKey(Integer.valueOf(errorCode))) {
            return errorCodeMap.get(Integer.valueOf(errorCode)).intValue();
        }
        return otherErrorCode(errorCode, bundle);
    }

    private static int otherErrorCode(int errorCode, Bundle bundle) {
        // For codes not in the map, 1000 or more, or 1 to 3, become 30; everything else, such as
        // 4, 51, 59, 999 or the default -100, becomes 50.
        if (errorCode >= 1000 || (errorCode > 0 && errorCode < 4)) {
            return 30;
        }
        return OUT_OTHER_ERROR;
    }
}
