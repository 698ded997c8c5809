package com.lorbedex.plus.inoty.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a Toolbar as its first child and a panel as its second. The panel slides down over the
 * layout on openPanel() and back up on closePanel(); while open, the user can drag or fling it up
 * to close it. The listener hears every offset, from exactly 0 (closed) to exactly 1 (open).
 */
public class ToolbarCustom extends FrameLayout {
    private ToolbarPanelListener listener;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    private float offset;
    private float downY;
    private final int touchSlop;
    private final int minFlingVelocity;

    public ToolbarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setToolbarPanelListener(ToolbarPanelListener listener) {
        this.listener = listener;
    }

    public void openPanel() {
        slideTo(1);
    }

    public void closePanel() {
        slideTo(0);
    }

    private void slideTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The last frame reports the target itself, so the ends are exact.
                setOffset(animation.getAnimatedFraction() < 1 ? (Float) animation.getAnimatedValue() : target);
            }
        });
        animator.start();
    }

    private void setOffset(float offset) {
        // Only changes are reported: an animation's first frame repeats the start, and a closed
        // panel reported again as 0 would shrink the service's window back to the strip.
        if (offset == this.offset) {
            return;
        }
        this.offset = offset;
        placePanel();
        if (listener != null) {
            Toolbar toolbar = (Toolbar) getChildAt(0);
            View panel = getChildAt(1);
            listener.onPanelSlide(toolbar, panel, offset);
            if (offset == 1) {
                listener.onPanelOpened(toolbar, panel);
            } else if (offset == 0) {
                listener.onPanelClosed(toolbar, panel);
            }
        }
    }

    /** A closed panel sits just above the layout, an open one covers it. */
    private void placePanel() {
        getChildAt(1).setTranslationY((offset - 1) * getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePanel();
    }

    /**
     * Takes an upward drag of the open panel. It waits for twice the touch slop, so a list that
     * scrolls claims its drags first.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && offset == 1
                && downY - event.getY() > 2 * touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Already tracked by onInterceptTouchEvent.
                return offset == 1;
            case MotionEvent.ACTION_MOVE:
                track(event);
                float dragged = Math.max(0, Math.min(1, 1 + (event.getY() - downY) / getHeight()));
                setOffset(dragged);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                track(event);
                velocityTracker.computeCurrentVelocity(1000);
                boolean flungUp = velocityTracker.getYVelocity() < -minFlingVelocity;
                slideTo(flungUp || offset < 0.5f ? 0 : 1);
                break;
        }
        return true;
    }

    private void track(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }
}
