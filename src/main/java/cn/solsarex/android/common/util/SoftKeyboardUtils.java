/*
 * Shows and hides the on-screen keyboard through the InputMethodManager of a given Context. Hiding
 * needs a view's window token, so the Context overload uses an Activity's focused view, or its
 * decor view when nothing has focus, and ignores other contexts. Showing first makes the view
 * focusable and focused, because showSoftInput acts on the view that holds input focus.
 */
package cn.solsarex.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class SoftKeyboardUtils {

    private SoftKeyboardUtils() {
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(View view) {
        if (view == null) return;
        manager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏 Activity 当前焦点的软键盘
     */
    public static void hideSoftInput(Context context) {
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) focus = ((Activity) context).getWindow().getDecorView();
        hideSoftInput(focus);
    }

    public static void showSoftInput(View view) {
        if (view == null) return;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        manager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 让 editText 使用系统键盘并弹出
     */
    public static void showSystemKeyBoard(Context context, EditText editText) {
        if (editText == null) return;
        // Turns the system keyboard back on for this field in case setShowSoftInputOnFocus(false)
        // switched it off.
        editText.setShowSoftInputOnFocus(true);
        editText.requestFocus();
        manager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
