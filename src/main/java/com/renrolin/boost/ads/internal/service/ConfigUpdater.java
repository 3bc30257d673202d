/*
 * Singleton that sends a device report to the configuration server and applies the reply, on a
 * fresh background thread each time fetchConfig runs. ServerApi builds the request, posts it and
 * stores the decoded settings. Errors are printed and dropped, and nothing is sent without a
 * network.
 */
package com.renrolin.boost.ads.internal.service;

import android.content.Context;

import com.renrolin.boost.clean.common.util.DeviceUtil;

public class ConfigUpdater {
    private String reportKey;
    private Context appContext;
    private static ConfigUpdater instance = null;

    private ConfigUpdater(Context context, String key) {
        appContext = context.getApplicationContext();
        reportKey = key;
    }

    /**
     * The context and key from the first call are kept for the life of the process; later calls
     * ignore their arguments.
     */
    public static synchronized ConfigUpdater getInstance(Context context, String key) {
        if (instance == null) {
            instance = new ConfigUpdater(context, key);
        }
        return instance;
    }

    public void fetchConfig() {
        if (DeviceUtil.isNetworkAvailable()) {
            // Each call starts its own thread, so two quick calls can post and apply their
            // responses at the same time.
            new Thread() {

                @Override
                public void run() {
                    try {
                        String jsonStr = ServerApi.buildRequestJson(appContext, reportKey);
                        String response = ServerApi.postRequest(appContext, "https://api.service.example/v3/service/getInfo?avc=1", jsonStr);
                        ServerApi.applyResponse(appContext, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
