package com.huawei.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.StoragePaths;

/**
 * The signed-in session around the account: its access token, refreshed by the silent sign-in,
 * and the version check that clears the account on the first run and after an upgrade.
 */
public class AuthSessionManager {

    private AuthSessionManager() {
        // private
    }

    private static final class SingletonHolder {
        private static final AuthSessionManager instance = new AuthSessionManager();
    }

    public static AuthSessionManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Starts the silent sign-in in UserAccountManager's refresh mode, which only stores the new
     * access token. The sign-in runs from the tab screen, so without it nothing starts and false is
     * returned.
     */
    public boolean refreshSession(Context context) {
        if (BetaTestApplication.getInstance().getTabActivity() == null) {
            return false;
        }
        UserAccountManager.getInstance().signInWithCallback(null, true);
        return true;
    }

    /**
     * Runs AccountSession's version check, which clears the account on the first run or an
     * upgrade and then records the current version. True when it recorded a new version.
     */
    public boolean checkVersionUpgrade(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(StoragePaths.configDir, Context.MODE_PRIVATE);
        String lastVersionCode = prefs.getString("version_code", "");
        AccountSession.getInstance().checkVersionUpgrade(context);
        return !lastVersionCode.equals(prefs.getString("version_code", ""));
    }

    /**
     * Drops the stored access token, so no request carries the old session any more.
     */
    public void clearSession(Context context) {
        context.getSharedPreferences("user_account_info", Context.MODE_PRIVATE).edit()
                .remove("use_access_token").apply();
    }
}
