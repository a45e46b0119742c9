/*
 * Binds cart goods items into rows with name, amount, quantity and price, choosing the quantity
 * and price text from the item's ifFixed kind and from system settings. Rows alternate their
 * background by layout position. A tap on the content area goes to the adapter's item click
 * listener with the row's current position.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesProductGoodCartAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_sales_product_good_cart, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val mLlContent = helper.getView<LinearLayout>(R.id.content)
        val tvCount = helper.getView<TextView>(R.id.tvCount)
        val price = helper.getView<TextView>(R.id.tvPrice)

        helper.setText(R.id.tvName, item.name)
                .setText(R.id.tvAmount, NumberUtils.toStringDecimal(item.amount))

        val countStr: String
        val priceStr: String
        // Multi-unit items show the count in unit_name with the raw price. Bulk items show net
        // weight with the weight unit and a price converted by UnitUtils.getPriceWithUnit. Fixed
        // items add a net-weight line only when fixed weight is enabled.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            countStr = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
            priceStr = NumberUtils.toStringDecimal(item.price)
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            countStr = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
            priceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(item.price))
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            countStr = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + if (SystemSettingsUtils.isOpenFixedWeight()) ("\n" + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()) else ""
            priceStr = NumberUtils.toStringDecimal(item.price)
        } else {
            // Other kinds always show both the count and the net-weight line.
            countStr = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + ("\n" + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit())
            // Under template "2", for calibration items whose pricing unit id is not "0", the
            // stored sales_price string is shown as it is, or empty when it is null. Otherwise the
            // converted price is shown.
            priceStr = if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(item.ifFixed) && item.compute_price_unit_id != "0") {
                item.sales_price ?: ""
            } else {
                NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(item.price))
            }
        }
        tvCount.text = countStr
        price.text = priceStr
        // Even positions are transparent and odd ones use color_F9FAFB; for example, rows 0 and 2
        // are plain and row 1 is tinted.
        if (helper.layoutPosition % 2 == 0) {
            mLlContent.setBackgroundResource(R.color.transparent)
        } else {
            mLlContent.setBackgroundResource(R.color.color_F9FAFB)
        }
        // helper.layoutPosition is read when the click happens, not at bind time, so the position
        // passed on reflects the row's current place.
        mLlContent.setOnClickListener { v -> getOnItemClickListener()?.onItemClick(this@SalesProductGoodCartAdapter, v, helper.layoutPosition) }
    }
}
