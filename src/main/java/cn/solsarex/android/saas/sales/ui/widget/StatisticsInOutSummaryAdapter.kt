/*
 * Binds one row per account in a statistics in/out summary list. It writes the account name, the
 * income total, the outgoing total and their difference through the shared summary precision
 * formatter. It then fills the check amount and the check difference, and colours the check
 * difference to flag any non-zero value.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StatisticsInOutSummaryAdapter(data: MutableList<StatisticsDetail.AccountInOut>?):
    BaseQuickAdapter<StatisticsDetail.AccountInOut, BaseViewHolder>(R.layout.item_list_statistics_in_out_summary, data) {

    override fun convert(helper: BaseViewHolder, item: StatisticsDetail.AccountInOut) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvIn = helper.getView<TextView>(R.id.tv_in)
        val tvOut = helper.getView<TextView>(R.id.tv_out)
        val tvSurplus = helper.getView<TextView>(R.id.tv_surplus)
        val tvCheck = helper.getView<TextView>(R.id.tv_check)
        val tvCheckDiff = helper.getView<TextView>(R.id.tv_check_diff)
        tvName.text = item.account_name
        tvIn.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.in_total)
        tvOut.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.out_total)
        tvSurplus.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.d_value)
        // A blank check value leaves the cell empty instead of going to the precision formatter.
        // The text is reassigned in both branches, so a recycled row never keeps the previous
        // account's value.
        if (StringUtils.isNotBlank(item.check)) {
            tvCheck.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.check)
        } else {
            tvCheck.text = ""
        }
        if (StringUtils.isNotBlank(item.check_d_value)) {
            tvCheckDiff.text = UnitUtils.getStatisticsSummaryPrecisionValue(item.check_d_value)
        } else {
            tvCheckDiff.text = ""
        }
        // Any non-zero difference, negative or positive, turns the text red: "-3.5" shows red and
        // "0" stays dark. Both branches set a colour, so a recycled row never keeps an old red.
        if (NumberUtils.toDouble(item.check_d_value) != 0.00) {
            tvCheckDiff.setTextColor(UiUtils.getColor(android.R.color.holo_red_light))
        } else {
            tvCheckDiff.setTextColor(UiUtils.getColor(R.color.color_text_dark))
        }
    }

}
