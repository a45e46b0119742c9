/*
 * Lists an order's extra charges, one row each, showing payment_type_name and the amount formatted
 * to Constant.DEFAULT_SCALE decimals.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 其他项列表
 */
open class OrderOtherAdapter(data: MutableList<ExtraCharge>?)
    : BaseQuickAdapter<ExtraCharge, BaseViewHolder>(R.layout.item_list_order_other, data) {

    override fun convert(helper: BaseViewHolder, item: ExtraCharge) {
        val tvName: TextView = helper.getView(R.id.tv_name)
        val tvPrice: TextView = helper.getView(R.id.tv_price)

        tvName.text = item.payment_type_name
        tvPrice.text = NumberUtils.toString(item.amount, Constant.DEFAULT_SCALE)
    }

    init {
        // Registers the iv_delete child, so taps on a row's delete icon reach the host through the
        // adapter's child-click listener with that row's position.
        addChildClickViewIds(R.id.iv_delete)
    }
}
