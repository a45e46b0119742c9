/*
 * Lists Advance entries as rows showing the payment type name and the formatted amount. It is open
 * so that subclasses can change how rows are drawn.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 预收款页显示
 */
open class OrderAdvanceAdapter : BaseQuickAdapter<Advance, BaseViewHolder> {

    constructor(data: List<Advance>?) : super(R.layout.item_list_order_other, data as MutableList<Advance>?)

    init {
        // Registering iv_delete lets the base adapter pass taps on that icon to its child click
        // listener, where the host handles them.
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(helper: BaseViewHolder, item: Advance) {
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_price = helper.getView<TextView>(R.id.tv_price)
        tv_name.text = item.payment_type_name
        tv_price.text = NumberUtils.toString(item.amount, Constant.DEFAULT_SCALE)
    }
}
