package com.velvonex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users that logged in on this device, newest login first. A user is found by its user id,
 * or by its name while it has no id yet.
 */
public class UserDao {

    private static UserDao mInstance;
    private final DBHelper mHelper;
    private final Gson mGson = new Gson();

    private UserDao() {
        mHelper = DBHelper.getInstance();
    }

    public static synchronized UserDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserDao();
        }
        return mInstance;
    }

    /**
     * @param type a User.UserType, or 0 for any
     * @return the user that logged in last, null if none
     */
    public synchronized User getLatestLoginUser(int type) {
        List<User> users = query(type, "1");
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * @param type a User.UserType, or 0 for any
     */
    public synchronized List<User> queryAllUser(int type) {
        return query(type, null);
    }

    /**
     * Keeps a user given by name (a saved account list), as the last login.
     */
    public synchronized void saveUser(User user) {
        upsert(user, findByName(user.getUserName()), true);
    }

    /**
     * Keeps the user as the last login, adding it if it isn't kept yet.
     */
    public synchronized void updateUser(User user) {
        upsert(user, find(user), true);
    }

    public synchronized void updatePassword(User user) {
        upsert(user, find(user), false);
    }

    public synchronized void updateCertificationStatus(User user) {
        upsert(user, find(user), false);
    }

    public synchronized void deleteUser(String userId) {
        mHelper.getWritableDatabase().delete(DBHelper.TABLE_USER, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    /**
     * Drops the rows of this name that have no user id (accounts made before their first login).
     */
    public synchronized void deleteUserWithoutId(String userName) {
        mHelper.getWritableDatabase().delete(DBHelper.TABLE_USER,
                "user_name = ? AND (user_id IS NULL OR user_id = '')", new String[]{String.valueOf(userName)});
    }

    private List<User> query(int type, String limit) {
        String selection = type == 0 ? null : "user_type = ?";
        String[] args = type == 0 ? null : new String[]{String.valueOf(type)};
        List<User> users = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_USER, new String[]{"json"},
                selection, args, null, null, "login_time DESC, id DESC", limit)) {
            while (cursor.moveToNext()) {
                users.add(mGson.fromJson(cursor.getString(0), User.class));
            }
        }
        return users;
    }

    /**
     * @return the row id of the user, -1 if it isn't kept
     */
    private long find(User user) {
        if (!TextUtils.isEmpty(user.getUserId())) {
            long id = findBy("user_id", user.getUserId());
            if (id != -1) {
                return id;
            }
        }
        return findByName(user.getUserName());
    }

    private long findByName(String userName) {
        return TextUtils.isEmpty(userName) ? -1 : findBy("user_name", userName);
    }

    private long findBy(String column, String value) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_USER, new String[]{"id"},
                column + " = ?", new String[]{value}, null, null, "login_time DESC", "1")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private void upsert(User user, long rowId, boolean isLogin) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("user_name", user.getUserName());
        values.put("user_type", user.getUserType());
        values.put("json", mGson.toJson(user));
        if (isLogin || rowId == -1) {
            values.put("login_time", nextLoginTime(db));
        }
        if (rowId == -1) {
            db.insert(DBHelper.TABLE_USER, null, values);
        } else {
            db.update(DBHelper.TABLE_USER, values, "id = ?", new String[]{String.valueOf(rowId)});
        }
    }

    /**
     * The clock, but always later than every kept login, so two logins in one millisecond keep
     * their order.
     */
    private long nextLoginTime(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT MAX(login_time) FROM " + DBHelper.TABLE_USER, null)) {
            long last = cursor.moveToFirst() ? cursor.getLong(0) : 0;
            return Math.max(System.currentTimeMillis(), last + 1);
        }
    }
}
