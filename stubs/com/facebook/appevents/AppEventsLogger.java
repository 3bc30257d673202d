// Stand-in for Facebook app events: logging does nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    /**
     * Here this does nothing; the SDK logs an app activation event.
     */
    public static void activateApp(Application application) {
    }
}
