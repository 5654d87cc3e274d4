/*
 * Copies each local file named by a map key to the content Uri it maps to, writing through the
 * context's content resolver, for the install chain in KitInstallManager. Entries are handled one
 * by one. The first missing file, null Uri or exception ends the whole copy with false, and any
 * files copied before it stay written. True comes back only after every entry has been copied.
 */
package com.huawei.hms.kitinstall;

import android.content.Context;
import android.net.Uri;

import com.huawei.hms.framework.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

class FileUtil {
    /**
     * Synchronized on the class, so two managers copying at once run one after the other. A null
     * map or null context returns false; an empty map returns true with nothing copied.
     */
    static synchronized boolean copyKits(Context context, HashMap<String, Uri> relations) {
        if (relations == null || context == null) {
            return false;
        }
        for (String key : relations.keySet()) {
            File file = new File(key);
            Uri uri = relations.get(key);
            if (file == null || !file.exists() || uri == null) {
                Logger.w(KitInstallManager.TAG, "copyKits not exist:" + key);
                return false;
            }
            FileInputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(file);
                outputStream = context.getContentResolver().openOutputStream(uri);
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes writes
                // of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } catch (IOException e) {
                Logger.w(KitInstallManager.TAG, "copyKits FileNotFoundException:" + e.getMessage());
                return false;
            } catch (Exception e) {
                Logger.w(KitInstallManager.TAG, "copyKits error:" + e.getMessage());
                return false;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.w(KitInstallManager.TAG, "copyKits IOException:" + e.getMessage());
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Logger.w(KitInstallManager.TAG, "copyKits IOException:" + e.getMessage());
                    }
                }
            }
        }
        return true;
    }
}
