/*
 * Holds one flag and an optional pass-through view: setSelect and setNormal switch the frame's
 * background and set or clear the flag, and onTouch focuses the first EditText found inside. Once
 * a pass-through view is given, the layout takes every touch except those on that view.
 */
package cn.solsarex.android.saas.sales.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.solsarex.android.saas.sales.R;

/**
 * 售货键盘上的输入框外框: 选中时高亮并让框内的输入框得到焦点. hasFocusChange 为 true 表示刚选中,
 * 下一次按键替换框内原有的数 (由 TextWatcher 读取并清除).
 */
public class TouchLinearLayout extends LinearLayout {

    private boolean hasFocusChange = false;
    private View needTouchView;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isHasFocusChange() {
        return hasFocusChange;
    }

    public void setHasFocusChange(boolean hasFocusChange) {
        this.hasFocusChange = hasFocusChange;
    }

    /** 被点中: 框内输入框得到焦点, 光标在末尾, 下一次按键替换原值 */
    public void onTouch() {
        // Takes the first EditText found in a depth-first walk over the children.
        EditText editText = findEditText(this);
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
        hasFocusChange = true;
    }

    /** 选中的样式, 并同 onTouch */
    public void setSelect() {
        setBackgroundResource(R.drawable.bg_sell_input_box_active);
        onTouch();
    }

    /** 未选中的样式 (不可用时为灰) */
    public void setNormal() {
        // Deselecting also clears the flag, so a pending replace does not carry over to the next
        // selection.
        setBackgroundResource(isEnabled() ? R.drawable.bg_sell_input_box : R.drawable.bg_sell_input_box_disable);
        hasFocusChange = false;
    }

    /** 设置后框内触摸由外框自己处理, 只有 needTouchView (如单位按钮) 上的触摸交给它自己 */
    public void setNeedTouchView(View needTouchView) {
        this.needTouchView = needTouchView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a pass-through view, touches go to the children as usual.
        if (needTouchView == null) return super.onInterceptTouchEvent(ev);
        if (needTouchView.getVisibility() == VISIBLE) {
            int[] location = new int[2];
            needTouchView.getLocationOnScreen(location);
            // getLocationOnScreen and getRawX/getRawY are both in screen coordinates, so the
            // view's bounds and the finger compare directly, however deeply the view is nested.
            Rect rect = new Rect(location[0], location[1], location[0] + needTouchView.getWidth(), location[1] + needTouchView.getHeight());
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) return false;
        }
        // Every other touch is taken by this layout, so the inner EditText never receives it
        // directly.
        return true;
    }

    /**
     * Returns null when no descendant is an EditText, in which case onTouch only sets the flag.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
