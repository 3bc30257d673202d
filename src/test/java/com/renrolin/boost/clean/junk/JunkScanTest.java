/*
 * Drives the junk scan end to end under Robolectric. The tests install fake packages, write files
 * of known sizes under external storage, add a running process, and then open the scan screen.
 * scan() starts the screen, runs the service that the screen asked for by hand, and polls until
 * the clean button shows. found() flattens the screen's category groups into "group category label
 * size" strings for comparison. waitFor() alternates idling the main looper with real sleeps, so
 * the scan's background threads and the main thread both make progress.
 */
package com.renrolin.boost.clean.junk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.common.util.RunningAppsShadow;
import com.renrolin.boost.clean.junk.model.BaseJunk;
import com.renrolin.boost.clean.junk.model.DuplicateMergingGroup;
import com.renrolin.boost.clean.junk.model.JunkItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan as the app runs it: ToucJunkCleanActivity started by its intent, with the
 * ToucCleanLocalService it starts, over files and packages the test makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSleepShadow.class, RunningAppsShadow.class})
public class JunkScanTest {
    private Application app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every path that write() takes is relative to this directory, and the files written under
        // it are the ones the scan reports.
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void scanFindsJunkInItsCategoriesWithSizes() throws Exception {
        // The process size is given in KB: 3072 × 1024 = 3,145,728 bytes, which is the memory
        // entry expected in group 4.
        RunningAppsShadow.run(app, "com.test.running", "Running", 4242, 3072, 0, false);
        ToucJunkCleanActivity activity = scan(app, root).get();
        // Group 0 holds the cached app's cache plus the temp and log files, group 1 the stale APK,
        // group 2 the leftovers of the uninstalled com.gone.app, and group 4 memory. Group 3 stays
        // empty, and new.apk and song.mp3 are never listed.
        List<String> expected = Arrays.asList("0 2 com.test.cached 1000", "0 5 Temp files 500", "0 7 Log files 400",
                "1 6 old.apk 3000", "2 4 com.gone.app 2000", "4 0 Running 3145728");
        assertEquals(expected, found(activity));
        assertEquals("3", ((TextView) activity.findViewById(R.id.junk_size_text)).getText().toString());
        assertEquals("MB", ((TextView) activity.findViewById(R.id.unit)).getText().toString());
        // 3,145,728 bytes is about 3.15 million bytes, so the memory figure is shown in 1000-based
        // units.
        assertEquals("3.15 MB", ((TextView) activity.findViewById(R.id.mem_boost_cache_size)).getText().toString());

        // an app is installed and the cached one removed, as the phone announces them; a second
        // scan in the same process, with the service still running, lists memory again
        shadowOf(app.getPackageManager()).removePackage("com.test.cached");
        // The package is removed from the package manager before the broadcast, so whatever
        // handles the broadcast already sees it gone.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.cached")));
        install(app, "com.test.new");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.new")));
        write(root, "Android/data/com.test.new/cache/n.bin", 800);
        // scan() is not reused here because it would reinstall com.test.cached and rewrite its
        // files, undoing the removal.
        final ToucJunkCleanActivity again = Robolectric.buildActivity(ToucJunkCleanActivity.class,
                new Intent(app, ToucJunkCleanActivity.class)).setup().get();
        waitFor(() -> again.findViewById(R.id.junk_clear_bottom_button).getVisibility() == View.VISIBLE);
        // The removed app's 1000-byte cache now counts as a leftover in group 2, and the new app's
        // 800-byte cache takes its place in group 0.
        assertEquals(Arrays.asList("0 2 com.test.new 800", "0 5 Temp files 500", "0 7 Log files 400", "1 6 old.apk 3000",
                "2 4 com.gone.app 2000", "2 4 com.test.cached 1000", "4 0 Running 3145728"), found(again));
    }

    @Test
    public void aVisitSoonAfterACleanInANewProcessScans() throws Exception {
        // Sets the last clean to the current moment, so this visit falls just after a clean.
        PrefUtil.setLastCleanTime(app, System.currentTimeMillis());
        // a new process has no done flags kept from that clean
        JCResultFragment.cleanedGroups = null;
        // the scan runs and its result shows
        scan(app, root);
    }

    /** Makes the junk, starts the screen and its service, and waits until the result is shown. */
    static ActivityController<ToucJunkCleanActivity> scan(Application app, File root) throws Exception {
        install(app, "com.test.cached");
        write(root, "Android/data/com.test.cached/cache/img.bin", 1000);
        write(root, "Android/data/com.gone.app/files/data.bin", 2000);
        write(root, "Download/old.apk", 3000);
        // a downloaded APK of an app that is not installed is no junk
        PackageInfo download = new PackageInfo();
        download.packageName = "com.not.installed";
        // write() returns the file, so the archive info is registered under the exact path the
        // scan will find.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(write(root, "Download/new.apk", 700).getPath(), download);
        write(root, "game/run.log", 400);
        write(root, "tmp/x.dat", 500);
        write(root, "Music/song.mp3", 600);

        // setup() takes the screen through create, start and resume; the service it starts is only
        // recorded by Robolectric, not run.
        final ActivityController<ToucJunkCleanActivity> screen = Robolectric.buildActivity(ToucJunkCleanActivity.class,
                new Intent(app, ToucJunkCleanActivity.class)).setup();
        // Recorded service starts are taken in order until the one for ToucCleanLocalService; any
        // other service the screen started is skipped.
        Intent service = shadowOf(app).getNextStartedService();
        while (!ToucCleanLocalService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // The service is built from the recorded intent and given onCreate and onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(ToucCleanLocalService.class, service).create().startCommand(0, 1);
        // The clean button turning visible is the sign that the scan result is on screen; the
        // controller is returned so callers can reach the activity.
        waitFor(() -> screen.get().findViewById(R.id.junk_clear_bottom_button).getVisibility() == View.VISIBLE);
        return screen;
    }

    // Registers the package with the shadow package manager, giving it an ApplicationInfo that
    // carries the same package name.
    static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** "group category label size" of each item in the screen's category groups. */
    static List<String> found(ToucJunkCleanActivity activity) {
        // Index i becomes the leading group number, so entries are ordered by group first and then
        // in the order getAllJunks returns. An item with an empty label is shown by its key
        // instead.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < activity.junkCategories.size(); i++) {
            for (BaseJunk junk : ((DuplicateMergingGroup) activity.junkCategories.get(i)).getAllJunks()) {
                JunkItem item = (JunkItem) junk.getData();
                list.add(i + " " + item.category + " " + (item.label.isEmpty() ? item.key : item.label) + " " + item.size);
            }
        }
        return list;
    }

    // Runs up to 400 rounds of a 25 ms real sleep, about 10 s, each after idling the main looper
    // so results posted by background threads reach the views. The final assert fails the test if
    // the condition never held.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    // Writes size zero bytes to the path under root, creating any missing parent directories, and
    // returns the file.
    static File write(File root, String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
