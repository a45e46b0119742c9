/*
 * Fills each row of an order's list of returned products: the product image, with a default
 * picture, the name, a quantity and a money amount. The adapter-level state decides which figures
 * appear. When state is "1", the row shows the approved weight or package count and the approved
 * amount. Any other state, including null, shows the applied quantity and amount, with a 退款 label.
 * Because state is a var, changing it affects only rows bound afterwards.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageReturnListEntityProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 门店 - 订单管理 - 退货申请适配器（实际退货商品列表）
 */
class StoreOrderManageReturnProductAdapter(data: MutableList<StoreOrderManageReturnListEntityProduct>?, state: String?) : BaseQuickAdapter<StoreOrderManageReturnListEntityProduct, BaseViewHolder>(
        R.layout.item_store_order_manage_return_product,data
) {

    //状态，"1" 时显示实退数量和金额
    var state: String? = state
    override fun convert(helper: BaseViewHolder, item: StoreOrderManageReturnListEntityProduct) {
        val imgProduct: ImageView = helper.getView(R.id.iv_img_storeOrderManageReturnProductItem)
        // The default image is both placeholder and error, so a row with a missing or failing
        // image URL still shows a product picture.
        Glide.with(context).load(item.image)
                .error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default)
                .into(imgProduct)
        helper.getView<TextView>(R.id.tv_name_storeOrderManageReturnProductItem).text = item.name

        val tvNum: TextView = helper.getView(R.id.tv_num_storeOrderManageReturnProductItem)
        val tvAmount: TextView = helper.getView(R.id.tv_amount_storeOrderManageReturnProductItem)
        // This is a plain string comparison, so null or any value other than "1" takes the applied
        // branch.
        if (state ==  "1") {
            // A price_unit of "1" means weight: the raw weight goes through
            // UnitUtils.getWeightWithUnit before formatting, and the suffix comes from
            // UnitUtils.getWeightUnit(). Other values count packages in 件.
            if (item.price_unit == "1") {
                tvNum.text = "实退:${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.approve_weight))}${UnitUtils.getWeightUnit()}，"
            } else {
                tvNum.text = "实退:${NumberUtils.toStringDecimal(item.approve_package)}件，"
            }
            // The amount is formatted by toStringDecimal and then formatMoneyText, with 元
            // appended. SpanUtil gets "元" as the tag and 13f as the size, and writes the result
            // into tvAmount.
            SpanUtil.setTextSizeSpanContainTag(context, tvAmount, "${NumberUtils.toStringDecimal(item.approve_amount).formatMoneyText()}元", "元", 13f)
        } else {
            if (item.price_unit == "1") {
                // In this branch the quantity text ends with the 退款: label, which the amount
                // view's text then follows, e.g. "3件，退款: ".
                tvNum.text = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.apply_weight))}${UnitUtils.getWeightUnit()}，退款: "
            } else {
                tvNum.text = "${NumberUtils.toStringDecimal(item.apply_package)}件，退款: "
            }
            SpanUtil.setTextSizeSpanContainTag(context, tvAmount, "${NumberUtils.toStringDecimal(item.apply_amount).formatMoneyText()}元", "元", 13f)
        }
    }
}
