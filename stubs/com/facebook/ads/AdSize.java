// Stand-in for Facebook Audience Network's banner sizes (height in dp).
package com.facebook.ads;

/**
 * It holds only a height; the library's sizes also carry a width, and it has other constants such
 * as BANNER_HEIGHT_50.
 */
public class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
