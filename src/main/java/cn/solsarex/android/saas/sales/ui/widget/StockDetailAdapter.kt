/*
 * Renders stock log entries in a paged list (LoadMoreModule), one row per entry, with operation
 * type, business date and creator. A single caller-set isFixed mode applies to every row and
 * decides how the change amount and resulting stock are composed from package counts, weights and
 * unit names. Change text containing a minus sign is shown in red; any other change text uses the
 * normal title colour.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StockDetailAdapter(data: MutableList<StockLog>?) : BaseQuickAdapter<StockLog, BaseViewHolder>(R.layout.item_stock_detail, data), LoadMoreModule {
    /**
     * The fixed-weight setting is read once when the adapter is created. A later change only
     * applies to a new adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Applies to all rows, so it should be set before rows are bound, or followed by a rebind.
     * Null falls into the else branch, which shows both package and weight.
     */
    var isFixed: String? = null

    override fun convert(helper: BaseViewHolder, item: StockLog) {
        helper
                .setText(R.id.tv_stock_operation, item.type_name)
                .setText(R.id.tv_date, "业务日期：" + item.tdate)
                .setText(R.id.tv_username, String.format("制单人：%s", item.create_user_name))

        val tvStockChange = helper.getView<TextView>(R.id.tv_stock_change)
        val tvInventory = helper.getView<TextView>(R.id.tv_inventory)
        val stockChange: String?
        val stockResult: String?
        when (isFixed) {
            "1" -> {
                // With the fixed-weight setting off, only the package figure and package_unit_name
                // appear. With it on, the weight converted by UnitUtils and the weight unit are
                // appended with no separator.
                stockChange = "${NumberUtils.toStringDecimal(item.change_package)}${item.package_unit_name}" + if (isOpenFixedWeight) "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.change_weight))}${SystemSettingsUtils.getWeightUnit()}" else ""
                stockResult = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}" + if (isOpenFixedWeight) "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}" else ""
            }
            "2" -> {
                // Weight-only mode shows the converted weight and the weight unit, for both the
                // change and the balance.
                stockChange = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.change_weight))}${SystemSettingsUtils.getWeightUnit()}"
                stockResult = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
            "3" -> {
                // Mode "3" shows the entry's preformatted strings as they are, which is why both
                // results are nullable.
                stockChange = item.change_package_show
                stockResult = item.stock_package_show
            }
            else -> {
                stockChange = "${NumberUtils.toStringDecimal(item.change_package)}${item.package_unit_name}${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.change_weight))}${SystemSettingsUtils.getWeightUnit()}"
                stockResult = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            }
        }
        tvStockChange.text = stockChange
        // A negative change is detected from a "-" in the composed text, and a null text counts as
        // not negative. Both branches set a colour so recycled rows do not keep red.
        if (stockChange != null && stockChange.contains("-")) {
            tvStockChange.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            tvStockChange.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
        }

        tvInventory.text = String.format("结存：%s", stockResult)
    }
}
