/*
 * Binds one product row of a store order detail: the image, name, price with its unit label,
 * quantity with its unit, and the amount. Most of it switches on price_unit between per-weight and
 * per-piece display.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResultProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreOrderDetailProductAdapter(data: MutableList<StoreOrderDetailResultProduct>?) :
    BaseQuickAdapter<StoreOrderDetailResultProduct, BaseViewHolder>(R.layout.item_store_order_detail_product,data){
    override fun convert(helper: BaseViewHolder, item: StoreOrderDetailResultProduct) {
        val imageView = helper!!.getView<ImageView>(R.id.iv_img_storeOrderDetailProductItem)
        // Glide shows ic_product_default both while loading and when the load fails, so a product
        // with no image still gets the default picture.
        Glide.with(context).load(item?.image).error(R.mipmap.ic_product_default)
            .placeholder(R.mipmap.ic_product_default).into(imageView)
        helper.getView<TextView>(R.id.tv_name_storeOrderDetailProductItem).text = item?.name
        val tvPrice = helper.getView<TextView>(R.id.tv_price_storeOrderDetailProductItem)
        val tvPriceUnit = helper.getView<TextView>(R.id.tv_price_unit_storeOrderDetailProductItem)
        // price_unit "1" marks a product sold by weight, so the label is "元/" followed by
        // UnitUtils.getWeightUnit(). Any other value, null included, falls to the per-piece label
        // "元/件".
        if (item?.price_unit == "1") {
            tvPrice.text = NumberUtils.toStringDecimal(item.price).formatMoneyText()
            tvPriceUnit.text = "元/" + UnitUtils.getWeightUnit()
        } else {
            tvPrice.text = NumberUtils.toStringDecimal(item?.price).formatMoneyText()
            tvPriceUnit.text = "元/件"
        }
        val tvTotalCount = helper.getView<TextView>(R.id.tv_total_count_storeOrderDetailProductItem)
        val tvTotalCountUnit = helper.getView<TextView>(R.id.tv_total_count_unit)
        // This uses the same test as the price block, so the quantity always matches the price
        // label: the weight with the weight unit, or the package count with "件".
        if (item?.price_unit == "1") {
            tvTotalCount.text = NumberUtils.toStringDecimal(item.weight)
            tvTotalCountUnit.text = UnitUtils.getWeightUnit()
        } else {
            tvTotalCount.text = NumberUtils.toStringDecimal(item?.`package`)
            tvTotalCountUnit.text = "件"
        }
        val tvAmount = helper.getView<TextView>(R.id.tv_amount_storeOrderDetailProductItem)
        // The formatted amount gets a trailing "元", and that same "元" is passed to SpanUtil as the
        // tag, with size 14f.
        val amountText = NumberUtils.toStringDecimal(item?.amount).formatMoneyText() + "元"
        SpanUtil.setTextSizeSpanContainTag(context, tvAmount, amountText, "元", 14f)
    }
}
