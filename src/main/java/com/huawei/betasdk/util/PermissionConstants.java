package com.huawei.betasdk.util;

import android.Manifest;

/**
 * Runtime permission groups requested at start.
 */
public class PermissionConstants {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Location feeds the province-city lookup at login.
    public static final String[] STORAGE_AND_LOCATION_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
