/*
 * Immutable holder for an activity class to open plus two booleans, justCleaned and fromStart; all
 * three are set only through the constructor and are read through getters.
 */
package com.renrolin.boost.clean.junk;

import android.app.Activity;

public class ActivityTarget {
    private Class<? extends Activity> targetActivity;

    private boolean justCleaned = false;

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }

    public boolean isJustCleaned() {
        return justCleaned;
    }

    public boolean isFromStart() {
        return fromStart;
    }

    public ActivityTarget(Class<? extends Activity> targetActivity,
                          boolean justCleaned, boolean fromStart) {
        super();
        this.targetActivity = targetActivity;
        this.justCleaned = justCleaned;
        this.fromStart = fromStart;
    }

    /**
     * This field's false initializer runs before the constructor body, so the constructor argument
     * is the value it ends up holding.
     */
    private boolean fromStart = false;

}
