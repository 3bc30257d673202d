// Stand-in for the Google Analytics tracker: every call does nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    /**
     * Here no hit is ever dispatched.
     */
    public void send(Map<String, String> hit) {
    }
}
