/*
 * Intercepts every touch in the layout except those landing inside the one visible child set
 * through setNeedTouchView.
 */
package cn.solsarex.android.saas.sales.ui.view.keyboard_new;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 应用内键盘的输入框外框: 拦下框内 (输入框等) 的触摸, 由外框自己的 OnTouchListener 处理, 不弹系统输入法.
 * setNeedTouchView 指定的子 View (如单位按钮) 上的触摸不拦, 交给它自己
 */
public class TouchLinearLayout extends LinearLayout {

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

    public void setNeedTouchView(View needTouchView) {
        this.needTouchView = needTouchView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The test uses screen coordinates on both sides: the child's on-screen position plus its
        // width and height, against the event's raw X and Y. For example, a child at (100, 200)
        // sized 80 by 40 lets a touch at (150, 220) through, while one at (190, 220) is
        // intercepted. An unset or non-visible child exempts nothing.
        if (needTouchView != null && needTouchView.getVisibility() == VISIBLE) {
            int[] location = new int[2];
            needTouchView.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + needTouchView.getWidth(), location[1] + needTouchView.getHeight());
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) return false;
        }
        return true;
    }
}
