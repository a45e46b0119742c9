/*
 * Renders one purchase-order goods row: the item's ifFixed category decides how quantity and
 * prices are formatted, and purchase settings plus two caller-set flags decide which optional
 * sections appear. Bulk items and the final fallback category convert prices through UnitUtils,
 * while the fixed categories show stored prices as they are. isBatchOn and isOpenShareFee are read
 * on every bind, so a caller that changes them must rebind the rows for the change to show. Every
 * optional view gets its visibility set on every path, so a recycled holder never keeps another
 * item's state.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PurchaseOrderGoodAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(
    R.layout.item_purchase_order_good,
    data
) {
    /**
     * Gates the source code, suggested price, share fee and cost rows; it is read in convert, so
     * only rows bound after a change reflect it.
     */
    var isBatchOn: Boolean = false
    var isOpenShareFee: Boolean = false
    /**
     * Read once when the adapter is built, so later changes to the system setting are not seen
     * until a new adapter is created.
     */
    private val isOpenFixedWeight: Boolean = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(
        helper: BaseViewHolder,
        item: GoodsItem
    ) {
        val tv_source_code = helper.getView<TextView>(R.id.tv_source_code)

        val tv_quantity = helper.getView<TextView>(R.id.tv_quantity)
        val tv_price = helper.getView<TextView>(R.id.tv_price)
        val ll_gross_tare = helper.getView<LinearLayout>(R.id.ll_gross_tare)
        val tv_gross_weight = helper.getView<TextView>(R.id.tv_gross_weight)
        val tv_tare = helper.getView<TextView>(R.id.tv_tare)
        val ll_center = helper.getView<LinearLayout>(R.id.ll_center)
        val tv_sale_guide_price = helper.getView<TextView>(R.id.tv_sale_guide_price)
        val tv_commission = helper.getView<TextView>(R.id.tv_commission)
        val tv_share_fee = helper.getView<TextView>(R.id.tv_share_fee)
        val tv_subtotal = helper.getView<TextView>(R.id.tv_subtotal)
        val ll_cost_label = helper.getView<LinearLayout>(R.id.ll_cost_label)
        val tv_cost_price = helper.getView<TextView>(R.id.tv_cost_price)
        val tv_cost_amount = helper.getView<TextView>(R.id.tv_cost_amount)

        helper.setText(R.id.tv_name, item.name)

        var quantity: String
        var price: String
        var suggestPrice: String
        var costPrice: String

        // Four-way branch on ifFixed, and each branch sets all four strings. Fixed multi-unit
        // formats the package count with NumberUtils.toString rather than toStringDecimal. Bulk
        // and the fallback pass every price through UnitUtils.getPriceWithUnit(false, ...).
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            quantity = "${NumberUtils.toString(item.packageValue)}${item.unit_name}"
            price = NumberUtils.toStringDecimal(item.price)
            suggestPrice = NumberUtils.toStringDecimal(item.suggest_price)
            costPrice = NumberUtils.toStringDecimal(item.cost_price)
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            // Bulk quantity is net weight only, with the system weight unit and no package count.
            quantity = "${NumberUtils.toStringDecimal(item.netWeightWithUnit)}${SystemSettingsUtils.getWeightUnit()}"
            price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price))
            costPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            // The net-weight suffix is appended only when isOpenFixedWeight is on; otherwise the
            // quantity is just the count followed by package_unit_name.
            quantity = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}${if(isOpenFixedWeight) "${ NumberUtils.toStringDecimal(item.netWeightWithUnit)}${SystemSettingsUtils.getWeightUnit()}" else ""}"
            price = NumberUtils.toStringDecimal(item.price)
            suggestPrice = NumberUtils.toStringDecimal(item.suggest_price)
            costPrice = NumberUtils.toStringDecimal(item.cost_price)
        } else {
            // The fallback always shows both the package count and the net weight in the system
            // weight unit.
            quantity =
                "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}${NumberUtils.toStringDecimal(
                    item.netWeightWithUnit
                )}${SystemSettingsUtils.getWeightUnit()}"
            price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            suggestPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price))
            costPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
        }
        tv_quantity.text = "数量：$quantity"
        tv_price.text = "单价：¥$price"
        // item.amount is inserted as it is, without NumberUtils formatting.
        tv_subtotal.text = "小计：¥${item.amount}"

        // The container shows when either the gross or the tare setting is on, and only for
        // calibration or bulk items. Each child below repeats its own half of this test, so a
        // visible container always has at least one visible child.
        if ((PurchaseSettingsUtils.isOpenGrossWeight() || (PurchaseSettingsUtils.isOpenTare()))&&
            (TransformUtil.isCalibration(item.ifFixed) ||
             TransformUtil.isBulk(item.ifFixed))){
            ll_gross_tare.visibility = View.VISIBLE
        }else{
            ll_gross_tare.visibility = View.GONE
        }

        if (PurchaseSettingsUtils.isOpenGrossWeight()&&
            (TransformUtil.isCalibration(item.ifFixed) ||
             TransformUtil.isBulk(item.ifFixed))){
            tv_gross_weight.visibility = View.VISIBLE
            tv_gross_weight.text = "毛重：${NumberUtils.toStringDecimal(item.weightWithUnit)}${SystemSettingsUtils.getWeightUnit()}"
        }else{
            tv_gross_weight.visibility = View.GONE
        }
        if (PurchaseSettingsUtils.isOpenTare()&&
            (TransformUtil.isCalibration(item.ifFixed) ||
             TransformUtil.isBulk(item.ifFixed))){
            tv_tare.visibility = View.VISIBLE
            tv_tare.text = "去皮：${NumberUtils.toStringDecimal(item.tareWithUnit)}${SystemSettingsUtils.getWeightUnit()}"
        }else{
            tv_tare.visibility = View.GONE
        }

       // The source code needs batch mode, the setting, and a non-empty code; a null or empty code
       // hides the view.
       if(isBatchOn && PurchaseSettingsUtils.isOpenSourceCode()){
           if(!item.source_code.isNullOrEmpty()){
               tv_source_code.visibility = View.VISIBLE
               tv_source_code.text = "（溯源码：${item.source_code}）"
           } else {
               tv_source_code.visibility = View.GONE
           }
       } else {
           tv_source_code.visibility = View.GONE
       }

        // Commission never shows for bulk items, whatever the setting says.
        var isShowCommission =
            ((PurchaseSettingsUtils.isOpenCommission()) &&
                    !TransformUtil.isBulk(item.ifFixed))
        // Matches the union of the guide-price and commission conditions below, so the container
        // collapses only when both children are hidden.
        if ((isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice()) || isShowCommission) {
            ll_center.visibility = View.VISIBLE
        } else {
            ll_center.visibility = View.GONE
        }

        if (isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice()) {
            tv_sale_guide_price.visibility = View.VISIBLE
            tv_sale_guide_price.text = "销售指导价：¥$suggestPrice"
            // Recolours the label with color_30 through SpanUtil, keyed on the full-width colon in
            // the text.
            SpanUtil.setTextColorSpanAfter(
                tv_sale_guide_price,
                ContextCompat.getColor(context,R.color.color_30),"："
            )

        } else {
            tv_sale_guide_price.visibility = View.GONE
        }

        if (isShowCommission) {
            tv_commission.visibility = View.VISIBLE
            // The unit follows the same category split as the quantity: unit_name for fixed
            // multi-unit, package_unit_name for the other non-bulk types.
            val unit = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                item.unit_name
            } else if (TransformUtil.isBulk(item.ifFixed)) {
                "件"
            } else {
                item.package_unit_name
            }
            val buyCommission = NumberUtils.toStringDecimal(item.buy_commission)
            tv_commission.text = String.format("采购佣金：%s元/%s", buyCommission, unit)
            SpanUtil.setTextColorSpanAfter(
                tv_commission,
                ContextCompat.getColor(context,R.color.color_30),"："
            )
        } else {
            // If the guide price is shown, the hidden commission is collapsed. In the other case
            // ll_center is already GONE by the test above, so INVISIBLE only keeps its slot inside
            // a hidden parent.
            if (tv_sale_guide_price.visibility == View.GONE) {
                tv_commission.visibility = View.INVISIBLE
            } else {
                tv_commission.visibility = View.GONE
            }
        }

        // INVISIBLE, not GONE, keeps this slot's space when the row is hidden; the text is still
        // filled in either way.
        tv_share_fee.visibility = if(isOpenShareFee && isBatchOn) View.VISIBLE else View.INVISIBLE
        val shareFee = NumberUtils.toStringDecimal(item.share_fee)
        tv_share_fee.text = "分摊费用：${shareFee}元"

        // Uses the same condition as the share fee, but collapses with GONE when it is off.
        ll_cost_label.visibility = if(isOpenShareFee && isBatchOn) View.VISIBLE else View.GONE

        // costPrice is the branch-specific value, so bulk and fallback items show the
        // unit-converted cost price.
        tv_cost_price.text = "入库成本单价: ¥${NumberUtils.toStringDecimal(costPrice)}"
        tv_cost_amount.text = "合计成本金额: ${NumberUtils.toStringDecimal(item.total_cost_amount)}元"
    }
}
