/*
 * Tests of the app manager screen, which scans installed packages on a background task and lists
 * each one's name and size under a user tab and a system tab. install() gives the shadow package
 * manager a package and its PackageStats, and open() waits until the first scan has filled the
 * list. rows() renders every adapter row to a "name size" string for the comparisons. Removal
 * broadcasts must drop rows both at once and after switching tabs.
 */
package com.renrolin.boost.clean.softwaremanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolin.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName, String label, int flags, long codeSize, long dataSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED is always added so the package counts as installed. The shown size is
        // codeSize plus dataSize.
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = codeSize;
        stats.dataSize = dataSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    /** Opens the screen as MainActivity's app manager tile does and waits for the scan. */
    private Activity open() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(ToucAppManagerActivity.class,
                new Intent(app, ToucAppManagerActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.user_listview);
        // Polls up to 100 times, sleeping 20 ms of real time each round (about 2 s in all), until
        // the adapter has rows. It returns even if the list is still empty, and the row checks
        // then fail.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** name and size of each row the list shows */
    private static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.user_listview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row each time, so the text read is what
            // the adapter binds now.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.app_size)).getText());
        }
        return rows;
    }

    @Test
    public void listsInstalledAppsWithSizesUninstallsAndDropsTheRemovedOne() throws Exception {
        install("com.example.notes", "Notes", 0, 1024 * 1024, 2 * 1024 * 1024);
        install("com.example.maps", "Maps", 0, 1536, 0);
        Activity activity = open();
        List<String> rows = rows(activity);
        assertEquals(2, rows.size());
        // Sizes use units of 1024: 1048576 + 2097152 = 3145728 bytes shows as 3.0 MB, and 1536 + 0
        // bytes shows as 1.5 KB.
        assertEquals(true, rows.contains("Notes 3.0 MB"));
        assertEquals(true, rows.contains("Maps 1.5 KB"));

        // Emptying the activity's start queue makes the uninstall intent the next one read.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the page's ad, if one was shown
        }
        ListView list = (ListView) activity.findViewById(R.id.user_listview);
        int notes = rows.indexOf("Notes 3.0 MB");
        // The row's uninstall button sends ACTION_DELETE with a package: URI for that row's app.
        list.getAdapter().getView(notes, null, list).findViewById(R.id.riple_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());

        // the system removes it and broadcasts; the list drops the row
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        // The row is checked after one looper pass with no waiting for another background scan.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[Maps 1.5 KB]", rows(activity).toString());
    }

    @Test
    public void systemAppsAreInTheSystemTabAndTheAppItselfIsNotListed() throws Exception {
        install("com.example.notes", "Notes", 0, 1024, 0);
        // FLAG_SYSTEM puts Phone in the system tab and keeps it out of the user tab.
        install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, 2048, 0);
        Activity activity = open();

        activity.findViewById(R.id.system_app).performClick();
        assertEquals("[Phone 2.0 KB]", rows(activity).toString());
        // view2 visible and view1 invisible mark the system tab as the selected one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view1).getVisibility());

        activity.findViewById(R.id.user_app).performClick();
        assertEquals("[Notes 1.0 KB]", rows(activity).toString());
        // installed, yet in neither tab
        assertNotNull(app.getPackageManager().getPackageInfo(app.getPackageName(), 0));
    }

    @Test
    public void aRemovedAppStaysGoneAfterSwitchingTabs() throws Exception {
        install("com.example.notes", "Notes", 0, 1024, 0);
        install("com.example.maps", "Maps", 0, 2048, 0);
        Activity activity = open();
        // The removal comes before any tab switch, so rebuilding the user tab must not bring Notes
        // back.
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.system_app).performClick();
        activity.findViewById(R.id.user_app).performClick();
        assertEquals("[Maps 2.0 KB]", rows(activity).toString());
    }
}
