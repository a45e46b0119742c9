/*
 * Binds one quotation history card. It first toggles flags for expiry, extra products, the
 * operator area and the deadline, then renders a coloured header from HTML that joins the customer
 * name and the quotation name. Below the header, the product container is rebuilt from scratch
 * with at most the first three products. Each product line is inflated from its own layout and
 * filled with a name, a minimum spec in parentheses, and either a price with its unit or a
 * no-price message. An expired quotation, where is_expired equals "1", greys out the header and
 * every product line.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationHistoryEntity
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuotationHistoryAdapter(data: MutableList<QuotationHistoryEntity>?) :
        BaseQuickAdapter<QuotationHistoryEntity, BaseViewHolder>(R.layout.item_quotation_history, data),
        LoadMoreModule {

    /**
     * Read once at construction; controls whether fixed-package products add a converted weight to
     * their spec.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: QuotationHistoryEntity) {
        // Each setGone hides its view when its condition is true, so the operator area shows only
        // for state "0" on a quotation that is not expired. The deadline text is set even when its
        // view is hidden.
        helper.setGone(R.id.tv_expired_flag, item.is_expired != "1")
                .setGone(R.id.tv_found_qoutation, item.has_more_product != "1")
                .setGone(R.id.rl_operator, item.state != "0" || item.is_expired == "1")
                .setGone(R.id.tv_expired_time, item.expiry_date.isNullOrEmpty())
                .setText(R.id.tv_expired_time, "报价截止时间：${item.expiry_date}")

        val headView = helper.getView<TextView>(R.id.tv_customer_name)
        val productContainer = helper.getView<LinearLayout>(R.id.content_product)

        // Expired cards use one grey for both parts, while live cards use a dark bold customer
        // name and a lighter quotation name.
        if (item.is_expired == "1") {
            headView.text = Html.fromHtml("<strong><font color='#9CA3AF'>" + item.custom_name + "</font></strong><font color='#9CA3AF'>(" + item.name + ")</font>")
        } else {
            headView.text = Html.fromHtml("<strong><font color='#111928'>" + item.custom_name + "</font></strong><font color='#6b7280'>(" + item.name + ")</font>")
        }

        // A recycled holder still holds the previous card's product views, so they must be removed
        // before new ones are added.
        productContainer.removeAllViews()

        // subList returns a view of the first three entries; a null products list yields null, and
        // then no product lines are drawn.
        val products=if ((item.products?.size ?: 0) > 3) {
            item.products?.subList(0, 3)
        } else {
            item.products
        }

        products?.forEach {
            val child = LayoutInflater.from(context).inflate(R.layout.item_quotation_good_detail, null)
            val name = child.findViewById<TextView>(R.id.product_name)
            val count = child.findViewById<TextView>(R.id.product_number)
            val price = child.findViewById<TextView>(R.id.product_price)
            val unit = child.findViewById<TextView>(R.id.product_unit)
            name.text = it.define_name
            // The spec uses min_package and min_weight, chosen by the same category checks in the
            // same order as the goods adapter.
            val spec = StringBuilder()
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {//售多单位
                if (NumberUtils.toDouble(it.min_package) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(it.min_package))
                    spec.append(it.unit_name)
                }
            } else if (TransformUtil.isBulk(it.ifFixed)) {//散装
                if (NumberUtils.toDouble(it.min_weight) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(it.min_weight))
                    spec.append(it.unit_name)
                }
            } else if (TransformUtil.isFixed(it.ifFixed)) {//定装
                if (NumberUtils.toDouble(it.min_package) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(it.min_package))
                    spec.append(it.package_unit_name)
                    if (isOpenFixedWeight) {
                        // Here min_weight goes through UnitUtils.getWeightWithUnit before
                        // formatting, whereas the goods adapter formats its weight directly.
                        spec.append(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.min_weight)))
                        spec.append(SystemSettingsUtils.getWeightUnit())
                    }
                }
            } else {//散卖
                // Each part is added only if its own value is nonzero, so package 0 with weight 2
                // produces just the weight and unit_name.
                if (NumberUtils.toDouble(it.min_package) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(it.min_package))
                    spec.append(it.package_unit_name)
                }
                if (NumberUtils.toDouble(it.min_weight) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(it.min_weight))
                    spec.append(it.unit_name)
                }
            }
            // A spec of 12箱 is shown as (12箱); an empty spec hides the count view.
            if (spec.isEmpty()) {
                count.visibility = View.GONE
            }else{
                count.visibility = View.VISIBLE
                count.text = "($spec)"
            }
            if (item.is_expired == "1") {
                name.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                count.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            } else {
                name.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
                count.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            }
            // A nonzero price shows the number and price_unit_name at size 12. Otherwise the price
            // view is hidden, and the unit view is reused to show the no-price message at size 14
            // in grey.
            if (NumberUtils.toDouble(it.price) != 0.0) {
                price.visibility = View.VISIBLE
                price.text = NumberUtils.toStringDecimal(it.price)
                unit.text = it.price_unit_name
                unit.textSize = 12f
                if (item.is_expired == "1") {
                    price.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                    unit.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                } else {
                    price.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                    unit.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                }
            } else {
                price.visibility = View.GONE
                unit.text = "暂无报价"
                unit.textSize = 14f
                unit.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            }
            // Lines are added in list order, so they keep the order of the first three products.
            productContainer.addView(child)
        }
    }
}
