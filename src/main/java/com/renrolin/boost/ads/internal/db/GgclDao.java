/*
 * Reads and writes the ggcl table through the helper's databases. insert adds or replaces a row by
 * its key, delTabGgcl empties the table, getTag looks up one tag, and getGgclListByPriority
 * returns all rows of a position. Each call fetches the database from the helper, and every cursor
 * is closed in a finally block even when reading throws.
 */
package com.renrolin.boost.ads.internal.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class GgclDao {
    static final String TABLE = "ggcl";
    private OrmDBHelper helper;

    GgclDao(OrmDBHelper helper) {
        this.helper = helper;
    }

    public void insert(GgclBean bean) {
        ContentValues values = new ContentValues();
        values.put("key", bean.key);
        values.put("tag", bean.tag);
        values.put("position", bean.position);
        values.put("style", bean.style);
        values.put("partner", bean.partner);
        values.put("priority", bean.priority);
        // CONFLICT_REPLACE makes a second insert with the same key overwrite the older row instead
        // of failing.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delTabGgcl() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Returns null when no row matches. When several rows match, the limit of 1 with no ordering
     * returns any one of them.
     */
    public String getTag(int position, int style, int partner) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"tag"},
                "position = ? AND style = ? AND partner = ?",
                new String[]{String.valueOf(position), String.valueOf(style), String.valueOf(partner)},
                null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Rows come back by rising priority value; for example, priorities 3, 1, 2 read back as 1, 2,
     * 3. The result is an empty list, never null, when the position has no rows.
     */
    public ArrayList<GgclBean> getGgclListByPriority(int position) {
        ArrayList<GgclBean> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"key", "tag", "position", "style", "partner", "priority"},
                "position = ?", new String[]{String.valueOf(position)}, null, null, "priority ASC");
        try {
            while (cursor.moveToNext()) {
                GgclBean bean = new GgclBean();
                bean.key = cursor.getString(0);
                bean.tag = cursor.getString(1);
                bean.position = cursor.getInt(2);
                bean.style = cursor.getInt(3);
                bean.partner = cursor.getInt(4);
                bean.priority = cursor.getInt(5);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
