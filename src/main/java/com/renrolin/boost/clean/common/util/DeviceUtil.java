/*
 * Reads the device id, the locale's country and connectivity, always through ToucApplication's
 * context rather than one passed in.
 */
package com.renrolin.boost.clean.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.renrolin.boost.clean.main.ToucApplication;

import java.util.Locale;

public class DeviceUtil {

    public static String getAndroidId() {
        return Settings.Secure.getString(ToucApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDefaultCountry() {
        // Country of the default locale, not of the SIM or network; it is an empty string when the
        // locale names no country.
        return Locale.getDefault().getCountry();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ToucApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected network counts; with no active network the result is false.
        return info != null && info.isConnected();
    }
}
