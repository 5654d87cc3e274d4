package com.huawei.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.modle.UserInfo;

/**
 * Keeps the signed-in user's detail as the one row of userinfo_table, which the task provider's
 * userInfo path gives to other apps.
 */
public class UserInfoDao {

    private SQLiteDatabase sdb = null;

    private DBSQLiteHelper dbsqLiteHelper = DBSQLiteHelper.getInstance();

    public UserInfoDao() {
        if (dbsqLiteHelper != null) {
            sdb = dbsqLiteHelper.getWritableDatabase();
        }
    }

    /**
     * Replaces the stored row with the given user
     *
     * @param userInfo
     *            userInfo
     */
    public void save(UserInfo userInfo) {
        if (sdb.isOpen()) {
            sdb.beginTransaction();
            try {
                sdb.delete(DBSQLiteHelper.USERINFO_TABLE, null, null);
                sdb.insert(DBSQLiteHelper.USERINFO_TABLE, null, getValues(userInfo));
                sdb.setTransactionSuccessful();
            } finally {
                sdb.endTransaction();
            }
        }
    }

    private ContentValues getValues(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("userName", userInfo.getUserName());
        values.put("nickName", userInfo.getNickName());
        values.put("logoUrl", userInfo.getLogoUrl());
        values.put("phoneNumber", userInfo.getPhoneNumber());
        values.put("realName", userInfo.getRealName());
        values.put("gender", userInfo.getGender());
        values.put("address", userInfo.getAddress());
        values.put("province", userInfo.getProvince());
        values.put("city", userInfo.getCity());
        values.put("county", userInfo.getCounty());
        return values;
    }
}
