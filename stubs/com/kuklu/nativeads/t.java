// Stand-in for the Kuklu SDK's static native ad (one-letter names as the app calls them): j title,
// k text, l main image URL, m icon URL, n call to action, o privacy click URL, p privacy icon URL,
// q extras. Texts are set by KukluNative; there are no images or privacy icon.
package com.kuklu.nativeads;

import java.util.HashMap;
import java.util.Map;

public class t extends d {
    String title;
    String text;
    String callToAction;
    private final Map<String, Object> extras = new HashMap<>();

    public String j() {
        return title;
    }

    public String k() {
        return text;
    }

    public String l() {
        return null;
    }

    public String m() {
        return null;
    }

    public String n() {
        return callToAction;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public Map<String, Object> q() {
        return extras;
    }
}
