/*
 * Binds each GoodsItem into one purchase order row. The item's ifFixed value, tested through
 * TransformUtil, selects one of four cases: fixed multi-unit, bulk, fixed, or the remaining
 * calibration case. Each case builds its own quantity, price, guide price and cost price strings,
 * with matching unit suffixes. PurchaseSettingsUtils switches, together with the adapter's public
 * flags, decide which optional fields are visible. Rows are recycled, so every optional view has
 * its visibility set explicitly on each bind.
 */
package com.solsarex.saas.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 采购商品适配器
 */
class PurchaseOrderGoodNewAdapter(data: MutableList<GoodsItem>?) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_purchase_order_good_new, data) {

    /**
     * Read once, when the adapter is built; a later change to the system setting has no effect
     * until a new adapter is created.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    /**
     * These flags are read on every bind; set them before rows are bound, or notify the adapter
     * after changing them.
     */
    var isBatchOn: Boolean = false
    var isOpenShareFee: Boolean = false
    var showDelete: Boolean = true

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        // setGone hides the view when passed true, so the delete button disappears only when
        // showDelete is false.
        helper.setGone(R.id.btn_good_delete, !showDelete)
        val codeAndSuggestLayout = helper.getView<LinearLayout>(R.id.ll_code_and_suggest_price)
        val lineMid = helper.getView<View>(R.id.line_mid)
        val tvSourceCode = helper.getView<TextView>(R.id.tv_source_code)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val llWeight = helper.getView<LinearLayout>(R.id.ll_weight)
        val tvGrossWeight = helper.getView<TextView>(R.id.tv_gross_weight)
        val tvTare = helper.getView<TextView>(R.id.tv_tare)
        val tvSaleGuidePrice = helper.getView<TextView>(R.id.tv_sale_guide_price)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)
        val llShareFee = helper.getView<LinearLayout>(R.id.ll_share_fee)
        val tvShareFee = helper.getView<TextView>(R.id.tv_share_fee)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        val tvCostAmount = helper.getView<TextView>(R.id.tv_cost_amount)
        // The multi-unit test runs first, so it wins if both tests accept the same ifFixed value;
        // an item with package_unit_name "箱" in the fixed case gets "元/箱".
        val priceUnit =
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) "元/${item.unit_name}"//一口价多单位
            else if (TransformUtil.isFixed(item.ifFixed)) "元/${item.package_unit_name}"//一口价
            else "元/${UnitUtils.getWeightUnit()}"
        helper.setText(R.id.tv_name, item.name)

        val quantity: String//数量
        val price: String//单价元
        val suggestPrice: String//销售指导价元
        val costPrice: String//入库单价元
        // Only the weighed cases (bulk and calibration) send weights and prices through UnitUtils;
        // the fixed cases display the stored values directly.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {//一口价多单位
            quantity = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
            price = NumberUtils.toStringDecimal(item.price)
            suggestPrice = NumberUtils.toStringDecimal(item.suggest_price)
            costPrice = NumberUtils.toStringDecimal(item.cost_price)
        } else if (TransformUtil.isBulk(item.ifFixed)) {//散装
            // Net weight is weight minus tare, computed by NumberUtils.sub on their string forms
            // and then converted for display; weight 10 and tare 1.5 give 8.5 before conversion.
            quantity =
                NumberUtils.toStringDecimal(
                    UnitUtils.getWeightWithUnit(
                        NumberUtils.toString(
                            NumberUtils.sub(NumberUtils.toString(item.weight), NumberUtils.toString(item.tare))
                        )
                    )
                ) + UnitUtils.getWeightUnit()
            // Each price goes through UnitUtils.getPriceWithUnit, so the number matches the
            // weight-based priceUnit chosen above.
            price =
                NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            suggestPrice =
                NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price))
            costPrice =
                NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
        } else {//一口价、校秤
            if (TransformUtil.isFixed(item.ifFixed)) {//一口价
                // The net weight is appended only when isOpenFixedWeight is true; 3 packages of
                // "箱" with a net weight of 12 read "3箱12" followed by the weight unit.
                quantity =
                    NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + if (isOpenFixedWeight) NumberUtils.toStringDecimal(item.netWeightWithUnit) + UnitUtils.getWeightUnit() else ""
                price = NumberUtils.toStringDecimal(item.price)
                suggestPrice = NumberUtils.toStringDecimal(item.suggest_price)
                costPrice = NumberUtils.toStringDecimal(item.cost_price)
            } else {//校秤
                // The calibration case shows both the package count and the net weight (weight
                // minus tare), run through the same conversion as bulk.
                quantity =
                    NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name +
                            NumberUtils.toStringDecimal(
                                UnitUtils.getWeightWithUnit(
                                    NumberUtils.toString(
                                        NumberUtils.sub(NumberUtils.toString(item.weight), NumberUtils.toString(item.tare))
                                    )
                                )
                            ) + UnitUtils.getWeightUnit()
                price =
                    NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
                suggestPrice =
                    NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price))
                costPrice =
                    NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
            }
        }
        // The quantity already carries its own unit, while the price below takes priceUnit.
        tvQuantity.text = "数量:$quantity"
        SpanUtil.setTextColorSpanAfter(
            tvQuantity,
            ContextCompat.getColor(context, R.color.color_111928),
            ":"
        )
        tvPrice.text = "单价:$price$priceUnit"
        SpanUtil.setTextColorSpanAfter(
            tvPrice,
            ContextCompat.getColor(
                context,
                R.color.color_F40C0C
            ), ":"
        )
        // The subtotal comes straight from item.amount; it is not recomputed from quantity and
        // price.
        tvAmount.text = "小计:${NumberUtils.toStringDecimal(item.amount).formatMoneyText(false)}元"
        SpanUtil.setTextColorSpanAfter(
            tvAmount,
            ContextCompat.getColor(context, R.color.color_111928),
            ":"
        )

        // The container starts visible and is hidden below only when neither the source code nor
        // the guide price is shown.
        codeAndSuggestLayout.visibility = View.VISIBLE
        // A source code appears only when batch mode is on, the purchase setting is enabled, and
        // the item has a non-empty code.
        if (isBatchOn && PurchaseSettingsUtils.isOpenSourceCode() && !item.source_code.isNullOrEmpty()) {//溯源码
            tvSourceCode.visibility = View.VISIBLE
            tvSourceCode.text = "溯源码:${item.source_code}"
        } else {
            tvSourceCode.visibility = View.GONE
        }
        if (isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice()) {//销售指导价
            tvSaleGuidePrice.visibility = View.VISIBLE
            // suggestPrice is already formatted by its case and is passed through toStringDecimal
            // again before priceUnit is added.
            tvSaleGuidePrice.text = "销售指导价:${NumberUtils.toStringDecimal(suggestPrice)}$priceUnit"
            // The divider shows only when both the source code and the guide price are visible.
            if (tvSourceCode.visibility == View.VISIBLE) {
                lineMid.visibility = View.VISIBLE
            } else {
                lineMid.visibility = View.GONE
            }
        } else {
            tvSaleGuidePrice.visibility = View.GONE
            // With no guide price, a visible source code keeps the container but drops the
            // divider; with neither field, the whole container is removed.
            if (tvSourceCode.visibility == View.VISIBLE) {
                lineMid.visibility = View.GONE
            } else {
                codeAndSuggestLayout.visibility = View.GONE
            }
        }

        // The weight container is shown for calibration and bulk items when either setting is on;
        // the two children below then decide for themselves, so with only tare enabled the
        // container holds just the tare.
        if ((PurchaseSettingsUtils.isOpenGrossWeight() || PurchaseSettingsUtils.isOpenTare()) && (TransformUtil.isCalibration(
                item.ifFixed
            ) || TransformUtil.isBulk(
                item.ifFixed
            ))
        ) {
            llWeight.visibility = View.VISIBLE
        } else {
            llWeight.visibility = View.GONE
        }
        if (PurchaseSettingsUtils.isOpenGrossWeight() && (TransformUtil.isCalibration(item.ifFixed) || TransformUtil.isBulk(
                item.ifFixed
            ))
        ) {
            tvGrossWeight.visibility = View.VISIBLE
            // Gross weight displays item.weight converted to the display unit, not the net value
            // used in the quantity.
            tvGrossWeight.text = "毛重:${
                NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))
            }${UnitUtils.getWeightUnit()}"
            SpanUtil.setTextColorSpanAfter(
                tvGrossWeight,
                ContextCompat.getColor(context, R.color.color_111928), ":"
            )
        } else {
            tvGrossWeight.visibility = View.GONE
        }
        if (PurchaseSettingsUtils.isOpenTare() && (TransformUtil.isCalibration(item.ifFixed) || TransformUtil.isBulk(
                item.ifFixed
            ))
        ) {
            tvTare.visibility = View.VISIBLE
            // The tare is converted with the same UnitUtils call as the gross weight, so the two
            // share a unit.
            tvTare.text = "去皮:${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.tare))}${
                UnitUtils.getWeightUnit()
            }"
            SpanUtil.setTextColorSpanAfter(
                tvTare,
                ContextCompat.getColor(
                    context,
                    R.color.color_111928
                ), ":"
            )
        } else {
            tvTare.visibility = View.GONE
        }

        // Bulk items never show a commission.
        val isShowCommissionLayout =
            PurchaseSettingsUtils.isOpenCommission() && !TransformUtil.isBulk(item.ifFixed)//佣金是否显示
        // INVISIBLE keeps the view's space in the row, unlike GONE.
        if ((isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice()) || isShowCommissionLayout) {
            tvCommission.visibility = View.VISIBLE
        } else {
            tvCommission.visibility = View.INVISIBLE
        }
        if (isShowCommissionLayout) {
            // With buy_commission 0.5 and package_unit_name "箱", the text reads "采购佣金:0.5元/箱";
            // bulk always uses "元/件", which is never reached here because bulk is excluded above.
            val commissionUnit =//佣金单位
                if (TransformUtil.isFixedMultiUnit(item.ifFixed)) "元/${item.unit_name}"//一口价多单位
                else if (TransformUtil.isBulk(item.ifFixed)) "元/件"//散装
                else "元/${item.package_unit_name}"//一口价、校秤
            tvCommission.visibility = View.VISIBLE
            tvCommission.text =
                String.format(
                    "采购佣金:%s%s",
                    NumberUtils.toStringDecimal(item.buy_commission),
                    commissionUnit
                )
            SpanUtil.setTextColorSpanAfter(
                tvCommission,
                ContextCompat.getColor(context, R.color.color_111928),
                ":"
            )
        } else {
            tvCommission.visibility = View.INVISIBLE
        }

        //总成本
        llShareFee.visibility = if (isOpenShareFee && isBatchOn) View.VISIBLE else View.GONE
        // The share fee text is set even when its container is gone, so the row is already filled
        // if the flags change.
        tvShareFee.text = "分摊费用:${NumberUtils.toStringDecimal(item.share_fee).formatMoneyText(false)}元"
        SpanUtil.setTextColorSpanAfter(
            tvShareFee,
            ContextCompat.getColor(context, R.color.color_111928),
            ":"
        )
        // The cost price reuses the case-specific costPrice string and the same priceUnit as the
        // unit price.
        tvCostPrice.text = "入库单价:${
            NumberUtils.toStringDecimal(costPrice).formatMoneyText(false)
        }$priceUnit"
        SpanUtil.setTextColorSpanAfter(
            tvCostPrice,
            ContextCompat.getColor(context, R.color.color_111928),
            ":"
        )
        // The total cost is written with no label and no color span, unlike the other fields.
        tvCostAmount.text = "${NumberUtils.toStringDecimal(item.total_cost_amount).formatMoneyText(false)}元"
    }
}
