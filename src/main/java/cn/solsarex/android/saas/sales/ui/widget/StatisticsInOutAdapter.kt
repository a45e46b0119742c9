/*
 * Binds one account income and expense statistics row per entry: the account name as given and six
 * amount columns, all passed through the same UnitUtils.getStatisticsSummaryPrecisionValue
 * formatter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StatisticsInOutAdapter(data: MutableList<StatisticsDetail.AccountInOut>) :
    BaseQuickAdapter<StatisticsDetail.AccountInOut, BaseViewHolder>(R.layout.item_list_statistics_in_out, data) {

    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.AccountInOut) {
        val tvAccountName = helper.getView<TextView>(R.id.tv_name)
        val tvSell = helper.getView<TextView>(R.id.tv_sell)
        val tvOwed = helper.getView<TextView>(R.id.tv_owed)
        val tvOther = helper.getView<TextView>(R.id.tv_other)
        val tvBuy = helper.getView<TextView>(R.id.tv_buy)
        val tvBuyPay = helper.getView<TextView>(R.id.tv_buy_pay)
        val tvOtherOut = helper.getView<TextView>(R.id.tv_other_out)

        tvAccountName.text = item.account_name
        tvSell.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.sell)
        // The owed column reads the item's recome field.
        tvOwed.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.recome)
        tvOther.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.other)
        // The last three columns map to buy, buy_pay and out_other in that order.
        tvBuy.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.buy)
        tvBuyPay.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.buy_pay)
        tvOtherOut.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.out_other)
    }
}
