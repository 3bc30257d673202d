/*
 * Each method picks its path by API level. From API 23 it uses the public overlay check and
 * settings screen; below that it reads the app op by reflection and opens the app details page.
 * The other ROM classes share checkOp and startOrFallback, so their checks read the same app op
 * and any vendor screen that fails to open lands on the stock page here.
 */
package com.renrolin.boost.clean.lock.overlay;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Overlay permission on a stock ROM: Settings.canDrawOverlays and its settings page from API 23,
 * the SYSTEM_ALERT_WINDOW app op and the app's details page below it.
 */
public class FallbackRomPermission {

    // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        // A package: URI opens the page for this app rather than a list of all apps.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The vendor ROMs keep the overlay switch in the app op; false when it cannot be read.
     */
    static boolean checkOp(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOp(int, int, String) is hidden, so it is looked up by reflection; any failure
            // reads as not granted.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; ignored, errored or default modes all read as false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts a vendor's permission screen, or the stock page when the ROM lacks it.
     */
    static void startOrFallback(Context context, Intent intent) {
        // Replaces any flags already set on the vendor intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            applyPermission(context);
        }
    }
}
