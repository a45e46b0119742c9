/*
 * Every constructor chains to the three-argument one with the platform editTextStyle default, so
 * setShowSoftInputOnFocus(false) runs whether the view is built in code or inflated from a layout.
 */
package cn.solsarex.android.saas.sales.ui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 配合自定义数字键盘的输入框: 点按只移动光标, 不弹出系统键盘
 */
public class TouchEditTextView extends AppCompatEditText {

    public TouchEditTextView(Context context) {
        this(context, null);
    }

    public TouchEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TouchEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShowSoftInputOnFocus(false);
    }
}
