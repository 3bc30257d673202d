/*
 * Plain row of the ggcl table, filled by GgclDao and written by its insert; key is the primary
 * key.
 */
package com.renrolin.boost.ads.internal.db;

/**
 * One ad unit of a position: partner is the ad network, style the format, lower priority first.
 */
public class GgclBean {
    public String key;
    public String tag;
    public int position;
    public int style;
    public int partner;
    public int priority;
}
