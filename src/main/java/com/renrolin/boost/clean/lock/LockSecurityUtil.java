/*
 * Works out whether the device has a secure screen lock, from the pattern setting and, on
 * JELLY_BEAN and later, the keyguard. updateSecurityState stores that result in default shared
 * preferences and sets AdPreferences' lock state to its opposite; isScreenLocked reports whether
 * the keyguard is showing now.
 */
package com.renrolin.boost.clean.lock;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.renrolin.boost.ads.external.helper.AdPreferences;

public class LockSecurityUtil {

    private static final String TAG = LockSecurityUtil.class.getSimpleName();

    /**
     * On JELLY_BEAN and later either source counts, so a PIN or password without a pattern still
     * gives true; earlier versions check only the pattern setting.
     */
    public static boolean isDeviceSecured(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return isPatternLockEnabled(context) || hasSecureKeyguard(context);
        } else {
            return isPatternLockEnabled(context);
        }
    }

    /**
     * The preference is written only when it differs from the saved value, while the lock state is
     * applied on every call: false for a secured device, true otherwise.
     */
    public static void updateSecurityState(Context context) {
        boolean deviceSecured = isDeviceSecured(context);
        boolean savedSecured = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("does_device_have_security_setup", false);
        if (savedSecured != deviceSecured) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("does_device_have_security_setup", deviceSecured).apply();
        }
        if (deviceSecured) {
            AdPreferences.applyLockState(context, false);
        } else {
            AdPreferences.applyLockState(context, true);
        }
    }

    /**
     * JELLY_BEAN and later ask whether the keyguard is locked; older versions fall back to
     * restricted input mode.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return manager.isKeyguardLocked();
        } else {
            return manager.inKeyguardRestrictedInputMode();
        }
    }

    /**
     * Only a stored value of 1 gives true; any other value, or a missing setting (stack trace
     * printed), gives false.
     */
    private static boolean isPatternLockEnabled(Context context) {
        boolean enabled;
        ContentResolver cr = context.getContentResolver();
        try {
            int v = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED);
            if (v == 1) {
                enabled = true;
            } else {
                enabled = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    /**
     * Returns false below JELLY_BEAN, where isKeyguardSecure is not available.
     */
    private static boolean hasSecureKeyguard(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return manager.isKeyguardSecure();
        } else {
            return false;
        }
    }
}
