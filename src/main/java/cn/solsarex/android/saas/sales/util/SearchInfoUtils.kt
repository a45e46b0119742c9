/*
 * Shows or hides the soft keyboard for a search field through InputMethodManager.
 * showSystemKeyBoard first makes the field focusable and requests focus, because showSoftInput
 * acts on the focused view. Hiding needs only the field's window token.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 搜索框的系统软键盘
 */
object SearchInfoUtils {

    @JvmStatic
    fun hideSystemKeyBoard(context: Context, editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    @JvmStatic
    fun showSystemKeyBoard(context: Context, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
