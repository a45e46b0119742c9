/*
 * Makes a whole row the click target for the first CompoundButton found inside it, searching
 * depth-first. After inflation the button itself is made non-clickable so taps on it reach the
 * row. Each row click toggles the button and reports the new checked state to the listener.
 */
package cn.solsarex.android.common.ui.view.compound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 点击整行时切换其中的 CompoundButton (如 CheckBox), 并通知 OnCompoundClickListener
 */
public class CompoundLinearLayout extends LinearLayout {

    public interface OnCompoundClickListener {
        void onCompoundClick(CompoundButton button, boolean isChecked);
    }

    private OnCompoundClickListener onCompoundClickListener;

    public CompoundLinearLayout(Context context) {
        this(context, null);
    }

    public CompoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The row registers its own click listener here, so a later setOnClickListener call on the
        // row replaces the toggling.
        setOnClickListener(v -> {
            CompoundButton button = findCompoundButton(this);
            if (button == null) return;
            button.toggle();
            if (onCompoundClickListener != null) onCompoundClickListener.onCompoundClick(button, button.isChecked());
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 点击由整行处理
        CompoundButton button = findCompoundButton(this);
        if (button != null) button.setClickable(false);
    }

    public void setOnCompoundClickListener(OnCompoundClickListener listener) {
        this.onCompoundClickListener = listener;
    }

    private static CompoundButton findCompoundButton(View view) {
        // The view itself is checked first, then its children in order. The first match wins, so a
        // row with several buttons only toggles the first one.
        if (view instanceof CompoundButton) return (CompoundButton) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton button = findCompoundButton(group.getChildAt(i));
                if (button != null) return button;
            }
        }
        return null;
    }
}
