package cn.solsarex.android.common.ui.listener;

/**
 * TextWatcher that hands each change to onTextChange(CharSequence); the same class as
 * cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher under the base module's name.
 */
public abstract class SimpleTextWatcher extends cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher {
}
