/*
 * Single entry point that hands the Application to OrmDBHelper.init before any ad config is read.
 */
package com.renrolin.boost.ads.external.setup;

import android.app.Application;

import com.renrolin.boost.ads.internal.db.OrmDBHelper;

public class AdStarter {

    /**
     * Called from Application.onCreate: opens the ad database the ad configs are read from.
     */
    public static void start(Application application) {
        OrmDBHelper.init(application);
    }
}
