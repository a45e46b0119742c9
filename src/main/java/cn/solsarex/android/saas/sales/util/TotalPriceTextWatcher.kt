/*
 * Mirrors every change of the watched total-price field into the AutofitTextView atv, so the
 * displayed total follows what the other watchers write.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout

import me.grantland.widget.AutofitTextView

class TotalPriceTextWatcher(val utils: SellKeyboardUtils?, val atv: AutofitTextView
                            ,val vgTotalPrice: TouchLinearLayout,editText: EditText, touchLayout: TouchLinearLayout):SellKeyboardUtils.SimpleTextWatcher(editText,touchLayout) {
    override fun onTextChange(s: CharSequence) {
        atv.text = s.toString()
    }
}
