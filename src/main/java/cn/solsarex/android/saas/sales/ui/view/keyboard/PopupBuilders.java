/*
 * Wires a caller's content view to a numeric keyboard inside a bottom dialog. show finds the
 * EditTexts under the view and gives each one a focus listener that binds the keyboard to
 * whichever field gains focus. It then makes the content view the keyboard's container and the
 * keyboard the dialog's content. Both listeners are read from fields only when events fire, and
 * the setters return this for chaining.
 */
package cn.solsarex.android.saas.sales.ui.view.keyboard;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.chhd.customkeyboard.BottomDialog;
import com.chhd.customkeyboard.CustomKeyboardView;
import com.chhd.customkeyboard.ViewUtils;

import java.util.List;

/**
 * Shows a content view with the sales keyboard under it in a bottom dialog. Focusing one of the
 * view's fields binds the keyboard to it and is reported; OK is reported with the dialog.
 */
public class PopupBuilders {
    public interface OnFocusChangeListener {
        void onFocusChange(CustomKeyboardViews root, EditText current);
    }

    public interface OnOkClickListener {
        void onOkClick(CustomKeyboardViews parent, Dialog dialog);
    }

    private OnFocusChangeListener focusChangeListener;
    private OnOkClickListener okClickListener;

    public PopupBuilders setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
        return this;
    }

    public PopupBuilders setOnOkClickListener(OnOkClickListener listener) {
        this.okClickListener = listener;
        return this;
    }

    public Dialog show(View view) {
        final BottomDialog dialog = new BottomDialog(view.getContext());
        final CustomKeyboardViews keyboard = new CustomKeyboardViews(view.getContext());
        List<EditText> fields = ViewUtils.findViews(view, EditText.class);
        for (final EditText field : fields) {
            // Setting this replaces any focus listener the field already had. Losing focus does
            // nothing. The keyboard is reattached only when the focused field differs from its
            // current one, but the focus listener is told on every gain of focus.
            field.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) return;
                if (keyboard.getEditText() != field) keyboard.attachTo(field);
                if (focusChangeListener != null) focusChangeListener.onFocusChange(keyboard, field);
            });
        }
        keyboard.setContainerView(view);
        // Tab presses are ignored. OK passes the dialog along, so closing it is left to the OK
        // listener.
        keyboard.setOnKeyClickListener(new CustomKeyboardView.OnKeyClickListener() {
            @Override
            public void onTabClick(CustomKeyboardView v, EditText editText) {
            }

            @Override
            public void onOkClick(CustomKeyboardView v) {
                if (okClickListener != null) okClickListener.onOkClick(keyboard, dialog);
            }
        });
        dialog.setContentView(keyboard);
        dialog.show();
        return dialog;
    }
}
