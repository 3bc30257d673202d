/*
 * Drives the memory boost flow against a fake process table. RunningAppsShadow supplies the
 * running apps and records package kills, and the local service is created first, as the start
 * screen does. Each test opens ToucBoostActivity, waits until its scan ends, then reads rows and
 * totals through the list adapter. Without the accessibility service checked apps are killed
 * directly. With it, the boost opens each app's details page in turn and the test replays the
 * force-stop clicks. Teardown unregisters the process and whitelist singletons and clears the
 * database helper, so the next test starts afresh.
 */
package com.renrolin.boost.clean.boost;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.bean.ProcessManager;
import com.renrolin.boost.clean.common.NodeSearchShadow;
import com.renrolin.boost.clean.common.PowerAccessibilityService;
import com.renrolin.boost.clean.common.ToucCleanLocalService;
import com.renrolin.boost.clean.common.events.NameHolder;
import com.renrolin.boost.clean.common.events.Token;
import com.renrolin.boost.clean.common.events.ValueCarrier;
import com.renrolin.boost.clean.common.util.DatabaseUtil;
import com.renrolin.boost.clean.common.util.RunningAppsShadow;
import com.renrolin.boost.clean.junk.cleaner.WhitelistManager;
import com.renrolin.boost.clean.main.ToucApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RunningAppsShadow.class, NodeSearchShadow.class})
public class BoostTest {
    // Sizes given to RunningAppsShadow are in kilobytes, so 50 * MB shows as "50.0MB" in a row.
    private static final int MB = 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private ToucCleanLocalService service;

    @Before
    public void setUp() {
        // reset drops processes left by a previous test before this test's set is added.
        RunningAppsShadow.reset();
        // The set covers the list's filters: Radio has FLAG_SYSTEM, Tiny uses no memory and
        // maps:remote has no label. None of the three becomes a row, leaving Maps, Music, Chat and
        // Notes.
        RunningAppsShadow.run(app, "com.example.maps", "Maps", 101, 50 * MB, 0, false);
        RunningAppsShadow.run(app, "com.example.chat", "Chat", 102, 20 * MB, 0, false);
        RunningAppsShadow.run(app, "com.example.music", "Music", 103, 30 * MB, 0, false);
        RunningAppsShadow.run(app, "com.vendor.radio", "Radio", 104, 40 * MB, ApplicationInfo.FLAG_SYSTEM, false);
        RunningAppsShadow.run(app, "com.example.tiny", "Tiny", 105, 0, 0, false);
        RunningAppsShadow.run(app, "com.example.maps:remote", null, 106, 5 * MB, 0, false);
        RunningAppsShadow.run(app, "com.example.notes", "Notes", 107, 10 * MB, 0, true);
        // the start screen has the local service running before the user opens boost
        service = Robolectric.buildService(ToucCleanLocalService.class).create().get();
    }

    @After
    public void tearDown() {
        // Both singletons were obtained with the service as context; unregistering them keeps
        // their registrations from carrying over into the next test.
        ProcessManager.getInstance(service).unregister();
        WhitelistManager.getInstance(service).unregister();
        // the whitelist database helper keeps the first test's context
        ReflectionHelpers.setStaticField(DatabaseUtil.class, "instance", null);
    }

