/*
 * Shows a toast whenever the typed refund amount exceeds the item's max_return_amount. It neither
 * blocks nor changes the text, so BuyReturnKeyClickListener repeats the check on confirm.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

class BuyReturnPriceWatcher(
    private val etPrice: EditText,
    private val item: GoodsBuyReturnItem
) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        val maxReturnAmount = NumberUtils.toDouble(item.max_return_amount)
        // Reads the field itself rather than the s argument.
        val price = NumberUtils.toDouble(etPrice)
        if (price > maxReturnAmount) {
            ToastUtils.show("退款金额不能大于" + NumberUtils.toStringDecimal(item.max_return_amount) + "元")
        }
    }
}
