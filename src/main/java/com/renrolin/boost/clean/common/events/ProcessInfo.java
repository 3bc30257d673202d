package com.renrolin.boost.clean.common.events;

/**
 * Nothing in this class assigns the fields, so the getters return null names and pid zero.
 */
public class ProcessInfo
{
    /**
     * These kinds are static but not final, so any code can reassign them.
     */
    public static int KIND_ONE = 1;
    public static int KIND_TWO = 2;
    public static int KIND_THREE = 3;

    private String packageName;
    private int pid;
    private String label;
    private String appName;

    public final String getAppName() {
        return this.appName;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getPid() {
        return this.pid;
    }

    public final String getPackageName() {
        return this.packageName;
    }
}
