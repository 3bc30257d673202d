/*
 * Opens a named database in the app's private storage, creating it if it does not exist yet; the
 * caller owns the returned handle and closes it.
 */
package com.renrolin.boost.clean.junk.cleaner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the default ignore database, which holds the packages ignored out of the box.
 */
public final class WhitelistDbHelper {
    private final Context context;

    public WhitelistDbHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when there is no context or the database cannot be opened.
     */
    public SQLiteDatabase openDatabase(String name) {
        if (context == null) {
            return null;
        }
        try {
            // Any failure, not only an SQLite one, is turned into null.
            return context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            return null;
        }
    }
}
