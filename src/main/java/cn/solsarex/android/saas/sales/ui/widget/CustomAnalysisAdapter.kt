/*
 * Binds one row of a customer analysis table: the date, the sale, debt and repayment counts, and
 * three money amounts.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.LinearLayout

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomAnalysisEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomAnalysisAdapter(data: MutableList<CustomAnalysisEntity>): BaseQuickAdapter<CustomAnalysisEntity, BaseViewHolder>(R.layout.item_custom_analysis, data) {
    override fun convert(helper: BaseViewHolder, item: CustomAnalysisEntity) {
        // Only the three amounts go through toStringDecimal for formatting; the date and the
        // counts are shown exactly as the entity holds them.
        helper.setText(R.id.tv_date, item.date)
            .setText(R.id.tv_sell_count, item.sell_num)
            .setText(R.id.tv_sell_amount, NumberUtils.toStringDecimal(item.sell_amount))
            .setText(R.id.tv_debt_count, item.owed_num)
            .setText(R.id.tv_debt_amount, NumberUtils.toStringDecimal(item.owed_amount))
            .setText(R.id.tv_repayment_amount, NumberUtils.toStringDecimal(item.payback_amount))
            .setText(R.id.tv_repayment_count, item.payback_num)

        // layoutPosition is the on-screen position and includes any header rows, so the stripe
        // order follows the display rather than the data index.
        val llBg = helper.getView<LinearLayout>(R.id.ll_bg)
        // Zebra striping: even rows are transparent, odd rows a light tint. Both
        // branches are needed because rows are recycled.
        if (helper.layoutPosition % 2 == 0) {
            llBg.setBackgroundColor(Color.TRANSPARENT)
        } else {
            llBg.setBackgroundColor(context.resources.getColor(R.color.color_F9FAFB))
        }
    }
}
