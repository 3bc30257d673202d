/*
 * Builds the settings screen. Each switch row reads its stored state from AdPreferences into a
 * field and shows the switch_on or switch_off drawable to match. Each optional row is shown or
 * hidden by its AdConfigHelper config type. A single onClick handles every row. A switch tap flips
 * the state, swaps the drawable and writes the new value back; some taps also create or remove a
 * shortcut, ask for overlay permission or post an event. The other rows close the screen or open
 * the store page, a mail chooser, the about screen or the privacy web page.
 */
package com.renrolin.boost.clean.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.WebActivity;
import com.renrolin.boost.clean.common.events.FlagHolder;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.lock.overlay.OverlayPermissionManager;
import com.renrolin.boost.clean.main.AdConfigHelper;
import com.renrolin.boost.clean.main.ToucApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页面
 */
public class ToucSettingActivity extends TrackedActivity implements View.OnClickListener
{
    /**
     * Name sent with the analytics screen-view hit, e.g. "ToucSettingActivity".
     */
    private static final String SCREEN_NAME = ToucSettingActivity.class.getSimpleName();

    // 标题
    private LinearLayout titleLayout;
    // 标记
    private RelativeLayout markLayout;
    // 反馈
    private RelativeLayout feedbackLayout;
    // 关于
    private RelativeLayout aboutLayout;
    // 隐私
    private RelativeLayout privacyLayout;
    // 锁屏 开关
    private ImageView boostSwitch;
    // 通知 开关
    private ImageView notificationSwitch;
    // 快捷方式 开关
    private ImageView shortcutSwitch;
    // 应用清理 开关
    private ImageView appCleanSwitch;
    // 解锁 开关
    private ImageView unlockSwitch;

    private TextView versionView;

    // 理会开关状态
    private boolean boostEnabled = false;
    /**
     * initViews replaces each of these switch fields from AdPreferences, so their initial values
     * only matter before onCreate has run.
     */
    private boolean notificationEnabled = true;
    private boolean extraFlag = false;
    // 解锁的状态
    private boolean unlockEnabled = false;
    // 快捷方式的状态
    private boolean shortcutEnabled = false;
    /**
     * Set in onCreate before initViews, which reads its country for the entry event; onClick
     * reuses it for the boost event.
     */
    private LocationInfoBean locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Must come before initViews, which calls locationInfo.getCountry(); creating it later
        // would throw a NullPointerException there.
        locationInfo = new LocationInfoBean(this);

        initViews();
        // Sends one screen-view hit under SCREEN_NAME through the application's shared Tracker, so
        // ToucApplication.instance must be non-null here.
        Tracker tracker = ToucApplication.instance.getTracker();
        tracker.setScreenName(SCREEN_NAME);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * 初始化view
     */
    private void initViews()
    {
        // Every tappable row and switch registers this activity as its listener so that onClick
        // can dispatch on the view id; a view not registered here never reaches its case.
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);
        markLayout = (RelativeLayout) findViewById(R.id.rl_mark);
        markLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        feedbackLayout.setOnClickListener(this);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        aboutLayout.setOnClickListener(this);
        privacyLayout = (RelativeLayout) findViewById(R.id.rl_privacy);
        privacyLayout.setOnClickListener(this);
        boostSwitch = (ImageView) findViewById(R.id.img_off_on);
        boostSwitch.setOnClickListener(this);
        unlockSwitch = (ImageView) findViewById(R.id.img_unlock_off_on);
        unlockSwitch.setOnClickListener(this);
        appCleanSwitch = (ImageView) findViewById(R.id.f1_appclean_img_off_on);
        appCleanSwitch.setOnClickListener(this);
        versionView = (TextView) findViewById(R.id.tv_version);
        versionView.setText(PrefUtil.getVersionName());

        // Each switch follows the same pattern: read the stored flag, keep it in a field for
        // onClick to flip, and pick the drawable that matches it.
        boostEnabled = AdPreferences.isUserLockState(this);
        if (boostEnabled)
        {
            boostSwitch.setImageResource(R.drawable.switch_on);
        }
        else
        {
            boostSwitch.setImageResource(R.drawable.switch_off);
        }

