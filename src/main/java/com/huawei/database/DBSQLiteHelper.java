/*
 * Builds the CREATE TABLE text for six tables and hands out one shared helper. The helper's file
 * name follows the account that UserAccountManager reports at call time. getInstance compares that
 * name with the cached helper's name and builds a new helper when it differs, so DAOs that call it
 * reach the current account's file. The framework calls onCreate for a new file and onUpgrade when
 * a file's stored version is below VERSION. onUpgrade drops and recreates four of the tables
 * through upgradeTables, so their rows are lost, while feedbacklog and userinfo_table are left as
 * they are.
 */
package com.huawei.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.account.UserAccountManager;
import com.huawei.application.BetaTestApplication;
import com.huawei.betasdk.util.BetaLog;
import com.huawei.util.Logger2;

/**
 * Opens one SQLite file per signed-in account and creates the six app tables in it: taskInfo,
 * message_tb, save_draft_table, additionalApkInfo, feedbacklog and userinfo_table.
 */
public class DBSQLiteHelper extends SQLiteOpenHelper {
    private static final String ADDITIONAL_APK_INFO = "additionalApkInfo";

    public static final String DRAFT_TABLE = "save_draft_table";

    public static final String FEEDBACKLOG_TABLE = "feedbacklog";

    public static final String MESSAGE_TB = "message_tb";

    public static final String USERINFO_TABLE = "userinfo_table";

    /**
     * File name used while the account name is the empty string, so signed-out data goes to its
     * own database file.
     */
    private static final String NO_USER_TABLE_NAME = "no_user_table_name";

    private static final String TABLE_NAME = "taskInfo";

    private static final String TAG = "DBSQLiteHelper";

    /**
     * Passed to SQLiteOpenHelper; raising it makes an existing file run onUpgrade the next time it
     * is opened.
     */
    private static final int VERSION = 18;

    /**
     * Cached helper shared by every caller of getInstance; read and replaced only inside the
     * synchronized static methods below.
     */
    private static DBSQLiteHelper singleton;

    /**
     * The name becomes the database file name; the superclass opens or creates the file lazily, on
     * the first getWritableDatabase or getReadableDatabase call.
     */
    public DBSQLiteHelper(Context context, String name) {
        super(context, name, null, VERSION);
        Logger2.logInfo("DBSQLiteHelper  constructor");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once for a new file, inside the framework's own transaction; "if not exists" makes
        // each statement harmless when its table is already there.
        sqLiteDatabase.execSQL(DBSQLiteHelper.createTaskInfo().toString());
        sqLiteDatabase.execSQL(DBSQLiteHelper.createReply().toString());
        sqLiteDatabase.execSQL(DBSQLiteHelper.createDraft().toString());
        sqLiteDatabase.execSQL(DBSQLiteHelper.createApkInfo().toString());
        sqLiteDatabase.execSQL(DBSQLiteHelper.createFeedbackLog().toString());
        sqLiteDatabase.execSQL(DBSQLiteHelper.createUserInfo().toString());
        // Builds the taskInfo statement a second time only to log it.
        BetaLog.logVerbose(TAG, DBSQLiteHelper.createTaskInfo().toString());
    }

    /**
     * Every column but the key is text; the column names must match the keys that
     * TaskInfoDbDao.getTaskInfoValues puts, or the insert fails on an unknown column.
     */
    private static StringBuilder createTaskInfo() {
        StringBuilder sql = new StringBuilder();
        // The table name is appended with a leading space because the first fragment has no
        // trailing one.
        sql.append("create table if not exists").append(" taskInfo(")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("name text,")
            .append("taskName text,")
            .append("taskUri text,")
            .append("packageName text,")
            .append("appState text,")
            .append("userName text,")
            .append("creator text,")
            .append("createDate text,")
            .append("startDate text,")
            .append("taskStatus text,")
            .append("score text,")
            .append("endDate text,")
            .append("type text,")
            .append("version text,")
            .append("apkSize text,")
            .append("description text,")
            .append("logFilePath text,")
            .append("apkPath text,")
            .append("userId text,")
            .append("newStatus text,")
            .append("testerAdddate text,")
            .append("iconPath text,")
            .append("source text)");
        return sql;
    }

    /**
     * Same columns as taskInfo except source, matching the keys from
     * TaskInfoDbDao.getApkInfoValues.
     */
    private static StringBuilder createApkInfo() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists").append(" additionalApkInfo(")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("name text,")
            .append("taskUri text,")
            .append("taskName text,")
            .append("packageName text,")
            .append("appState text,")
            .append("userName text,")
            .append("creator text,")
            .append("createDate text,")
            .append("startDate text,")
            .append("taskStatus text,")
            .append("score text,")
            .append("endDate text,")
            .append("type text,")
            .append("version text,")
            .append("apkSize text,")
            .append("description text,")
            .append("logFilePath text,")
            .append("apkPath text,")
            .append("userId text,")
            .append("newStatus text,")
            .append("testerAdddate text,")
            .append("iconPath text)");
        return sql;
    }

