/*
 * Reduces TextWatcher to one callback: the before and after hooks do nothing, and each
 * onTextChanged passes the whole current text, not the changed range, to onTextChange.
 */
package cn.solsarex.android.saas.sales.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that hands each change to {@link #onTextChange(CharSequence)}.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChange(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onTextChange(CharSequence s);
}
