/*
 * Exercises AdCacheService through its static entry points under Robolectric. prefetch fills the
 * shared cache manager off the main thread, and showAdInto and showAd consume a cached ad.
 * releaseCache detaches a position's waiting container, and the started service refills positions
 * on a timer. Because cached results reach the main looper, every wait alternates idling that
 * looper with short sleeps until the expected state appears, and a wait that never succeeds
 * returns null instead of hanging.
 */
package com.renrolin.boost.ads.internal.service2;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.adcore.base.AdProvider;
import com.renrolin.boost.ads.internal.adcore.tracking.AdCacheManager;
import com.renrolin.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test uses its own position: the ad cache is static, as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheServiceTest {

    /** Runs the main looper until the prefetch thread has cached an unused ad for the position. */
    private static AdProvider waitForFreshAd(int position) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, roughly two seconds in all, then gives up with
        // null.
        for (int i = 0; i < 100; i++) {
            // Idling first applies anything the background work posted to the main looper before
            // the cache is read.
            shadowOf(Looper.getMainLooper()).idle();
            AdProvider ad = AdCacheService.getCacheManager().getAd(position);
            // An ad for which hasNoOrder is false counts as used and is skipped, so an ad shown
            // earlier never ends a later wait.
            if (ad != null && ad.hasNoOrder()) {
                return ad;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void prefetchThenShowAdIntoRendersTheNativeAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdCacheService.prefetch(3);
        assertNotNull(waitForFreshAd(3));

        FrameLayout container = new FrameLayout(context);
        // Showing consumes the cached ad for position 3, which is why the lookup below must come
        // back null.
        AdCacheService.showAdInto(3, container);

        assertEquals(1, container.getChildCount());
        // The rendered ad is the container's only child, and its title is found by id inside that
        // child.
        TextView title = container.getChildAt(0).findViewById(R.id.nativeAdTitle);
        assertEquals("Ad facebook_2_3_boost_finish", title.getText().toString());
        // a shown Facebook native ad leaves the cache
        assertNull(AdCacheService.getCacheManager().getAd(3));
    }

    @Test
    public void showAdNeedsACachedInterstitialAndExpiresOnceClosed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger expired = new AtomicInteger();
        AdCacheManager.ExpireCallback callback = new AdCacheManager.ExpireCallback() {
            @Override
            public void onExpire() {
                expired.incrementAndGet();
            }
        };
        // With nothing prefetched for position 11, showAd returns false and must not invoke the
        // callback, as the later count of exactly 1 confirms.
        assertFalse(AdCacheService.showAd(11, context, callback));

        AdCacheService.prefetch(11);
        assertNotNull(waitForFreshAd(11));
        // The show count is read before showing, so the check is an increase of one rather than an
        // absolute value left behind by other tests.
        int fullShows = AdPreferences.getShowCount(2);
        assertTrue(AdCacheService.showAd(11, context, callback));
        // Idling lets the work showAd posted to the main looper run before the expire count and
        // show count are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, expired.get());
        assertEquals(fullShows + 1, AdPreferences.getShowCount(2));
        // a shown interstitial leaves the cache
        assertFalse(AdCacheService.showAd(11, context, callback));
    }

    @Test
    public void releaseCacheStopsLaterAdsFillingTheContainer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout released = new FrameLayout(context);
        // Both containers are handed over before any ad exists, so they wait for a fill. Releasing
        // position 4 must detach its container so that the later fill leaves it empty.
        AdCacheService.showAdInto(4, released);
        AdCacheService.releaseCache(4);
        FrameLayout kept = new FrameLayout(context);
        AdCacheService.showAdInto(6, kept);

        AdCacheService.prefetch(4);
        AdCacheService.prefetch(6);
        // The result is ignored: this only gives position 4's prefetch time to land, while
        // position 6's container serves as the positive control.
        waitForFreshAd(4);
        // Position 6 is polled through the container itself, because filling the view, not just
        // caching the ad, is what this test observes.
        for (int i = 0; i < 100 && kept.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(0, released.getChildCount());
        assertEquals(1, kept.getChildCount());
    }

    @Test
    public void clickZoneThreeCountsOnlyTheButtonAsAClick() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Click zone 3 on position 8 is what limits clicks to the call-to-action button: the title
        // tap leaves the count at 0 and the button tap raises it to 1.
        AdPreferences.setAdClickZone(context, 8, 3);
        final AtomicInteger clicks = new AtomicInteger();
        // The refresh callback doubles as the click counter, so it is registered before the ad is
        // built and shown.
        AdCacheService.getCacheManager().setRefreshCallback(8, new AdCacheManager.RefreshCallback() {
            @Override
            public void onRefresh() {
                clicks.incrementAndGet();
            }
        });
        AdCacheService.prefetch(8);
        assertNotNull(waitForFreshAd(8));
        FrameLayout container = new FrameLayout(context);
        AdCacheService.showAdInto(8, container);

        View ad = container.getChildAt(0);
        ad.findViewById(R.id.nativeAdTitle).performClick();
        assertEquals(0, clicks.get());
        ad.findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals(1, clicks.get());
    }

    @Test
    public void serviceRefillsEachPositionAfterItsCacheInterval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The 300-second interval for position 9 is stored before the service starts, and it
        // matches the 300 seconds the looper is advanced below.
        AdPreferences.setAdCacheInterval(context, 9, 300);
        // Starting the service alone must fill position 9, while position 1 is asserted empty, so
        // the service does not fill every position.
        Robolectric.buildService(AdCacheService.class).create().startCommand(0, 1);
        AdProvider first = waitForFreshAd(9);
        assertNotNull(first);
        assertNull(AdCacheService.getCacheManager().getAd(1));

        AdCacheService.showAdInto(9, new FrameLayout(context));
        // Showing consumes the first ad and releasing clears the position's container, so only the
        // service's timed refill can put a fresh ad back.
        AdCacheService.releaseCache(9);
        // Advancing the main looper clock by exactly the configured interval is what lets the
        // scheduled refill run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        AdProvider second = waitForFreshAd(9);

        assertNotNull(second);
        // A different instance proves the refill built a new ad rather than handing back the
        // consumed one.
        assertNotSame(first, second);
    }
}
