package com.huawei.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a zip archive for FileUtils.
 */
public class FileUtils2Zip {

    /**
     * Replaces zipFile with an archive of the given files. Each file is stored under its own name;
     * a directory is stored with its contents below its name. A failure is only logged.
     */
    public static void zipFiles(File[] files, File zipFile) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                addEntry(out, file, "");
            }
        } catch (IOException e) {
            Logger2.error("zipFiles failed, " + e.getMessage());
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String parent) throws IOException {
        String name = parent + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/");
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        out.closeEntry();
    }
}
