package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Rows of the stock query and the low-stock list: product name, batch (or owner and consignment
 * batch), and the stock left, counted for fixed goods, weighed for bulk goods, both otherwise.
 */
class StockAdapter(data: MutableList<Stock>?) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_stock, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Stock) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_info, if (item.isAgent()) "${item.owner_name}  ${item.container_no}" else item.batch_number)
        val count = (item.stock_package_show ?: NumberUtils.toStringDecimal(item.packageValue)) + (item.package_unit_name ?: "")
        val weight = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.getWeightUnit()
        holder.setText(R.id.tv_stock, when {
            TransformUtil.isBulk(item.ifFixed) -> weight
            TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(item.ifFixed) -> count
            else -> "$count/$weight"
        })
    }
}
