package com.renrolin.boost.ads.internal.adcore.base;

import android.text.TextUtils;

public class AdConfig {
    String adUnitId;
    int format;
    int network;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getFormat() {
        return format;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getNetwork() {
        return network;
    }

    /**
     * Equal when format, network and ad unit id all match. TextUtils.equals treats two null ids as
     * equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AdConfig) {
            AdConfig config = (AdConfig) object;
            return format == config.format && network == config.network && TextUtils.equals(adUnitId, config.adUnitId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal configs hash equally. A null id becomes
        // "null", e.g. "null;3;1".
        return (adUnitId + ";" + format + ";" + network).hashCode();
    }

    @Override
    public String toString() {
        return hashCode() + "[" + adUnitId + "-" + format + "-" + network + "]";
    }
}
