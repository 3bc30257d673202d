/*
 * Base for network loaders: holds the AdConfig it was built from and a display position, and
 * leaves load to subclasses, which report through the given AdLoadListener.
 */
package com.renrolin.boost.ads.internal.adcore.base;

import android.content.Context;

import com.renrolin.boost.clean.common.util.StringUtils;

public abstract class AdLoader {
    protected AdConfig config;
    protected int position;

    public AdLoader(AdConfig config) {
        this.config = config;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public abstract void load(Context context, AdLoadListener listener);

    public AdConfig getConfig() {
        return config;
    }

    /**
     * Decided only by the config's ad unit id, through StringUtils.isEmpty.
     */
    public boolean hasValidId() {
        return !StringUtils.isEmpty(config.getAdUnitId());
    }

    /**
     * Zero here; subclasses may override it.
     */
    public long getTimeout() {
        return 0;
    }
}
