/*
 * Checks the prompt MainActivity shows when the lock switch is on but the app lacks permission to
 * draw over other apps. The prompt's positive button sends the user to the overlay settings for
 * this package. Having the permission, having the switch off, or pressing the negative button
 * leaves the settings screen unopened.
 */
package com.renrolin.boost.clean.lock.overlay;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdPreferences.setUserLockState(app, true);
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so any work posted during setup has run before the test looks for
        // a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Intent settingsOpened(MainActivity main) {
        Intent intent;
        // Drains the queue of started activities until an overlay settings intent turns up,
        // returning null once the queue runs out. Intents with other actions are consumed along
        // the way.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void promptOpensOverlaySettingsWhenPermissionMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = openMain();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_float_dialogtip_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = settingsOpened(main);
        // The data URI names this app's package, so the settings page opens on the app's own
        // entry.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noSettingsWhenGrantedLockOffOrNotNow() {
        ShadowSettings.setCanDrawOverlays(true);
        openMain();
        // getLatestAlertDialog stays null as long as no alert dialog has been shown in this test,
        // so each null check covers every screen opened so far.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowSettings.setCanDrawOverlays(false);
        AdPreferences.setUserLockState(app, false);
        openMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AdPreferences.setUserLockState(app, true);
        MainActivity main = openMain();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(settingsOpened(main));
        assertFalse(dialog.isShowing());
    }
}
