package com.huawei.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.modle.ExtraApk;

import java.util.ArrayList;

/**
 * Reads and writes the extra apps of the joined tasks in the additionalApkInfo table of the given
 * database. A row is one app of one task, keyed by taskUri plus packageName.
 */
public class ApkInfoDao {
    private static final String TABLE_NAME = "additionalApkInfo";

    /**
     * @param args {taskUri}
     */
    public boolean isTaskUriExist(SQLiteDatabase db, String[] args) {
        return exists(db, "taskUri=?", args);
    }

    /**
     * @param args {taskUri, packageName}
     */
    public boolean isTaskPackageNameExist(SQLiteDatabase db, String[] args) {
        return exists(db, "taskUri=? and packageName=?", args);
    }

    public long insert(SQLiteDatabase db, ContentValues values) {
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * @param args {taskUri, packageName}
     */
    public int update(SQLiteDatabase db, ContentValues values, String[] args) {
        return db.update(TABLE_NAME, values, "taskUri=? and packageName=?", args);
    }

    /**
     * @param args {taskUri}
     */
    public ArrayList<ExtraApk> findByTaskUri(SQLiteDatabase db, String[] args) {
        ArrayList<ExtraApk> extraApks = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, "taskUri=?", args, null, null, null);
        while (cursor.moveToNext()) {
            ExtraApk extraApk = new ExtraApk();
            extraApk.setAppName(cursor.getString(cursor.getColumnIndex("name")));
            extraApk.setTaskUri(cursor.getString(cursor.getColumnIndex("taskUri")));
            extraApk.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
            extraApk.setAppState(cursor.getString(cursor.getColumnIndex("appState")));
            extraApk.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
            extraApk.setVersion(cursor.getString(cursor.getColumnIndex("version")));
            extraApk.setApkSize(cursor.getString(cursor.getColumnIndex("apkSize")));
            extraApk.setApkPath(cursor.getString(cursor.getColumnIndex("apkPath")));
            extraApk.setIconPath(cursor.getString(cursor.getColumnIndex("iconPath")));
            extraApks.add(extraApk);
        }
        cursor.close();
        return extraApks;
    }

    private boolean exists(SQLiteDatabase db, String selection, String[] args) {
        Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, null);
        boolean exist = cursor.moveToFirst();
        cursor.close();
        return exist;
    }
}
