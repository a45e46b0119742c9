/*
 * Binds one row per returned product in a statistics list, showing its full name, total package
 * count, weight and total amount.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StatisticsProductReturnAdapter(data: MutableList<StatisticsDetail.ProductReturn>?):
    BaseQuickAdapter<StatisticsDetail.ProductReturn, BaseViewHolder>(R.layout.item_list_statistics_product_return, data) {

    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.ProductReturn) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        tvName.text = item.fullName
        // The package count goes through decimal formatting and the amount through the shared
        // summary precision formatter. The weight text, weightWithUnit, is shown exactly as the
        // item supplies it.
        tvQuantity.text = NumberUtils.toStringDecimal(item.total_package)
        tvWeight.text = item.weightWithUnit
        tvAmount.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.total_amount)
    }

}
