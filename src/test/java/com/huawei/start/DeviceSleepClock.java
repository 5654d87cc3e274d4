package com.huawei.start;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock of the start's host: on the app's background threads sleep() waits, as on a device.
 * Robolectric's own clock returns at once, which turns the app's hourly token refresh
 * (UserAccountManager.startPeriodicRefresh) into a loop that floods the main looper. The main
 * thread keeps Robolectric's clock, whose time AppDriver lets pass.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
