/*
 * Runs after the device is unlocked: shows a rotating scan animation, then either an ad dialog or
 * the app's start screen carrying cleanup-size extras. It exits at once if it ran under ten
 * seconds ago or a lock screen is in the way. onCreate builds the start intent and the dialog
 * synchronously, and the animation ends later, so both exist by the time onAnimationEnd uses them.
 * Ad slot 9 is prefetched and filled when the dialog is shown and released in onDestroy.
 */
package com.renrolin.boost.clean.lock.unlock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrolin.boost.ads.external.helper.AdPreferences;
import com.renrolin.boost.ads.internal.bean.LocationInfoBean;
import com.renrolin.boost.ads.internal.service2.AdCacheService;
import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.common.util.IntentUtil;
import com.renrolin.boost.clean.common.util.PrefUtil;
import com.renrolin.boost.clean.lock.LockScreen;
import com.renrolin.boost.clean.lock.LockSecurityUtil;
import com.renrolin.boost.clean.main.ToucStartActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Random;

public class ToucUnLockCleanActivity extends TrackedActivity {

    private FrameLayout contentLayout;
    private ImageView cleanBackground;
    private Animation scanAnimation;
    /**
     * Set in onCreate after the animation starts; it is read only when the animation ends.
     */
    private Intent startIntent;
    private LocationInfoBean locationInfo;
    /**
     * Created by createDialog at the end of onCreate; it stays null when onCreate finishes early.
     */
    private Dialog dialog;
    private LinearLayout adLayout;
    private View dialogView = null;

    private void bindViews() {
        contentLayout = (FrameLayout) findViewById(R.id.fl_layout);
        cleanBackground = (ImageView) findViewById(R.id.iv_cleanbackground);
    }

    private void prepareState() {

    }

    private void startScanAnimation() {
        scanAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_scan);
        scanAnimation.setDuration(300);
        Random random = new Random();
        // nextInt(3) gives 0 to 2, so the repeat count is 2 to 4. Repeats are extra plays, so the
        // 300 ms rotation runs 3 to 5 times, which is 900 to 1500 ms in all.
        int count = random.nextInt(3) + 2;
        scanAnimation.setRepeatCount(count);

        scanAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // A remotely controlled preference chooses between the ad dialog and going
                // straight to the start screen.
                if (AdPreferences.isRemoteOutShow(getApplicationContext())) {
                    // Hides the scan content so only the dialog is seen over the activity.
                    contentLayout.setVisibility(View.GONE);
                    showUnlockDialog();
                } else {
                    if (startIntent != null) {
                        startActivity(startIntent);
                    }
                    cleanBackground.clearAnimation();
                    // The activity finishes here only on the no-dialog path; on the dialog path it
                    // finishes when the dialog is dismissed.
                    finish();
                }

            }
        });
        cleanBackground.startAnimation(scanAnimation);
    }

    private void showUnlockDialog() {
        // Inflated with no parent because the dialog's window becomes its container.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_unlock_clean, null);
        bindAdLayout();
        // bindAdLayout must run first, since the ad is put into the layout that it looks up.
        AdCacheService.showAdInto(9,adLayout);
        if(dialogView != null){
            dialog.setContentView(dialogView);
            dialog.getWindow().setWindowAnimations(R.style.mystyle);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The width is set after show, reading the window's current attributes, and becomes
            // the screen width taken from index 0 of PrefUtil.getScreenSize.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width =  PrefUtil.getScreenSize(this)[0];
            dialog.getWindow().setAttributes(layoutParams);
        }
        // Dismissing the dialog ends the activity, so closing the ad also closes this screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

    }

    private void bindAdLayout() {
        adLayout = (LinearLayout) dialogView.findViewById(R.id.advertisement);
        // Prefetches slot 9, the same slot that showUnlockDialog fills and onDestroy releases.
        AdCacheService.prefetch(9);
    }

    public void createDialog(){
        // Must run before showUnlockDialog, which uses this dialog without a null check.
        dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: if the last recorded time is t and now is t + 4000 ms, then 4000 is less than
        // 10000 and the activity finishes without showing anything.
        long unlockTime = AdPreferences.getUnlockTime(getApplicationContext());
        // Skip when the last run was less than ten seconds ago or the lock screen is in the way
        if ((System.currentTimeMillis() - unlockTime) < 10000L ||
                LockSecurityUtil.isScreenLocked(getApplicationContext()) || LockScreen.isShowing) {
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_unlock_clean);

        locationInfo = new LocationInfoBean(this);
        // The time is recorded before any work, so a second launch within ten seconds exits even
        // while this one is still animating.
        AdPreferences.setUnlockTime(getApplicationContext(), System.currentTimeMillis());

        bindViews();
        prepareState();

        HashMap<String, String> countryData = new HashMap<>();
        countryData.put("country", locationInfo.getCountry());

        MobclickAgent.onEvent(this, "entry_unlock_activity_count", countryData);
        startScanAnimation();
        String size = IntentUtil.formatSize(IntentUtil.computeSize(this), this);

        startIntent = new Intent(this, ToucStartActivity.class);
        startIntent.putExtra("size", size);
        startIntent.putExtra("from", "desktop");
        // Names the finish screen by simple class name for the start screen to route to.
        startIntent.putExtra("to", ToucUnLockFinishActivity.class.getSimpleName());
        // Ad slot 9 travels on to ToucUnLockFinishActivity, which reads it back with 9 as its
        // default.
        startIntent.putExtra("AD_POSITION", 9);
        createDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (scanAnimation != null) {
            // cancel fires onAnimationEnd, which must not show the dialog or open the start screen
            // once the activity is gone.
            scanAnimation.setAnimationListener(null);
            scanAnimation.cancel();
            scanAnimation = null;
        }
        // Null after the early finish in onCreate. A dialog still showing would leak its window;
        // this dismissal is not the user's, so it does not run the listener that finishes.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        // Runs after the early finish in onCreate too, so slot 9 is released even if it was never
        // prefetched.
        AdCacheService.releaseCache(9);
    }
}
