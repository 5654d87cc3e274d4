/*
 * Provides an abstract receiver base that screens each broadcast before a subclass sees it. The
 * final onReceive rejects a null context or intent, an intent whose extras cannot be read, and an
 * intent without an action. An intent that passes is wrapped in a new SafeIntent and handed to
 * onReceiveMsg.
 */
package com.huawei.secure.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SafeBroadcastReceiver
 *
 * @deprecated
 */
@Deprecated
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    /**
     * @deprecated
     */
    @Deprecated
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A rejected broadcast returns silently, with nothing logged or reported.
        if (!isValidIntent(context, intent)) {
            return;
        }
        // Subclasses receive the SafeIntent wrapper rather than the original Intent object.
        onReceiveMsg(context, new SafeIntent(intent));
    }

    private boolean isValidIntent(Context context, Intent intent) {
        boolean isValidIntent = false;
        if (context != null && intent != null) {
            try {
                // Reading an extra throws on a malformed intent; such an intent is rejected.
                intent.getStringExtra("TestIntent");
            } catch (Exception e) {
                // isValidIntent is still false at this point, so the caught exception makes the
                // intent invalid.
                return isValidIntent;
            }
            // Even an intent whose extras read cleanly is rejected when its action is null.
            isValidIntent = intent.getAction() != null ? true : false;
        }
        return isValidIntent;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public abstract void onReceiveMsg(Context context, Intent intent);
}
