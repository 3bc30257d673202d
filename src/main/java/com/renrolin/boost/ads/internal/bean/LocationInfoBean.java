/*
 * Reads the JSON that LocationFetcher stores under "location_info" in the "preference_file_config"
 * preferences, extracts its country, and falls back to the device's default country.
 */
package com.renrolin.boost.ads.internal.bean;

import android.content.Context;

import com.renrolin.boost.clean.common.util.DeviceUtil;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.common.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationInfoBean implements Serializable {
    /**
     * Stays null when nothing is stored or when the stored text is not valid JSON.
     */
    private JSONObject info;

    public LocationInfoBean(Context context) {
        String infoStr = (String) PrefUtil.getPref(context.getApplicationContext(), "preference_file_config", "location_info", String.class, "");
        if (infoStr != null && infoStr.length() > 0) {
            try {
                info = new JSONObject(infoStr);
            } catch (Exception e) {
                info = null;
            }
        }
    }

    public String getCountry() {
        String country = readCountry();
        // The device default is used only when readCountry's result passes StringUtils.isEmpty.
        if (StringUtils.isEmpty(country)) {
            country = DeviceUtil.getDefaultCountry();
        }
        return country;
    }

    public String readCountry() {
        // When info is null or has no country field, the result is the four-letter text "null",
        // not a null reference.
        String country = "null";
        try {
            if (info != null && info.has("country")) {
                country = info.getString("country");
            }
        } catch (Exception e) {
        }
        return country;
    }
}
