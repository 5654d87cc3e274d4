package com.huawei.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.application.BetaTestApplication;
import com.huawei.modle.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The local store of joined tasks that My tasks, the task detail and the float window read.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskInfoDbDaoTest {

    private static TaskInfo task(String uri, String pkg, String state) {
        TaskInfo task = new TaskInfo();
        task.setTaskUri(uri);
        task.setPackageName(pkg);
        task.setAppName("App &amp; Co");
        task.setVersion("1.0");
        task.setAppState(state);
        return task;
    }

    @Test
    public void savesATaskAndFindsItByUriAndByPackageAndVersion() {
        TaskInfoDbDao dao = new TaskInfoDbDao(BetaTestApplication.getInstance(), "");
        assertFalse(dao.isTaskExist("t1"));
        dao.insertTaskInfo(task("t1", "com.example.mail", "install"));
        dao.insertTaskInfo(task("t1", "com.example.mail", "testing"));

        assertTrue(dao.isTaskExist("t1"));
        assertEquals(1, dao.findAllTasks().size());
        TaskInfo found = dao.getTaskInfo("com.example.mail", "1.0");
        assertEquals("t1", found.getTaskUri());
        assertEquals("testing", found.getAppState());
        assertNull(dao.getTaskInfo("com.example.mail", "2.0"));
    }

    @Test
    public void keepsEachExtraAppOfATaskAndListsOnlyTestingTasks() {
        TaskInfoDbDao dao = new TaskInfoDbDao(BetaTestApplication.getInstance(), "");
        dao.insertTaskInfo(task("t1", "com.example.mail", "testing"));
        dao.insertTaskInfo(task("t2", "com.example.maps", "download"));
        TaskInfo helper = task("t1", "com.example.helper", "install");
        helper.isAdditionalApk = true;
        TaskInfo other = task("t1", "com.example.other", "install");
        other.isAdditionalApk = true;
        dao.insertTaskInfo(helper);
        dao.insertTaskInfo(other);
        helper.setAppState("testing");
        dao.insertTaskInfo(helper);

        List<TaskInfo> testing = dao.findNotExpireTasks();
        assertEquals(1, testing.size());
        assertEquals("t1", testing.get(0).getTaskUri());
        assertEquals(2, testing.get(0).getExtraApks().size());
        assertEquals("testing", testing.get(0).getExtraApks().get(0).getAppState());
        assertEquals("install", testing.get(0).getExtraApks().get(1).getAppState());
    }
}
