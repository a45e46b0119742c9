/*
 * Binds each SplitOrder to one adapter_assembly_order row: order number, business date, product
 * name and quantity get fixed label prefixes, item_yet_copy is toggled, and state picks a status
 * label and color. LoadMoreModule adds paged appending to the list.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitOrder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AssemblyOrderAdapter : BaseQuickAdapter<SplitOrder, BaseViewHolder>, LoadMoreModule {

    constructor(list: MutableList<SplitOrder>) : super(R.layout.adapter_assembly_order, list)

    override fun convert(helper: BaseViewHolder, item: SplitOrder) {
        helper.setText(R.id.tv_order_number, "单号: ${item.order_no}")
            .setText(R.id.tv_operation_date, "业务日期: ${item.tdate}")
            .setText(R.id.tv_order_prudocts, "组合件商品: ${item.defind_name}")
            .setText(R.id.tv_total_quantity, "数量: ${item.number}")
            .setGone(R.id.item_yet_copy, item.is_finish != "1")
        val tv = helper.getView<TextView>(R.id.tv_order_status)
        // These defaults cover any other state, null included, giving empty text in color_9CA3AF;
        // state "7" sets a label but keeps that color.
        var content = ""
        var color = R.color.color_9CA3AF
        if (item.state == "0") {
            content = "已完成"
            color = R.color.color_0CC276
        } else if (item.state == "3") {
            content = "草稿"
            color = R.color.color_FFAF1A
        } else if (item.state == "7") {
            content = "已撤销"
        }
        tv.text = content
        tv.setTextColor(ContextCompat.getColor(context, color))
    }
}
