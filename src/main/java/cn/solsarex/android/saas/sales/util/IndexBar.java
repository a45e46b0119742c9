/*
 * A custom view that sizes itself from the font height times the number of letters. It draws each
 * letter centred in an equal slice of the padded height and maps the touch Y to a slice index.
 * Giving it data or switching real-index mode rebuilds mIndexDatas and requests layout, because
 * the letter count drives the wrapped height. mPressedIndex links touch and drawing: it picks
 * which letter is coloured, stops repeat callbacks while the finger stays in one slice, and goes
 * back to -1 when the touch ends.
 */
package cn.solsarex.android.saas.sales.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.helper.IIndexBarDataHelper;
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表右侧的字母索引条 (A-Z, #): 按下或滑过时报告所在的索引. setNeedRealIndex(true) 时只显示数据里
 * 有的字母; 设数据时按拼音给每项填上索引字母 (未排好序时顺便排序).
 */
public class IndexBar extends View {

    public interface onIndexPressedListener {
        void onIndexPressed(int index, String text);

        /**
         * This is a default no-op, so a listener may implement only onIndexPressed.
         */
        default void onMotionEventEnd() {
        }
    }

    private static final String[] DEFAULT_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * The list starts with the default letters, so the bar draws and measures correctly before any
     * data is set.
     */
    private final List<String> mIndexDatas = new ArrayList<>(Arrays.asList(DEFAULT_INDEX));
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The reference is kept, and the helper works directly on this list.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private boolean isNeedRealIndex = false;
    private boolean isSourceDatasAlreadySorted = false;
    private onIndexPressedListener mOnIndexPressedListener;
    /**
     * A value of -1 means no letter is pressed.
     */
    private int mPressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 12sp text size is converted to pixels here. Measuring and drawing both depend on it.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public onIndexPressedListener getmOnIndexPressedListener() {
        return mOnIndexPressedListener;
    }

    public void setmOnIndexPressedListener(onIndexPressedListener listener) {
        mOnIndexPressedListener = listener;
    }

    /** 只显示数据中有的索引字母 */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        // The index is rebuilt straight away. Without data it keeps the default letters until
        // setmSourceDatas is called.
        initIndexDatas();
        return this;
    }

    /** 数据已按拼音排好, 不再排序 */
    public IndexBar setSourceDatasAlreadySorted(boolean alreadySorted) {
        isSourceDatasAlreadySorted = alreadySorted;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        initIndexDatas();
        invalidate();
        return this;
    }

    private void initIndexDatas() {
        // The source items are prepared before the index list is cleared and refilled below.
        if (mSourceDatas != null) {
            if (isSourceDatasAlreadySorted) {
                mDataHelper.convert(mSourceDatas).fillInexTag(mSourceDatas);
            } else {
                mDataHelper.sortSourceDatas(mSourceDatas);
            }
        }
        // The list is cleared and refilled in place because it is final. Real-index mode without
        // data falls back to the default letters.
        mIndexDatas.clear();
        if (isNeedRealIndex && mSourceDatas != null) {
            mDataHelper.getSortedIndexDatas(mSourceDatas, mIndexDatas);
        } else {
            mIndexDatas.addAll(Arrays.asList(DEFAULT_INDEX));
        }
        // Layout is requested because the wrapped height changes with the letter count.
        requestLayout();
    }

    /** Wrapped, the bar is as tall as its letters, so a list beside it in the same column keeps its room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // One letter slot is the rounded-up font line height. For example, 16px over 27 letters
        // wraps to 432px plus padding, and the width is two slots.
        int letter = (int) Math.ceil(metrics.descent - metrics.ascent);
        setMeasuredDimension(resolveSize(letter * 2 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(letter * mIndexDatas.size() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float itemHeight() {
        // An empty list gives 0 instead of dividing by zero, and the touch handler turns that into
        // index -1.
        return mIndexDatas.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            // The centre of slice i. Subtracting half of (ascent + descent) below moves the
            // baseline so that the glyph's vertical extent is centred on it.
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // The pressed letter gets the highlight colour and every other letter the normal one.
            mPaint.setColor(i == mPressedIndex ? Color.parseColor("#03B899") : Color.parseColor("#6B7280"));
            canvas.drawText(mIndexDatas.get(i), x, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The bar gets a dim background for as long as the finger is down.
                setBackgroundColor(Color.parseColor("#1F000000"));
                float itemHeight = itemHeight();
                // With no padding, a height of 270 and 27 letters, each slice is 10px, so y = 35
                // gives index 3 ("D").
                int index = itemHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // A touch above or below the bar is clamped to the first or last letter. An empty
                // list gives -1, which the check below skips.
                index = Math.min(mIndexDatas.size() - 1, Math.max(0, index));
                // The listener fires only when the touch enters a new slice.
                if (index >= 0 && index != mPressedIndex) {
                    mPressedIndex = index;
                    invalidate();
                    if (mOnIndexPressedListener != null) {
                        mOnIndexPressedListener.onIndexPressed(index, mIndexDatas.get(index));
                    }
                }
                // The event is consumed so that the following move events keep coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Every other action falls through here as well, so it also ends the press and clears
            // the highlight.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                mPressedIndex = -1;
                invalidate();
                if (mOnIndexPressedListener != null) mOnIndexPressedListener.onMotionEventEnd();
                return true;
        }
    }
}
