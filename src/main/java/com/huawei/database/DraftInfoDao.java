/*
 * Saves, reads and deletes feedback drafts in save_draft_table of the account database, keyed by
 * taskUri. insert first calls isTaskUriExist and turns a repeat into update, so drafts written
 * through it stay one row per taskUri. Most public methods first fetch the writable database again
 * from the helper captured at construction. update does not, and uses whatever sdb already holds.
 */
package com.huawei.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.modle.DraftInfo;

import java.util.ArrayList;
import java.util.List;

public class DraftInfoDao {

    private SQLiteDatabase sdb = null;

    /**
     * Captured once; if the account changes later, this DAO keeps the old account's helper while
     * getInstance returns a new one.
     */
    private DBSQLiteHelper dbsqLiteHelper = DBSQLiteHelper.getInstance();

    public DraftInfoDao() {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
    }

    /**
     * Returns true when a new row gets an id above zero, or when the update path changes a row;
     * SQLiteDatabase.insert reports failure as -1, which leaves result false.
     */
    public boolean insert(DraftInfo draftInfo) {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
        if (isTaskUriExist(draftInfo.getTaskUri())) {
            return update(draftInfo);
        }
        boolean result = false;
        long id = 0;
        if (sdb.isOpen()) {
            id = sdb.insert(DBSQLiteHelper.DRAFT_TABLE, null, getDraftInfoValues(draftInfo));
        }
        if (id > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Overwrites every column of each row whose taskUri equals the draft's. Returns true when at
     * least one row changed, and false when none matched or the database is closed.
     */
    public boolean update(DraftInfo draftInfo) {
        boolean result = false;
        int id = 0;
        if (sdb.isOpen()) {
            id = sdb.update(DBSQLiteHelper.DRAFT_TABLE // 表名
                , getDraftInfoValues(draftInfo) // 数据
                , "taskUri=?" // 条件 （哪一条数据需要更新）
                , new String[] {draftInfo.getTaskUri()});
        }
        if (id > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Returns an empty list when nothing matches or the database is closed.
     */
    public List<DraftInfo> findByTaskUri(String taskUri) {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
        List<DraftInfo> draftInfoList = new ArrayList<DraftInfo>();
        Cursor cursor = null;
        if (sdb.isOpen()) {
            // Compares taskUri with =, the same as update and delete.
            cursor = sdb.query(DBSQLiteHelper.DRAFT_TABLE // 表名
                , null // 所有数据
                , "taskUri=?" // 搜索条件
                , new String[] {taskUri}
                , null, null, null);
            getDraftInfoListFromDB(draftInfoList, cursor);
            cursor.close();
        }
        return draftInfoList;
    }

    /**
     * Looks columns up by name, so the column order in the table does not matter; the id column is
     * not read. The caller owns and closes the cursor.
     */
    private void getDraftInfoListFromDB(List<DraftInfo> draftInfoList, Cursor cursor) {
        String str = "";
        while (cursor.moveToNext()) {
            DraftInfo draftInfo = new DraftInfo();
            str = cursor.getString(cursor.getColumnIndex("taskUri"));
            draftInfo.setTaskUri(str);

            str = cursor.getString(cursor.getColumnIndex("feedBackTitle"));
            draftInfo.setFeedBackTitle(str);

            str = cursor.getString(cursor.getColumnIndex("feedBackModule"));
            draftInfo.setFeedBackModule(str);

            str = cursor.getString(cursor.getColumnIndex("feedBackComment"));
            draftInfo.setFeedBackComment(str);

            str = cursor.getString(cursor.getColumnIndex("feedBackDesc"));
            draftInfo.setFeedBackDesc(str);

            str = cursor.getString(cursor.getColumnIndex("feedBackBugLv"));
            draftInfo.setFeedBackBugLv(str);

            str = cursor.getString(cursor.getColumnIndex("feedBackBugOdds"));
            draftInfo.setFeedBackBugOdds(str);

            str = cursor.getString(cursor.getColumnIndex("feedBackPicSrc"));
            draftInfo.setFeedBackPicSrc(str);

            str = cursor.getString(cursor.getColumnIndex("uploadFileStr"));
            draftInfo.setUploadFileStr(str);

            str = cursor.getString(cursor.getColumnIndex("pageType"));
            draftInfo.setPageType(str);

            draftInfoList.add(draftInfo);
        }
    }

    /**
     * Also returns true when no draft exists for the uri; it returns false only when one exists
     * and the delete removed no row, for example because the database was closed.
     */
    public boolean deleteDraftByUri(String taskUri) {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
        boolean result = true;
        int id = 0;
        if (isTaskUriExist(taskUri)) {
            if (sdb.isOpen()) {
                id = sdb.delete(DBSQLiteHelper.DRAFT_TABLE, "taskUri=?", new String[] {taskUri});
            }
            if (id <= 0) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Keys must match createDraft's columns; no id is put, so SQLite assigns one on insert.
     */
    public ContentValues getDraftInfoValues(DraftInfo draftInfo) {
        ContentValues values = new ContentValues();
        values.put("taskUri", draftInfo.getTaskUri());
        values.put("feedBackTitle", draftInfo.getFeedBackTitle());
        values.put("feedBackModule", draftInfo.getFeedBackModule());
        values.put("feedBackComment", draftInfo.getFeedBackComment());
        values.put("feedBackDesc", draftInfo.getFeedBackDesc());
        values.put("feedBackBugOdds", draftInfo.getFeedBackBugOdds());
        values.put("feedBackBugLv", draftInfo.getFeedBackBugLv());
        values.put("feedBackPicSrc", draftInfo.getFeedBackPicSrc());
        values.put("uploadFileStr", draftInfo.getUploadFileStr());
        values.put("pageType", draftInfo.getPageType());
        return values;
    }

    /**
     * Determine whether a draft for the task uri already exists
     *
     * @param taskUri
     *            taskUri
     * @return boolean
     */
    public boolean isTaskUriExist(String taskUri) {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
        Cursor cursor = null;
        boolean result = false;
        if (sdb.isOpen()) {
            cursor = sdb.query(DBSQLiteHelper.DRAFT_TABLE, null, "taskUri=?", new String[] {taskUri}, null, null, null);
            // Uses =, so it finds the same rows that update and delete match.
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

}
