/*
 * Reports external storage state and its free and total size in bytes, returning -1 when storage
 * is not mounted. It also reads the "dalvik.vm.heapgrowthlimit" system property and converts it
 * into a caller-chosen unit.
 */
package com.huawei.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.huawei.deveco.crowdtest.common.utils.SystemPropertiesUtil;

import java.io.File;

public class StorageUtil {
    /**
     * 获取外部存储状态
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取可用的储存空间大小
     *
     * @return -1表示没有外部存储设备
     */
    public static long getAvailableStorageSize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            // StatFs reads the file system that holds the external storage directory.
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are long before multiplying. For example, 1,000,000 available blocks of
            // 4096 bytes give 4,096,000,000, which would not fit in an int.
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * 获取总的储存空间大小
     *
     * @return -1表示没有外部存储设备
     */
    public static long getTotalStorageSize(){
        if(isExternalStorageMounted()){
            File path = Environment.getExternalStorageDirectory();
            StatFs status = new StatFs(path.getPath());
            long blockSize = status.getBlockSize();
            long blockCount = status.getBlockCount();
            return blockSize * blockCount;
        }else{
            return -1;
        }
    }

    /**
     * To get heapGrowthLimit value by custom unit.
     * @param unit : KB , MB and etc.
     * @return -1 if the unit is null or the property is missing or not in MB
     */
    public static int getHeapGrowthLimit(String unit){
        int size = -1;
        if(unit == null){
            return size;
        }
        String property = SystemPropertiesUtil.get("dalvik.vm.heapgrowthlimit","");
        if(TextUtils.isEmpty(property)){
            return size;
        }
        // Only values containing "m" or "M" are converted. Any other property value leaves size at
        // -1.
        if(property.toLowerCase().contains("m")){
            // Letters are stripped before parsing, so "256m" becomes 256. Other leftover
            // characters would make parseInt throw.
            int value = Integer.parseInt(property.replaceAll("[a-zA-Z]",""));
            if(unit.toLowerCase().equals("m") || unit.toLowerCase().equals("mb")){
                size = value * 1;
            }else if(unit.toLowerCase().equals("k") || unit.toLowerCase().equals("kb")){
                // With "256m", unit "kb" gives 256 × 1024 = 262144.
                size = value * 1024;
            }else if (unit.toLowerCase().equals("b") || unit.toLowerCase().equals("byte")){
                size = value * 1024 * 1024;
            }else{
                // Any unit that is not recognised is treated like bytes. For "256m" that is 256 ×
                // 1024 × 1024 = 268435456.
                size = value * 1024 * 1024;
            }
        }
        return size;
    }

    /**
     * To get heapGrowthLimit value in bytes.
     */
    public static int getHeapGrowthLimitInBytes(){
        // Passes "byte", so the result is the megabyte value times 1048576, or -1 when the
        // property is missing or not in megabytes.
        return getHeapGrowthLimit("byte");
    }
}
