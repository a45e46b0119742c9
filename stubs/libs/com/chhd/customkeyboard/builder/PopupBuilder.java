package com.chhd.customkeyboard.builder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.chhd.customkeyboard.BottomDialog;
import com.chhd.customkeyboard.CustomKeyboardView;

/** Shows a content view with a keyboard under it in a bottom dialog. */
public class PopupBuilder {
    /** Told of OK (in either argument order, as callers implement it) and of the dialog closing. */
    public interface OnKeyClickListener {
        default void onKeyOkClick(CustomKeyboardView keyboardView, Dialog dialog) { }

        default void onOkClick(Dialog dialog, CustomKeyboardView keyboardView) { }

        default void onDismiss() { }
    }

    private OnKeyClickListener listener;

    public PopupBuilder setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show(View view) {
        final BottomDialog dialog = new BottomDialog(view.getContext());
        CustomKeyboardView keyboard = new CustomKeyboardView(view.getContext());
        keyboard.setContainerView(view);
        keyboard.setOnKeyClickListener(new CustomKeyboardView.OnKeyClickListener() {
            @Override
            public void onTabClick(CustomKeyboardView v, android.widget.EditText editText) { }

            @Override
            public void onOkClick(CustomKeyboardView v) {
                if (listener == null) return;
                listener.onKeyOkClick(v, dialog);
                listener.onOkClick(dialog, v);
            }
        });
        dialog.setContentView(keyboard);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onDismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
