/*
 * Plays the cleaning animation and then opens ToucCleanFinishActivity. onCreate reads the cleaned
 * size and unit from the intent, sets how often the two rotations repeat, and starts them together
 * with a background color fade. When the faster rotation ends, its listener stops the dial,
 * forwards size, unit and the isFromStart flag to the finish screen, and finishes this activity.
 */
package com.renrolin.boost.clean.junk;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.renrolin.boost.clean.R;
import com.renrolin.boost.clean.common.TrackedActivity;
import com.renrolin.boost.clean.main.ToucApplication;

public class ToucCleaningActivity extends TrackedActivity {
    private String unit;
    private int cleanSize;
    /**
     * Counts repeats after the first play. With the default of 3, each rotation plays 4 times,
     * which for the 2 s inner rotation is 8 s.
     */
    private int repeatCount = 3;
    /**
     * These static finals are read from the application context once, when the class loads, so
     * ToucApplication's context must already be available by then.
     */
    private static final int mainColor = Color.parseColor(ToucApplication.getAppContext().getString(R.string.main_color));
    private static final int scanBgColor = ToucApplication.getAppContext().getResources().getColor(R.color.scan_bg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_cleaning);
        cleanSize = getIntent().getIntExtra("size", 0);
        unit = getIntent().getStringExtra("unit");
        // Cleans under 50 MB get a shorter run: repeatCount 1 means two plays, or 4 s. Other units
        // keep 3 repeats even for small numbers, so 40 KB still animates for 8 s.
        if (cleanSize < 50 && unit.equals("MB")) {
            repeatCount = 1;
        }
        startRotateAnimations();
        animateBackground();
    }

    private void startRotateAnimations() {
        final ImageView dialView = (ImageView) findViewById(R.id.junk_cleaning_dial);
        final ImageView rotateView = (ImageView) findViewById(R.id.junk_cleaning_rotate);

        // The dial takes 10 s per turn with the same repeat count, so it is still turning when the
        // 2 s rotation ends and is stopped there.
        RotateAnimation dialRotateAnim = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        dialRotateAnim.setInterpolator(new LinearInterpolator());
        dialRotateAnim.setDuration(10000);
        dialRotateAnim.setRepeatCount(repeatCount);

        RotateAnimation rotateRotateAnim = new RotateAnimation(0, -359,
                RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        rotateRotateAnim.setInterpolator(new LinearInterpolator());
        rotateRotateAnim.setDuration(2000);
        rotateRotateAnim.setRepeatCount(repeatCount);
        rotateRotateAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            // The end of the short rotation, not the dial, drives the move to the finish screen.
            @Override
            public void onAnimationEnd(Animation arg0) {
                dialView.clearAnimation();
                startFinishActivity();
            }
        });
        dialView.startAnimation(dialRotateAnim);
        rotateView.startAnimation(rotateRotateAnim);
    }

    private void animateBackground() {
        ObjectAnimator animator = ObjectAnimator.ofInt(findViewById(R.id.rl_junkcleaning), "BackgroundColor", scanBgColor, mainColor);
        // The fade lasts 2 s per repeat while the inner rotation lasts 2 s times (repeats + 1).
        // With 3 repeats that is 6 s against 8 s, so the color reaches mainColor 2 s before the
        // screen changes.
        animator.setDuration(2000 * repeatCount);
        // ArgbEvaluator blends each color channel separately; ofInt alone would step through the
        // raw integer values and pass through unrelated colors.
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
    }

    private void startFinishActivity() {
        Intent intent = new Intent(this, ToucCleanFinishActivity.class);
        // Size and unit travel as one string, so 120 and MB become "120MB".
        intent.putExtra("size", cleanSize + unit);
        intent.putExtra("from", ToucJunkCleanActivity.class.getSimpleName());
        intent.putExtra("isJustCleaned", false);
        // isFromStart is copied from this activity's own intent and is false when absent.
        intent.putExtra("isFromStart", getIntent().getBooleanExtra("isFromStart", false));
        startActivity(intent);
        // Finishing here removes the animation screen, so going back from the finish screen does
        // not return to it.
        finish();
    }
}
