/*
 * Checks the local service as the start screen launches it. Creating ToucStartActivity starts the
 * support service and then the local service, and the local service's intent is replayed into a
 * real service controller. While it runs, package broadcasts update its app name map and battery
 * broadcasts update the app's shared temperature. setUp clears the static instances of
 * BatteryMonitor and ScanBootstrap so that each test's service builds its own.
 */
package com.renrolin.boost.clean.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.renrolin.boost.clean.junk.NoOpReceiver;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.junk.cleaner.BatteryMonitor;
import com.renrolin.boost.clean.junk.cleaner.ScanBootstrap;
import com.renrolin.boost.clean.main.ToucApplication;
import com.renrolin.boost.clean.main.ToucStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // these singletons stay tied to the first service of the process; each test has its own
        for (Class<?> c : new Class<?>[]{BatteryMonitor.class, ScanBootstrap.class}) {
            // The field is private and static, so it is made accessible and set with a null
            // target.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The local service as ToucStartActivity starts it. */
    private ServiceController<ToucCleanLocalService> startLocalService() {
        // Clearing first means the next two started services are the ones ToucStartActivity
        // starts, in order: support service, then local service.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(ToucStartActivity.class).create();
        assertEquals(ToucCleanSupportService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ToucCleanLocalService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        return Robolectric.buildService(ToucCleanLocalService.class, intent).create().startCommand(0, 1);
    }

    private void packageBroadcast(String action, String pkg) {
        // The package: URI carries the package name as its scheme-specific part.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        // Receivers run on the main looper, so it is idled before any map is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void appNameMapFollowsInstallsOnceLoaded() throws Exception {
        ServiceController<ToucCleanLocalService> controller = startLocalService();
        ToucCleanLocalService service = controller.get();
        // the scan bootstrap loads the installed packages on its own thread
        for (int i = 0; i < 200 && !service.isPackagesLoaded(); i++) {
            Thread.sleep(50);
        }
        assertTrue(service.isMonitoring);
        // The package is installed before its broadcast so that its label can be looked up.
        install("com.example.game", "Game");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
        assertEquals("Game", service.appNameMap.get("com.example.game"));
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");
        assertFalse(service.appNameMap.containsKey("com.example.game"));
        // a package that cannot be looked up is kept with an empty name
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.gone");
        assertEquals("", service.appNameMap.get("com.example.gone"));
        // a destroyed service no longer follows changes
        controller.destroy();
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone");
        // The empty name stays because destroy stopped the service from handling the removal.
        assertEquals("", service.appNameMap.get("com.example.gone"));
    }

    @Test
    public void batteryMonitorKeepsEachTemperatureInWholeDegrees() {
        startLocalService();
        // EXTRA_TEMPERATURE is in tenths of a degree: 385 becomes 38 and 315 becomes 31, so
        // fractions are dropped rather than rounded.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 385));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(38, ToucApplication.batteryTemperature);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31, ToucApplication.batteryTemperature);
    }

    @Test
    public void junkScreenRegistersNoOpReceiverThatIgnoresRemovals() {
        ActivityController<ToucJunkCleanActivity> junk = Robolectric.buildActivity(ToucJunkCleanActivity.class).create();
        NoOpReceiver receiver = null;
        // The receiver is found by its type and by its filter having ACTION_PACKAGE_REMOVED.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof NoOpReceiver && w.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_REMOVED)) {
                receiver = (NoOpReceiver) w.getBroadcastReceiver();
            }
        }
        assertTrue(receiver != null);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");
        // The removal must leave the junk screen running.
        assertFalse(junk.get().isFinishing());
        junk.destroy();
        // After destroy, no registered receiver may be that same instance.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertTrue(w.getBroadcastReceiver() != receiver);
        }
    }
}
