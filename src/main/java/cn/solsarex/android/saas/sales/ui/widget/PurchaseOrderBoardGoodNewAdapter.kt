/*
 * Binds each GoodsItem of a purchase order to one list row. It first builds quantity, unit-price,
 * suggested-price and cost-price strings according to the item's ifFixed kind, then shows or hides
 * the optional rows. Those rows depend on global purchase settings and on three public flags. The
 * flags are read on every bind, so callers set them before binding or refresh the adapter after
 * changing them. Every label colours its value by passing the label's own delimiter to
 * SpanUtil.setTextColorSpanAfter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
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

class PurchaseOrderBoardGoodNewAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_purchase_board_order_good_new, data) {

    /**
     * Read once when the adapter is created, so a later change to the fixed-weight setting only
     * shows up in a new adapter instance.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Read per bind: isCanEdit toggles the edit icon, isBatchOn gates source code, suggested price
     * and share fee, and isOpenShareFee gates the share-fee row together with isBatchOn.
     */
    var isCanEdit = false
    var isBatchOn = false
    var isOpenShareFee = false

    /**
     * Rows are recycled, so every optional view gets an explicit visibility on each path. A view
     * hidden for one item must be reset before another item reuses it.
     */
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val ivEdit = helper.getView<ImageView>(R.id.iv_edit)
        val llCodeAndSuggestPrice = helper.getView<LinearLayout>(R.id.ll_code_and_suggest_price)
        val lineMid = helper.getView<View>(R.id.line_mid)
        val tvSourceCode = helper.getView<TextView>(R.id.tv_source_code)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val llGrossAndTare = helper.getView<LinearLayout>(R.id.ll_gross_and_tare)
        val tvGrossWeight = helper.getView<TextView>(R.id.tv_gross_weight)
        val tvTare = helper.getView<TextView>(R.id.tv_tare)
        val tvSuggestPrice = helper.getView<TextView>(R.id.tv_suggest_price)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)
        val llShareFee = helper.getView<LinearLayout>(R.id.ll_share_fee)
        val tvShareFee = helper.getView<TextView>(R.id.tv_share_fee)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val llCostLabel = helper.getView<LinearLayout>(R.id.ll_cost_label)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        val tvCostAmount = helper.getView<TextView>(R.id.tv_cost_amount)

        ivEdit.visibility = if (isCanEdit) View.VISIBLE else View.GONE
        // The price suffix follows the item kind: multi-unit items are priced per unit_name, other
        // fixed items per package_unit_name, and anything else per the current weight unit.
        // Suggested and cost prices reuse the same suffix.
        val priceUnit = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) { "元/${item.unit_name}" }
        else if (TransformUtil.isFixed(item.ifFixed)) { "元/${item.package_unit_name}" }
        else  { "元/"+ UnitUtils.getWeightUnit()}
        helper.setText(R.id.tv_name, item.name )
        val quantityStr: String
        val priceStr: String
        val suggestPriceStr: String
        val costPriceStr: String
        // Branch order matters: isFixedMultiUnit is tested before isBulk and isFixed, so an item
        // matching several checks takes the first matching branch.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                quantityStr = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
                priceStr = NumberUtils.toStringDecimal(item.price)
                suggestPriceStr = NumberUtils.toStringDecimal(item.suggest_price)
                costPriceStr = NumberUtils.toStringDecimal(item.cost_price)
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                // Net weight is weight minus tare before unit conversion. For example, weight 10
                // and tare 1.5 give 8.5, which getWeightWithUnit then converts for display. Prices
                // here go through getPriceWithUnit so they match the weight unit.
                quantityStr = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toString(item.weight), NumberUtils.toString(item.tare))))) + UnitUtils.getWeightUnit()
                priceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
                suggestPriceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price))
                costPriceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price))
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                // The per-package net weight is appended only when the fixed-weight setting was on
                // at construction; otherwise only the package count and name are shown.
                quantityStr = (NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
                        + if (isOpenFixedWeight) NumberUtils.toStringDecimal(item.netWeightWithUnit) + UnitUtils.getWeightUnit() else "")
                priceStr = (NumberUtils.toStringDecimal(item.price))
                suggestPriceStr = (NumberUtils.toStringDecimal(item.suggest_price))
                costPriceStr = (NumberUtils.toStringDecimal(item.cost_price))
            }
            else -> {
                // The remaining kind shows both the package count and the net weight (weight minus
                // tare), concatenated with no separator between them.
                quantityStr = (NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
                        + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(NumberUtils.sub(NumberUtils.toString(item.weight), NumberUtils.toString(item.tare)))))
                        + UnitUtils.getWeightUnit())
                priceStr = (NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price)))
                suggestPriceStr = (NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price)))
                costPriceStr = (NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.cost_price)))
            }
        }

        tvQuantity.text = "数量:$quantityStr"
        SpanUtil.setTextColorSpanAfter(tvQuantity, ContextCompat.getColor(context, R.color.color_111928), ":")
        tvPrice.text = "单价:${priceStr}${priceUnit}"
        SpanUtil.setTextColorSpanAfter(tvPrice, ContextCompat.getColor(context, R.color.color_F40C0C), ":")
        // The amount label uses a full-width colon, so the delimiter passed to SpanUtil on the
        // next line must be that same character or the span will not match.
        tvAmount.text = "小计：${NumberUtils.toStringDecimal(item.amount).formatMoneyText(false, isBold = false)}元"
        SpanUtil.setTextColorSpanAfter(tvAmount, ContextCompat.getColor(context, R.color.color_111928), "：")
        // The container starts visible and is hidden below only when neither the source code nor
        // the suggested price is shown.
        llCodeAndSuggestPrice.visibility = View.VISIBLE
        if (isBatchOn && PurchaseSettingsUtils.isOpenSourceCode()) {
            if (item.source_code.isNullOrEmpty()) {
                tvSourceCode.visibility = View.GONE
            } else {
                tvSourceCode.visibility = View.VISIBLE
                tvSourceCode.text = "溯源码:${item.source_code}"
            }
        } else {
            tvSourceCode.visibility = View.GONE
        }
        // The divider lineMid is visible only when both the source code and the suggested price
        // are visible. If only the source code shows, the divider is hidden but the container
        // stays.
        if (isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice()) {
            tvSuggestPrice.visibility = View.VISIBLE
            // suggestPriceStr is already formatted and is passed through toStringDecimal a second
            // time.
            tvSuggestPrice.text = "销售指导价:${NumberUtils.toStringDecimal(suggestPriceStr)}$priceUnit"
            if (tvSourceCode.visibility == View.VISIBLE) {
                lineMid.visibility = View.VISIBLE
            } else {
                lineMid.visibility = View.GONE
            }
        } else {
            tvSuggestPrice.visibility = View.GONE
            if (tvSourceCode.visibility == View.VISIBLE) {
                lineMid.visibility = View.GONE
            } else {
                llCodeAndSuggestPrice.visibility = View.GONE
            }
        }

        // The gross/tare container appears only if at least one of the two settings is on and the
        // item is a calibration or bulk item. The individual gross and tare texts are then toggled
        // by their own settings.
        if (!PurchaseSettingsUtils.isOpenGrossWeight() && !PurchaseSettingsUtils.isOpenTare()) {
            llGrossAndTare.visibility = View.GONE
        } else if (TransformUtil.isCalibration(item.ifFixed) || TransformUtil.isBulk(item.ifFixed)) {
            llGrossAndTare.visibility = View.VISIBLE
        } else {
            llGrossAndTare.visibility = View.GONE
        }
        if (PurchaseSettingsUtils.isOpenGrossWeight() && (TransformUtil.isCalibration(item.ifFixed) || TransformUtil.isBulk(item.ifFixed))) {
            tvGrossWeight.visibility = View.VISIBLE
            tvGrossWeight.text = "毛重:${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${UnitUtils.getWeightUnit()}"
            SpanUtil.setTextColorSpanAfter(tvGrossWeight, ContextCompat.getColor(context, R.color.color_111928), ":")
        } else {
            tvGrossWeight.visibility = View.GONE
        }
        if (PurchaseSettingsUtils.isOpenTare() && (TransformUtil.isCalibration(item.ifFixed) || TransformUtil.isBulk(item.ifFixed))) {
            tvTare.visibility = View.VISIBLE
            tvTare.text = "去皮:${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.tare))}${UnitUtils.getWeightUnit()}"
            SpanUtil.setTextColorSpanAfter(tvTare, ContextCompat.getColor(context, R.color.color_111928), ":")
        } else {
            tvTare.visibility = View.GONE
        }
        // Commission never applies to bulk items, whatever the setting.
        val isOpenCommission = PurchaseSettingsUtils.isOpenCommission() && !TransformUtil.isBulk(item.ifFixed)
        // The block after this one overwrites this visibility in every case. The final result is:
        // VISIBLE when commission is on, INVISIBLE (still taking space) when the suggested price
        // is hidden, and GONE otherwise.
        if (isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice() || isOpenCommission) {
            tvCommission.visibility = View.VISIBLE
        } else {
            tvCommission.visibility = View.INVISIBLE
        }
        if (isOpenCommission) {
            tvCommission.visibility = View.VISIBLE
            // The commission is priced per unit_name for multi-unit items, per piece for bulk, and
            // per package_unit_name for other kinds. The bulk case cannot be reached here because
            // isOpenCommission already excludes bulk items.
            val commissionUnit = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                "元/" + item.unit_name
            } else if (TransformUtil.isBulk(item.ifFixed)) {
                "元/件"
            } else {
                "元/" + item.package_unit_name
            }
            tvCommission.text = String.format("采购佣金:%s%s",
                    NumberUtils.toStringDecimal(item.buy_commission), commissionUnit)
            SpanUtil.setTextColorSpanAfter(tvCommission, ContextCompat.getColor(context, R.color.color_111928), ":")
        } else if (tvSuggestPrice.visibility == View.GONE) {
            tvCommission.visibility = View.INVISIBLE
        } else {
            tvCommission.visibility = View.GONE
        }
        // The share-fee row needs both isOpenShareFee and isBatchOn. Its text is still written
        // below even when the row is hidden.
        llShareFee.visibility = if (isOpenShareFee && isBatchOn) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvShareFee.text = "分摊费用:${NumberUtils.toStringDecimal(item.share_fee).formatMoneyText(false, isBold = false)}元"
        SpanUtil.setTextColorSpanAfter(tvShareFee, ContextCompat.getColor(context, R.color.color_111928), ":")

        // The cost price reuses priceUnit and costPriceStr from the kind-specific branch, so bulk
        // and remaining-kind items show it converted for the weight unit.
        tvCostPrice.text = "入库单价:${NumberUtils.toStringDecimal(costPriceStr).formatMoneyText(false, isBold = false)}$priceUnit"
        SpanUtil.setTextColorSpanAfter(tvCostPrice, ContextCompat.getColor(context, R.color.color_111928), ":")
        // The total cost amount is written as a bare formatted value with a currency suffix, with
        // no label text and no colour span.
        tvCostAmount.text ="${NumberUtils.toStringDecimal(item.total_cost_amount).formatMoneyText(false, isBold = false)}元"
    }
}
