/*
 * Binds one sales-summary row per batch: batch number, a supplier or goods-owner label, a
 * work-type badge, the total amount in yuan and a pieces/weight line. An agent_sell_id of "0"
 * selects the supplier wording and a green badge; any other value selects the owner wording and an
 * orange badge. A negative total_amount turns both the amount and the quantity red. LoadMoreModule
 * adds the library's load-more paging to the list.
 */
package cn.solsarex.android.saas.sales.ui.widget.report

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils.toDouble
import cn.solsarex.android.common.util.NumberUtils.toStringDecimal
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatch
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleSummaryBatchAdapter(data: MutableList<SaleSummaryBatch>) : BaseQuickAdapter<SaleSummaryBatch, BaseViewHolder>(R.layout.item_list_sale_summary_batch, data),LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SaleSummaryBatch) {
        val tvBatchName = helper.getView<TextView>(R.id.batch_name)
        val tvIsSell = helper.getView<RoundTextView>(R.id.is_sell)
        val tvOwnerName = helper.getView<TextView>(R.id.owner_name)
        val tvPackageWeightCount = helper.getView<TextView>(R.id.tv_package_weight_count)
        val tvMoneyCount = helper.getView<TextView>(R.id.tv_money_count)
        // The same agent_sell_id test drives this label and the badge colors below, so both must
        // change together.
        val ownerType = if (item.agent_sell_id =="0") "供应商" else "货主"
        tvOwnerName.text="$ownerType: ${item.so_name}"
        tvIsSell.text = item.work_type
        if (item.agent_sell_id =="0"){
            tvIsSell.setRvStrokeColor(ContextCompat.getColor(context,R.color.color_0EBE7F))
            tvIsSell.setTextColor(ContextCompat.getColor(context,R.color.color_0EBE7F))
        }else{
            tvIsSell.setRvStrokeColor(ContextCompat.getColor(context,R.color.color_ff8237))
            tvIsSell.setTextColor(ContextCompat.getColor(context,R.color.color_ff8237))
        }
        tvBatchName.text=item.batch_number
        tvMoneyCount.text=toStringDecimal(item.total_amount).formatMoneyText().plus("元")
        // Quantity text: when package and weight are both nonzero, it shows pieces then weight
        // with its unit. Package 3 with weight 0 gives only the pieces part. Package 0 falls
        // through to weight with its unit, even when weight is also 0.
        if (toDouble(item.total_package)!=0.0&&toDouble(item.total_weight)!=0.0){
            tvPackageWeightCount.text="${toStringDecimal(item.total_package)}件${toStringDecimal(item.total_weight)}${item.weight_unit_str}"
        }else if (toDouble(item.total_package) != 0.0){
            tvPackageWeightCount.text="${toStringDecimal(item.total_package)}件"
        }else{
            tvPackageWeightCount.text="${toStringDecimal(item.total_weight)}${item.weight_unit_str}"
        }
        // Colors are set in both branches so a recycled row never keeps red from an earlier
        // negative item.
        if (toDouble(item.total_amount) < 0.0){
            tvMoneyCount.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvPackageWeightCount.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        }else{
            tvMoneyCount.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            tvPackageWeightCount.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
        }
    }
}
