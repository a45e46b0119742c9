/*
 * Forwards focus changes from the keyboard popup to an optional OnInnerKeyClick. When one is set,
 * both arguments must be non-null or the assertions throw.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import cn.solsarex.android.saas.sales.ui.view.keyboard.PopupBuilders

internal class DialogFocusChangeListener(private val click: SellKeyboardUtils.OnInnerKeyClick?) : PopupBuilders.OnFocusChangeListener {
    override fun onFocusChange(views: CustomKeyboardViews?, text: EditText?) {
        click?.setOnFocusChangeListener(views!!, text!!)
    }
}
