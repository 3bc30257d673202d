/*
 * Runs under Robolectric against ServerApi and the ad helpers it feeds. setUp puts a fixed
 * signature into the shadow package manager and clears the ad table and the started services, so
 * each test starts empty. The tests cover applying a valid response, ignoring bad ones, building
 * the request, and two parsing helpers.
 */
package com.renrolin.boost.ads.internal.service;

import android.content.Context;
import android.content.pm.Signature;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.adcore.base.AdConfig;
import com.renrolin.boost.ads.internal.bean.FrequencyConfig;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.db.OrmDBHelper;
import com.renrolin.boost.ads.internal.loader.AdConfigLoader;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.common.util.DeviceUtil;
import com.renrolin.boost.clean.common.util.PrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private static final String SIGNATURE = "308201dd30820146a00302010202044f4a";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Installs the same signature that response() keys on, so the app's package reports it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(SIGNATURE)};
        // the ad database outlives each test's application, as it does the app's
        OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /** The server's side: AES/ECB/PKCS5 under the UTF-8 bytes of the signature's MD5 hex, in Base64. */
    private static String response(String signature, String data) throws Exception {
        // %032x keeps leading zero digits, so the hex is always 32 characters and its UTF-8 bytes
        // form a 32-byte AES key.
        String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signature.getBytes("UTF-8"))));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes("UTF-8")));
        // 10000 is the code that applyResponse accepts; the next test shows that 10001 is ignored.
        return new JSONObject().put("code", 10000).put("data", encrypted).toString();
    }

    @Test
    public void applyResponseStoresTheConfigAndTheAdUnitsInPriorityOrder() throws Exception {
        // The position 3 units are listed lowest priority first, to show that storage sorts them
        // by pr.
        String data = "{\"lte\":1,\"lst\":3,\"let\":12,\"ulk\":2,\"itt\":1500000000,\"cac\":1,\"isobf\":0,"
                + "\"cl\":[{\"ai\":\"unit-second\",\"po\":3,\"ty\":3,\"pa\":3,\"pr\":2},"
                + "{\"ai\":\"unit-first\",\"po\":3,\"ty\":3,\"pa\":2,\"pr\":1}],"
                + "\"it\":[{\"po\":3,\"ti\":60,\"cz\":2,\"cacti\":300}]}";
        ServerApi.applyResponse(context, response(SIGNATURE, data));

        // The first three fields match lte, lst and let; the last two stay at 1,1.
        assertEquals("1,3,12,1,1", AdPreferences.getRemoteLockState(context));
        // The unlock state reads the same string that the next test gets for an untouched lock
        // state.
        assertEquals("2,0,24,1,1", AdPreferences.getRemoteUnlockState(context));
        ArrayList<AdConfig> units = AdConfigLoader.loadEntries(3);
        assertEquals(2, units.size());
        assertEquals("unit-first", units.get(0).getAdUnitId());
        // The network comes from the unit's pa value.
        assertEquals(2, units.get(0).getNetwork());
        assertEquals("unit-second", units.get(1).getAdUnitId());
        // The it entry for position 3 supplies the values read back as request interval (ti),
        // click zone (cz) and cache interval (cacti).
        assertEquals(60, AdPreferences.getAdReqInterval(context, 3));
        assertEquals(2, AdPreferences.getAdClickZone(context, 3));
        assertEquals(300, AdPreferences.getAdCacheInterval(context, 3));
        assertEquals(1500000000L, AdPreferences.getInitServerTime(context));
        // caching switched on: the cache service starts
        assertEquals(AdCacheService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void emptyMalformedOrForeignResponsesChangeNothing() throws Exception {
        String data = "{\"lte\":1,\"cl\":[{\"ai\":\"unit\",\"po\":3,\"ty\":3,\"pa\":2,\"pr\":1}]}";
        // Null, empty and truncated input must not throw.
        ServerApi.applyResponse(context, null);
        ServerApi.applyResponse(context, "");
        ServerApi.applyResponse(context, "{\"code\":");
        // A valid payload with code 10001 is refused.
        ServerApi.applyResponse(context, new JSONObject(response(SIGNATURE, data)).put("code", 10001).toString());
        // Encrypted under another signature, so the derived key no longer matches.
        ServerApi.applyResponse(context, response("3082", data));

        assertEquals("2,0,24,1,1", AdPreferences.getRemoteLockState(context));
        // no stored units: the defaults for the position, named by TagBuilder
        ArrayList<AdConfig> units = AdConfigLoader.loadEntries(3);
        assertEquals("facebook_2_3_boost_finish", units.get(0).getAdUnitId());
        assertEquals("admob_3_3_boost_finish", units.get(1).getAdUnitId());
    }

    @Test
    public void buildRequestJsonSendsAndResetsTheShowCounts() throws Exception {
        // Two shows at position 2 and one at position 3 become fcount and acount.
        AdPreferences.incrementShowCount(2);
        AdPreferences.incrementShowCount(2);
        AdPreferences.incrementShowCount(3);
        // The stored location JSON supplies the country field.
        PrefUtil.putPref(context, "preference_file_config", "location_info", "{\"country\":\"DE\"}");

        JSONObject request = new JSONObject(ServerApi.buildRequestJson(context, "ToucApplication"));

        assertEquals(context.getPackageName(), request.getString("apn"));
        assertEquals("DE", request.getString("country"));
        assertEquals(2, request.getInt("fcount"));
        assertEquals(1, request.getInt("acount"));
        assertTrue(request.getBoolean("inur"));
        // Building the request resets the count it reported.
        assertEquals(0, AdPreferences.getShowCount(2));
    }

    @Test
    public void frequencyConfigStringsRoundTrip() {
        assertEquals("1,3,12,2,5", new FrequencyConfig("1,3,12,2,5").toConfigString());
        // A string with fewer than five fields falls back to the whole default, not just the
        // missing fields.
        assertEquals("0,0,24,1,1", new FrequencyConfig("1,3").toConfigString());
        assertEquals("0,0,24,1,1", new FrequencyConfig("").toConfigString());
    }

    @Test
    public void locationInfoReadsTheStoredCountryElseTheDeviceDefault() {
        assertEquals(DeviceUtil.getDefaultCountry(), new LocationInfoBean(context).getCountry());
        // A stored JSON without a country field still falls back to the device default.
        PrefUtil.putPref(context, "preference_file_config", "location_info", "{\"ip\":\"0\"}");
        assertEquals(DeviceUtil.getDefaultCountry(), new LocationInfoBean(context).getCountry());
        PrefUtil.putPref(context, "preference_file_config", "location_info", "{\"country\":\"BR\"}");
        assertEquals("BR", new LocationInfoBean(context).getCountry());
    }
}
