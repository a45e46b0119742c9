/*
 * Binds one sales-summary row per customer: name, sales count, rounding-off (抹零) amount, total
 * amount in yuan and a pieces/weight line. The two labelled lines are built as "label:value"
 * strings and passed to setTextColorSpanAfter with ':' and the dark text color. The quantity
 * wording follows the batch summary, and a negative total_amount paints both the amount and the
 * quantity red.
 */
package cn.solsarex.android.saas.sales.ui.widget.report

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustom
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil.setTextColorSpanAfter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleSummaryCustomAdapter(data: MutableList<SaleSummaryCustom>) :
        BaseQuickAdapter<SaleSummaryCustom, BaseViewHolder>(R.layout.item_list_sale_summary_custom, data),
        LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SaleSummaryCustom) {
        val tvCustomerName = helper.getView<TextView>(R.id.custom_name)
        val tvPackageWeightCount = helper.getView<TextView>(R.id.tv_package_weight_count)
        val tvMoneyCount = helper.getView<TextView>(R.id.tv_money_count)
        val tvSaleCount = helper.getView<TextView>(R.id.tv_sale_count)
        val tvFloorAmount = helper.getView<TextView>(R.id.tv_floor_amount)

        tvCustomerName.text = item.custom_name
        // The trailing ':' argument is the separator setTextColorSpanAfter receives for this
        // string, so any change to the label text must keep the colon.
        setTextColorSpanAfter(tvSaleCount, context.resources.getColor(R.color.color_111928), "销售笔数:${toStringDecimal(item.sell_count)}笔", ":")
        setTextColorSpanAfter(tvFloorAmount, context.resources.getColor(R.color.color_111928), "抹零金额:${toStringDecimal(item.floor_amount).formatMoneyText().plus("元")}", ":")
        tvMoneyCount.text = toStringDecimal(item.total_amount).formatMoneyText().plus("元")
        // With package 0 and weight 5, the first two tests fail and the else branch shows only the
        // weight and its unit.
        if (toDouble(item.total_package)!=0.0&&toDouble(item.total_weight)!=0.0){
            tvPackageWeightCount.text="${toStringDecimal(item.total_package)}件${toStringDecimal(item.total_weight)}${item.weight_unit_str}"
        }else if (toDouble(item.total_package) != 0.0){
            tvPackageWeightCount.text="${toStringDecimal(item.total_package)}件"
        }else{
            tvPackageWeightCount.text="${toStringDecimal(item.total_weight)}${item.weight_unit_str}"
        }
        // Both branches set colors because rows are recycled; a zero amount stays dark.
        if (toDouble(item.total_amount) < 0.0){
            tvMoneyCount.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvPackageWeightCount.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        }else{
            tvMoneyCount.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            tvPackageWeightCount.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
        }

    }

}
