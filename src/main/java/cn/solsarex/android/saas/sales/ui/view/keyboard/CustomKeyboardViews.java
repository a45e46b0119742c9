package cn.solsarex.android.saas.sales.ui.view.keyboard;

import android.content.Context;

import com.chhd.customkeyboard.CustomKeyboardView;

/** The sales number keyboard shown by {@link PopupBuilders}; keys type into the attached field. */
public class CustomKeyboardViews extends CustomKeyboardView {
    public CustomKeyboardViews(Context context) {
        super(context);
    }
}
