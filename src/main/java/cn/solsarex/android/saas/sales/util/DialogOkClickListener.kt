/*
 * Forwards the popup's OK click to an optional OnInnerKeyClick. When one is set, both the views
 * and the dialog must be non-null or the assertions throw.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog

import cn.solsarex.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import cn.solsarex.android.saas.sales.ui.view.keyboard.PopupBuilders

internal class DialogOkClickListener(private val click: SellKeyboardUtils.OnInnerKeyClick?) : PopupBuilders.OnOkClickListener {
    override fun onOkClick(keyboardViews: CustomKeyboardViews?, dialog: Dialog?) {
        click?.onOkClick(keyboardViews!!, dialog!!)
    }
}
