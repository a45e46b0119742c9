/*
 * Binds one sales-summary row per staff member: user name, customer count, rounding-off amount,
 * total amount in yuan and a pieces/weight line, built the same way as in the customer summary.
 * Unlike the other summary adapters, the red color here depends on the signs of total_package and
 * total_weight, not on total_amount. LoadMoreModule lets the list page in more rows.
 */
package cn.solsarex.android.saas.sales.ui.widget.report

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaff
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil.setTextColorSpanAfter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleSummaryStaffAdapter(data: MutableList<SaleSummaryStaff>) :
        BaseQuickAdapter<SaleSummaryStaff, BaseViewHolder>(R.layout.item_list_sale_summary_staff, data),
        LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SaleSummaryStaff) {
        val tvStaffName = helper.getView<TextView>(R.id.staff_name)
        val tvPackageWeightCount = helper.getView<TextView>(R.id.tv_package_weight_count)
        val tvMoneyCount = helper.getView<TextView>(R.id.tv_money_count)
        val tvCustomCount = helper.getView<TextView>(R.id.tv_custom_count)
        val tvFloorAmount = helper.getView<TextView>(R.id.tv_floor_amount)

        tvStaffName.text = item.user_name
        // The customer count gets the 个 suffix, and the ':' argument marks where the label ends
        // for setTextColorSpanAfter.
        setTextColorSpanAfter(tvCustomCount, context.resources.getColor(R.color.color_111928), "客户数量:${toStringDecimal(item.custom_count)}个", ":")
        setTextColorSpanAfter(tvFloorAmount, context.resources.getColor(R.color.color_111928), "抹零金额:${toStringDecimal(item.floor_amount).formatMoneyText().plus("元")}", ":")
        tvMoneyCount.text = toStringDecimal(item.total_amount).formatMoneyText().plus("元")
        // When both package and weight are zero, the code still reaches the last branch, so the
        // line shows the weight text and its unit rather than staying blank.
        if (toDouble(item.total_package)!=0.0&&toDouble(item.total_weight)!=0.0){
            tvPackageWeightCount.text="${toStringDecimal(item.total_package)}件${toStringDecimal(item.total_weight)}${item.weight_unit_str}"
        }else if (toDouble(item.total_package) != 0.0){
            tvPackageWeightCount.text="${toStringDecimal(item.total_package)}件"
        }else{
            tvPackageWeightCount.text="${toStringDecimal(item.total_weight)}${item.weight_unit_str}"
        }
        // Example: package -2 and weight 10 turn both views red, while a negative total_amount
        // with positive quantities stays dark.
        if (toDouble(item.total_package) < 0.0||toDouble(item.total_weight) < 0.0){
            tvPackageWeightCount.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvMoneyCount.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        }else{
            tvPackageWeightCount.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            tvMoneyCount.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
        }

    }

}
