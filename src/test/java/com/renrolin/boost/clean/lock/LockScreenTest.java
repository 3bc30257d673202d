/*
 * Exercises the lock screen that ToucCleanSupportService shows as a window through the window
 * manager. setUp turns the user lock switch on, posts a sticky charging battery state and starts
 * the service. Each test then sends a screen off/on or power broadcast and counts the views held
 * by the shadow window manager. tearDown hides any lock that is showing, destroys the service and
 * resets LockScreen's static state, because those statics outlive a single test.
 */
package com.renrolin.boost.clean.lock;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.ToucCleanSupportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    private ServiceController<ToucCleanSupportService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The user lock switch starts on in every test; a test that needs it off turns it off
        // itself.
        AdPreferences.setUserLockState(app, true);
        // The battery state is posted before the service starts, so it is already present as a
        // sticky intent when the service reads it.
        setBattery(BatteryManager.BATTERY_STATUS_CHARGING, 80, BatteryManager.BATTERY_PLUGGED_AC);
        service = Robolectric.buildService(ToucCleanSupportService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        if (LockScreen.instance != null) {
            LockScreen.instance.hide();
        }
        service.destroy();
        // LockScreen.instance and its enabled flag are static and would carry into the next test,
        // so they go back to null and enabled.
        LockScreen.instance = null;
        LockScreen.setEnabled(true);
    }

    private void setBattery(int status, int level, int plugged) {
        // A sticky broadcast stays held after delivery, so receivers registered later still get
        // this state. A scale of 100 makes the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /** The screen goes off and on again, as when the user presses power while charging. */
    private void screenOffAndOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Two seconds of main-looper clock let any delayed work from the service's screen handling
        // run before the test inspects the windows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The window manager's shadow keeps the list of views added to it, and the tests treat
        // that list as the open windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void screenOnWhileChargingShowsLockWindowAndSlideUnlocks() {
        screenOffAndOn();

        // Exactly one window is expected: the lock screen itself.
        assertEquals(1, windows().size());
        View lock = windows().get(0);
        assertTrue(LockScreen.isShowing);
        // level 80 on AC: 20 points at one minute each
        TextView left = (TextView) lock.findViewById(R.id.lock_charging_lefttime);
        assertEquals(app.getString(R.string.charging_time, "20"), left.getText().toString());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ll_charging).getVisibility());

        // The window is measured and laid out at 480 × 800 by the test, so the touch coordinates
        // below land on views with real bounds.
        lock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 480, 800);
        // the slide starts on the clock, away from the ad and the buttons
        View slider = lock.findViewById(R.id.background);
        // All events share one down time, with event times 50 ms apart, as in a real gesture.
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        // This drag covers 100 px of the 480 px width, which is not far enough to unlock.
        assertEquals("a short slide springs back", 1, windows().size());

        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 20, 60, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, 300, 60, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 300, 60, 0));
        // A 280 px drag unlocks, so the unlock distance lies between 100 and 280 px at this width.
        assertEquals(0, windows().size());
        assertFalse(LockScreen.isShowing);
    }

    @Test
    public void turnOffFromLockWindowSwitchesFeatureOff() {
        screenOffAndOn();
        View lock = windows().get(0);

        // The three clicks follow the menu path that switches the lock off: the hiding action,
        // turn off, then disable.
        lock.findViewById(R.id.hiding_action).performClick();
        lock.findViewById(R.id.tv_turnoff).performClick();
        lock.findViewById(R.id.tv_disable).performClick();

        assertFalse(AdPreferences.isUserLockState(app));
        assertEquals(0, windows().size());
        // A later screen-on finds the switch off, so no window comes back.
        screenOffAndOn();
        assertEquals(0, windows().size());
    }

    @Test
    public void exitScreenDisablesTheLock() {
        // The exit screen's disable button alone turns the switch off, sets result code 2 and
        // finishes the activity.
        ToucLockExitActivity exit = Robolectric.buildActivity(ToucLockExitActivity.class).setup().get();
        exit.findViewById(R.id.tv_disable).performClick();
        assertFalse(AdPreferences.isUserLockState(app));
        assertEquals(2, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void notChargingHidesTimeToFull() {
        // Discharging at 50 percent and unplugged, so both the charging row and the time to full
        // should be hidden.
        setBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 0);
        screenOffAndOn();

        View lock = windows().get(0);
        assertEquals(View.GONE, lock.findViewById(R.id.ll_charging).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.lock_charging_lefttime).getVisibility());
    }

    @Test
    public void lockOffOrCallKeepsWindowAway() {
        AdPreferences.setUserLockState(app, false);
        screenOffAndOn();
        assertEquals(0, windows().size());

        AdPreferences.setUserLockState(app, true);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook call announced through the phone state broadcast keeps the lock away even
        // with the switch on; once the call is idle again, the lock shows.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        screenOffAndOn();
        assertEquals(0, windows().size());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        screenOffAndOn();
        assertEquals(1, windows().size());
    }

    @Test
    public void remoteLockShowsOnlyWithoutASecurePhoneLock() {
        // The user switch stays on from setUp. Between the two halves only the keyguard's secure
        // flag changes, so that flag alone decides whether the window shows.
        AdPreferences.setRemoteLockState(app, "1,0,24,1,1");
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsKeyguardSecure(true);
        screenOffAndOn();
        assertEquals(0, windows().size());

        shadowOf(km).setIsKeyguardSecure(false);
        screenOffAndOn();
        assertEquals(1, windows().size());
    }

    @Test
    public void powerConnectedShowsLockOnlyOverLauncher() {
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // A launcher activity is registered with a MAIN/HOME/DEFAULT filter so the package manager
        // resolves it as the home screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        // as on current platforms, the process list holds only the app's own process
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);

        // The foreground app is taken from usage events. An event one second in the past puts the
        // game in front, and power connected then shows no lock.
        shadowOf(usage).addEvent("com.example.game", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, windows().size());

        // A newer event puts the launcher in front, and the same broadcast now shows the lock.
        shadowOf(usage).addEvent("com.example.launcher", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, windows().size());
    }
}
