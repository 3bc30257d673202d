package com.renrolin.boost.clean.junk;

import android.app.Activity;

/**
 * Holds a target activity class and two flags that are fixed at construction and have no setters.
 */
public class ActivityTarget {
    private Class<? extends Activity> targetActivity;

    private boolean flagFirst = false;

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }

    public boolean isFlagFirst() {
        return flagFirst;
    }

    public boolean isFlagSecond() {
        return flagSecond;
    }

    public ActivityTarget(Class<? extends Activity> targetActivity,
                          boolean flagFirst, boolean flagSecond) {
        super();
        this.targetActivity = targetActivity;
        this.flagFirst = flagFirst;
        this.flagSecond = flagSecond;
    }

    /**
     * Field initializers run before the constructor body whatever their position, so the
     * constructor's value is what remains.
     */
    private boolean flagSecond = false;

}
