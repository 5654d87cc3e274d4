/*
 * Exposes rows from a local SQLite database to other apps through a read-only content provider.
 * Each query first asks DatabaseNameUtil for the current database name, then builds or rebuilds
 * the cached DBSQLiteHelper to match it, so the helper always points at the database named at
 * query time. It then maps the URI to a table. Insert, update, delete and getType do nothing, so
 * callers can only read.
 */
package com.huawei.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.util.DatabaseNameUtil;

public class TaskInfoContentProvider extends ContentProvider {

    /**
     * Maps the provider's two paths to codes 1 and 3; any other URI matches NO_MATCH and makes
     * query throw.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Opened on the first query with a usable database name, and reopened when that name changes.
     */
    private DBSQLiteHelper dbHelper = null;

    static {
        uriMatcher.addURI("com.huawei.deveco.crowdtest.taskproviders", "userInfo", 1);
        uriMatcher.addURI("com.huawei.deveco.crowdtest.taskproviders", "packageName", 3);
    }

    @Override
    public boolean onCreate() {
        // The helper is made by the first query: this runs before the application's onCreate.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String databaseName = DatabaseNameUtil.getDatabaseName(getContext());
        // Create the helper lazily and recreate it when the database name has changed
        if (dbHelper == null && !"".equals(databaseName)) {
            dbHelper = new DBSQLiteHelper(getContext(), DatabaseNameUtil.getDatabaseName(getContext()));
        } else if ("".equals(databaseName)) {
            // An empty name means no database can be chosen, so the caller gets a null cursor
            // instead of an exception.
            return cursor;
        } else if (dbHelper != null && !dbHelper.getDatabaseName().equals(databaseName)) {
            // The old helper is closed before it is replaced, so its connection is not left open.
            dbHelper.close();
            dbHelper = new DBSQLiteHelper(getContext(), DatabaseNameUtil.getDatabaseName(getContext()));
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {

            case 1:
                cursor = db.query("userinfo_table", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // The columns, filter and sort order are fixed here and the caller's values are
            // ignored. The caller's selectionArgs must hold exactly one value for the single
            // placeholder, and LIKE lets that value use % wildcards.
            case 3:
                String[] selec = new String[4];
                selec[0] = "name";
                selec[1] = "taskUri";
                selec[2] = "packageName";
                selec[3] = "userName";
                String selection1 = "packageName like ?";
                String sortOrder1 = "testerAdddate desc";
                cursor = db.query("taskInfo", selec, selection1, selectionArgs, null, null, sortOrder1);

                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        if (cursor != null) {
            // Lets cursor holders be told when a change is notified on the same URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
