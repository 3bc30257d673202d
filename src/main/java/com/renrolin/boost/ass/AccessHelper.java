/*
 * Answers true only when accessibility is switched on globally and the colon-separated list of
 * enabled services contains PowerAccessibilityService's component.
 */
package com.renrolin.boost.ass;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.renrolin.boost.clean.common.PowerAccessibilityService;

/**
 * Reads from Settings.Secure whether PowerAccessibilityService is switched on.
 */
public class AccessHelper {

    public static boolean isEnabled(Context context) {
        // 0 is the default when the global setting is absent.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName component = new ComponentName(context, PowerAccessibilityService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String service : splitter) {
            // Entries are compared as components rather than as text, so short and full class-name
            // forms both match. An entry that does not parse gives null and never matches.
            if (component.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }
}
