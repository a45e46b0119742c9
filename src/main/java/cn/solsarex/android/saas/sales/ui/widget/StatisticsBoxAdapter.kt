/*
 * Binds one box statistics row per entry: the name, deposit and return values as they arrive, and
 * the two amounts formatted by UnitUtils.getStatisticsSummaryPrecisionValue.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StatisticsBoxAdapter(data: MutableList<StatisticsDetail.Box>) :
    BaseQuickAdapter<StatisticsDetail.Box, BaseViewHolder>(R.layout.item_list_statistics_box, data) {

    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.Box) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvDeposit = helper.getView<TextView>(R.id.tv_deposit)
        val tvDepositAmount = helper.getView<TextView>(R.id.tv_deposit_amount)
        val tvReturnValue = helper.getView<TextView>(R.id.tv_return_value)
        val tvReturnAmount = helper.getView<TextView>(R.id.tv_return_amount)

        tvName.text = item.name
        // The deposit and return values are shown unformatted; only the amount columns go through
        // the precision helper.
        tvDeposit.text = item.deposit
        tvDepositAmount.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.deposit_amount)
        tvReturnValue.text = item.returnValue
        tvReturnAmount.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.return_amount)
    }
}
