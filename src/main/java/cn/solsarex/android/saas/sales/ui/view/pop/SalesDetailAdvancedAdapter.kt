/*
 * Binds ExtraCharge items into the shared detail row layout, pairing a payment type name with its
 * amount in yuan.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesDetailAdvancedAdapter(data: MutableList<ExtraCharge>) :
    BaseQuickAdapter<ExtraCharge, BaseViewHolder>(R.layout.item_sales_detail_box, data) {
    override fun convert(helper: BaseViewHolder, item: ExtraCharge) {
        helper.setText(R.id.tv_title, item.payment_type_name)
            .setText(R.id.tv_price, item.amount.toString() + "元")
    }
}
