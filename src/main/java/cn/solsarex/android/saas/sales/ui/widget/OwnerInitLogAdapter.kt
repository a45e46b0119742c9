/*
 * Shows one adjustment log entry per row: who made it, the amount before and after, the date and a
 * note, each after a fixed Chinese label. LoadMoreModule adds load-more support.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.owner.OwnerInitLog
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerInitLogAdapter(list: MutableList<OwnerInitLog>) : BaseQuickAdapter<OwnerInitLog, BaseViewHolder>(R.layout.item_owe_lv_init_log, list), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: OwnerInitLog) {
        val tvCreateUserName = helper.getView<TextView>(R.id.tv_create_user_name)
        val tvAmountBefore = helper.getView<TextView>(R.id.tv_amount_before)
        val tvAmountAfter = helper.getView<TextView>(R.id.tv_amount_after)
        val tvTdate = helper.getView<TextView>(R.id.tv_date)
        val tvNote = helper.getView<TextView>(R.id.tv_note)

        // String templates print a null value as the text null, so a missing name, date or note
        // appears literally that way.
        tvCreateUserName.text = "操作人: ${item.create_user_name}"
        tvAmountBefore.text = "调整前金额: ${NumberUtil.numberDealPrice2_RMB(item.before_init_amount)}"
        tvAmountAfter.text = "调整后金额: ${NumberUtil.numberDealPrice2_RMB(item.init_amount)}"
        tvTdate.text = "调整日期: ${item.tdate}"
        tvNote.text = "备注: ${item.note}"

        // This runs after the text is set because it works on the TextView's current content. The
        // ¥ passed in marks the part of the after-amount to tint with colorAquamarine.
        SpanUtil.setTextColorSpan(tvAmountAfter, context.resources.getColor(R.color.colorAquamarine), "¥")
    }
}
