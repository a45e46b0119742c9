/*
 * A text watcher tied to one Customer that copies each change of the text, as a string, into that
 * customer's init_amount.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

/**
 * 调整初始金额
 */
class CustomInitAmountAdjustAdapterConvert1(private val item: Customer): SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence?) {
        item?.init_amount = s.toString()
    }
}
