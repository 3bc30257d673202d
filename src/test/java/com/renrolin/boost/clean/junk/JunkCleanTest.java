/*
 * Runs one end-to-end pass against real files under Robolectric's external storage, with a fake
 * running app and a filled clipboard. The pass goes through the scan from JunkScanTest.scan, the
 * result list, the clean, and the cleaning and finish screens, then two later visits.
 * RealSleepShadow and RunningAppsShadow are installed for the whole class. The test waits with
 * JunkScanTest.waitFor wherever work runs on other threads.
 */
package com.renrolin.boost.clean.junk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.common.util.RunningAppsShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result list and the clean after a scan: the list groups and totals the checked items, and
 * the clean button deletes exactly the checked ones, then the cleaning and finish screens follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSleepShadow.class, RunningAppsShadow.class})
public class JunkCleanTest {

    @Test
    public void listTotalsCheckedAndCleanDeletesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // Runs pid 4242 with 2 kB as a plain process, not a service, under an installed label, so
        // the scan has a memory item whose package is killed later.
        RunningAppsShadow.run(app, "com.test.running", "Running", 4242, 2, 0, false);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A non-empty clip makes the clean's emptying of the clipboard visible.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied"));
        ActivityController<ToucJunkCleanActivity> screen = JunkScanTest.scan(app, root);
        ToucJunkCleanActivity activity = screen.get();

        ExpandableStickyListHeadersListView list = (ExpandableStickyListHeadersListView) activity.findViewById(R.id.list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        // There are seven rows. Rows 2, 3 and 4 fall in groups 0, 1 and 2, so row 3 (old.apk) sits
        // in a group of its own between its neighbours.
        assertEquals(7, adapter.getCount());
        assertEquals(0, adapter.getHeaderId(2));
        assertEquals(1, adapter.getHeaderId(3));
        assertEquals(2, adapter.getHeaderId(4));
        // A header reads as the category name, two spaces, then the checked size of that group.
        assertEquals("Cache junk  1.90 kB", ((TextView) adapter.getHeaderView(0, null, list)).getText().toString());
        // the user unchecks the obsolete apk: its group and the total drop by its size
        LinearLayout row = (LinearLayout) adapter.getView(3, null, list);
        assertEquals("old.apk", ((TextView) row.getChildAt(0)).getText().toString());
        ((CheckBox) row.getChildAt(2)).performClick();
        // With old.apk unchecked, its group reads 0 B, which shows it was that group's only
        // checked item.
        assertEquals("Obsolete APKs  0 B", ((TextView) adapter.getHeaderView(3, null, list)).getText().toString());
        // The top total is a bare number. The same amount later appears on the finish screen as
        // 5KB.
        assertEquals("5", ((TextView) activity.findViewById(R.id.junk_size_text)).getText().toString());

        activity.findViewById(R.id.junk_clear_bottom_button).performClick();
        // Finishing shows the clean has begun, but the files go later, so the file checks wait on
        // tmp separately.
        JunkScanTest.waitFor(() -> activity.isFinishing());
        // the files go on the cleaner's own thread
        JunkScanTest.waitFor(() -> !new File(root, "tmp").exists());
        assertFalse(new File(root, "Android/data/com.test.cached/cache/img.bin").exists());
        assertFalse(new File(root, "Android/data/com.gone.app").exists());
        assertFalse(new File(root, "game/run.log").exists());
        assertFalse(new File(root, "tmp").exists());
        // Unchecked old.apk must survive, and so must the files that were not among the checked
        // items.
        assertTrue(new File(root, "Download/old.apk").exists());
        assertTrue(new File(root, "Download/new.apk").exists());
        assertTrue(new File(root, "Music/song.mp3").exists());
        assertTrue(PrefUtil.getLastJunkTime(app) > 0);

        Intent cleaning = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToucCleaningActivity.class.getName(), cleaning.getComponent().getClassName());
        Activity cleaningActivity = Robolectric.buildActivity(ToucCleaningActivity.class, cleaning).setup().get();
        // Ten seconds of main-looper time lets the cleaning screen's timed steps run until it
        // starts the finish screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent finish = shadowOf(cleaningActivity).getNextStartedActivity();
        assertEquals(ToucCleanFinishActivity.class.getName(), finish.getComponent().getClassName());
        Activity finishActivity = Robolectric.buildActivity(ToucCleanFinishActivity.class, finish).setup().get();
        assertEquals("5KB", ((TextView) finishActivity.findViewById(R.id.scan_junk_size)).getText().toString());
        // the checked memory item's app is stopped and the clipboard emptied
        JunkScanTest.waitFor(() -> RunningAppsShadow.killed.contains("com.test.running"));
        // The clipboard is expected to hold one item with empty text rather than no clip at all.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a later visit rescans and opens the cleaning screen once, the first screen being gone
        screen.pause().stop().destroy();
        // The loop only pops, draining every start queued so far so the checks below see only what
        // the later visit starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // screen is reassigned so the next destroy acts on this second instance. again is final so
        // the lambdas can use it.
        final ToucJunkCleanActivity again = (screen = Robolectric.buildActivity(ToucJunkCleanActivity.class,
                new Intent(app, ToucJunkCleanActivity.class)).setup()).get();
        // The bottom button is visible only once the rescan is done, so it serves as the wait
        // condition.
        JunkScanTest.waitFor(() -> again.findViewById(R.id.junk_clear_bottom_button).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.junk_clear_bottom_button).performClick();
        JunkScanTest.waitFor(() -> again.isFinishing());
        assertEquals(ToucCleaningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Null here proves the cleaning screen was started only once.
        assertNull(shadowOf(app).getNextStartedActivity());
        // with all cleaned, the next visit opens the finish screen once
        screen.pause().stop().destroy();
        // No wait is needed: with nothing left, the finish screen has already been started when
        // setup returns.
        Robolectric.buildActivity(ToucJunkCleanActivity.class, new Intent(app, ToucJunkCleanActivity.class)).setup();
        assertEquals(ToucCleanFinishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
