/*
 * Each test matches either the manufacturer or a vendor marker: a system property for two of them
 * and the display build string for the third. The tests can overlap, and isFallbackRom holds only
 * when none of them matches.
 */
package com.renrolin.boost.clean.lock.overlay;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which kind of ROM the device runs, from Build.MANUFACTURER and the vendor's system props.
 */
public class RomTypeChecker {

    // MIUI (Xiaomi)
    public static boolean isPrimaryRom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    // EMUI (Huawei)
    public static boolean isSecondaryRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    // Flyme (Meizu), which keeps its own overlay switch on every API level
    public static boolean isVendorOverlayRom() {
        // Build.DISPLAY is lower-cased with the default locale before the search.
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    // Any other ROM
    public static boolean isFallbackRom() {
        return !isPrimaryRom() && !isSecondaryRom() && !isVendorOverlayRom();
    }

    private static String getSystemProperty(String key) {
        // android.os.SystemProperties is hidden, so get is called by reflection; any failure gives
        // null, which TextUtils.isEmpty treats like an unset property.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
