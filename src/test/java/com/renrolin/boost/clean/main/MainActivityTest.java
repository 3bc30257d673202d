package com.renrolin.boost.clean.main;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.boost.ToucBoostActivity;
import com.renrolin.boost.clean.junk.ToucJunkCleanActivity;
import com.renrolin.boost.clean.setting.ToucSettingActivity;
import com.renrolin.boost.clean.softwaremanager.ToucAppManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tiles = {R.id.fl_junk_clean_upper, R.id.main_ani_view, R.id.fl_phone_boost, R.id.fl_app_manager,
                R.id.setting_entry};
        Class<?>[] screens = {ToucJunkCleanActivity.class, ToucJunkCleanActivity.class, ToucBoostActivity.class,
                ToucAppManagerActivity.class, ToucSettingActivity.class};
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
        assertFalse(AdPreferences.isUserLockState(app));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
