/*
 * Keeps one process-wide helper that opens a named SQLite database and makes sure both whitelist
 * tables exist before handing it out. The context kept is decided by the first caller.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the user's whitelist database: userigorelist (ignored and restored packages) and
 * junkwhitelist (paths kept out of the junk scan).
 */
public final class DatabaseUtil {
    private static DatabaseUtil instance = null;
    private final Context context;

    private DatabaseUtil(Context context) {
        // Prefers the application context so the singleton does not keep an activity alive; falls
        // back to the given context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads cannot build two instances; once one exists, the context
     * argument is ignored.
     */
    public static synchronized DatabaseUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseUtil(context);
        }
        return instance;
    }

    /**
     * Returns null when the database cannot be opened.
     */
    public SQLiteDatabase openDatabase(String name) {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            // Because of 'if not exists' every open can run both statements: a new file gets the
            // tables and an existing one stays as it is. pkgname is unique, so a second row for
            // the same package fails.
            db.execSQL("create table if not exists userigorelist(id integer primary key autoincrement, pkgname text unique, state integer)");
            db.execSQL("create table if not exists junkwhitelist(id integer primary key autoincrement, patch text, package text, descript text, type integer)");
            return db;
        } catch (Exception e) {
            // A failure while opening or while creating either table gives null, so callers must
            // check before use.
            return null;
        }
    }
}
