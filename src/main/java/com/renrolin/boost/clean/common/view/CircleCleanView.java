/*
 * Draws a full ring with a quarter arc over it, and turns the whole view around its center when
 * playAnimation is called. All sizes are worked out from the view's width and height on each draw,
 * so the drawing scales with the layout. The listener passed in gets the rotation's start, end and
 * repeat callbacks.
 */
package com.renrolin.boost.clean.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A ring with a sweeping arc that turns while the shortcut boost runs.
 */
public class CircleCleanView extends View {
    /**
     * Two stroke paints: the ring drawn first and the arc drawn over it.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#551e88e5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#1e88e5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the width, so a 200 px wide view gets a 20 px ring.
        float stroke = getWidth() / 10f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // A 200 by 200 view gives r = 100 - 20 = 80, leaving room for the outer half of the
        // stroke.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, ringPaint);
        // Starts at -90 degrees, the top, and sweeps 90 degrees clockwise to the right; useCenter
        // false draws only the arc. This drawArc overload needs API 21.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 90, false, arcPaint);
    }

    /**
     * Turns the view by the given degrees, once per second of 360, and reports to the listener.
     */
    public void playAnimation(int degrees, Animation.AnimationListener listener) {
        // Pivots at half of the view's own width and height, so it spins in place.
        RotateAnimation rotate = new RotateAnimation(0, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Duration in milliseconds: 720 degrees gives 2000 ms and 90 gives 250, while 0 degrees
        // gives an animation of zero length.
        rotate.setDuration(degrees * 1000L / 360);
        // Linear, so the speed stays the same from start to end.
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setAnimationListener(listener);
        // Starting a new animation replaces any animation already running on this view.
        startAnimation(rotate);
    }
}
