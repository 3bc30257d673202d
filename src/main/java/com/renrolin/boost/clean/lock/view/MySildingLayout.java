/*
 * Works as a touch listener. A down stores the raw x, and each move scrolls the content right by
 * the drag so far. An up or a cancel scrolls it back, and an up also decides whether the listener
 * fires.
 */
package com.renrolin.boost.clean.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Content follows a slide to the right; released past a third of the width it calls the
 * sliding-finish listener, otherwise it springs back.
 */
public class MySildingLayout extends RelativeLayout implements View.OnTouchListener {

    private final int touchSlop;
    private float downX;
    private OnSlidingFinishListener onSlidingFinishListener;

    public interface OnSlidingFinishListener {
        void onSlidingFinish();
    }

    public MySildingLayout(Context context) {
        this(context, null);
    }

    public MySildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingFinishListener(OnSlidingFinishListener listener) {
        this.onSlidingFinishListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Uses screen coordinates, so the drag does not depend on which view the listener is
        // attached to; on ACTION_DOWN this value is stale and unused.
        float deltaX = event.getRawX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative scroll x moves the content right; a drag to the left is clamped to 0.
                scrollTo(-(int) Math.max(deltaX, 0), 0);
                break;
            case MotionEvent.ACTION_UP:
                // Back to the start first, so the next show opens unscrolled.
                scrollTo(0, 0);
                // Both bounds apply. On a 900 px wide layout the drag must reach 300 px, and on a
                // very narrow one it must still pass the touch slop.
                if (deltaX > touchSlop && deltaX >= getWidth() / 3f && onSlidingFinishListener != null) {
                    onSlidingFinishListener.onSlidingFinish();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                break;
        }
        // Consumes every event, so the attached view gets no clicks of its own.
        return true;
    }
}
