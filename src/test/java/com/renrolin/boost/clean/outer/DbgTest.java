package com.renrolin.boost.clean.outer;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowApplication;
import static org.robolectric.Shadows.shadowOf;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void dbg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) System.out.println("DBG " + w.getBroadcastReceiver() + " " + w.getIntentFilter().countActions() + " " + w.getIntentFilter().countDataSchemes());
        android.content.pm.PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_RECEIVERS);
        System.out.println("DBG receivers " + (pi.receivers == null ? null : pi.receivers.length));
    }
}
