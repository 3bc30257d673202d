/*
 * Checks the same app op as the stock path and opens the vendor security app's per-app screen,
 * naming this package in an extra. If that screen cannot start, the stock page opens instead.
 */
package com.renrolin.boost.clean.lock.overlay;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Flyme: the app op on every API level, set in the security app's screen.
 */
public class VendorOverlayPermission {

    public static boolean checkPermission(Context context) {
        return FallbackRomPermission.checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        FallbackRomPermission.startOrFallback(context, intent);
    }
}
