/*
 * Holds the three values that identify an ad slot: an ad unit id, a network number and a format
 * number, each set through its setter after construction. equals and hashCode both use all three
 * fields.
 */
package com.renrolin.boost.ads.internal.adcore.base;

import android.text.TextUtils;

public class AdConfig {
    String adUnitId;
    int network;
    int format;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getNetwork() {
        return network;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof AdConfig) {
            AdConfig config = (AdConfig) object;
            return network == config.network && format == config.format && TextUtils.equals(adUnitId, config.adUnitId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Joins the fields with semicolons and hashes that string; a null id becomes the text
        // "null", so two configs with null ids, which TextUtils.equals treats as equal, still hash
        // alike.
        return (adUnitId + ";" + network + ";" + format).hashCode();
    }

    @Override
    public String toString() {
        return hashCode() + "[" + adUnitId + "-" + network + "-" + format + "]";
    }
}
