/*
 * Draws grey dots with a red one sliding to the current page, in fixed colours and 12 dp spacing;
 * unlike FlycoPageIndicator, it reads no styling attributes.
 */
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Dots for the pages of a ViewPager, the current one filled (replacement for FlycoPageIndicator, written from its callers). */
public class FlycoPageIndicaor extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int current;
    private float offset;

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (Math.max(1, count()) * 12 * d), widthMeasureSpec), resolveSize((int) (8 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) return;
        float d = getResources().getDisplayMetrics().density, r = 3 * d, gap = 12 * d;
        float start = (getWidth() - gap * (count - 1)) / 2f, cy = getHeight() / 2f;
        paint.setColor(0xFFCCCCCC);
        for (int i = 0; i < count; i++) canvas.drawCircle(start + gap * i, cy, r, paint);
        paint.setColor(0xFFF40C0C);
        canvas.drawCircle(start + gap * (current + offset), cy, r, paint);
    }
}
