/*
 * Stores and reads test tasks, passing the one database opened in the constructor to AppInfoDaoIml
 * for main tasks and to ApkInfoDao for extra APKs. insertTaskInfo picks the DAO by the task's
 * isAdditionalApk flag and builds the row with getApkInfoValues or getTaskInfoValues. The find
 * methods read main tasks first, then run one ApkInfoDao query per task to attach that task's
 * extra APKs by taskUri.
 */
package com.huawei.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.huawei.account.UserAccountManager;
import com.huawei.util.StringUtil;
import com.huawei.modle.ExtraApk;
import com.huawei.modle.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoDbDao {

    /**
     * Opened once for the account that is current at construction, and reused by every call.
     */
    private SQLiteDatabase database = null;

    private final AppInfoDaoIml appInfoDaoIml = new AppInfoDaoIml();

    private final ApkInfoDao apkInfoDao = new ApkInfoDao();

    private final DBSQLiteHelper dbHelper;

    /**
     * TaskInfoDbDao
     *
     * @param context
     *            context
     * @param userId
     *            userId
     */
    public TaskInfoDbDao(Context context, String userId) {
        dbHelper = DBSQLiteHelper.getInstance();
        if (dbHelper != null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * insertTaskInfo
     *
     * @param taskInfo
     *            taskInfo
     */
    public void insertTaskInfo(final TaskInfo taskInfo) {
        String[] taskUriArgs = new String[] {taskInfo.getTaskUri()};
        String[] taskUriAndPackageNameArgs = new String[] {taskInfo.getTaskUri(), taskInfo.getPackageName()};
        // An additional APK row is updated only when both the taskUri and the taskUri plus
        // packageName pair exist. Otherwise a new row is added, so one task can hold several extra
        // APKs. The update is keyed by the same taskUri plus packageName pair.
        if (taskInfo.isAdditionalApk) {
            if (apkInfoDao.isTaskUriExist(database, taskUriArgs)
                && apkInfoDao.isTaskPackageNameExist(database, taskUriAndPackageNameArgs)) {
                apkInfoDao.update(database, getApkInfoValues(taskInfo), taskUriAndPackageNameArgs);
            } else {
                apkInfoDao.insert(database, getApkInfoValues(taskInfo));
            }
        } else {
            // A main task is one row per taskUri: inserted the first time, then updated by taskUri
            // afterwards.
            if (!appInfoDaoIml.isTaskUriExist(database, taskUriArgs)) {
                appInfoDaoIml.insert(database, getTaskInfoValues(taskInfo));
            } else {
                appInfoDaoIml.update(database, getTaskInfoValues(taskInfo), taskInfo.getTaskUri());
            }
        }
    }

    /**
     * findAllTasks
     *
     * @return List<TaskInfo>
     */
    public List<TaskInfo> findAllTasks() {
        List<TaskInfo> taskInfos = appInfoDaoIml.findAll(database);
        for (int i = 0; i < taskInfos.size(); i++) {
            TaskInfo taskInfo = taskInfos.get(i);
            ArrayList<ExtraApk> extraApkInfos = apkInfoDao.findByTaskUri(database, new String[] {taskInfo.getTaskUri()});
            if (!extraApkInfos.isEmpty()) {
                taskInfo.setExtraApks(extraApkInfos);
            }
        }
        return taskInfos;
    }

    /**
     * findNotExpireTasks
     *
     * @return List<TaskInfo>
     */
    public List<TaskInfo> findNotExpireTasks() {
        List<TaskInfo> tasks = appInfoDaoIml.findAll(database);
        List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
        for (TaskInfo taskInfo : tasks) {
            if (taskInfo.getAppState().equals("testing")) {
                taskInfos.add(taskInfo);
                ArrayList<ExtraApk> extraApkInfos = apkInfoDao.findByTaskUri(database, new String[] {taskInfo.getTaskUri()});
                if (!extraApkInfos.isEmpty()) {
                    taskInfo.setExtraApks(extraApkInfos);
                }
            }
        }
        return taskInfos;
    }

    /**
     * find TaskInfo
     *
     * @param packageName
     *            packageName
     * @param version
     *            version
     * @return TaskInfo
     */
    public TaskInfo getTaskInfo(String packageName, String version) {
        String[] packageNameAndVersionArgs = new String[] {packageName, version};
        TaskInfo taskInfo = appInfoDaoIml.findByPackageNameAndVersion(database, packageNameAndVersionArgs);
        if (taskInfo != null) {
            ArrayList<ExtraApk> extraApkInfos = apkInfoDao.findByTaskUri(database,
                new String[] {taskInfo.getTaskUri()});
            if (!extraApkInfos.isEmpty()) {
                taskInfo.setExtraApks(extraApkInfos);
            }
        }
        return taskInfo;
    }

    /**
     * taskIsExist
     *
     * @param taskUri
     *            taskUri
     * @return boolean
     */
    public boolean isTaskExist(String taskUri) {
        String[] params = new String[] {taskUri};
        return appInfoDaoIml.isTaskUriExist(database, params);
    }

    /**
     * Keys must match createTaskInfo's columns, including source.
     */
    private ContentValues getTaskInfoValues(TaskInfo taskInfo) {

        ContentValues values = new ContentValues();

        // name holds the app name with HTML decoded, while taskName falls back to the raw app
        // name. For example, appName "A &amp; B" with an empty task name gives name "A & B" and
        // taskName "A &amp; B".
        values.put("name", Html.fromHtml(taskInfo.getAppName()).toString());
        values.put("taskName", StringUtil.isEmpty(taskInfo.getTaskName()) ? taskInfo.getAppName() : taskInfo.getTaskName());

        values.put("taskUri", taskInfo.getTaskUri());

        values.put("packageName", taskInfo.getPackageName());
        values.put("appState", taskInfo.getAppState());
        values.put("iconPath", taskInfo.getIconPath());
        // userName gets the signed-in account's user id from UserAccountManager, while the userId
        // column below keeps the value carried by the task.
        values.put("userName", UserAccountManager.getInstance().getUserId());
        values.put("creator", taskInfo.getCreator());
        values.put("createDate", taskInfo.getCreateDate());
        values.put("startDate", taskInfo.getStartDate());
        values.put("taskStatus", taskInfo.getTaskStatus());
        // The score column is filled from getSore.
        values.put("score", taskInfo.getSore());
        values.put("endDate", taskInfo.getEndDate());
        values.put("type", taskInfo.getType());
        values.put("apkSize", taskInfo.getApkSize());
        values.put("description", taskInfo.getDescription());

        values.put("logFilePath", taskInfo.getLogFilePath());

        values.put("apkPath", taskInfo.getApkPath());
        values.put("userId", taskInfo.getUserId());
        values.put("newStatus", taskInfo.getNewStatus());
        values.put("testerAdddate", taskInfo.getTesterAddDate());
        values.put("version", taskInfo.getVersion());
        values.put("source", taskInfo.getSource());

        return values;
    }


    /**
     * Same values as getTaskInfoValues without source, matching the additionalApkInfo columns;
     * name and taskName are derived the same way.
     */
    private ContentValues getApkInfoValues(TaskInfo taskInfo) {
        ContentValues values = new ContentValues();

        values.put("name", Html.fromHtml(taskInfo.getAppName()).toString());
        values.put("taskName", StringUtil.isEmpty(taskInfo.getTaskName()) ? taskInfo.getAppName() : taskInfo.getTaskName());
        values.put("taskUri", taskInfo.getTaskUri());

        values.put("packageName", taskInfo.getPackageName());
        values.put("appState", taskInfo.getAppState());
        values.put("iconPath", taskInfo.getIconPath());
        values.put("userName", UserAccountManager.getInstance().getUserId());
        values.put("creator", taskInfo.getCreator());
        values.put("createDate", taskInfo.getCreateDate());
        values.put("startDate", taskInfo.getStartDate());
        values.put("taskStatus", taskInfo.getTaskStatus());
        values.put("score", taskInfo.getSore());
        values.put("endDate", taskInfo.getEndDate());
        values.put("type", taskInfo.getType());
        values.put("apkSize", taskInfo.getApkSize());
        values.put("description", taskInfo.getDescription());

        values.put("logFilePath", taskInfo.getLogFilePath());

        values.put("apkPath", taskInfo.getApkPath());
        values.put("userId", taskInfo.getUserId());
        values.put("newStatus", taskInfo.getNewStatus());
        values.put("testerAdddate", taskInfo.getTesterAddDate());
        values.put("version", taskInfo.getVersion());

        return values;
    }
}
