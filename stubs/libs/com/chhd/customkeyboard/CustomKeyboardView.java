package com.chhd.customkeyboard;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Number keyboard (replacement for customkeyboard, written from its callers): an optional content layout
 * above a key grid; keys type into the attached EditText, "OK" reports to the listener.
 */
public class CustomKeyboardView extends LinearLayout {
    public interface OnKeyClickListener {
        void onTabClick(CustomKeyboardView view, EditText editText);

        void onOkClick(CustomKeyboardView view);
    }

    private static final String[] KEYS = {"1", "2", "3", "⌫", "4", "5", "6", "Tab", "7", "8", "9", "OK", ".", "0", "00", "C"};
    private EditText target;
    private OnKeyClickListener listener;
    private View container;

    public CustomKeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 4; c++) {
                final String key = KEYS[r * 4 + c];
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                row.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Handles one key: digits and dot insert at the cursor, ⌫ deletes, C clears, Tab moves on, OK confirms. */
    public void press(String key) {
        if ("OK".equals(key)) {
            if (listener != null) listener.onOkClick(this);
            return;
        }
        if ("Tab".equals(key)) {
            List<EditText> fields = ViewUtils.findViews(container, EditText.class);
            int next = fields.indexOf(target) + 1;
            if (!fields.isEmpty()) attachTo(fields.get(next % fields.size()));
            if (listener != null) listener.onTabClick(this, target);
            return;
        }
        if (target == null) return;
        Editable text = target.getText();
        int start = Math.max(0, target.getSelectionStart()), end = Math.max(start, target.getSelectionEnd());
        if ("C".equals(key)) {
            text.clear();
        } else if ("⌫".equals(key)) {
            if (end > start) text.delete(start, end);
            else if (start > 0) text.delete(start - 1, start);
        } else {
            text.replace(start, end, key);
        }
    }

    /** Types the following keys into editText, which takes the focus. */
    public void attachTo(EditText editText) {
        target = editText;
        if (editText != null) {
            editText.setShowSoftInputOnFocus(false);
            editText.requestFocus();
        }
    }

    public EditText getEditText() {
        return target;
    }

    /** Shows layoutRes above the keys and attaches to its first EditText. */
    public void setContainerView(int layoutRes) {
        setContainerView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    public void setContainerView(View view) {
        if (container != null) removeView(container);
        container = view;
        addView(view, 0);
        List<EditText> fields = ViewUtils.findViews(view, EditText.class);
        if (!fields.isEmpty()) attachTo(fields.get(0));
    }

    public void setFill(boolean fill) {
        setLayoutParams(new ViewGroup.LayoutParams(fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }
}
