package com.huawei.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.modle.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the joined tasks in the taskInfo table of the given database.
 */
public class AppInfoDaoIml {
    private static final String TABLE_NAME = "taskInfo";

    /**
     * @param args {taskUri}
     */
    public boolean isTaskUriExist(SQLiteDatabase db, String[] args) {
        Cursor cursor = db.query(TABLE_NAME, null, "taskUri=?", args, null, null, null);
        boolean exist = cursor.moveToFirst();
        cursor.close();
        return exist;
    }

    public long insert(SQLiteDatabase db, ContentValues values) {
        return db.insert(TABLE_NAME, null, values);
    }

    public int update(SQLiteDatabase db, ContentValues values, String taskUri) {
        return db.update(TABLE_NAME, values, "taskUri=?", new String[] {taskUri});
    }

    public List<TaskInfo> findAll(SQLiteDatabase db) {
        List<TaskInfo> tasks = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            tasks.add(toTaskInfo(cursor));
        }
        cursor.close();
        return tasks;
    }

    /**
     * @param args {packageName, version}
     * @return the first matching task, or null
     */
    public TaskInfo findByPackageNameAndVersion(SQLiteDatabase db, String[] args) {
        TaskInfo taskInfo = null;
        Cursor cursor = db.query(TABLE_NAME, null, "packageName=? and version=?", args, null, null, null);
        if (cursor.moveToFirst()) {
            taskInfo = toTaskInfo(cursor);
        }
        cursor.close();
        return taskInfo;
    }

    private TaskInfo toTaskInfo(Cursor cursor) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        taskInfo.setAppName(cursor.getString(cursor.getColumnIndex("name")));
        taskInfo.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
        taskInfo.setTaskUri(cursor.getString(cursor.getColumnIndex("taskUri")));
        taskInfo.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
        taskInfo.setAppState(cursor.getString(cursor.getColumnIndex("appState")));
        taskInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        taskInfo.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
        taskInfo.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
        taskInfo.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
        taskInfo.setTaskStatus(cursor.getString(cursor.getColumnIndex("taskStatus")));
        taskInfo.setSore(cursor.getString(cursor.getColumnIndex("score")));
        taskInfo.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
        taskInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        taskInfo.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        taskInfo.setApkSize(cursor.getString(cursor.getColumnIndex("apkSize")));
        taskInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        taskInfo.setLogFilePath(cursor.getString(cursor.getColumnIndex("logFilePath")));
        taskInfo.setApkPath(cursor.getString(cursor.getColumnIndex("apkPath")));
        taskInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        taskInfo.setNewStatus(cursor.getString(cursor.getColumnIndex("newStatus")));
        taskInfo.setTesterAddDate(cursor.getString(cursor.getColumnIndex("testerAdddate")));
        taskInfo.setIconPath(cursor.getString(cursor.getColumnIndex("iconPath")));
        taskInfo.setSource(cursor.getString(cursor.getColumnIndex("source")));
        return taskInfo;
    }
}
