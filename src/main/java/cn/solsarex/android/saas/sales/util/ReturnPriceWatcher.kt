/*
 * Shows a warning whenever the refund in the price field exceeds the line's max_return_amount; the
 * entered value itself is not changed.
 */
package cn.solsarex.android.saas.sales.util

import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

internal class ReturnPriceWatcher(private val etPrice: EditText,
                                  private val item: GoodsReturnItem) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence) {
        //退款金额
        val returnPrice = NumberUtils.toDouble(etPrice)
        // Reads etPrice rather than s, and the toast repeats on every edit while the value stays
        // over the limit.
        if (returnPrice > NumberUtils.toDouble(item.max_return_amount)) {
            ToastUtils.show("退款金额不能大于" + NumberUtils.toString(item.max_return_amount, Constant.DEFAULT_SCALE) + "元")
        }
    }
}