    @Test
    public void boostListsRunningAppsAndKillsTheCheckedOnes() throws Exception {
        ToucBoostActivity boost = openBoost();
        // Rows are sorted by memory, largest first, and every listed app starts checked.
        assertEquals(Arrays.asList("Maps 50.0MB +", "Music 30.0MB +", "Chat 20.0MB +", "Notes 10.0MB +"), rows(boost));
        // the user unchecks Music
        row(boost, 1).findViewById(R.id.check_layout).performClick();
        // The uncheck shows at once in the row's marker, from + to -.
        assertEquals("Music 30.0MB -", rows(boost).get(1));

        boost.findViewById(R.id.speedupBoost).performClick();
        idle();
        // the accessibility service is off: its guide opens, the user closes it
        Intent guideIntent = shadowOf(boost).getNextStartedActivityForResult().intent;
        assertEquals(ToucAccesGuideDialog.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(ToucAccesGuideDialog.class, guideIntent).setup().get();
        assertTrue(guide.findViewById(R.id.tv_guide_open).isShown());
        guide.findViewById(R.id.tv_guide_cancel).performClick();
        assertTrue(guide.isFinishing());
        // A cancelled guide makes the boost carry on without the service, which leads straight to
        // the finish screen.
        shadowOf(boost).receiveResult(guideIntent, Activity.RESULT_CANCELED, null);

        Intent finish = shadowOf(boost).getNextStartedActivity();
        assertEquals(ToucBoostFinishActivity.class.getName(), finish.getComponent().getClassName());
        // Only checked apps count: Maps 50 + Chat 20 + Notes 10 = 80.0 MB, with Music's 30 left
        // out.
        assertEquals("80.0 MB", finish.getStringExtra("size"));
        assertEquals(3, ToucApplication.boostedList.size());
        // Only the key's presence is checked, not the time value stored under it.
        assertTrue(app.getSharedPreferences(app.getPackageName() + ".preferences", 0).contains("lasttime_mem_boost"));
        // The kills land off the main thread, so this polls for up to five seconds for pids 101,
        // 102 and 107.
        for (int i = 0; i < 50 && !killed(101, 102, 107); i++) {
            Thread.sleep(100);
        }
        assertTrue(killed(101, 102, 107));
        // Music was unchecked, so neither its pid nor its package name may have been killed.
        assertFalse(ShadowProcess.wasKilled(103));
        assertFalse(RunningAppsShadow.killed.contains("com.example.music"));
    }

    @Test
    public void backDuringTheBoostAnimationOpensNoFinishScreen() throws Exception {
        ActivityController<ToucBoostActivity> controller = boostScreen();
        ToucBoostActivity boost = controller.get();
        // with every row unchecked nothing needs the accessibility service: only the animation runs
        for (int i = 0; i < 4; i++) {
            row(boost, i).findViewById(R.id.check_layout).performClick();
        }
        boost.findViewById(R.id.speedupBoost).performClick();
        idle();
        // Back is pressed while the animation runs and the activity is then destroyed. Five more
        // seconds of looper time let any pending callback fire, and none may start the finish
        // screen.
        boost.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(boost.isFinishing());
        assertEquals(null, shadowOf(boost).getNextStartedActivity());
    }

    @Test
    public void entriesAddedOrClearedWhileTheListShowsReachItsLayout() throws Exception {
        ToucBoostActivity boost = openBoost();
        ListView list = boost.findViewById(R.id.swipProcessList);
        // A NameHolder event adds an entry while the list is on screen; the tap and count below
        // check that it reached the list.
        EventBus.getDefault().post(new NameHolder());
        tap(list);
        // Four rows plus the one added by the event make 5.
        assertEquals(5, adapter(boost).getCount());
        // Idling between the two events lets the first one's posted work finish before the list is
        // cleared.
        idle();
        // a scan reporting state 1 empties the list
        EventBus.getDefault().post(new ValueCarrier(1));
        tap(list);
        assertEquals(0, adapter(boost).getCount());
    }

    @Test
    public void withTheServiceOnBoostForceStopsEachCheckedAppThroughIt() throws Exception {
        // Marking the service enabled in secure settings is what makes the boost take the
        // accessibility path rather than killing directly.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, PowerAccessibilityService.class).flattenToString());
        ServiceController<PowerAccessibilityService> controller = Robolectric.buildService(PowerAccessibilityService.class).create();
        PowerAccessibilityService accessibility = controller.get();
        // The service is only created, never bound, so onServiceConnected is called by reflection
        // to run its setup.
        ReflectionHelpers.callInstanceMethod(accessibility, "onServiceConnected");
        ToucBoostActivity boost = openBoost();
        boost.findViewById(R.id.speedupBoost).performClick();
        idle();
        List<String> opened = new ArrayList<>();
        Intent next;
        // Each details-settings intent stands for one app. The loop stops at the first started
        // intent that is not one, which must be the finish screen.
        while ((next = shadowOf(boost).getNextStartedActivity()) != null
                && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
            opened.add(next.getData().getSchemeSpecificPart());
            // the details page: the service presses force stop, then OK in the dialog, then goes back
            AccessibilityNodeInfo forceStop = node(null, true);
            node(forceStop, false).setText(app.getString(R.string.acces_force_stop));
            shadowOf(accessibility).setRootInActiveWindow(node(null, false));
            shadowOf(accessibility.getRootInActiveWindow()).addChild(forceStop);
            accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
            AccessibilityNodeInfo ok = node(null, true);
            // button1 is the platform's positive dialog button id, which the service must click on
            // the confirmation.
            ok.setViewIdResourceName("android:id/button1");
            shadowOf(accessibility).setRootInActiveWindow(ok);
            accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
            // Returning RESULT_CANCELED from the details page lets the boost move on to the next
            // app.
            shadowOf(boost).receiveResult(next, Activity.RESULT_CANCELED, null);
            idle();
        }
        // Pages open in row order, largest memory first.
        assertEquals(Arrays.asList("com.example.maps", "com.example.music", "com.example.chat", "com.example.notes"), opened);
        // One global action per app, taken after each confirmation.
        assertEquals(4, shadowOf(accessibility).getGlobalActionsPerformed().size());
        assertEquals(4, countBroadcasts(PowerAccessibilityService.ACTION_STOPPED));
        assertNotNull(next);
        assertEquals(ToucBoostFinishActivity.class.getName(), next.getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void ignoredAppsComeUncheckedAfterTheCheckedOnesUntilCheckedAgain() throws Exception {
        // unchecking a row puts the app on the ignore list (as in the first test)
        EventBus.getDefault().post(new Token("com.example.maps"));
        for (int i = 0; i < 50 && !WhitelistManager.getInstance(app).getIgnoredSet().contains("com.example.maps"); i++) {
            Thread.sleep(50);
        }
        ToucBoostActivity boost = openBoost();
        // Maps uses the most memory, yet being ignored puts it last and unchecked.
        assertEquals(Arrays.asList("Music 30.0MB +", "Chat 20.0MB +", "Notes 10.0MB +", "Maps 50.0MB -"), rows(boost));
        // Checking Maps again should take it off the ignore list; finishing the screen and polling
        // gives that write time to land.
        row(boost, 3).findViewById(R.id.check_layout).performClick();
        boost.finish();
        for (int i = 0; i < 50 && WhitelistManager.getInstance(app).getIgnoredSet().contains("com.example.maps"); i++) {
            Thread.sleep(50);
        }
        assertEquals("Maps 50.0MB +", rows(openBoost()).get(0));
    }

    @Test
    public void theShownTotalHasTheUnitOfItsSize() throws Exception {
        // 1091 MB plus the other checked 110 MB (50 + 30 + 20 + 10) makes 1201 MB; 1201 / 1024 is
        // about 1.17, shown as "1.2 GB".
        RunningAppsShadow.run(app, "com.example.video", "Video", 108, 1091 * MB, 0, false);
        ToucBoostActivity boost = openBoost();
        assertEquals("1.2 GB", total(boost));
        // the user unchecks Video, leaving 110 MB
        row(boost, 0).findViewById(R.id.check_layout).performClick();
        assertEquals("110.0 MB", total(boost));
    }

    @Test
    public void protectedPackagesAreTheSystemHomeInputMethodAndOwnApps() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Home";
        // Registering a home activity for another package lets the check cover launchers besides
        // the system one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setInputMethodInfoList(
                Arrays.asList(new InputMethodInfo("com.example.keyboard", "Keyboard", "Keyboard", null)));
        // The set must hold the system-flagged app, the home app, the input method, this app's own
        // package and systemui, but not an ordinary app such as Maps.
        Set<String> protectedPackages = ProcessManager.getProtectedPackages(app);
        assertTrue(protectedPackages.containsAll(Arrays.asList("com.vendor.radio", "com.example.launcher",
                "com.example.keyboard", app.getPackageName(), "com.android.systemui")));
        assertFalse(protectedPackages.contains("com.example.maps"));
    }

    private ToucBoostActivity openBoost() throws InterruptedException {
        return boostScreen().get();
    }

    /** The boost screen, opened by its intent, once its scan is over. */
    private ActivityController<ToucBoostActivity> boostScreen() throws InterruptedException {
        Intent intent = new Intent(app, ToucBoostActivity.class);
        // setup() takes the activity through create, start, resume and visible, which begins its
        // scan.
        ActivityController<ToucBoostActivity> controller = Robolectric.buildActivity(ToucBoostActivity.class, intent).setup();
        ToucBoostActivity boost = controller.get();
        // the scan's wave header goes once the scan is over (the button is clickable from the start)
        View wave = boost.findViewById(R.id.ly_headerWaver);
        // The scan runs on another thread, so this alternates sleeping and idling for up to 100
        // rounds until the wave header is GONE.
        for (int i = 0; i < 100 && wave.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(boost.findViewById(R.id.speedupBoost).isClickable());
        return controller;
    }

    /** The total the screen shows once the scan is over: memory_size_text2 and unit2. */
    private static String total(ToucBoostActivity boost) {
        return ((TextView) boost.findViewById(R.id.memory_size_text2)).getText() + " "
                + ((TextView) boost.findViewById(R.id.unit2)).getText();
    }

    /** A tap on the list's header row. */
    private static void tap(ListView list) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (10, 10) carry the same timestamp, so the list sees a tap rather than a
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, boolean button) {
        // The node is set clickable or not and enabled explicitly; a parent is linked through its
        // shadow so that searches from the root can reach the child.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClickable(button);
        node.setEnabled(true);
        if (parent != null) {
            shadowOf(parent).addChild(node);
        }
        return node;
    }

    private int countBroadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    // True only when every pid was killed; an empty argument list gives true.
    private static boolean killed(int... pids) {
        for (int pid : pids) {
            if (!ShadowProcess.wasKilled(pid)) {
                return false;
            }
        }
        return true;
    }

    private static void idle() {
        // Runs main-looper tasks that are due within the next 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static ProcessListAdapter adapter(ToucBoostActivity boost) {
        ListView list = boost.findViewById(R.id.swipProcessList);
        // The list has a header view, so its adapter is a HeaderViewListAdapter wrapping the
        // ProcessListAdapter.
        return (ProcessListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ToucBoostActivity boost, int i) {
        // A new row view is built with no recycled view, so it reflects the adapter's current
        // state even when off screen.
        return adapter(boost).getView(i, null, (ListView) boost.findViewById(R.id.swipProcessList));
    }

    /** Each row as "name memory +/-" (checked or not). */
    private static List<String> rows(ToucBoostActivity boost) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter(boost).getCount(); i++) {
            View row = row(boost, i);
            rows.add(((TextView) row.findViewById(R.id.tv_processname)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_mem)).getText() + " "
                    + (adapter(boost).getProcess(i).markedForBoost ? "+" : "-"));
        }
        return rows;
    }
}
