/*
 * Covers the main screen: its tiles open their screens, the opt-in tips dialog applies only the
 * checked choices, and the native ad container fills with exactly one ad. The ad tests share the
 * ad module's database and cache, which persist across tests. For that reason tearDown empties the
 * config table, and mainScreenAd releases the slot 1 callback before opening a new screen.
 */
package com.renrolin.boost.clean.main;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.ads.internal.db.GgclBean;
import com.renrolin.boost.ads.internal.db.OrmDBHelper;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.setting.ToucSettingActivity;
import com.renrolin.boost.clean.softwaremanager.ToucAppManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new instance for each test, so this field holds the current test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tiles = {R.id.fl_junk_clean_upper, R.id.main_ani_view, R.id.fl_phone_boost, R.id.fl_app_manager,
                R.id.setting_entry};
        Class<?>[] screens = {ToucJunkCleanActivity.class, ToucJunkCleanActivity.class, ToucBoostActivity.class,
                ToucAppManagerActivity.class, ToucSettingActivity.class};
        // tiles[i] and screens[i] pair by index. Each click's started activity is taken from the
        // queue right away, so every click maps to exactly one intent; both the upper junk tile
        // and the animation open junk clean.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tipsListAllowedOptInsAndApplyOnlyTheCheckedOne() {
        // the remote config turns the lock screen off: its tip is not offered
        AdPreferences.setRemoteLockState(app, "0,0,24,1,1");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        ListView list = tips.findViewById(R.id.lv_tips_content);
        // unlock, apk clean, shortcut, notification bar; all start checked
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(app.getString(R.string.setting_unlock_title),
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // leave only the unlock clean tip checked
        for (int i = 1; i < 4; i++) {
            list.getChildAt(i).findViewById(R.id.cb_selected).performClick();
        }
        tips.findViewById(R.id.bt_apply).performClick();

        assertFalse(tips.isShowing());
        assertTrue(AdPreferences.isLocalUnlockState(app));
        assertFalse(AdPreferences.isUserApkcleanState(app));
        assertFalse(AdPreferences.isUserShortcutState(app));
        assertFalse(AdPreferences.isUserNotifybarState(app));
        // The lock switch is off after applying, even though its tip was never in the list.
        assertFalse(AdPreferences.isUserLockState(app));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @After
    public void tearDown() {
        // the ad database outlives each test's application
        OrmDBHelper.getHelper().getGgclDao().delTabGgcl();
    }

    /** Opens the main screen and runs it until its ad container shows an ad. */
    private static FrameLayout mainScreenAd() throws InterruptedException {
        // main screens of earlier tests are not destroyed: drop their ad callback for slot 1
        AdCacheService.releaseCache(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout ad = main.findViewById(R.id.advertisement);
        // Runs up to 100 rounds. In each, 20 ms of real sleep lets background loading proceed and
        // 100 ms of looper clock lets posted and delayed work run, for at most about 2 s real time
        // and 10 s of clock.
        for (int i = 0; i < 100 && ad.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, ad.getChildCount());
        return ad;
    }

    @Test
    public void anAdMobAdIsShownOnceWhileItStays() throws Exception {
        // the remote config gives the main screen one AdMob native express unit
        GgclBean unit = new GgclBean();
        unit.key = "133";
        unit.tag = "admob-main-unit";
        unit.position = 1;
        unit.partner = 3;
        unit.style = 3;
        // The unit is stored before the screen opens, so the screen's ad load can find it.
        OrmDBHelper.getHelper().getGgclDao().insert(unit);
        // frames advance the clock only as the test does, else each new cross-fade keeps idle() going
        ShadowChoreographer.setPaused(true);
        FrameLayout ad = mainScreenAd();
        View shown = ad.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the ad stays as shown, not inflated, shown and counted again each second
        assertEquals(1, ad.getChildCount());
        assertSame(shown, ad.getChildAt(0));
    }

    @Test
    public void aTapOnTheAdButtonIsAClick() throws Exception {
        FrameLayout ad = mainScreenAd();
        final AtomicInteger clicks = new AtomicInteger();
        // The callback is registered after the ad is shown, so only the tap below can reach it.
        AdCacheService.getCacheManager().setRefreshCallback(1, new AdCacheManager.RefreshCallback() {
            @Override
            public void onRefresh() {
                clicks.incrementAndGet();
            }
        });
        ad.findViewById(R.id.nativeAdCallToAction).performClick();
        // One tap on the call-to-action button must produce exactly one refresh callback.
        assertEquals(1, clicks.get());
    }
}