    private static StringBuilder createReply() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists").append(" message_tb(")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("uri text,")
            .append("title text,")
            .append("message text,")
            .append("createDate text,")
            .append("updateDate text,")
            .append("status text,")
            .append("type text,")
            .append("extend text,")
            .append("platform text)");
        return sql;
    }

    /**
     * Column names match the keys that DraftInfoDao.getDraftInfoValues writes and
     * getDraftInfoListFromDB reads.
     */
    private static StringBuilder createDraft() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists").append(" save_draft_table(").append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("taskUri text,")
            .append("feedBackDesc text,")
            .append("feedBackModule text,")
            .append("feedBackComment text,")
            .append("feedBackBugLv text,")
            .append("feedBackBugOdds text,")
            .append("feedBackPicSrc text,")
            .append("uploadFileStr text,")
            .append("pageType text,")
            .append("feedBackTitle text)");
        return sql;
    }

    /**
     * FeedbackLogDao runs an identical statement in its constructor; both must stay the same, or
     * whichever runs first decides the table's shape.
     */
    private static StringBuilder createFeedbackLog() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists").append(" feedbacklog(")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("loguri text,")
            .append("logpath text)");
        return sql;
    }

    /**
     * Column names are the fields of com.huawei.modle.UserInfo, as UserInfoDao puts them.
     */
    private static StringBuilder createUserInfo() {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists").append(" userinfo_table(")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("userName text,")
            .append("nickName text,")
            .append("logoUrl text,")
            .append("phoneNumber text,")
            .append("realName text,")
            .append("gender text,")
            .append("address text,")
            .append("province text,")
            .append("city text,")
            .append("county text)");
        return sql;
    }

    /**
     * Resolves the account name on every call. With account "" the name is no_user_table_name, and
     * with account "u1" it is "u1". If the cached helper was built for another name, a new helper
     * replaces it. Synchronized so that two threads cannot each build a helper at the same time.
     */
    public static synchronized DBSQLiteHelper getInstance() {
        String userName = UserAccountManager.getInstance().getUserAccount();
        String dbName = NO_USER_TABLE_NAME;
        if (!"".equals(userName)) {
            dbName = userName;
        }
        if (singleton == null || !singleton.getDatabaseName().equals(dbName)) {
            singleton = new DBSQLiteHelper(BetaTestApplication.getInstance(), dbName);
        }
        return singleton;
    }

    /**
     * Clears the cache so the next getInstance builds a new helper even when the account name has
     * not changed.
     */
    public static synchronized void setDBInstanceNull() {
        singleton = null;
    }

    /**
     * The framework calls this only when the stored version is below VERSION, so the check passes
     * on every call. Each table gets its own upgradeTables call, so every one is attempted even if
     * an earlier one throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < VERSION) {
            Logger2.logDebug("DB:::::::::::::: is update ");
            upgradeTables(sqLiteDatabase, TABLE_NAME, null);
            upgradeTables(sqLiteDatabase, DRAFT_TABLE, null);
            upgradeTables(sqLiteDatabase, MESSAGE_TB, null);
            upgradeTables(sqLiteDatabase, ADDITIONAL_APK_INFO, null);
        }
    }

    /**
     * Drops and recreates the given table
     *
     * @param db
     *            db
     * @param tableName
     *            tableName
     * @param sqlCreateTable
     *            unused
     */
    protected void upgradeTables(SQLiteDatabase db, String tableName, String sqlCreateTable) {
        // Wraps the drop and the re-create in one transaction. When either statement throws, the
        // exception is logged and swallowed, setTransactionSuccessful is skipped, and
        // endTransaction rolls the drop back, so the table is not left missing.
        try {
            db.beginTransaction();
            // A name with no case still opens and ends an empty transaction and changes nothing.
            switch (tableName) {
                case TABLE_NAME:
                    updateTableTaskInfo(db);
                    break;


                case DRAFT_TABLE:
                    db.execSQL("DROP TABLE " + DRAFT_TABLE);
                    db.execSQL(DBSQLiteHelper.createDraft().toString());
                    break;


                case MESSAGE_TB:
                    db.execSQL("DROP TABLE " + MESSAGE_TB);
                    db.execSQL(DBSQLiteHelper.createReply().toString());
                    break;


                case ADDITIONAL_APK_INFO:
                    updateAdditionalApkInfo(db);
                    break;
                default:
                    break;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logDebug("Exception " + e.getMessage());
        } finally {
            // Runs on both paths, committing or rolling back. This transaction is nested in the
            // framework's upgrade transaction, and Android also rolls the enclosing transaction
            // back when a nested one ends unmarked.
            db.endTransaction();
        }
    }

    /**
     * Drops and recreates taskInfo, losing all stored task rows; runs within the caller's
     * transaction.
     */
    private void updateTableTaskInfo(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE " + TABLE_NAME);
        sqLiteDatabase.execSQL(DBSQLiteHelper.createTaskInfo().toString());
    }

    /**
     * Drops and recreates additionalApkInfo the same way, losing its extra APK rows.
     */
    private void updateAdditionalApkInfo(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE " + ADDITIONAL_APK_INFO);
        sqLiteDatabase.execSQL(DBSQLiteHelper.createApkInfo().toString());
    }
}
