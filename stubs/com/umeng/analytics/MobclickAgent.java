// Stand-in for the Umeng analytics SDK: keeps the one-letter names the app calls; every call does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void a(Context context, EScenarioType type) {
    }

    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }

    public static void c(boolean enabled) {
    }

    /** onPageStart */
    public static void a(String page) {
    }

    /** onPageEnd */
    public static void b(String page) {
    }

    /** onPause */
    public static void a(Context context) {
    }

    /** onResume */
    public static void b(Context context) {
    }

    /**
     * Does nothing here; Umeng's onEvent records the event for upload.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }
}
