/*
 * Drives a cold launch from end to end. nextScreen steps the start activity's handler in 200 ms
 * slices, closing any interstitial it opens, until a real next screen is started. start then
 * builds that screen, lays out its decor view at a fixed 480x800 and saves the drawing as a PNG.
 * printTexts walks the view tree depth first, so the console lists every visible non-empty text in
 * tree order.
 */
package com.renrolin.boost.clean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolin.boost.ads.internal.act.InterstitialActivity;
import com.renrolin.boost.clean.main.MainActivity;
import com.renrolin.boost.clean.main.ToucStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: the launcher intent to ToucStartActivity, its handler run until it
 * opens MainActivity; prints the main screen's texts and writes target/main-screen.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, resume and visible, so the start activity's handler is
        // already scheduled when polling begins.
        Activity start = Robolectric.buildActivity(ToucStartActivity.class, launch).setup().get();
        Intent next = nextScreen(start);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One second of looper time lets the main screen's posted startup work settle before its
        // texts are read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // The window is never attached to a display, so the decor view is measured and laid out
        // explicitly at exactly 480x800. Without this it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The bitmap size matches the layout bounds, and native graphics mode is what makes draw
        // produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/main-screen.png");
        // mkdirs creates the target directory when it is absent. Its result is ignored because an
        // existing directory also yields false.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main screen picture: " + out.getAbsolutePath());
    }

    /**
     * Runs ToucStartActivity's handler, closing the start ad as a user does, until it opens the
     * next screen; returns that screen's intent.
     */
    public static Intent nextScreen(Activity start) {
        Intent next = null;
        // At most 100 slices of 200 ms, twenty seconds of looper time; null comes back if no next
        // screen appears.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(start).getNextStartedActivity();
            // An interstitial is not the next screen. It is run, closed through its close button
            // and torn down, then polling resumes so the start activity can go on to its real
            // target.
            if (next != null && InterstitialActivity.class.getName().equals(next.getComponent().getClassName())) {
                ActivityController<InterstitialActivity> ad = Robolectric.buildActivity(InterstitialActivity.class, next).setup();
                ad.get().findViewById(R.id.close).performClick();
                // Taking the ad activity through pause, stop and destroy runs its teardown before
                // the start activity's handler is stepped again.
                ad.pause().stop().destroy();
                next = null;
            }
        }
        return next;
    }

    private static void printTexts(View view) {
        // isShown also excludes texts under hidden or gone ancestors, so only what a user would
        // see is printed.
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(text);
            }
        }
        // Every child is visited, so texts in nested groups are reached; a leaf view ends the
        // recursion.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
