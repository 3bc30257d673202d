/*
 * State lives in next, the index of the next package to open, and in layer, the overlay, which
 * stays null when overlays are not allowed. start registers on EventBus, shows the overlay and
 * opens the first page. Each later ACTION_OPEN_DETAIL opens the following one. Every openNext arms
 * the service before opening a page. The call after the last package unregisters, removes the
 * overlay and calls finishBoost.
 */
package com.renrolin.boost.ass;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrolin.boost.clean.boost.ToucBoostActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Force-stops the packages one by one: each one's details page is opened for result, the
 * accessibility service presses force stop and goes back, and the boost screen's
 * ActionEvent then opens the next. Meanwhile the queued icons shrink away in an overlay when
 * overlays are allowed. After the last package the boost screen finishes the boost.
 */
public class IconAnimator {
    private final ToucBoostActivity activity;
    private final List<String> packages;
    private final List<Drawable> icons = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private final Handler handler = new Handler();
    private FrameLayout layer;
    private int next = 0;

    public IconAnimator(ToucBoostActivity activity, List<String> packages) {
        this.activity = activity;
        this.packages = packages;
    }

    /**
     * Must be called before start, because showLayer schedules only the icons added so far. delay
     * is in milliseconds after the overlay appears.
     */
    public void addIcon(Drawable icon, int delay) {
        icons.add(icon);
        delays.add(delay);
    }

    /**
     * Returns false when there is nothing to stop.
     */
    public boolean start() {
        // With an empty list, nothing is registered or shown and finishBoost is not called; the
        // caller handles that case.
        if (packages.isEmpty()) {
            return false;
        }
        // Guarded so that a second start does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showLayer();
        openNext();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        if (ActionEvent.ACTION_OPEN_DETAIL.equals(event.getAction())) {
            openNext();
        }
    }

    private void openNext() {
        // Runs on the call after the last page was opened; for example, with two packages the
        // third call ends the run. Pending icon animations are cancelled before the overlay is
        // removed.
        if (next >= packages.size()) {
            EventBus.getDefault().unregister(this);
            if (layer != null) {
                handler.removeCallbacksAndMessages(null);
                activity.getWindowManager().removeView(layer);
                layer = null;
            }
            activity.finishBoost();
            return;
        }
        // Posted before the page opens, so the service is already armed when the details screen's
        // events arrive.
        EventBus.getDefault().post(new ActionEvent(ActionEvent.ACTION_FORCE_STOP));
        // next is read and then increased, so each package is opened once, in list order.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packages.get(next++), null));
        activity.startActivityForResult(intent, 2);
    }

    private void showLayer() {
        // Without overlay permission on Android 6 and later, layer stays null and no icons are
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            return;
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(0xcc000000);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        activity.getWindowManager().addView(layer, params);
        for (int i = 0; i < icons.size(); i++) {
            final ImageView icon = new ImageView(activity);
            icon.setImageDrawable(icons.get(i));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the run ended before this delay, layer is null and the icon is dropped.
                    if (layer == null) {
                        return;
                    }
                    // 160 is in pixels, not dp.
                    layer.addView(icon, new FrameLayout.LayoutParams(160, 160, android.view.Gravity.CENTER));
                    AnimationSet set = new AnimationSet(true);
                    // The icon shrinks around its own centre while fading to 10% opacity over 2
                    // seconds, and it stays at that end state.
                    set.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                    set.addAnimation(new AlphaAnimation(1.0f, 0.1f));
                    set.setDuration(2000);
                    set.setFillAfter(true);
                    icon.startAnimation(set);
                }
            }, delays.get(i));
        }
    }
}
