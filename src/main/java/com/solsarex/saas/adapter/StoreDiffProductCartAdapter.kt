/*
 * Binds products whose price difference has been set into a cart-style list, one row per product.
 * Each row shows the name, the weight difference with its unit, and the difference amount
 * formatted as money. Rows alternate backgrounds, and row taps go to the adapter's own item-click
 * handling.
 */
package com.solsarex.saas.adapter

import android.widget.LinearLayout

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.module.store.StoreSetDiffActivity
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreDiffProductCartAdapter(data: MutableList<StoreSetDiffActivity.Product>) :
        BaseQuickAdapter<StoreSetDiffActivity.Product, BaseViewHolder>(R.layout.item_store_diff_product_cart, data) {


    override fun convert(helper: BaseViewHolder, item: StoreSetDiffActivity.Product) {
        // Products that TransformUtil classes as fixed or fixed multi-unit show "-" in place of a
        // weight difference.
        helper.setText(R.id.tv_product_name, item.name)
                .setText(R.id.tv_product_qty, if (TransformUtil.isFixedMultiUnit(item.is_fixed) || TransformUtil.isFixed(item.is_fixed)) "-" else NumberUtils.toStringDecimal(item.diff_weight) + UnitUtils.getWeightUnit())
                .setText(R.id.tv_product_price, NumberUtils.toStringDecimal(item.diff_amount).formatMoneyText())


        val contentView = helper.getView<LinearLayout>(R.id.content)
        // Striping uses layoutPosition: rows 0, 2, 4 are transparent and rows 1, 3, 5 use
        // color_F9FAFB.
        if (helper.layoutPosition % 2 == 0) {
            contentView.setBackgroundResource(R.color.transparent)
        } else {
            contentView.setBackgroundResource(R.color.color_F9FAFB)
        }
        contentView.setOnClickListener {
            // Passes the tap to the base adapter's item-click path, so a listener set with
            // setOnItemClickListener receives it with this row's position.
            setOnItemClick(it, helper.layoutPosition)
        }
    }
}
