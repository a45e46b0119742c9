/*
 * Binds products into a selectable list that supports load-more paging, showing an image, the
 * name, the total quantity with its subtotal, and a marker for products that already have a
 * difference set. Quantity is shown by weight or by package count, depending on the product's
 * price unit.
 */
package com.solsarex.saas.adapter

import android.widget.ImageView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.module.store.StoreSetDiffActivity
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreDiffProductSelectAdapter(data: MutableList<StoreSetDiffActivity.Product>) :
        BaseQuickAdapter<StoreSetDiffActivity.Product, BaseViewHolder>(R.layout.item_store_diff_product_select, data), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: StoreSetDiffActivity.Product) {
        val productImageView = holder.getView<ImageView>(R.id.iv_product)
        // The default product image shows while the image loads and stays if loading fails.
        Glide.with(context).load(item.image)
                .error(R.mipmap.ic_product_default).placeholder(R.mipmap.ic_product_default)
                .into(productImageView)

        // price_unit "1" shows weight with the weight unit; any other value shows the package
        // count, for example package "3" gives "3件".
        val qtyStrValue = if (item.price_unit == "1") {
            NumberUtils.toStringDecimal(item.weight) + UnitUtils.getWeightUnit()
        } else {
            NumberUtils.toStringDecimal(item.`package`) + "件"
        }

        // For example, a quantity of "3件" produces a label of the form "共3件，小计:…元", with the
        // formatted amount in place of the dots.
        holder.setText(R.id.tv_product_name, item.name)
                .setText(R.id.tv_product_qty, "共${qtyStrValue}，小计:${NumberUtils.toStringDecimal(item.amount).formatMoneyText()}元")
                .setVisible(R.id.tv_select, NumberUtils.toDouble(item.diff_weight) != 0.0 || NumberUtils.toDouble(item.diff_amount) != 0.0)

    }
}
