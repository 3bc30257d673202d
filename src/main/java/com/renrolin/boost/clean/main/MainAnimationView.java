/*
 * Draws three centered images stacked on each other and spins the two ring images in opposite
 * directions: the background ring turns clockwise once every 10 s, and the other ring turns
 * counter-clockwise once every 5 s. Every constructor calls init, which adds the images before it
 * builds the animations, so the views exist whenever startAnimations or clearAnimation runs.
 * MainActivity starts the rotation on resume and clears it on pause.
 */
package com.renrolin.boost.clean.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.renrolin.boost.clean.R;

/**
 * 主界面动画
 */
public class MainAnimationView extends FrameLayout {
    private RotateAnimation clockwiseAnimation; // 顺时针旋转
    private RotateAnimation counterClockwiseAnimation; // 逆时针旋转
    private ImageView bgRangeView;
    private ImageView rangeView;

    public MainAnimationView(Context context) {
        super(context);
        init();
    }

    public MainAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MainAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Order matters: a view added later draws on top, so the scan icon sits above both rings and
     * does not rotate.
     */
    private void init() {
        initImages();
        initAnimations();
    }

    private void initImages() {
        // bg range
        bgRangeView = new ImageView(getContext());
        bgRangeView.setImageResource(R.drawable.main_bg_range);
        bgRangeView.setScaleType(ScaleType.CENTER);
        FrameLayout.LayoutParams bgRangeLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bgRangeLayoutParams.gravity = Gravity.CENTER;
        addView(bgRangeView, bgRangeLayoutParams);

        //range
        rangeView = new ImageView(getContext());
        rangeView.setScaleType(ScaleType.CENTER);
        rangeView.setImageResource(R.drawable.main_range);
        FrameLayout.LayoutParams rangeLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rangeLayoutParams.gravity = Gravity.CENTER;
        addView(rangeView, rangeLayoutParams);

        //totalScan
        ImageView totalScanView = new ImageView(getContext());
        totalScanView.setScaleType(ScaleType.CENTER);
        totalScanView.setImageResource(R.drawable.main_scan_icon);
        FrameLayout.LayoutParams scanLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scanLayoutParams.gravity = Gravity.CENTER;
        addView(totalScanView, scanLayoutParams);
    }

    private void initAnimations() {
        // bg range animation
        clockwiseAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clockwiseAnimation.setInterpolator(new LinearInterpolator());
        clockwiseAnimation.setRepeatCount(1000);
        clockwiseAnimation.setDuration(10000);

        // range animation
        counterClockwiseAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        counterClockwiseAnimation.setInterpolator(new LinearInterpolator());
        counterClockwiseAnimation.setRepeatCount(1000);
        // At 5000 ms per turn this ring spins twice as fast, so its 1001 turns last about 1.4
        // hours.
        counterClockwiseAnimation.setDuration(5000);
    }

    public void startAnimations() {
        if (rangeView != null && bgRangeView != null) {
            // Clearing before starting sets each ring back to 0 degrees, so every resume begins
            // the spin fresh.
            rangeView.clearAnimation();
            rangeView.startAnimation(counterClockwiseAnimation);

            bgRangeView.clearAnimation();
            bgRangeView.startAnimation(clockwiseAnimation);
        }
    }

    @Override
    public void clearAnimation() {
        // Overridden so the activity's single call also stops the child rings, which hold the
        // actual animations; the base call alone affects only this container.
        super.clearAnimation();
        if (rangeView != null && bgRangeView != null) {
            rangeView.clearAnimation();
            bgRangeView.clearAnimation();
        }
    }
}
