/*
 * Tests of the package-change path. ToucAppChangeReceiver gets package added and removed
 * broadcasts, does its work on a background task and starts ToucAppCleanActivity with "isinstall"
 * and "appname" extras. The clean screen's dialog names the app. Its clean button either hands off
 * to the start screen, which routes on to ToucAppCleanFinishActivity, or, with out-show on, keeps
 * the dialog open with an ad. The user and remote apk clean states in AdPreferences gate the whole
 * path. setUp must run first so that package: URIs reach the receiver and the service queue holds
 * only starts made by the test.
 */
package com.renrolin.boost.clean.outer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.StartApp;
import com.renrolin.boost.clean.common.ToucCleanSupportService;
import com.renrolin.boost.clean.main.ToucStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppCleanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric registers the manifest receiver with its actions only; give it back the
        // manifest's <data android:scheme="package"/> so package broadcasts reach it
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // The countDataSchemes check keeps the scheme from being added a second time when the
            // filter already has one.
            if (wrapper.getBroadcastReceiver() instanceof ToucAppChangeReceiver
                    && wrapper.getIntentFilter().countDataSchemes() == 0) {
                wrapper.getIntentFilter().addDataScheme("package");
            }
        }
        // what the app's start left
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    /**
     * Sends the same package: URI intent the system would and runs the main looper once so
     * onReceive has run. Work the receiver hands to a background task may still be pending.
     */
    private void broadcast(String action, String packageName) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until an activity is started (the receiver works on a background task). */
    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        // Up to 100 rounds of a real 10 ms sleep, which lets the background task run, plus 50 ms
        // of looper time. If nothing starts, it gives up with null after about 1 s.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void removedAppOpensCleanScreenNamingItAndCleanOpensFinish() throws Exception {
        // Apk clean is off by default (see the last test), so every test that expects a screen
        // turns the user's state on first.
        AdPreferences.setUserApkcleanState(app, true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        // Installing the package lets the receiver read the label "Notes" when the add broadcast
        // arrives.
        shadowOf(app.getPackageManager()).installPackage(info);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        Intent installed = nextStarted();
        assertEquals(ToucAppCleanActivity.class.getName(), installed.getComponent().getClassName());
        // "isinstall" is a string, "1" for an add and "0" for a removal, not a boolean.
        assertEquals("1", installed.getStringExtra("isinstall"));
        assertEquals("Notes", installed.getStringExtra("appname"));

        // once it is gone its label comes from what the install stored
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        Intent removed = nextStarted();
        assertEquals(ToucAppCleanActivity.class.getName(), removed.getComponent().getClassName());
        // The removal intent's label is not checked here; the dialog text below shows that
        // "Notes", stored at install, was used.
        assertEquals("0", removed.getStringExtra("isinstall"));

        // setup shows the dialog at once, so getLatestDialog returns it without any looper step.
        Activity clean = Robolectric.buildActivity(ToucAppCleanActivity.class, removed).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("App Notes was uninstalled",
                ((TextView) dialog.findViewById(R.id.tv_below)).getText().toString());
        // With out-show off, the clean button starts the start screen and finishes the clean
        // screen.
        dialog.findViewById(R.id.tv_clean).performClick();
        Intent start = shadowOf(clean).getNextStartedActivity();
        assertEquals(ToucStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(true, clean.isFinishing());

        Activity startActivity = Robolectric.buildActivity(ToucStartActivity.class, start).setup().get();
        // The start screen routes to the clean finish screen, whose title is the
        // finish_unlock_clean string.
        Intent next = StartApp.nextScreen(startActivity);
        assertEquals(ToucAppCleanFinishActivity.class.getName(), next.getComponent().getClassName());
        Activity finish = Robolectric.buildActivity(ToucAppCleanFinishActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.finish_unlock_clean),
                ((TextView) finish.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void unknownAppIsNamedByPackageOutShowKeepsTheAdDialogAndCancelCloses() throws Exception {
        AdPreferences.setUserApkcleanState(app, true);
        // Out-show state 1 changes what the clean button does: the screen stays open, the dialog
        // text changes and the advertisement layout is filled, instead of the start screen being
        // opened.
        AdPreferences.setRemoteOutShowState(app, 1);
        // installed before this app, so no label was stored
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.old");
        // A removal with no earlier add still opens the clean screen, and the package name takes
        // the label's place.
        Intent removed = nextStarted();
        Activity clean = Robolectric.buildActivity(ToucAppCleanActivity.class, removed).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("App com.example.old was uninstalled",
                ((TextView) dialog.findViewById(R.id.tv_below)).getText().toString());
        dialog.findViewById(R.id.tv_clean).performClick();
        // The looper runs before the checks, so any work the click posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cleaned the leftovers of com.example.old for you",
                ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(true, ((LinearLayout) dialog.findViewById(R.id.advertisement)).getChildCount() > 0);
        assertEquals(false, clean.isFinishing());

        // A second clean screen is built from the same intent to test the cancel button, which
        // finishes the screen and starts nothing.
        Activity other = Robolectric.buildActivity(ToucAppCleanActivity.class, removed).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertEquals(true, other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void anUpdateOpensNothing() throws Exception {
        AdPreferences.setUserApkcleanState(app, true);
        // an update sends a removal and an add, both flagged as replacing
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
            // There is no idle here: nextStarted runs the looper itself for about 1 s and must
            // find no activity for either replacing broadcast.
            app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.notes"))
                    .putExtra(Intent.EXTRA_REPLACING, true));
        }
        assertNull(nextStarted());
    }

    @Test
    public void apkCleanOffOrTheAppItselfOpensNothing() {
        // off by default: the user's apk clean switch under the default remote state
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        // The service queue was drained in setUp, so null means this broadcast started nothing,
        // not even the support service.
        assertNull(shadowOf(app).getNextStartedService());
        // remote state 0 switches it off whatever the user chose
        AdPreferences.setUserApkcleanState(app, true);
        // The remote state is five comma-separated numbers. Only the first, and whether the second
        // and third are equal, are exercised here.
        AdPreferences.setRemoteApkcleanState(app, "0,0,24,1,1");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        assertNull(shadowOf(app).getNextStartedService());
        // remote state 1 is off when its second and third numbers are equal
        AdPreferences.setRemoteApkcleanState(app, "1,24,24,1,1");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        assertNull(shadowOf(app).getNextStartedService());

        // on (state 1 with auto clean), but about this app itself: only the support service starts
        AdPreferences.setRemoteApkcleanState(app, "1,0,24,1,1");
        // For the app's own package, the receiver starts the support service but opens no screen.
        // A further second of looper time gives any posted start the chance to show up.
        broadcast(Intent.ACTION_PACKAGE_ADDED, app.getPackageName());
        assertEquals(ToucCleanSupportService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
