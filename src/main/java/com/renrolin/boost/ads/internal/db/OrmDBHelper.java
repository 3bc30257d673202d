/*
 * Opens ad_config.db, creates the ggcl table on first use, and drops and recreates it when the
 * version rises, so stored rows are lost on upgrade. init must run before getHelper, which
 * otherwise returns null. Repeated init calls keep the first helper, and its single GgclDao lives
 * with it.
 */
package com.renrolin.boost.ads.internal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ad database. AdStarter.start creates the helper at launch; getHelper returns it.
 */
public class OrmDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ad_config.db";
    private static final int DB_VERSION = 1;
    private static OrmDBHelper helper;
    private GgclDao ggclDao;

    private OrmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        ggclDao = new GgclDao(this);
    }

    public static synchronized void init(Context context) {
        if (helper == null) {
            // The application context is kept, so the static helper does not hold on to a screen.
            helper = new OrmDBHelper(context.getApplicationContext());
        }
    }

    public static OrmDBHelper getHelper() {
        return helper;
    }

    public GgclDao getGgclDao() {
        return ggclDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + GgclDao.TABLE + " (key TEXT PRIMARY KEY, tag TEXT, position INTEGER,"
                + " style INTEGER, partner INTEGER, priority INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + GgclDao.TABLE);
        onCreate(db);
    }
}
