package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.entity.CustomerDoc

/**
 * 选择打印的单据: the account rows with a tick box each (the screen toggles isChecked on a tap).
 */
class CustomerLogPrintSelectAdapter(data: MutableList<CustomerDoc>?) : CustomerAmountsDetailAdapter(data, true) {

    /** Set once rows come from the new list endpoint, which carries each document's products. */
    var isNew: Boolean = false

    override val showProducts: Boolean
        get() = isNew
}
