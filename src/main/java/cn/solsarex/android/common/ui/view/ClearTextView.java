/*
 * TextView with a clear icon that shows while the view is enabled and has text; unlike the edit
 * field, focus plays no part. onTextChanged and setEnabled both re-check the icon, and a tap on
 * the icon empties the text.
 */
package cn.solsarex.android.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * 文本: 可用且有内容时右侧显示清除图标, 点击清空
 */
public class ClearTextView extends AppCompatTextView {

    private Drawable clearDrawable;
    private Drawable endDrawable;

    public ClearTextView(Context context) {
        this(context, null);
    }

    public ClearTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ClearTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super has applied the attributes, so an end drawable defined in the layout is
        // restored when the icon hides.
        endDrawable = getCompoundDrawablesRelative()[2];
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The superclass constructor can set text and reach this before clearDrawable exists,
        // which is why updateClearIcon returns early when the drawable is null.
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearDrawable == null) return;
        boolean show = isEnabled() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Returns when the icon already matches, avoiding a redundant drawable update on every
        // text change.
        if ((drawables[2] == clearDrawable) == show) return;
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : endDrawable, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null && getCompoundDrawablesRelative()[2] == clearDrawable
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
