package com.renrolin.boost.clean.common.events;

/**
 * Nothing in this class assigns the fields, so the getters return null names and kind zero.
 */
public class ProcessInfo
{
    /**
     * These kinds are static but not final, so any code can reassign them.
     */
    public static int KIND_PATH = 1;
    public static int KIND_PACKAGE = 2;
    public static int KIND_SPECIAL = 3;

    private String packageName;
    private int kind;
    private String label;
    private String appName;

    public final String getAppName() {
        return this.appName;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getKind() {
        return this.kind;
    }

    public final String getPackageName() {
        return this.packageName;
    }
}
