/*
 * Drives JunkScanner directly on the test thread against files written under external storage,
 * with the whitelist database, the application's ignored set and the installed packages arranged
 * per test. Results arrive as EventBus events. Each JunkItemHolder becomes a "category label size"
 * string in found, and each IntHolder value is appended to done. The test registers in setUp and
 * unregisters in tearDown so no subscriber outlives a test. The lists are read right after run
 * returns, so the tests rely on the events being posted during run.
 */
package com.renrolin.boost.clean.junk;

import android.content.pm.PackageInfo;
import android.os.Environment;

import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.events.IntHolder;
import com.renrolin.boost.clean.common.events.JunkItemHolder;
import com.renrolin.boost.clean.common.events.Token;
import com.renrolin.boost.clean.common.util.AppWhitelist;
import com.renrolin.boost.clean.common.util.DatabaseUtil;
import com.renrolin.boost.clean.common.util.ScanEngine;
import com.renrolin.boost.clean.junk.cleaner.JunkScanner;
import com.renrolin.boost.clean.junk.cleaner.WhitelistManager;
import com.renrolin.boost.clean.junk.model.JunkItem;
import com.renrolin.boost.clean.main.ToucApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the scan rests on, with the scanner built from the service's data as JunkCleaner
 * builds it: whitelisted and ignored paths and packages, residual folders, cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {
    private ToucApplication app;
    private File root;
    private ToucCleanLocalService service;
    /**
     * These are synchronized lists because default EventBus delivery runs a subscriber on whatever
     * thread posts.
     */
    private final List<String> found = Collections.synchronizedList(new ArrayList<String>());
    private final List<JunkItem> items = Collections.synchronizedList(new ArrayList<JunkItem>());
    private final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() {
        app = (ToucApplication) RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        service = Robolectric.buildService(ToucCleanLocalService.class).create().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onItem(JunkItemHolder holder) {
        JunkItem item = holder.getJunkItem();
        items.add(item);
        // For example, a 500-byte new.apk in category 6 becomes "6 new.apk 500". List order is
        // arrival order, so the assertions also fix the scan order.
        found.add(item.category + " " + item.label + " " + item.size);
    }

    @Subscribe
    public void onDone(IntHolder holder) {
        done.add(holder.getValue());
    }

    @Test
    public void whitelistedAndIgnoredAreLeftOut() throws Exception {
        install("com.test.cached");
        install("com.test.ignored");
        JunkScanTest.write(root, "Android/data/com.test.cached/cache/a.bin", 100);
        JunkScanTest.write(root, "Android/data/com.test.ignored/cache/b.bin", 200);
        JunkScanTest.write(root, "Download/old.apk", 300);
        JunkScanTest.write(root, "Docs/keep.apk", 400);
        JunkScanTest.write(root, "new.apk", 500);
        DatabaseUtil.getInstance(app).openDatabase("cougarigoredb")
                .execSQL("insert into junkwhitelist(patch,type) values(?,1)", new Object[]{root + "/Docs"});
        app.getIgnoredSet().add("com.test.ignored");
        // The ignored set takes package names and folder paths alike, which leaves out both the
        // ignored package's cache and Download/old.apk.
        app.getIgnoredSet().add(root + "/Download");

        scanner().run();
        // Only the top-level new.apk (category 6) and the cached app's cache (category 2) remain,
        // and the apk is reported first.
        assertEquals(Arrays.asList("6 new.apk 500", "2 com.test.cached 100"), found);

        // the package ignore list that the boost screen writes, with its given SQL
        WhitelistManager.getInstance(app).onEventAsync(new Token("com.test.ignored"));
        assertTrue(new AppWhitelist(app).isIgnored("com.test.ignored"));
    }

    @Test
    public void residualFoldersAreThoseOfAppsNotInstalled() throws Exception {
        install("com.test.here");
        JunkScanTest.write(root, "Android/data/com.test.here/files/a.bin", 100);
        JunkScanTest.write(root, "Android/data/com.gone.one/files/b.bin", 200);
        JunkScanTest.write(root, "Android/data/com.gone.one/c.bin", 50);
        JunkScanTest.write(root, "Android/obb/com.gone.two/main.obb", 300);
        // A loose file directly in Android/data is not an app folder, so it is not reported.
        JunkScanTest.write(root, "Android/data/stray.txt", 10);

        scanner().run();
        // com.gone.one sums its files at any depth, 200 + 50 = 250. obb folders count as residual
        // too, while the installed app's folder is left out.
        assertEquals(Arrays.asList("4 com.gone.one 250", "4 com.gone.two 300"), found);
    }

    @Test
    public void apksAreObsoleteWhenTheirAppIsInstalledAtTheSameOrANewerVersion() throws Exception {
        install("com.test.app");
        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.test.app";
        // setPackageArchiveInfo makes the package manager read this file as an apk of com.test.app
        // with versionCode left at 0.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(JunkScanTest.write(root, "Download/same.apk", 100).getPath(), apk);
        PackageInfo update = new PackageInfo();
        update.packageName = "com.test.app";
        update.versionCode = 1;
        // With versionCode 1, this apk does not count as obsolete and stays out of the result.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(JunkScanTest.write(root, "Download/update.apk", 200).getPath(), update);

        scanner().run();
        assertEquals(Arrays.asList("6 same.apk 100"), found);
        // The item also carries the package parsed from the apk.
        assertEquals("com.test.app", items.get(0).packageName);
    }

    @Test
    public void cancelledScanFindsNothingButEndsEveryCategory() throws Exception {
        JunkScanTest.write(root, "Android/data/com.gone.one/files/b.bin", 200);
        JunkScanTest.write(root, "new.apk", 500);
        JunkScanner scanner = scanner();
        // Cancelling before run still lets run post one done event per category.
        scanner.cancel();
        scanner.run();
        assertEquals(Collections.emptyList(), found);
        // The done values come in scan order: 3, 4, 2, 5.
        assertEquals(Arrays.asList(3, 4, 2, 5), done);
    }

    private void install(String packageName) {
        JunkScanTest.install(app, packageName);
    }

    /** Loads the service's data and builds the scanner from it as JunkCleaner.startScan does. */
    private JunkScanner scanner() {
        ScanEngine.getInstance().load(service);
        ToucCleanLocalService.PathProvider paths = service.getPathProvider();
        return new JunkScanner(service, new AppWhitelist(service).getEntries(), paths.getStoragePaths(), app.getIgnoredSet(),
                service.getInstalledPackages(), service.getAppCacheInfo(), paths.getFolderRules(), paths.getFileRules());
    }
}
