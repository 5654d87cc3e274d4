/*
 * Stores whether the privacy policy has been shown, in a preferences store reached through a
 * lazily created singleton. The store name and the key are both "isPrivacyPolicyShowed", and the
 * context argument is only checked for null.
 */
package com.huawei.login;

import android.content.Context;

import com.huawei.util.PrefsStore;

/**
 * 隐私政策
 */

public class PrivacyPolicyManager {
    private PrivacyPolicyManager() {
    }

    private static final class PrivacyPolicyHolder {
        private static final PrivacyPolicyManager instance = new PrivacyPolicyManager();
    }

    public static PrivacyPolicyManager getInstance() {
        return PrivacyPolicyHolder.instance;
    }

    public void setPrivacyPolicyShowed(Context context, boolean isShowed) {
        if (context == null) {
            return;
        }

        String sp_first_launch = "isPrivacyPolicyShowed";

        PrefsStore.getInstance(sp_first_launch).putBooleanWithMode(sp_first_launch,
            isShowed, true);
    }

    /**
     * A null context reads as not shown, so callers without a context get false rather than the
     * stored value; on write, a null context skips the store entirely.
     */
    public boolean isPrivacyPolicyShowed(Context context) {
        if (context == null) {
            return false;
        }
        String sp_first_launch = "isPrivacyPolicyShowed";

        return PrefsStore.getInstance(sp_first_launch).getBoolean(sp_first_launch, false);
    }
}
