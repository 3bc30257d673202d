/*
 * The private static counter is never changed in this class, so getCounter returns 0.
 */
package com.renrolin.boost.clean.common.events;

public class Counter {
    private static int counter = 0;
    public static int STATE_RESTORED_LIST = 1;
    public static int STATE_IGNORED_LIST = 2;

    public static int getCounter() {
        return counter;
    }
}
