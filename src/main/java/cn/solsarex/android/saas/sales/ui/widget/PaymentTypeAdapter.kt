/*
 * Shows PaymentType entries, one row each. The only thing bound is the entry's name, written into
 * the row's name view.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PaymentTypeAdapter(
    list: MutableList<PaymentType>
) : BaseQuickAdapter<PaymentType, BaseViewHolder>(R.layout.item_rv_payment_type, list) {
    override fun convert(helper: BaseViewHolder, item: PaymentType) {
        helper.setText(R.id.name, item.name)
    }
}
