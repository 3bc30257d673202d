/*
 * Singleton that fetches IP-based location JSON from a public lookup service on a background
 * thread and stores the raw reply in preferences, where LocationInfoBean later reads it. It runs
 * only when a network is available. A failed or empty reply leaves the earlier stored value
 * untouched.
 */
package com.renrolin.boost.ads.internal.service;

import android.content.Context;

import com.renrolin.boost.ads.internal.net.HttpRequest;
import com.renrolin.boost.clean.common.util.DeviceUtil;
import com.renrolin.boost.clean.common.util.PrefUtil;

public class LocationFetcher {
    private Context appContext;
    private static LocationFetcher instance = null;

    private LocationFetcher(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized LocationFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new LocationFetcher(context);
        }
        return instance;
    }

    public void fetchLocation() {
        if (DeviceUtil.isNetworkAvailable()) {
            new Thread() {

                @Override
                public void run() {
                    try {
                        // The null third argument is passed straight to HttpRequest.
                        HttpRequest httpReq = new HttpRequest(appContext, "https://ipinfo.io/json", null);
                        String response = httpReq.execute();
                        // The reply is stored without being parsed. LocationInfoBean treats
                        // invalid JSON as no data.
                        if (response != null && response.length() > 0) {
                            PrefUtil.putPref(appContext, "preference_file_config", "location_info", response);
                        }
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }
}
