/*
 * Writes the keypad amount into the tapped advance in place, then refreshes the advance list and
 * initAdvanceView. Unlike the dialog paths, it neither updates check marks nor scrolls.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

class AdvanceKeyClickListener(
        private val itemListener: AdvanceItemClickListener,
        private val advance: Advance
        ) : CustomKeyboardUtils.OnOtherKeyClickListener {
    override fun onOkClick(price: Double) {
        advance.amount = NumberUtils.toString(price)
        itemListener.orderActivity.advanceAdapter.notifyDataSetChanged()
        itemListener.orderActivity.initAdvanceView()
    }
}