        notificationSwitch = (ImageView) findViewById(R.id.img_notification_off_on);
        notificationSwitch.setOnClickListener(this);
        notificationEnabled = AdPreferences.isUserNotifybarState(this);
        if (notificationEnabled)
        {
            notificationSwitch.setImageResource(R.drawable.switch_on);
        }
        else
        {
            notificationSwitch.setImageResource(R.drawable.switch_off);
        }
        shortcutSwitch = (ImageView) findViewById(R.id.img_short_off_on);
        shortcutSwitch.setOnClickListener(this);
        shortcutEnabled = AdPreferences.isUserShortcutState(this);
        if (shortcutEnabled)
        {
            shortcutSwitch.setImageResource(R.drawable.switch_on);
        }
        else
        {
            shortcutSwitch.setImageResource(R.drawable.switch_off);
        }

        // The app-clean switch keeps no field. It starts from
        // AdConfigHelper.isApkcleanConfigEnabled, while its tap reads
        // AdPreferences.isUserApkcleanState.
        if (AdConfigHelper.isApkcleanConfigEnabled(getApplicationContext()))
        {
            appCleanSwitch.setImageResource(R.drawable.switch_on);
        }
        else
        {
            appCleanSwitch.setImageResource(R.drawable.switch_off);
        }

        unlockEnabled = AdPreferences.isLocalUnlockState(this);
        if (unlockEnabled)
        {
            unlockSwitch.setImageResource(R.drawable.switch_on);
        }
        else
        {
            unlockSwitch.setImageResource(R.drawable.switch_off);
        }

        // Each optional row is shown only when its config type equals 2. Any other value sets
        // GONE, so the row takes no space; the switch state above is still loaded for hidden rows.
        if (AdConfigHelper.getNotifybarConfigType(this) == 2)
        {
            ((RelativeLayout) findViewById(R.id.rl_notification_on_off)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((RelativeLayout) findViewById(R.id.rl_notification_on_off)).setVisibility(View.GONE);
        }

        if (AdConfigHelper.getUnlockConfigType(this) == 2)
        {
            ((RelativeLayout) findViewById(R.id.rl_unlock_on_off)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((RelativeLayout) findViewById(R.id.rl_unlock_on_off)).setVisibility(View.GONE);
        }

        if (AdConfigHelper.getShortcutConfigType(this) == 2)
        {
            ((RelativeLayout) findViewById(R.id.rl_short_cut_on_off)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((RelativeLayout) findViewById(R.id.rl_short_cut_on_off)).setVisibility(View.GONE);
        }
        if(AdConfigHelper.getLockConfigType(this)==2){
        	((RelativeLayout) findViewById(R.id.rl_boost_charge_on_off)).setVisibility(View.VISIBLE);
        }else{
        	((RelativeLayout) findViewById(R.id.rl_boost_charge_on_off)).setVisibility(View.GONE);
        }
        
        if (AdConfigHelper.getApkcleanConfigType(this) == 2)
        {
            ((RelativeLayout) findViewById(R.id.rl_apk_clean_on_off)).setVisibility(View.VISIBLE);
        }
        else
        {
            ((RelativeLayout) findViewById(R.id.rl_apk_clean_on_off)).setVisibility(View.GONE);
        }

        // Logs one entry_setting_activity_count MobclickAgent event per onCreate, tagged with the
        // country value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(this, "entry_setting_activity_count", map);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the tapped view; an id with no case falls to default and does
        // nothing.
        switch (v.getId())
        {
        // The title bar works as a back button: finish() returns to the previous screen.
        case R.id.ll_title:
            finish();
            break;
        case R.id.rl_mark:
        	// Targets the Play Store activity directly. If it cannot be started, the catch falls
        	// back to a plain VIEW of the same market URI, which any handler may open; with no
        	// handler at all the tap does nothing.
        	try {
        		Intent rateIntent = new Intent(
                        Intent.ACTION_VIEW, PrefUtil.getMarketUri(getApplicationContext().getPackageName()));
				rateIntent.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
				startActivity(rateIntent);
				System.gc();
			} catch (Exception e) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,PrefUtil.getMarketUri(getApplicationContext().getPackageName())));
				} catch (Exception e2) {
				}
			}
            break;
        case R.id.rl_feedback:

            // The message/rfc822 type set below makes the chooser list the apps that declare
            // support for mail messages.
            Intent i = new Intent(Intent.ACTION_SEND);  
            
