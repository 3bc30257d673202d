/*
 * Maps network and position numbers to readable names and sends ad events to Umeng analytics
 * through MobclickAgent.onEvent, always with the application context. Per-unit events (load,
 * error, show, click, dismiss) carry position, type and format attributes built by adMap. The
 * total_* events carry only the network type taken from an AdProvider's config. TagBuilder also
 * uses these name functions, so changing a returned name changes both the reported attribute and
 * the built tags.
 */
package com.renrolin.boost.ads.external.helper;

import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.clean.main.ToucApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Ad events reported to analytics, named by position and ad type.
 */
public class AdStatistics {

    public static String getAdTypeName(int network) {
        // Several network numbers share one name, so 2, 8 and 12 all report as "facebook". Any
        // unmapped number becomes "unknown".
        switch (network) {
            case 1:
                return "kuklu";
            case 2:
            case 8:
            case 12:
                return "facebook";
            case 3:
            case 9:
            case 11:
            case 13:
                return "admob";
            case 14:
                return "mopub";
            default:
                return "unknown";
        }
    }

    public static String getPositionName(int position) {
        switch (position) {
            case 1:
                return "main";
            case 3:
                return "boost_finish";
            case 4:
                return "junk_finish";
            case 5:
                return "support_service";
            case 6:
                return "quick_finish";
            case 7:
                return "lock";
            case 8:
                return "app_clean";
            case 9:
                return "unlock";
            case 10:
                return "start";
            case 11:
                return "finish_interstitial";
            case 12:
                return "app_manager";
            default:
                // Unmapped positions are not dropped; position 2, for example, becomes
                // "position_2".
                return "position_" + position;
        }
    }

    private static void report(String event, HashMap<String, String> map) {
        MobclickAgent.onEvent(ToucApplication.getAppContext(), event, map);
    }

    private static HashMap<String, String> adMap(int position, int network, int format) {
        HashMap<String, String> map = new HashMap<>();
        map.put("position", getPositionName(position));
        map.put("type", getAdTypeName(network));
        // The format number is stored under the attribute "network", while the network's name goes
        // under "type".
        map.put("network", String.valueOf(format));
        return map;
    }

    private static HashMap<String, String> typeMap(AdProvider ad) {
        HashMap<String, String> map = new HashMap<>();
        // The network comes from the provider's config, so ad and its config must be non-null.
        map.put("type", getAdTypeName(ad.getConfig().getNetwork()));
        return map;
    }

    public static void reportLoad(int position, int network, int format) {
        report("ad_load", adMap(position, network, format));
    }

    public static void reportError(int position, int network, int format, String error) {
        HashMap<String, String> map = adMap(position, network, format);
        // The error text is added to the same map, so the error event keeps its position, type and
        // format attributes.
        map.put("error", error);
        report("ad_error", map);
    }

    public static void reportShow(int position, int network, int format, long order) {
        HashMap<String, String> map = adMap(position, network, format);
        // Only whether order is nonzero is sent: 0 gives "false", and any other value, such as 3,
        // gives "true".
        map.put("reshow", String.valueOf(order != 0));
        report("ad_show", map);
    }

    public static void reportClick(int position, int network, int format) {
        report("ad_click", adMap(position, network, format));
    }

    public static void reportDismiss(int position, int network, int format) {
        report("ad_dismiss", adMap(position, network, format));
    }

    public static void reportTotalLoaded(AdProvider ad) {
        report("total_load", typeMap(ad));
    }

    public static void reportTotalError(AdProvider ad, String error) {
        HashMap<String, String> map = typeMap(ad);
        map.put("error", error);
        report("total_error", map);
    }

    public static void reportTotalDisplay(AdProvider ad) {
        report("total_display", typeMap(ad));
    }

    public static void reportTotalClick(AdProvider ad) {
        report("total_click", typeMap(ad));
    }

    /**
     * The caller chooses the event name, and only the duplicate flag is attached.
     */
    public static void reportDuplicate(String event, boolean duplicate) {
        HashMap<String, String> map = new HashMap<>();
        map.put("duplicate", String.valueOf(duplicate));
        report(event, map);
    }

    /**
     * The position name arrives already formatted and is not mapped through getPositionName.
     */
    public static void reportPositionEvent(String event, String positionName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("position", positionName);
        report(event, map);
    }
}
