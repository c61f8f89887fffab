/*
 * Stores statistics events as text rows and hands them back in batches: add inserts one,
 * queryEventData returns the oldest with their row ids, and delete removes those ids once they are
 * reported. The methods are synchronized on the one shared instance.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics events kept until the server has them.
 */
public class EventDao {

    /**
     * The most events one report carries.
     */
    private static final String BATCH = "200";

    private static EventDao mInstance;
    private final DBHelper mHelper;

    private EventDao() {
        mHelper = DBHelper.getInstance();
    }

    public static synchronized EventDao getInstance() {
        if (mInstance == null) {
            mInstance = new EventDao();
        }
        return mInstance;
    }

    /**
     * @return false if the event could not be kept
     */
    public synchronized boolean add(EventBean eventBean) {
        try {
            ContentValues values = new ContentValues();
            values.put("event", eventBean.getEvent());
            // SQLiteDatabase.insert returns -1 on failure, so the result is false both when the
            // insert fails quietly and, through the catch, when it throws.
            return mHelper.getWritableDatabase().insert(DBHelper.TABLE_EVENT, null, values) != -1;
        } catch (Exception e) {
            Log.e("EventDao add fail: " + e.getMessage());
            return false;
        }
    }

    /**
     * @return the oldest kept events, at most one report's worth
     */
    public synchronized List<EventBean> queryEventData() {
        List<EventBean> list = new ArrayList<>();
        // Rows come ordered by ascending id and capped at BATCH, so with 450 rows kept this
        // returns the first 200, and the same 200 come back until they are deleted. Unlike add, a
        // database error here is not caught.
        try (Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE_EVENT, new String[]{"id", "event"},
                null, null, null, null, "id", BATCH)) {
            while (cursor.moveToNext()) {
                EventBean eventBean = new EventBean();
                eventBean.setId(cursor.getInt(0));
                eventBean.setEvent(cursor.getString(1));
                list.add(eventBean);
            }
        }
        return list;
    }

    public synchronized void delete(List<Integer> ids) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // One transaction, so either every id is deleted or, if a delete throws, none are.
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                db.delete(DBHelper.TABLE_EVENT, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
