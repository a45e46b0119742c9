/*
 * Fills one goods row of a delivery list from a QuotationGoodEntity. The row shows an image, a
 * name with an optional gift icon, the unit, a quantity line and price and amount lines.
 * TransformUtil's ifFixed checks decide which of packageValue and weight appear in the quantity
 * text, and with which unit names. A non-zero discount switches the list and pre-discount values
 * to grey strike-through and reveals the discounted price and total. Each view's text, flags,
 * colour and visibility are reassigned on every bind, so recycled holders carry nothing over.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Read-only display adapter; nothing in convert writes back into the item.
 */
class DeliveryInGoodsAdapter(data: MutableList<QuotationGoodEntity>?) : BaseQuickAdapter<QuotationGoodEntity, BaseViewHolder>(R.layout.item_delivery_in_goods, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: QuotationGoodEntity) {

        val ivPic = helper.getView<ImageView>(R.id.iv_out_goods)
        val textGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val textGoodsUnit = helper.getView<TextView>(R.id.tv_goods_unit)
        val textQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val textDiscountPrice = helper.getView<TextView>(R.id.tv_discount_price)
        val textPrice = helper.getView<TextView>(R.id.tv_price)
        val textTotalAmount = helper.getView<TextView>(R.id.tv_total_amount)
        val textBeforeAmount = helper.getView<TextView>(R.id.tv_before_amount)

        // The same default image serves as both placeholder and error image, so a missing or
        // failing img_url shows it.
        ImageLoader.getInstance().load(item.img_url).placeholderId(R.mipmap.ic_stock_image_default).errorId(R.mipmap.ic_stock_image_default).into(ivPic)

        val stringBuilder = StringBuilder()
        // A null define_name becomes "", and surrounding spaces are trimmed.
        stringBuilder.append(item.define_name?.trim().orEmpty())
        // The intro is added only when non-empty, e.g. name "A" and intro "B" give "A(B)".
        if (!TextUtils.isEmpty(item.product_intro)) {
            stringBuilder.append("(")
            stringBuilder.append(item.product_intro)
            stringBuilder.append(")")
        }
        // Only is_gift "1" prefixes the gift icon, via SpanUtil with a two-space separator; any
        // other value shows the plain text.
        when (item.is_gift) {
            "1" -> textGoodsName.text = SpanUtil.getImageSpan(stringBuilder.toString(), ContextCompat.getDrawable(context, R.mipmap.ic_gift_flag), "  ")
            else -> textGoodsName.text = stringBuilder
        }


        //商品单位
        textGoodsUnit.text = "单位：" + item.received_price_unit_name

        //商品计量数量
        val sb = StringBuilder()
        // Branches are tried in order and the first matching ifFixed check wins, so
        // isFixedMultiUnit takes priority over isBulk and isFixed.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                // Multi-unit goods show only the package count, e.g. P plus
                // received_price_unit_name, and nothing when the count is zero.
                if (NumberUtils.toDouble(item.packageValue) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.packageValue))
                    sb.append(item.received_price_unit_name)
                }
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                // Bulk goods show only the weight, with the received price unit name.
                if (NumberUtils.toDouble(item.weight) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.weight))
                    sb.append(item.received_price_unit_name)
                }
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                // Shown when either value is non-zero, so a zero part still prints, e.g.
                // packageValue 2 and weight 0 give 2 + package unit + 0 + unit.
                if (NumberUtils.toDouble(item.packageValue) != 0.0 || NumberUtils.toDouble(item.weight) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.packageValue))
                    // received_price_unit "0" takes the weight unit from system settings; any
                    // other value uses received_price_unit_name after the weight.
                    if (item.received_price_unit == "0") {
                        sb.append(item.package_unit_name)
                        sb.append(NumberUtils.toStringDecimal(item.weight))
                        sb.append(SystemSettingsUtils.getWeightUnit())
                    } else {
                        sb.append(item.package_unit_name)
                        sb.append(NumberUtils.toStringDecimal(item.weight))
                        sb.append(item.received_price_unit_name)
                    }
                }
            }
            else -> if (NumberUtils.toDouble(item.packageValue) != 0.0 || NumberUtils.toDouble(item.weight) != 0.0) {
                // For other types, "0" puts received_price_unit_name after the count and the
                // settings weight unit after the weight. Any other value uses package_unit_name
                // after the count and received_price_unit_name after the weight.
                when (item.received_price_unit) {
                    "0" -> {
                        sb.append(NumberUtils.toStringDecimal(item.packageValue))
                        sb.append(item.received_price_unit_name)
                        sb.append(NumberUtils.toStringDecimal(item.weight))
                        sb.append(SystemSettingsUtils.getWeightUnit())
                    }
                    else -> {
                        sb.append(NumberUtils.toStringDecimal(item.packageValue))
                        sb.append(item.package_unit_name)
                        sb.append(NumberUtils.toStringDecimal(item.weight))
                        sb.append(item.received_price_unit_name)
                    }
                }
            }
        }
        // With no quantity parts, the text is cleared rather than left from a recycled row.
        if (sb.isEmpty()) {
            textQuantity.text = null
        } else {
            textQuantity.text = sb
        }

        //零售价，折前价
        val discount = NumberUtils.toDouble(item.discount) != 0.00 //是否在折扣

        // Only a non-zero before_price is shown, as value + 元/ + unit name; otherwise the line is
        // blank.
        if (NumberUtils.toDouble(item.before_price) != 0.0) {
            textPrice.text = NumberUtils.toStringDecimal(item.before_price) + "元/" + item.received_price_unit_name
            if (discount) {
                // paintFlags is assigned rather than OR'ed, so it replaces every flag. The
                // non-discount branch then sets ANTI_ALIAS_FLAG, which removes a strike-through
                // left by a recycled discounted row.
                textPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                textPrice.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            } else {
                textPrice.paintFlags = Paint.ANTI_ALIAS_FLAG
                textPrice.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            }
        } else {
            textPrice.text = null
        }

        // The discounted price (item.price) appears only when discount is non-zero.
        if (discount) {
            textDiscountPrice.visibility = View.VISIBLE
            textDiscountPrice.text = NumberUtils.toStringDecimal(item.price) + "元/" + item.received_price_unit_name
        } else {
            textDiscountPrice.visibility = View.GONE
        }

        //零售金额，折前金额
        if (NumberUtils.toDouble(item.before_amount) != 0.0) {
            // Pre-discount amount follows the same rules as the price: hidden at zero, struck and
            // grey when discounted.
            textBeforeAmount.text = NumberUtils.toStringDecimal(item.before_amount) + "元"
            if (discount) {
                textBeforeAmount.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                textBeforeAmount.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            } else {
                textBeforeAmount.paintFlags = Paint.ANTI_ALIAS_FLAG
                textBeforeAmount.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            }
        } else {
            textBeforeAmount.text = null
        }

        // The final amount line is shown only for discounted rows; otherwise the pre-discount
        // amount is the only total.
        if (discount) {
            textTotalAmount.visibility = View.VISIBLE
            textTotalAmount.text = NumberUtils.toStringDecimal(item.amount) + "元"
        } else {
            textTotalAmount.visibility = View.GONE
        }
    }
}
