package com.chhd.customkeyboard.builder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.chhd.customkeyboard.CustomKeyboardView;

import java.util.List;

/** Binds a keyboard to fields: focusing a field attaches the keyboard, OK reports all bound fields. */
public class InsertBuilder {
    public interface OnOkClickListener {
        void onOkClick(List<EditText> views);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(EditText view);
    }

    private OnOkClickListener okListener;
    private OnFocusChangeListener focusListener;

    public InsertBuilder setOnOkClickListener(OnOkClickListener listener) {
        okListener = listener;
        return this;
    }

    public InsertBuilder setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
        return this;
    }

    /** Adds the keyboard at the bottom of the fields' activity and wires each field to it. */
    public CustomKeyboardView bind(final List<EditText> views) {
        if (views == null || views.isEmpty()) return null;
        Context context = views.get(0).getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        final CustomKeyboardView keyboard = new CustomKeyboardView(views.get(0).getContext());
        if (context instanceof Activity) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(keyboard, params);
        }
        keyboard.setOnKeyClickListener(new CustomKeyboardView.OnKeyClickListener() {
            @Override
            public void onTabClick(CustomKeyboardView view, EditText editText) { }

            @Override
            public void onOkClick(CustomKeyboardView view) {
                if (okListener != null) okListener.onOkClick(views);
            }
        });
        for (final EditText field : views) {
            field.setShowSoftInputOnFocus(false);
            field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) return;
                    keyboard.attachTo(field);
                    if (focusListener != null) focusListener.onFocusChange(field);
                }
            });
        }
        keyboard.attachTo(views.get(0));
        return keyboard;
    }
}
