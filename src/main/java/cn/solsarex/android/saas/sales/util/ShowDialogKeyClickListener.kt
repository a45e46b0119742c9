/*
 * Adapts the keyboard popup's confirm callback to an OnInnerKeyClick and swaps the argument order.
 * Both the dialog and the keyboard view must be non-null, or the !! throws.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog

import com.chhd.customkeyboard.CustomKeyboardView
import com.chhd.customkeyboard.builder.PopupBuilder

class ShowDialogKeyClickListener(private val onInnerKeyClick: CustomKeyboardUtils.OnInnerKeyClick): PopupBuilder.OnKeyClickListener {
    override fun onOkClick(dialog: Dialog?, keyboardView: CustomKeyboardView?) {
        onInnerKeyClick.onOkClick(keyboardView!!, dialog!!)
    }
}
