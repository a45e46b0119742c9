/*
 * Draws one row per quotation in a selectable list. Each row shows the deadline, the shop name,
 * one inflated line per product flagged for display with its minimum quantity and price, a "more"
 * label and a select icon. The icon reflects whether the row's quotation_id equals selectId. An
 * is_expired value of exactly "1" turns the product lines grey. The fixed-weight setting is read
 * once when the adapter is built, so later changes to it are not seen by an existing adapter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationHistoryEntity
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuotationOrderSelectAdapter(data: MutableList<QuotationHistoryEntity>?) : BaseQuickAdapter<QuotationHistoryEntity, BaseViewHolder>(R.layout.item_quotation_order_select, data), LoadMoreModule {
    /**
     * Captured at construction; only the fixed-unit branch in convert uses it, to append the
     * minimum weight after the package count.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Quotation id of the chosen row. It is a plain property, so assigning it does not redraw
     * anything; the caller must notify the adapter so convert runs again.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: QuotationHistoryEntity) {
        // The deadline line is hidden when expiry_date is null or empty; its text is still set,
        // but it is not visible.
        helper.setGone(R.id.tv_last_time, item.expiry_date.isNullOrEmpty())
                .setText(R.id.tv_last_time, "报价截止时间：${item.expiry_date}")

        val nameTv = helper.getView<TextView>(R.id.tv_shop_name)
        val goodsDetailLl = helper.getView<LinearLayout>(R.id.ll_goods_detail)
        val selectIv = helper.getView<ImageView>(R.id.iv_select)
        val moreTv =  helper.getView<TextView>(R.id.tv_more)
        nameTv.text = item.name

        // Rows are recycled, so product lines added for an earlier item must be cleared first or
        // they would pile up under this one.
        goodsDetailLl.removeAllViews()
        item.products?.let {
            for (product in it) {
                // is_show is nullable; both null and false skip the product, and those skipped
                // products are what the "more" label below reacts to.
                if (product.is_show != true) continue
                val view = LayoutInflater.from(context).inflate(R.layout.item_quotation_good_detail, null)
                val goodNameTv = view.findViewById<TextView>(R.id.tv_name)
                val priceTv = view.findViewById<TextView>(R.id.tv_good_price)
                val priceNumberTv = view.findViewById<TextView>(R.id.tv_good_number)
                val priceUnitTv = view.findViewById<TextView>(R.id.tv_price_unit)
                goodNameTv.text = product.define_name

                val buffer = StringBuilder()
                if (TransformUtil.isFixedMultiUnit(product.ifFixed)) {
                    if (NumberUtils.toDouble(product.min_package) != 0.0) {
                        buffer.append(NumberUtils.toStringDecimal(product.min_package)).append(product.unit_name)
                    }
                } else if (TransformUtil.isBulk(product.ifFixed)) {
                    if (NumberUtils.toDouble(product.min_weight) != 0.0) {
                        buffer.append(NumberUtils.toStringDecimal(product.min_weight)).append(product.unit_name)
                    }
                } else if (TransformUtil.isFixed(product.ifFixed)) {
                    // Package count with the package unit; when the fixed-weight setting is on,
                    // min_weight and the system weight unit follow. For example, min_package 2
                    // with unit "box", min_weight 5 and unit "kg" give "(2box5kg)".
                    if (NumberUtils.toDouble(product.min_package) != 0.0) {
                        buffer.append(NumberUtils.toStringDecimal(product.min_package)).append(product.package_unit_name)
                        if (isOpenFixedWeight) {
                            buffer.append(NumberUtils.toStringDecimal(product.min_weight)).append(SystemSettingsUtils.getWeightUnit())
                        }
                    }
                } else {
                    // Other kinds may show both parts. For example, package 0 and weight 3 with
                    // unit_name "kg" give "(3kg)", and both zero give an empty buffer.
                    if (NumberUtils.toDouble(product.min_package) != 0.0) {
                        buffer.append(NumberUtils.toStringDecimal(product.min_package)).append(product.package_unit_name)
                    }
                    if (NumberUtils.toDouble(product.min_weight) != 0.0) {
                        buffer.append(NumberUtils.toStringDecimal(product.min_weight)).append(product.unit_name)
                    }
                }
                if (buffer.isEmpty()) {
                    priceNumberTv.visibility = View.GONE
                } else {
                    priceNumberTv.visibility = View.VISIBLE
                    priceNumberTv.text = "($buffer)"
                }
                // Only the exact string "1" counts as expired; any other value, including null,
                // gets the normal colours.
                if (item.is_expired == "1") {
                    goodNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                    priceNumberTv.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                } else {
                    goodNameTv.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
                    priceNumberTv.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
                }
                // A non-zero price shows the amount with its unit in a 12sp label, red or grey by
                // expiry.
                if (NumberUtils.toDouble(product.price) != 0.0) {
                    priceTv.visibility = View.VISIBLE
                    priceTv.text = NumberUtils.toStringDecimal(product.price)
                    priceUnitTv.text = product.price_unit_name
                    priceUnitTv.textSize = 12f
                    if (item.is_expired == "1") {
                        priceTv.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                        priceUnitTv.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                    } else {
                        priceTv.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                        priceUnitTv.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                    }
                } else {
                    // With no price, the amount view is hidden and the unit label is reused for
                    // the "no quote" text at 14sp, always grey.
                    priceTv.visibility = View.GONE
                    priceUnitTv.text = "暂无报价"
                    priceUnitTv.textSize = 14f
                    priceUnitTv.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                }
                goodsDetailLl.addView(view)
            }
        }
        // A has_more_product value of "0" hides the label outright; any other value, null
        // included, falls through to the product check.
        if (item.has_more_product == "0") {
            moreTv.visibility = View.GONE
        } else {
            // Only show "more" when some product is hidden
            if (item.products?.none { it.is_show != true } != false) {
                moreTv.visibility = View.GONE
            } else {
                moreTv.visibility = View.VISIBLE
            }
        }
        // If selectId is null, it matches only an item whose quotation_id is also null.
        if (selectId == item.quotation_id) {
            selectIv.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            selectIv.setImageResource(R.mipmap.ic_button_select_01)
        }
    }
}