			i.putExtra(Intent.EXTRA_EMAIL, "support@mail.example");
			i.putExtra(Intent.EXTRA_SUBJECT, "");
			i.putExtra(Intent.EXTRA_CC, new String[] { "support@mail.example" });
			// This second EXTRA_EMAIL replaces the String put above, because an Intent keeps only
			// the last value for each key; the recipients therefore go in as a String array.
			i.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "support@mail.example" });

			i.putExtra(Intent.EXTRA_TEXT, "");
			i.setType("message/rfc822");
			
			// createChooser shows a picker titled by chose_the_software_to_send_email on each tap,
			// rather than going straight to a default app.
			startActivity(Intent.createChooser(i,
					this.getString(R.string.chose_the_software_to_send_email)));
            break;

        case R.id.rl_about:

            // Opens the about screen on top of this one; its title bar finishes it and returns
            // here.
            Intent intent = new Intent(ToucSettingActivity.this, ToucAboutActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_privacy:
            try {
            	// Any failure to open the privacy page is ignored and the tap does nothing.
            	Intent privacyIntent = new Intent(Intent.ACTION_VIEW, PrefUtil.getPrivacyUri(this));
            	// setClass sends the VIEW intent to the in-app WebActivity, which receives the
            	// privacy URI as data and url_type "private_policy".
            	privacyIntent.setClass(this, WebActivity.class).putExtra("url_type", "private_policy");
            	startActivity(privacyIntent);
            	 System.gc();
			} catch (Exception e) {
			}
           
            break;
        case R.id.img_off_on:
            // The field is flipped first, so both branches and the logged value use the new state.
            boostEnabled = !boostEnabled;

            if (boostEnabled)
            {
                boostSwitch.setImageResource(R.drawable.switch_on);
                // The state is stored before the overlay permission request, so it stays on
                // whatever the user answers.
                AdPreferences.setUserLockState(this, boostEnabled);
                // 提醒用户打开悬浮窗权限
                OverlayPermissionManager.getInstance().requestIfNotGranted(this);
            }
            else
            {
                boostSwitch.setImageResource(R.drawable.switch_off);
                AdPreferences.setUserLockState(this, boostEnabled);
            }
            // Logs each boost toggle with the country and the new state as "true" or "false".
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("country", locationInfo.getCountry());
            map.put("boost_charging", String.valueOf(boostEnabled));
            MobclickAgent.onEvent(this, "entry_setting_activity_switch_count", map);
            break;
        case R.id.img_notification_off_on:
            notificationEnabled = !notificationEnabled;

            if (notificationEnabled)
            {
                notificationSwitch.setImageResource(R.drawable.switch_on);
            }
            else
            {
                notificationSwitch.setImageResource(R.drawable.switch_off);
            }
            // Subscribers to FlagHolder on the default EventBus receive the new notification
            // state; the event is posted before the preference is written.
            FlagHolder holder = new FlagHolder();
            holder.setEnabled(notificationEnabled);
            EventBus.getDefault().post(holder);
            AdPreferences.setUserNotifybarState(this, notificationEnabled);
            break;
        case R.id.img_short_off_on:
            shortcutEnabled = !shortcutEnabled;
            if (shortcutEnabled)
            {
                shortcutSwitch.setImageResource(R.drawable.switch_on);
                // Turning the switch on creates the shortcut and turning it off removes it, in
                // both cases before the new state is stored.
                PrefUtil.createShortcut(this);
            }
            else
            {
                shortcutSwitch.setImageResource(R.drawable.switch_off);
                PrefUtil.removeShortcut(this);
            }
            AdPreferences.setUserShortcutState(this, shortcutEnabled);
            break;
        case R.id.f1_appclean_img_off_on:
        	// Inverts the stored state rather than a field, so each tap flips whatever is saved.
        	// For example, stored false gives true, the on drawable, and true written back.
        	boolean appCleanEnabled = !AdPreferences.isUserApkcleanState(getApplicationContext());
        	 if (appCleanEnabled)
        	 {
        		 appCleanSwitch.setImageResource(R.drawable.switch_on);
        	 }
        	 else
        	 {
        		 appCleanSwitch.setImageResource(R.drawable.switch_off);
        	 }
        	 
        	 AdPreferences.setUserApkcleanState(this, appCleanEnabled);
        	break;
        case R.id.img_unlock_off_on:
            // Only the stored unlock state changes here; nothing else is notified.
            unlockEnabled = !(unlockEnabled);
            if (unlockEnabled)
            {
                unlockSwitch.setImageResource(R.drawable.switch_on);
            }
            else
            {
                unlockSwitch.setImageResource(R.drawable.switch_off);
            }
            AdPreferences.setLocalUnlockState(this, unlockEnabled);
            break;

        default:
            break;
        }
    }

}
