/*
 * Shows each price unit entity as a row that binds only its unit_name, and mixes in the library's
 * LoadMoreModule for load-more paging.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesPriceUnitManagementEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesPriceUnitManagementAdapter(list:MutableList<SalesPriceUnitManagementEntity>?) : BaseQuickAdapter<SalesPriceUnitManagementEntity, BaseViewHolder>(R.layout.item_sales_price_unit_management, list), LoadMoreModule {

    /**
     * Sets only the name text; the row layout supplies everything else.
     */
    override fun convert(helper: BaseViewHolder, item: SalesPriceUnitManagementEntity) {
        helper.setText(R.id.tv_name, item.unit_name)
    }

}
