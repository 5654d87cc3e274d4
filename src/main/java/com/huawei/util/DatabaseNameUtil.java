package com.huawei.util;

import android.content.Context;

import com.huawei.account.UserAccountManager;

/**
 * Names the signed-in user's task database the way DBSQLiteHelper.getInstance does.
 */
public class DatabaseNameUtil {

    /**
     * The database file is named after the user account; "" when nobody is signed in.
     */
    public static String getDatabaseName(Context context) {
        return UserAccountManager.getInstance().getUserAccount();
    }
}
