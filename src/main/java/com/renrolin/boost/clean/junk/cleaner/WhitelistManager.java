/*
 * Keeps the set of packages that junk cleaning must spare, combining built-in lists with user
 * choices stored in SQLite. getInstance must run first with a Context, because the static
 * appContext it stores is read by the field initializer and the constructor that open the
 * databases and load the sets. Once register is called, asynchronous EventBus handlers write
 * ignore, restore and path, package or special whitelist rows, keep the in-memory ignored and
 * restored sets in step, and answer Counter queries by posting a CollectionHolder. Database
 * failures are swallowed, so they yield empty results rather than errors.
 */
package com.renrolin.boost.clean.junk.cleaner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrolin.boost.clean.boost.bean.ProcessManager;
import com.renrolin.boost.clean.common.events.CollectionHolder;
import com.renrolin.boost.clean.common.events.Counter;
import com.renrolin.boost.clean.common.events.LabeledCounter;
import com.renrolin.boost.clean.common.events.PackageWhitelist;
import com.renrolin.boost.clean.common.events.ProcessInfo;
import com.renrolin.boost.clean.common.events.Token;
import com.renrolin.boost.clean.common.util.DatabaseUtil;
import com.renrolin.boost.clean.common.util.PackageWhitelistUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhitelistManager {

    /**
     * Set only by getInstance before the first construction; the dbHelper initializer below reads
     * it, so building an instance directly uses whatever context was stored last, or null.
     */
    private static Context appContext = null;


    private SQLiteDatabase defaultIgnoreDb = null;
    private SQLiteDatabase ignoreDb = null;

    private Set<String> systemWhitelist = new HashSet<String>();
    private Set<String> defaultWhitelist = new HashSet<String>();
    private Set<String> safePackages = new HashSet<String>();
    /**
     * These two mirror userigorelist rows with state 1 and 2; markIgnored and markRestored move a
     * package from one set to the other.
     */
    private Set<String> ignoredPackages = new HashSet<String>();
    private Set<String> restoredPackages = new HashSet<String>();


    private static WhitelistManager instance = null;

    /**
     * Shared cursor used by getPatchWhitelist and getSpecialWhitelist; both are synchronized, so
     * they cannot interleave on it.
     */
    private Cursor cursor = null;

    private WhitelistDbHelper dbHelper = new WhitelistDbHelper(appContext);

    public WhitelistManager() {

        // Every read and write below goes through ignoreDb, the database opened through
        // DatabaseUtil.
        defaultIgnoreDb = dbHelper.openDatabase("ignorecougardefdb");
        ignoreDb = DatabaseUtil.getInstance(appContext).openDatabase("cougarigoredb");

        safePackages = PackageWhitelistUtil.getSafePackages();
        // The home package reported by ProcessManager joins the safe packages when it is known.
        String packageName = ProcessManager.getHomePackage(appContext);
        if (packageName != null)
            safePackages.add(packageName);

        systemWhitelist = PackageWhitelist.getPackages();
        defaultWhitelist = PackageWhitelistUtil.getDefaultWhitelist(appContext);

        // Loaded after ignoreDb is opened because both queries read it; a null ignoreDb leaves
        // both sets empty.
        ignoredPackages = getIgnoredSet();
        restoredPackages = getRestoredSet();

    }

    /**
     * Lazy singleton: the context only counts on the first call, and later calls return the
     * existing instance whatever context they pass. unregister clears instance, so the next call
     * builds a new manager and reopens the databases.
     */
    public static synchronized WhitelistManager getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new WhitelistManager();
        }

        return instance;
    }


    /**
     * Stores state 1 for the package with insert or replace, so a row that clashes on a unique key
     * is overwritten. The package then moves from the restored set to the ignored set. A null name
     * or database does nothing, and because the set updates follow execSQL, a failed statement
     * leaves both sets unchanged.
     */
    private final synchronized void markIgnored(String pkgname) {
        if (ignoreDb != null && pkgname != null) {
            try {
                final String whiteSql = "insert or replace into userigorelist(pkgname,state) values(?,1);commit;";
                ignoreDb.execSQL(whiteSql, new Object[]{pkgname});
                ignoredPackages.add(pkgname);
                restoredPackages.remove(pkgname);
            } catch (Exception e) {
            }
        }
        return;
    }


    /**
     * Type 2 rows: any row with the same path and package is deleted first, so repeated adds leave
     * one row per pair instead of duplicates.
     */
    private final synchronized void addPackageWhitelist(String path, String packageName, String description) {
        try {
            if (ignoreDb != null) {
                String mDeleteWhite = "delete from  junkwhitelist where patch=? and package=? and type=2;";

                ignoreDb.execSQL(mDeleteWhite, new Object[]{path, packageName});
                String mWhiteSql = "insert into junkwhitelist(patch,package,descript,type) values(?,?,?,2);commit;";
                ignoreDb.execSQL(mWhiteSql, new Object[]{path, packageName, description});

            }
        } catch (Exception e) {
        }
        return;
    }


    /**
     * Type 1 rows are keyed on the path alone, so adding the same path again replaces the earlier
     * row.
     */
    private final synchronized void addPatchWhitelist(final String fullPath) {
        try {
            if (ignoreDb != null) {
                String mDeleteWhite = "delete from  junkwhitelist where patch=? and type=1;";
                ignoreDb.execSQL(mDeleteWhite, new Object[]{fullPath});
                String mWhiteSql = "insert into junkwhitelist(patch,type) values(?,1);commit;";
                ignoreDb.execSQL(mWhiteSql, new Object[]{fullPath});
            }
        } catch (Exception e) {
        }
        return;
    }


    /**
     * Same delete-then-insert pattern as addPackageWhitelist but with type 3; getSpecialWhitelist
     * reads types 2 and 3 together.
     */
    private final synchronized void addSpecialWhitelist(String path, String packageName, String description) {
        try {
            if (ignoreDb != null) {
                String mDeleteWhite = "delete from  junkwhitelist where patch=? and package=? and type=3;";
                ignoreDb.execSQL(mDeleteWhite, new Object[]{path, packageName});
                String mWhiteSql = "insert into junkwhitelist(patch,package,descript,type) values(?,?,?,3);commit;";
                ignoreDb.execSQL(mWhiteSql, new Object[]{path, packageName, description});
            }
        } catch (Exception e) {
        }
        return;
    }

    /**
     * Mirror of markIgnored with state 2: the package leaves the ignored set and joins the
     * restored set.
     */
    private final synchronized void markRestored(String packageName) {
        if (ignoreDb != null && packageName != null) {
            try {
                final String replaceSql = "insert or replace into userigorelist(pkgname,state) values(?,2);commit;";
                ignoreDb.execSQL(replaceSql, new Object[]{packageName});
                ignoredPackages.remove(packageName);
                restoredPackages.add(packageName);
            } catch (Exception e) {
            }
        }
        return;
    }


    /**
     * The isRegistered guard stops repeated calls from registering twice; none of the handlers
     * below fire until this has run.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Union of the user-ignored, system and default whitelists minus restored packages, so a
     * restored package is dropped even when it is on the system or default list. Duplicates across
     * sources stay in the list. Example: ignored {a}, system {a, b}, default {c}, restored {b}
     * gives a, a, c in set order.
     */
    public final synchronized List<String> getAllWhitelisted() {
        List<String> list = new ArrayList<String>();
        try {
            list.addAll(ignoredPackages);
            list.addAll(systemWhitelist);
            list.addAll(defaultWhitelist);
            list.removeAll(restoredPackages);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Reads the database directly, newest id first, rather than ignoredPackages.
     */
    public final synchronized List<String> getIgnoredList() {
        List<String> list = new ArrayList<String>();
        try {
            if (ignoreDb != null) {
                Cursor mCursor = ignoreDb.rawQuery("select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"1"});
                while (mCursor.moveToNext()) {
                    list.add(mCursor.getString(0));
                }
                mCursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Same query as getIgnoredList collected into a set, which drops order and duplicates; the
     * constructor uses it to seed ignoredPackages.
     */
    public final synchronized Set<String> getIgnoredSet() {
        Set<String> set = new HashSet<String>();
        try {
            if (ignoreDb != null) {
                Cursor mCursor = ignoreDb.rawQuery("select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"1"});
                while (mCursor.moveToNext()) {
                    set.add(mCursor.getString(0));
                }
                mCursor.close();
            }
        } catch (Exception e) {
        }
        return set;
    }


    /**
     * Paths of type 1 rows in query order; the column index is looked up by name.
     */
    public final synchronized List<String> getPatchWhitelist() {

        List<String> packages = new ArrayList<String>();

        try {
            if (ignoreDb != null) {

                cursor = ignoreDb.query("junkwhitelist", new String[]{"patch"}, "type=?", new String[]{"1"}, null,
                        null, null, null);
                while (cursor.moveToNext()) {
                    packages.add(cursor.getString(cursor.getColumnIndex("patch")));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return packages;
    }


    /**
     * Collects only the patch column of type 2 and 3 rows, ordered by package.
     */
    public final synchronized List<String> getSpecialWhitelist() {

        List<String> packages = new ArrayList<String>();
        try {
            if (ignoreDb != null) {

                String selectSql = "select  package,patch,descript from  junkwhitelist where type in(2,3)  order by package";

                cursor = ignoreDb.rawQuery(selectSql, null);
                while (cursor.moveToNext()) {
                    packages.add(cursor.getString(cursor.getColumnIndex("patch")));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return packages;
    }

    /**
     * State 2 rows, newest first; this list goes into the restored-list reply of
     * onEventAsync(Counter).
     */
    public final synchronized List<String> getRestoredList() {
        final List<String> list = new ArrayList<String>();
        try {
            if (ignoreDb != null) {
                Cursor mCursor = ignoreDb.rawQuery("select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"2"});
                while (mCursor.moveToNext()) {
                    list.add(mCursor.getString(0));
                }
                mCursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Set form of getRestoredList, used by the constructor to seed restoredPackages.
     */
    public final synchronized Set<String> getRestoredSet() {
        Set<String> set = new HashSet<String>();
        try {
            if (ignoreDb != null) {
                Cursor mCursor = ignoreDb.rawQuery("select pkgname from userigorelist where state=? order by id desc",
                        new String[]{"2"});
                while (mCursor.moveToNext()) {
                    set.add(mCursor.getString(0));
                }
                mCursor.close();
            }
        } catch (Exception e) {
        }
        return set;
    }

    /**
     * Clears the singleton before unregistering, so the next getInstance builds a fresh manager.
     */
    public void unregister() {
        instance = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Each kind is checked separately, not as an else-chain.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ProcessInfo event) {

        // Only the path kind checks ignoreDb here; the helpers check it again themselves. The
        // event's package name is stored as the path.
        if (ProcessInfo.KIND_PATH == event.getKind() && ignoreDb != null) {
            addPatchWhitelist(event.getPackageName());
        }
        if (ProcessInfo.KIND_PACKAGE == event.getKind()) {
            // Arguments shift: the event's package name becomes the path, its label the package,
            // and its app name the description.
            addPackageWhitelist(event.getPackageName(), event.getLabel(), event.getAppName());
        }
        if (ProcessInfo.KIND_SPECIAL == event.getKind()) {
            addSpecialWhitelist(event.getPackageName(), event.getLabel(), event.getAppName());
        }
    }

    /**
     * The token's value is the package to mark ignored; any failure is dropped.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Token event) {
        try {
            markIgnored(event.getValue());
        } catch (Exception e) {
        }
    }

    /**
     * The counter's label is the package to mark restored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(LabeledCounter event) {
        try {
            markRestored(event.getLabel());
        } catch (Exception e) {

        }
    }

    /**
     * The state comes from the static Counter.getCounter, not from the event. Both replies pass the
     * live defaultWhitelist set.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Counter event) {

        // Each reply carries the merged whitelist, the defaults and the list for that state, and
        // is flagged so receivers can tell which query it answers.
        if (Counter.getCounter() == Counter.STATE_RESTORED_LIST) {
            EventBus.getDefault().post(new CollectionHolder(getAllWhitelisted(), defaultWhitelist, getRestoredList(),
                    CollectionHolder.FLAG_RESTORED_LIST));
        }
        if (Counter.getCounter() == Counter.STATE_IGNORED_LIST) {
            EventBus.getDefault().post(new CollectionHolder(getAllWhitelisted(), defaultWhitelist, getIgnoredList(),
                    CollectionHolder.FLAG_IGNORED_LIST));
        }
    }
}
