package com.huawei.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PackageInstaller.Session of the start's host, as a device's installer: a committed session installs
 * each APK written to it, with the package name and version read from that file, and sends
 * STATUS_SUCCESS to the session's status receiver (STATUS_FAILURE when a file is no APK).
 * Robolectric's own session keeps nothing that is written and sends no status.
 */
@Implements(value = PackageInstaller.Session.class, isInAndroidSdk = false)
public class DeviceInstallerSession extends ShadowPackageInstaller.ShadowSession {
    private final List<File> written = new ArrayList<>();

    @Implementation
    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        File file = File.createTempFile("session", ".apk");
        file.deleteOnExit();
        written.add(file);
        return new FileOutputStream(file);
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        Application app = RuntimeEnvironment.getApplication();
        int status = PackageInstaller.STATUS_SUCCESS;
        for (File apk : written) {
            PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
            if (info == null) {
                status = PackageInstaller.STATUS_FAILURE;
            } else {
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            apk.delete();
        }
        try {
            statusReceiver.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
