/*
 * Lets a list row be dragged left to uncover the view beneath it. Child 1 is the row and child 0
 * the part it covers; a drag moves child 1 by translation between minus the width of child 0 and
 * zero. onInterceptTouchEvent takes the gesture from the children once a move is mostly sideways.
 * onTouchEvent then follows the finger and, on release, snaps the row fully open or closed at half
 * the width. dispatchTouchEvent closes an open row after a tap. Both touch paths share the down
 * point, the starting offset and the dragging flag, which down() resets.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row that swipes left to show what lies under it. The first child is the part underneath (at the
 * right edge, e.g. a delete button), the second the row itself. A tap on a closed row is the list's item
 * click; a tap on an open row closes it (after the part underneath got its click).
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Distance in px a move must pass before it can count as a drag, so that small finger jitter
     * during a tap never moves the row.
     */
    private final int touchSlop;
    private boolean dragEnabled = true;
    /**
     * Becomes true in startDragIfSideways and is cleared by down(), ACTION_UP and ACTION_CANCEL.
     * It sets what the intercept returns and whether moves shift the row.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Translation of the row at touch-down. A drag on an open row therefore continues from minus
     * the width of child 0 instead of jumping back to zero.
     */
    private float startOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Turns swiping off; the row closes. */
    public void clearDragEdge() {
        dragEnabled = false;
        close();
    }

    private boolean isOpen() {
        // Any negative translation counts as open, including a row that is only partly dragged.
        return getChildAt(1).getTranslationX() < 0;
    }

    private void close() {
        setOffset(0);
    }

    private void setOffset(float offset) {
        // The offset is clamped to the range from minus the width of child 0 to zero. With a width
        // of 120, -200 becomes -120 and 30 becomes 0.
        getChildAt(1).setTranslationX(Math.max(-getChildAt(0).getWidth(), Math.min(0, offset)));
        // Visibility is set after clamping, so the part beneath is shown only while the row is
        // moved away from it.
        getChildAt(0).setVisibility(isOpen() ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Nothing has set an offset before the first layout, so the part beneath starts hidden to
        // match the closed row.
        getChildAt(0).setVisibility(INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is read before the children and onTouchEvent see the event. After a drag, dragging
        // is still true on the up, so the snap result stands. A plain tap on an open row lets the
        // part beneath get its click first and only then closes the row.
        boolean tapWhileOpen = isOpen() && !dragging;
        boolean handled = super.dispatchTouchEvent(ev);
        if (tapWhileOpen && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            close();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, the row never steals events, so its children get every gesture.
        if (!dragEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfSideways(ev);
        }
        // Returning true once a sideways move is seen takes the rest of the gesture away from the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            // With swiping off, the row handles touches the way a plain FrameLayout does.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // Returning true on down makes the rest of the gesture come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                if (dragging) {
                    // The offset follows the finger from where the row started. With startOffset
                    // -120 and a finger moved 50 px right, the offset is -70.
                    setOffset(startOffset + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The row snaps open past half the width of child 0. With a width of 120, -70
                    // is below -60 and snaps to -120, while -50 snaps back to 0.
                    setOffset(getChildAt(1).getTranslationX() < -getChildAt(0).getWidth() / 2f
                            ? -getChildAt(0).getWidth() : 0);
                } else if (!isOpen() && getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(this);
                    list.performItemClick(this, position, list.getItemIdAtPosition(position));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = getChildAt(1).getTranslationX();
        // Every gesture starts out as a possible tap, whatever the last one was.
        dragging = false;
    }

    private void startDragIfSideways(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A move starts a drag only when it passes the slop and is more horizontal than vertical.
        // Vertical moves are left to the list.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // Once dragging has begun, the parent is kept from intercepting, so the list cannot
            // start scrolling in the middle of a swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
