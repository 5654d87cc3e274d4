package com.huawei.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.modle.TaskInfo;
import com.huawei.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where a companion apk is downloaded: the file the KIT install and the size check read.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void downloadsToTheFileTheKitInstallAndTheSizeCheckRead() throws IOException {
        TaskInfo task = new TaskInfo();
        task.setTaskUri("t1");
        task.setPackageName("com.example.helper");
        task.setApkSize("3");

        File kitFile = new File(FileUtils.getApkPath("t1" + "com.example.helper"));
        assertEquals(kitFile.getAbsolutePath(), DownloadManager.getDownloadFile(task).getAbsolutePath());

        try (FileOutputStream out = new FileOutputStream(kitFile)) {
            out.write(new byte[] {1, 2, 3});
        }
        assertTrue(FileUtils.isApkSizeValid(task));
    }
}
