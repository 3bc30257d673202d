/*
 * Checks the same app op as the stock path and opens the vendor system manager's window monitor by
 * explicit component; a device without it falls back to the stock page.
 */
package com.renrolin.boost.clean.lock.overlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on EMUI: the app op, set in the system manager's floating window screen.
 */
public class SecondaryRomPermission {

    public static boolean checkPermission(Context context) {
        return FallbackRomPermission.checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        FallbackRomPermission.startOrFallback(context, intent);
    }
}
