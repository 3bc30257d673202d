// Stand-in for the Kuklu SDK's argument check (one-letter name as the app calls it): a is checkNotNull.
package com.kuklu.common;

public class g {
    public static void a(Object object) {
        if (object == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }
}
