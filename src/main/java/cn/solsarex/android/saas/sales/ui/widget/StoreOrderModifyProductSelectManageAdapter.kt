/*
 * Fills a selectable product list used when changing a store order. Each row shows the product
 * name, a highlight when checked, and stock text. Selection lives in each item's isChecked, so
 * callers toggle that field and rebind the row; the adapter keeps no selection of its own.
 * LoadMoreModule attaches the library's load-more paging to the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreOrderModifyProductSelectManageAdapter(data: MutableList<StoreProductManageItem>?) :
    BaseQuickAdapter<StoreProductManageItem, BaseViewHolder>(
        R.layout.item_store_order_modify_product_select, data
    ), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreProductManageItem) {
        val rllBg = helper.getView<RoundLinearLayout>(R.id.rll_bg)
        // Both branches set the background and stroke, so a recycled view never keeps a previous
        // row's highlight. When unchecked, the stroke matches the white fill, so no border shows.
        if (item.isChecked) {
            rllBg.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_fff5f5))
            rllBg.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            rllBg.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
            rllBg.setRvStrokeColor(ContextCompat.getColor(context, R.color.white))
        }
        helper.getView<TextView>(R.id.tv_product_name).text = item.shop_product_name
        val tvStockNum = helper.getView<TextView>(R.id.tv_stock_num)
        // A price_unit of "1" uses the weight unit. Any other value, null included, uses 件.
        val unitStr = if (item.price_unit == "1") UnitUtils.getWeightUnit() else "件"
        // The numeric stock with its unit is shown when either is_lock_inventory or is_limit_stock
        // is "1". "不限" appears only when neither flag is "1".
        if (item.is_lock_inventory == "1") {
            tvStockNum.text = "${NumberUtils.toStringDecimal(item.stock)}${unitStr}"
        } else {
            if (item.is_limit_stock == "1") {
                tvStockNum.text = "${NumberUtils.toStringDecimal(item.stock)}${unitStr}"
            } else {
                tvStockNum.text = "不限"
            }
        }
    }
}
