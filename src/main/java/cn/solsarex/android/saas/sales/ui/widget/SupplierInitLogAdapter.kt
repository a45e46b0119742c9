/*
 * Fills one item_owe_lv_init_log row per SupplierInitLog. It shows the operator, the shop, the
 * amount before and after the adjustment, the adjustment date and a note, each after a fixed
 * Chinese label. Only the after-adjustment amount gets a coloured span.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierInitLog
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierInitLogAdapter(list: MutableList<SupplierInitLog>) : BaseQuickAdapter<SupplierInitLog, BaseViewHolder>(R.layout.item_owe_lv_init_log, list), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SupplierInitLog) {
        val tvOperator = helper.getView<TextView>(R.id.tv_operator)
        val tvShop = helper.getView<TextView>(R.id.tv_shop)
        val tvAmountBefore = helper.getView<TextView>(R.id.tv_amount_before)
        val tvAmountAfter = helper.getView<TextView>(R.id.tv_amount_after)
        val tvTradeDate = helper.getView<TextView>(R.id.tv_trade_date)
        val tvNote = helper.getView<TextView>(R.id.tv_note)

        // String.format with %s prints a null field as the text "null".
        tvOperator.text = String.format("操作人: %s", item.create_user_name)
        tvShop.text = String.format("门店: %s", item.shop_name)
        // Both amounts go through the same NumberUtil formatter, so the before and after lines
        // read alike.
        tvAmountBefore.text = String.format("调整前金额: %s", NumberUtil.numberDealPrice2_RMB(item.before_init_amount))
        tvAmountAfter.text = String.format("调整后金额: %s", NumberUtil.numberDealPrice2_RMB(item.init_amount))
        tvTradeDate.text = String.format("调整日期: %s", item.tdate)
        tvNote.text = String.format("备注: %s", item.note)


        // SpanUtil is given "¥" as the text to colour with colorAquamarine, and only on the
        // after-adjustment line; the before line gets no span.
        SpanUtil.setTextColorSpan(tvAmountAfter, context.resources.getColor(R.color.colorAquamarine), "¥")
    }
}
