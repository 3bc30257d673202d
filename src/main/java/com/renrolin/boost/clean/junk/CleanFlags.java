/*
 * Two process-wide static switches, both false until code sets them; they return to false whenever
 * the process restarts.
 */
package com.renrolin.boost.clean.junk;

public class CleanFlags {
    public static boolean enableOne = false;

    public static boolean enableTwo = false;
}
