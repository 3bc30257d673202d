/*
 * Builds the fallback list of ad units for one ad position. load picks one of three fixed unit
 * tables by position number and turns each row into a GgclBean whose priority is its row index.
 * Any position not listed, such as 2 or 5, gets an empty list.
 */
package com.renrolin.boost.ads.external.config;

import com.renrolin.boost.ads.internal.db.GgclBean;

import java.util.ArrayList;

/**
 * The ad units used for a position until the remote config stores its own.
 * Each row is {partner (network), style (format)}, in priority order.
 */
public class DefaultGgclSource {
    // Facebook native, then AdMob native express
    private static final int[][] NATIVE_UNITS = {{2, 3}, {3, 3}};
    // Facebook native drawn full screen (ChoiceProvider at position 10), then AdMob interstitial
    private static final int[][] START_UNITS = {{2, 3}, {3, 4}};
    // Facebook interstitial, then AdMob interstitial
    private static final int[][] INTERSTITIAL_UNITS = {{2, 4}, {3, 4}};

    public static ArrayList<GgclBean> load(int position) {
        int[][] units;
        switch (position) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                units = NATIVE_UNITS;
                break;
            case 10:
                units = START_UNITS;
                break;
            case 11:
            case 12:
                units = INTERSTITIAL_UNITS;
                break;
            default:
                // Any other position gets a zero-length table, so the loop below never runs and an
                // empty, non-null list is returned.
                units = new int[0][];
                break;
        }
        ArrayList<GgclBean> list = new ArrayList<>();
        for (int i = 0; i < units.length; i++) {
            GgclBean bean = new GgclBean();
            bean.position = position;
            bean.partner = units[i][0];
            bean.style = units[i][1];
            // The row index becomes the priority, so the first row in a table gets 0.
            bean.priority = i;
            // The leading empty string makes this string concatenation rather than int addition;
            // for example position 10 with row {2, 3} gives the key "1023".
            bean.key = "" + bean.position + bean.partner + bean.style;
            list.add(bean);
        }
        return list;
    }
}
