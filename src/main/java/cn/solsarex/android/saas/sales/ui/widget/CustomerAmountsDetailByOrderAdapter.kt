package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.entity.CustomerDoc

/**
 * 客户对账单据, by document: the same rows without their product lines.
 */
class CustomerAmountsDetailByOrderAdapter(data: MutableList<CustomerDoc>?, isSelect: Boolean = false) :
        CustomerAmountsDetailAdapter(data, isSelect) {

    override val showProducts: Boolean = false
}
