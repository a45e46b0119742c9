/*
 * Binds each BoxReportListEntity into a summary row with three count and amount pairs: collected,
 * returned and not yet returned. Every number is formatted by toStringDecimal, each amount is
 * prefixed with "¥ ", and LoadMoreModule lets the list page in more rows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BoxReportListEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxReportAdapter(data: MutableList<BoxReportListEntity>?): BaseQuickAdapter<BoxReportListEntity, BaseViewHolder>(R.layout.item_box_report, data), LoadMoreModule  {

    override fun convert(helper: BaseViewHolder, item: BoxReportListEntity) {
        // The not-returned pair comes straight from left_count and left_amount; nothing here
        // subtracts returns from collections.
        helper.setText(R.id.tv_box_name, item.name)
            .setText(R.id.tv_collect_number, NumberUtils.toStringDecimal(item.count))
            .setText(R.id.tv_collect_deposit, "¥ ${NumberUtils.toStringDecimal(item.amount)}")
            .setText(R.id.tv_return_number, NumberUtils.toStringDecimal(item.return_count))
            .setText(R.id.tv_return_deposit, "¥ ${NumberUtils.toStringDecimal(item.return_amount)}")
            .setText(R.id.tv_not_return_number, NumberUtils.toStringDecimal(item.left_count))
            .setText(R.id.tv_not_return_deposit, "¥ ${NumberUtils.toStringDecimal(item.left_amount)}")

    }
}
