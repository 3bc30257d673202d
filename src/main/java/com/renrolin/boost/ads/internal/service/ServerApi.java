/*
 * Exchanges settings with the configuration server. buildRequestJson gathers app, device, country,
 * show counts and feature states into a JSON report. postRequest sends it and returns the body
 * only on HTTP 200. applyResponse decrypts the reply and writes each setting to AdPreferences and
 * to the ad-slot table. The static key strings serve as JSON field names on both sides: lteKey,
 * for example, is sent as the user's lock state and read back as the lock config type. Every
 * method swallows its own exceptions, so a failure appears only as a null result or as settings
 * left partly written.
 */
package com.renrolin.boost.ads.internal.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.FrequencyConfig;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.db.GgclBean;
import com.renrolin.boost.ads.internal.db.OrmDBHelper;
import com.renrolin.boost.clean.common.util.DeviceUtil;
import com.renrolin.boost.clean.common.util.PrefUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerApi {
    /**
     * These are the JSON field names on the wire. Changing one changes both the request and the
     * parsing of the reply, so it must match what the server sends and expects.
     */
    public static String appPackageKey = "apn";
    public static String appVersionCodeKey = "avc";
    public static String appVersionNameKey = "avn";
    public static String channelIdKey = "cid";
    public static String repeatKey = "repe";
    public static String modelKey = "ml";
    public static String androidIdKey = "aid";
    public static String countryKey = "country";
    public static String fullCountKey = "fcount";
    public static String adCountKey = "acount";
    public static String installTimeKey = "itt";
    public static String installNewUserKey = "inur";
    public static String lteKey = "lte";
    public static String ifbaKey = "ifba";
    public static String dtskKey = "dtsk";
    public static String newUserReviewKey = "nurevie";
    public static String rltKey = "rlt";
    public static String messageKey = "msg";
    public static String codeKey = "code";
    public static String dataKey = "data";
    public static String lstKey = "lst";
    public static String letKey = "let";
    public static String rteKey = "rte";
    public static String rstKey = "rst";
    public static String retKey = "ret";
    public static String ifbaAdKey = "ifbaad";
    public static String fbasKey = "fbas";
    public static String fbaeKey = "fbae";
    public static String inbaKey = "inba";
    public static String nbasKey = "nbas";
    public static String nbaeKey = "nbae";
    public static String dtkstKey = "dtkst";
    public static String dtketKey = "dtket";
    public static String ulkKey = "ulk";
    public static String ulksKey = "ulks";
    public static String ulkeKey = "ulke";
    public static String inunaKey = "inuna";
    public static String inunasKey = "inunas";
    public static String inunaeKey = "inunae";
    public static String intescKey = "intesc";
    public static String intescsKey = "intescs";
    public static String intesceKey = "intesce";
    public static String classListKey = "cl";
    /**
     * ai, po, ty, pa and pr name fields inside each entry of the cl array. po, ti, cz and cacti
     * name fields inside each entry of the it array.
     */
    public static String advertisingIdKey = "ai";
    public static String positionKey = "po";
    public static String typeKey = "ty";
    public static String partnerKey = "pa";
    public static String priorityKey = "pr";
    public static String itemsKey = "it";
    public static String timeIntervalKey = "ti";
    public static String isOutKey = "isout";
    public static String cacheSizeKey = "cz";
    public static String cactiKey = "cacti";
    public static String cacKey = "cac";
    public static String lgotKey = "lgot";
    public static String snmKey = "snm";
    public static String isObfKey = "isobf";
    public static String apnoKey = "apno";
    public static String aognKey = "aogn";
    public static String apvnKey = "apvn";
    public static String apvcKey = "apvc";
    public static String apalKey = "apal";
    public static String apidKey = "apid";

    public static String buildRequestJson(Context context, String repeatVal) {
        JSONObject jsonObject = new JSONObject();
        // A failing put skips the puts after it, but whatever was added up to that point is still
        // returned as a string.
        try {
            jsonObject.put(appPackageKey, PrefUtil.getAppPackageName());
            jsonObject.put(appVersionCodeKey, PrefUtil.getAppVersionCode());
            jsonObject.put(appVersionNameKey, PrefUtil.getAppVersionName());
            jsonObject.put(channelIdKey, PrefUtil.getChannelId());
            // repe carries the key that ConfigUpdater was first created with.
            jsonObject.put(repeatKey, repeatVal);
            jsonObject.put(modelKey, Build.MODEL);
            jsonObject.put(androidIdKey, DeviceUtil.getAndroidId());

            LocationInfoBean loc = new LocationInfoBean(context);
            // The country comes from the stored location lookup, or from the device default when
            // none is stored.
            jsonObject.put(countryKey, loc.getCountry());
            jsonObject.put(fullCountKey, AdPreferences.getShowCount(2));
            jsonObject.put(adCountKey, AdPreferences.getShowCount(3));
            // The counts are reset right after being read, so each report carries only the counts
            // since the previous report. If the later post fails, those counts are not sent again.
            AdPreferences.resetShowCounts();

            Long initServerTime = AdPreferences.getInitServerTime(context);
            jsonObject.put(installTimeKey, initServerTime);
            // Zero means no install time has been received from the server yet. applyResponse
            // stores the first one it gets, and after that inur is sent as false.
            if (initServerTime == 0) {
                jsonObject.put(installNewUserKey, true);
            } else {
                jsonObject.put(installNewUserKey, false);
            }

            // These three booleans share their keys with the lock, float and shortcut configs that
            // come back in the reply.
            jsonObject.put(lteKey, AdPreferences.isUserLockState(context));
            jsonObject.put(ifbaKey, AdPreferences.isUserFloatState(context));
            jsonObject.put(dtskKey, AdPreferences.isUserShortcutState(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns null on any status other than 200 and on any exception, so callers cannot tell a
     * network failure from a server error. StringEntity(String) sends the text with the library's
     * default content type and charset; no JSON content type is set.
     */
    public static String postRequest(Context context, String url, String jsonStr) {
        String result = null;
        HttpPost httpPost = new HttpPost(url);
        // A new client is created for every call, and because its connection manager is shut down
        // in finally, no connection is reused between requests.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            httpPost.setEntity(new StringEntity(jsonStr));
            HttpResponse resp = client.execute(httpPost);
            if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
                result = EntityUtils.toString(resp.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // also releases the connection of a response whose body was not read
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    public static void applyResponse(Context context, String response) {
        try {
            // The contains check skips JSON parsing for replies that cannot hold a code. A null
            // reply from a failed post is skipped here too.
            if (response != null && response.contains(codeKey)) {
                JSONObject jsonObject = new JSONObject(response);
                // Only a code of 10000 is applied. Any other code leaves every stored setting as
                // it was.
                if (jsonObject != null && jsonObject.optInt(codeKey) == 10000) {
                    String data = jsonObject.getString(dataKey);
                    // An empty data string skips decryption. new JSONObject then throws on it, and
                    // the catch ends processing with nothing written.
                    if (!TextUtils.isEmpty(data)) {
                        // the payload key is the MD5 of the app's signing certificate
                        String keyStr = SignatureUtil.md5Hex(SignatureUtil.getAppSignature(context, PrefUtil.getAppPackageName()));
                        // The key is the hex digest of the signing certificate, so a build signed
                        // with a different certificate derives a different key.
                        data = CipherUtil.decrypt(keyStr, data);
                        Log.e("dec", " ok ");
                    }
                    // A null from decryption skips every setting below.
                    if (data != null) {
                        JSONObject dataObj = new JSONObject(data);
                        if (dataObj != null) {
                            // One FrequencyConfig is reused for every feature block. The reset
                            // before each block restores the defaults (type 0, hours 0 to 24, caps
                            // 1), so a key missing from the reply stores the default rather than
                            // the previous block's value.
                            FrequencyConfig freqConfig = new FrequencyConfig();

                            // lock config
                            if (dataObj.has(lteKey)) {
                                freqConfig.type = dataObj.optInt(lteKey);
                            }
                            if (dataObj.has(lstKey)) {
                                freqConfig.startHour = dataObj.optInt(lstKey);
                            }
                            if (dataObj.has(letKey)) {
                                freqConfig.endHour = dataObj.optInt(letKey);
                            }
                            // Only type, startHour and endHour come from the reply, and dailyCap
                            // and weeklyCap are always written as 1. For example, lte 1, lst 8 and
                            // let 22 are stored as "1,8,22,1,1".
                            AdPreferences.setRemoteLockState(context, freqConfig.toConfigString());

                            // gprate config
                            freqConfig.reset();
                            if (dataObj.has(rteKey)) {
                                freqConfig.type = dataObj.optInt(rteKey);
                            }
                            if (dataObj.has(rstKey)) {
                                freqConfig.startHour = dataObj.optInt(rstKey);
                            }
                            if (dataObj.has(retKey)) {
                                freqConfig.endHour = dataObj.optInt(retKey);
                            }
                            // Same pattern as the lock block, with the keys rte, rst and ret.
                            AdPreferences.setRemoteGprateState(context, freqConfig.toConfigString());

                            // float config
                            freqConfig.reset();
                            if (dataObj.has(ifbaKey)) {
                                freqConfig.type = dataObj.optInt(ifbaKey);
                            }
                            if (dataObj.has(fbasKey)) {
                                freqConfig.startHour = dataObj.optInt(fbasKey);
                            }
                            if (dataObj.has(fbaeKey)) {
                                freqConfig.endHour = dataObj.optInt(fbaeKey);
                            }
                            AdPreferences.setRemoteFloatState(context, freqConfig.toConfigString());

                            // notifybar config
                            freqConfig.reset();
                            if (dataObj.has(inbaKey)) {
                                freqConfig.type = dataObj.optInt(inbaKey);
                            }
                            if (dataObj.has(nbasKey)) {
                                freqConfig.startHour = dataObj.optInt(nbasKey);
                            }
                            if (dataObj.has(nbaeKey)) {
                                freqConfig.endHour = dataObj.optInt(nbaeKey);
                            }
                            AdPreferences.setRemoteNotifybarState(context, freqConfig.toConfigString());

                            // shortcut config
                            freqConfig.reset();
                            if (dataObj.has(dtskKey)) {
                                freqConfig.type = dataObj.optInt(dtskKey);
                            }
                            if (dataObj.has(dtkstKey)) {
                                freqConfig.startHour = dataObj.optInt(dtkstKey);
                            }
                            if (dataObj.has(dtketKey)) {
                                freqConfig.endHour = dataObj.optInt(dtketKey);
                            }
                            AdPreferences.setRemoteShortcutState(context, freqConfig.toConfigString());

                            // unlock config
                            freqConfig.reset();
                            if (dataObj.has(ulkKey)) {
                                freqConfig.type = dataObj.optInt(ulkKey);
                            }
                            if (dataObj.has(ulksKey)) {
                                freqConfig.startHour = dataObj.optInt(ulksKey);
                            }
                            if (dataObj.has(ulkeKey)) {
                                freqConfig.endHour = dataObj.optInt(ulkeKey);
                            }
                            AdPreferences.setRemoteUnlockState(context, freqConfig.toConfigString());

                            // apkclean config
                            freqConfig.reset();
                            if (dataObj.has(inunaKey)) {
                                freqConfig.type = dataObj.optInt(inunaKey);
                            }
                            if (dataObj.has(inunasKey)) {
                                freqConfig.startHour = dataObj.optInt(inunasKey);
                            }
                            if (dataObj.has(inunaeKey)) {
                                freqConfig.endHour = dataObj.optInt(inunaeKey);
                            }
                            AdPreferences.setRemoteApkcleanState(context, freqConfig.toConfigString());

                            // interstitial config
                            freqConfig.reset();
                            if (dataObj.has(intescKey)) {
                                freqConfig.type = dataObj.optInt(intescKey);
                            }
                            if (dataObj.has(intescsKey)) {
                                freqConfig.startHour = dataObj.optInt(intescsKey);
                            }
                            if (dataObj.has(intesceKey)) {
                                freqConfig.endHour = dataObj.optInt(intesceKey);
                            }
                            AdPreferences.setRemoteInterstitialState(context, freqConfig.toConfigString());

                            // ggcl
                            if (dataObj.has(classListKey)) {
                                // getJSONArray throws if cl is not an array. That ends all
                                // processing before any ggcl rows or later settings are written.
                                JSONArray classArr = dataObj.getJSONArray(classListKey);
                                if (classArr != null && classArr.length() > 0) {
                                    // The table is cleared only when the array is non-empty, so an
                                    // empty cl keeps the existing rows and a non-empty one
                                    // replaces them all. If an element fails to parse, the table
                                    // keeps only the rows inserted before it.
                                    OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
                                }
                                for (int i = 0; i < classArr.length(); i++) {
                                    // Each element is read as a string and parsed again, so an
                                    // element may be either a JSON object or JSON text.
                                    JSONObject classObj = new JSONObject(classArr.getString(i));
                                    GgclBean ggclBean = new GgclBean();
                                    if (classObj.has(advertisingIdKey)) {
                                        ggclBean.tag = classObj.optString(advertisingIdKey);
                                    }
                                    if (classObj.has(positionKey)) {
                                        ggclBean.position = classObj.optInt(positionKey);
                                    }
                                    if (classObj.has(typeKey)) {
                                        ggclBean.style = classObj.optInt(typeKey);
                                    }
                                    if (classObj.has(partnerKey)) {
                                        ggclBean.partner = classObj.optInt(partnerKey);
                                    }
                                    if (classObj.has(priorityKey)) {
                                        ggclBean.priority = classObj.optInt(priorityKey);
                                    }
                                    // The key joins position, partner and style with no separator:
                                    // position 1, partner 2 and style 3 give "123".
                                    ggclBean.key = "" + ggclBean.position + ggclBean.partner + ggclBean.style;
                                    OrmDBHelper.getHelper().getGgclDao().insert(ggclBean);
                                }
                            }

                            // items
                            if (dataObj.has(itemsKey)) {
                                JSONArray itemsArr = dataObj.getJSONArray(itemsKey);
                                for (int i = 0; i < itemsArr.length(); i++) {
                                    JSONObject itemObj = new JSONObject(itemsArr.getString(i));
                                    // Each setting needs po alongside its own key. ti is read with
                                    // optInt, which gives 0 for a non-numeric value, while the cz
                                    // and cacti pairs use getInt and getLong, which throw and end
                                    // all remaining processing.
                                    if (itemObj.has(timeIntervalKey) && itemObj.has(positionKey)) {
                                        AdPreferences.setAdReqInterval(context, itemObj.optInt(positionKey), (long) itemObj.optInt(timeIntervalKey));
                                    }
                                    if (itemObj.has(cacheSizeKey) && itemObj.has(positionKey)) {
                                        AdPreferences.setAdClickZone(context, itemObj.getInt(positionKey), itemObj.getInt(cacheSizeKey));
                                    }
                                    if (itemObj.has(cactiKey) && itemObj.has(positionKey)) {
                                        AdPreferences.setAdCacheInterval(context, itemObj.getInt(positionKey), itemObj.getLong(cactiKey));
                                    }
                                }
                            }

                            // The install time is written only once. A stored non-zero value is
                            // never replaced by later replies.
                            if (AdPreferences.getInitServerTime(context) == 0 && dataObj.has(installTimeKey)) {
                                AdPreferences.setInitServerTime(context, dataObj.optLong(installTimeKey));
                            }

                            if (dataObj.has(cacKey)) {
                                AdPreferences.setRemoteCacheState(context, dataObj.optInt(cacKey));
                            }
                            if (dataObj.has(lgotKey)) {
                                // getLong throws on a non-numeric lgot, which skips snm, isout and
                                // every setting after it.
                                AdPreferences.setRemote1002Time(context, dataObj.getLong(lgotKey));
                            }
                            if (dataObj.has(snmKey)) {
                                AdPreferences.setRemoteSnmCount(context, dataObj.optInt(snmKey));
                            }

                            if (dataObj.has(isOutKey)) {
                                AdPreferences.setRemoteOutShowState(context, dataObj.getInt(isOutKey));
                            }
                            if (dataObj.has(apnoKey)) {
                                AdPreferences.setRemoteApnoState(context, dataObj.optString(apnoKey));
                            }
                            if (dataObj.has(aognKey)) {
                                AdPreferences.setRemoteAognState(context, dataObj.optString(aognKey));
                            }
                            if (dataObj.has(apvnKey)) {
                                AdPreferences.setRemoteApvnState(context, dataObj.optString(apvnKey));
                            }
                            if (dataObj.has(apvcKey)) {
                                AdPreferences.setRemoteApvcState(context, dataObj.optInt(apvcKey));
                            }
                            if (dataObj.has(apalKey)) {
                                AdPreferences.setRemoteApalState(context, dataObj.optString(apalKey));
                            }
                            if (dataObj.has(apidKey)) {
                                AdPreferences.setRemoteApidState(context, dataObj.optString(apidKey));
                            }
                            if (dataObj.has(isObfKey)) {
                                // initAdConfig runs only when isobf is present, and only after
                                // every other setting above has been stored, so it reads the new
                                // values.
                                AdPreferences.setRemoteIsobfState(context, dataObj.optInt(isObfKey));
                                AdPreferences.initAdConfig(context);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves the settings written before it in place; nothing is rolled
            // back.
            e.printStackTrace();
        }
    }
}
