/*
 * Lays the content out at full width, with the right menu just past its right edge and the left
 * menu just before its left edge. Dragging scrolls the layout's own content within those bounds to
 * reveal a menu. A static field remembers the one open layout, so a touch on any other layout
 * closes it first. Releasing jumps straight to open or closed through scrollTo, where the library
 * animates the move.
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row that slides sideways to show its menus (replacement for EasySwipeMenuLayout, written from its
 * callers). Child 0 is the content, child 1 the menu revealed on the right by a left swipe, child 2
 * (optional) the menu revealed on the left. Releasing past half a menu opens it, otherwise it closes.
 * Only one layout stays open: opening one closes the last.
 */
public class EasySwipeMenuLayout extends ViewGroup {
    private static EasySwipeMenuLayout openLayout;
    private static State stateCache = State.CLOSE;
    private boolean canLeftSwipe = true;
    private boolean canRightSwipe = true;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static State getStateCache() {
        return stateCache;
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
    }

    private View child(int index) {
        return index < getChildCount() ? getChildAt(index) : null;
    }

    private int rightMenuWidth() {
        View menu = child(1);
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    private int leftMenuWidth() {
        View menu = child(2);
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = child(0);
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = content.getMeasuredWidth();
        }
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        View content = child(0), right = child(1), left = child(2);
        if (content != null) content.layout(0, 0, width, height);
        if (right != null) right.layout(width, 0, width + right.getMeasuredWidth(), height);
        if (left != null) left.layout(-left.getMeasuredWidth(), 0, 0, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
            if (openLayout != null && openLayout != this) openLayout.resetStatus();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = getScrollX() + (int) (lastX - ev.getX());
                int max = canLeftSwipe ? rightMenuWidth() : 0;
                int min = canRightSwipe ? -leftMenuWidth() : 0;
                scrollTo(Math.max(min, Math.min(max, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void settle() {
        int x = getScrollX();
        if (x > 0 && x >= rightMenuWidth() / 2) {
            open(rightMenuWidth(), State.RIGHTOPEN);
        } else if (x < 0 && -x >= leftMenuWidth() / 2) {
            open(-leftMenuWidth(), State.LEFTOPEN);
        } else {
            resetStatus();
        }
    }

    private void open(int x, State state) {
        scrollTo(x, 0);
        openLayout = this;
        stateCache = state;
    }

    /** Closes the menus. */
    public void resetStatus() {
        scrollTo(0, 0);
        if (openLayout == this) {
            openLayout = null;
            stateCache = State.CLOSE;
        }
    }
}
