/*
 * Keeps a map from feedback log URI to local log file path in the feedbacklog table. The
 * constructor runs the table's create statement itself, so the table exists in any file the helper
 * opens even if onCreate did not make it. insert and findAll use the database opened in the
 * constructor, while deleteLogInfoUri and isUriExist fetch it again first.
 */
package com.huawei.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class FeedbackLogDao {

    /**
     * Column names shared by getValues, findAll and the where clauses; they must match
     * createFeedbackLog.
     */
    public static final String LOGPATH = "logpath";

    public static final String LOGURI = "loguri";

    private SQLiteDatabase sdb = null;

    private DBSQLiteHelper dbsqLiteHelper = DBSQLiteHelper.getInstance();

    public FeedbackLogDao() {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
            sdb.execSQL(createFeedbackLog().toString());
        }
    }

    /**
     * insert FeedbackLog
     *
     * @param URI
     *            URI
     * @param path
     *            path
     * @return boolean
     */
    public boolean insert(String URI, String path) {
        long id = -1;
        if (sdb.isOpen()) {
            id = sdb.insert(DBSQLiteHelper.FEEDBACKLOG_TABLE, null, getValues(URI, path));
        }
        boolean result = false;
        if (id > 0) {
            result = true;
        }
        return result;
    }

    /**
     * findAll
     *
     * @return Map
     */
    public Map<String, String> findAll() {
        Map<String, String> map = new HashMap<String, String>();
        Cursor cursor = sdb.query(DBSQLiteHelper.FEEDBACKLOG_TABLE, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            map.put(cursor.getString(cursor.getColumnIndex(LOGURI)), cursor.getString(cursor.getColumnIndex(LOGPATH)));
        }
        cursor.close();
        return map;
    }

    /**
     * deleteLogInfoUri
     *
     * @param URI
     *            URI
     * @return boolean
     */
    public boolean deleteLogInfoUri(String URI) {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
        boolean result = false;
        if (isUriExist(URI)) {
            int id = 0;
            if (sdb.isOpen()) {
                id = sdb.delete(DBSQLiteHelper.FEEDBACKLOG_TABLE, "loguri=?", new String[] {URI});
            }
            if (id > 0) {
                result = true;
            }
            return result;
        }
        return false;
    }

    /**
     * getValues
     *
     * @param URI
     *            URI
     * @param path
     *            path
     * @return ContentValues
     */
    public ContentValues getValues(String URI, String path) {
        ContentValues values = new ContentValues();
        values.put(LOGURI, URI);
        values.put(LOGPATH, path);
        return values;
    }

    /**
     * Determine whether the log uri already exists
     *
     * @param taskUri
     *            taskUri
     * @return boolean
     */
    public boolean isUriExist(String taskUri) {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
        Cursor cursor = null;
        boolean result = false;
        if (sdb.isOpen()) {
            cursor = sdb.query(DBSQLiteHelper.FEEDBACKLOG_TABLE, null, "loguri like ?",
                    new String[] {taskUri}, null, null, null);
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    private static StringBuilder createFeedbackLog() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists").append(" feedbacklog(")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("loguri text,")
            .append("logpath text)");
        return sql;
    }
}
