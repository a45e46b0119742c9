/*
 * Binds one row per owed-income entry in a statistics list. The custom type name and the dealing
 * user's name are shown unchanged, while the discount amount and the amount go through the shared
 * summary precision formatter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StatisticsIncomeOwedAdapter(data: MutableList<StatisticsDetail.IncomeOwed>?):
    BaseQuickAdapter<StatisticsDetail.IncomeOwed, BaseViewHolder>(R.layout.item_list_statistics_income_owed, data) {

    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.IncomeOwed) {
        val tvType = helper.getView<TextView>(R.id.tv_type)
        // The dealing user's name goes into the view with id tv_name.
        val tvDealUser = helper.getView<TextView>(R.id.tv_name)
        val tvDiscount = helper.getView<TextView>(R.id.tv_discount)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        tvType.text = item.custom_type_name
        tvDealUser.text = item.deal_user_name
        tvDiscount.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.discount_amount)
        tvAmount.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.amount)
    }

}
