package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.AppManager;

/**
 * The SDK's database: the users that logged in on this device and the statistics events waiting
 * to be reported.
 */
class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "velvonex_sdk.db";
    private static final int DB_VERSION = 1;

    static final String TABLE_USER = "user";
    static final String TABLE_EVENT = "event";

    private static DBHelper mInstance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * One helper, so the two tables share one connection.
     */
    static synchronized DBHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DBHelper(AppManager.getInstance().getContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                + "user_name TEXT, user_type INTEGER, login_time INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EVENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
