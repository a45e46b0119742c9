/*
 * A thin subclass of the deprecated framework KeyboardView that only passes its constructor
 * arguments through, so it can be declared in layouts.
 */
package cn.solsarex.android.saas.sales.ui.view.keyboard_new;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 应用内数字键盘的视图 (键盘布局由 KeyboardHelper 设上)
 */
@SuppressWarnings("deprecation")
public class KeyBoardView_Base extends KeyboardView {

    public KeyBoardView_Base(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardView_Base(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
