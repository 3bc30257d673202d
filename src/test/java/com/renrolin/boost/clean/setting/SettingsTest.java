/*
 * Robolectric tests of the settings screen, opened through MainActivity's settings entry as a user
 * would open it. Each row is tapped through click(), which runs the main looper and returns any
 * activity started. Toggle tests check both the stored AdPreferences value and the switch image.
 * Other tests cover the notification toggle's EventBus post, the launcher shortcut broadcasts, the
 * rate and feedback intents, and the about and privacy pages.
 */
package com.renrolin.boost.clean.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.WebActivity;
import com.renrolin.boost.clean.common.events.FlagHolder;
import com.renrolin.boost.clean.main.MainActivity;
import com.renrolin.boost.clean.main.ToucShortCutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the settings screen the way the main screen's settings entry does. */
    private ToucSettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting_entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Asserting on the route first means a broken settings entry fails here rather than in a
        // later lookup.
        assertEquals(ToucSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ToucSettingActivity.class, intent).setup().get();
    }

    /**
     * Returns the oldest still-queued activity started by this activity, or null when the tap
     * started none.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertSwitch(boolean on, Activity activity, int id) {
        // The image is checked through the resource id its drawable was created from, so the test
        // sees which switch image was set, not how it looks.
        ImageView view = activity.findViewById(id);
        assertEquals(on ? R.drawable.switch_on : R.drawable.switch_off,
                shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void togglesShowAndFlipTheStoredState() {
        // The state is stored before the screen opens, so the switches show stored state when
        // created: unlock reads on, and lock reads its default off.
        AdPreferences.setLocalUnlockState(app, true);
        ToucSettingActivity settings = openSettings();
        assertSwitch(true, settings, R.id.img_unlock_off_on);
        assertSwitch(false, settings, R.id.img_off_on);

        click(settings, R.id.img_unlock_off_on);
        assertFalse(AdPreferences.isLocalUnlockState(app));
        assertSwitch(false, settings, R.id.img_unlock_off_on);

        click(settings, R.id.img_off_on);
        assertTrue(AdPreferences.isUserLockState(app));
        assertSwitch(true, settings, R.id.img_off_on);

        // the apk-clean switch flips what is stored, tap after tap
        click(settings, R.id.f1_appclean_img_off_on);
        assertTrue(AdPreferences.isUserApkcleanState(app));
        click(settings, R.id.f1_appclean_img_off_on);
        assertFalse(AdPreferences.isUserApkcleanState(app));
        assertSwitch(false, settings, R.id.f1_appclean_img_off_on);
    }

    public static class FlagListener {
        final List<Boolean> states = new ArrayList<>();

        @Subscribe
        public void onEvent(FlagHolder holder) {
            states.add(holder.isEnabled());
        }
    }

    @Test
    public void notificationTogglePostsItsEvent() {
        AdPreferences.setUserNotifybarState(app, true);
        ToucSettingActivity settings = openSettings();
        FlagListener listener = new FlagListener();
        // Registering after the screen is open, and unregistering before the asserts, counts only
        // the toggle's posts and leaves the shared default bus as it was.
        EventBus.getDefault().register(listener);
        click(settings, R.id.img_notification_off_on);
        EventBus.getDefault().unregister(listener);
        // Exactly one event, carrying false, because the stored state started true.
        assertEquals(1, listener.states.size());
        assertFalse(listener.states.get(0));
        assertFalse(AdPreferences.isUserNotifybarState(app));
        assertSwitch(false, settings, R.id.img_notification_off_on);
    }

    @Test
    public void shortcutToggleCreatesAndRemovesTheShortcut() {
        ToucSettingActivity settings = openSettings();
        // The shortcut starts off, so the first tap sends the install broadcast and the second
        // sends the uninstall, which makes them the last two broadcasts.
        click(settings, R.id.img_short_off_on);
        click(settings, R.id.img_short_off_on);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 2).getAction());
        Intent removed = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removed.getAction());
        // The uninstall names ToucShortCutActivity as its target, matching the shortcut that was
        // installed.
        Intent target = removed.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ToucShortCutActivity.class.getName(), target.getComponent().getClassName());
        assertFalse(AdPreferences.isUserShortcutState(app));
    }

    @Test
    public void rateAndFeedbackOpenMarketAndMail() {
        ToucSettingActivity settings = openSettings();
        Intent rate = click(settings, R.id.rl_mark);
        // Rating opens a market: URI with this app's package id.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());

        Intent chooser = click(settings, R.id.rl_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback wraps a message/rfc822 send intent in a chooser, so the user picks a mail app.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void rateWithoutAnyStoreDoesNotCrash() {
        ToucSettingActivity settings = openSettings();
        // nothing on this phone opens market links
        shadowOf(app).checkActivities(true);
        assertNull(click(settings, R.id.rl_mark));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndTitleGoesBack() {
        ToucSettingActivity settings = openSettings();
        Intent intent = click(settings, R.id.rl_about);
        Activity about = Robolectric.buildActivity(ToucAboutActivity.class, intent).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        // The title bar acts as a back button: tapping it finishes the about screen.
        about.findViewById(R.id.ll_title).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyRowShowsThePolicyPage() {
        ToucSettingActivity settings = openSettings();
        Intent intent = click(settings, R.id.rl_privacy);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // getLastLoadedUrl records the policy page the WebView was asked to load, without
        // rendering it; the title is the Privacy_Policy string.
        WebView page = web.findViewById(R.id.wb_privacy);
        assertEquals("https://docs.example/privacy-policy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(web.getString(R.string.Privacy_Policy),
                ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }
}
