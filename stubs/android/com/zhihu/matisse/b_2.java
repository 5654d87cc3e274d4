/*
 * Stand-in for Matisse's MimeType enum (com.zhihu.matisse.MimeType), under the obfuscated name the
 * app uses; Matisse is not served by any registry. b() is ofImage(), c() is ofVideo().
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum b_2 {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi");

    final String mimeTypeName;

    b_2(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /** ofImage */
    public static Set<b_2> b() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** ofVideo */
    public static Set<b_2> c() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }
}
