/*
 * Binds each GoodsItem row of a purchase-order goods list on top of OrderGoodsAdapter.
 * super.convert fills the shared row first, and this class then hides the number and tare views
 * and rewrites count, weight, tare, unit price, suggested price, commission, subtotal and source
 * code. Which formatting is used depends on item.ifFixed, which picks one of four branches through
 * TransformUtil checks. isBatchOn is read on every bind, so changing it only affects rows that are
 * bound again afterwards.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 采购单-商品列表
 */
open class OrderGoodsBuyAdapter( data: List<GoodsItem>?) :
        OrderGoodsAdapter(data as MutableList<GoodsItem>) {

    /**
     * Controls two views in convert. When true, the suggested price is shown and the source code
     * appears if it is not empty. When false, the suggested price is INVISIBLE and the source code
     * is GONE. Rows already on screen keep their old state until they are rebound.
     */
    var isBatchOn = false

    /**
     * Runs after the base binding, so any text or visibility the base set on these views is
     * overwritten here.
     */
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        super.convert(helper, item)
        val tvNumber: TextView = helper.getView(R.id.tv_number)
        // GONE removes number and tare from the layout entirely; tare still gets its text below
        // but stays hidden.
        tvNumber.visibility = View.GONE
        val tvTare: TextView = helper.getView(R.id.tv_tare)
        tvTare.visibility = View.GONE
        val tvCount: TextView = helper.getView(R.id.tv_count)
        val tvWeight: TextView = helper.getView(R.id.tv_weight)
        val tvUnitPrice: TextView = helper.getView(R.id.tv_price)
        val tvSuggestPrice: TextView = helper.getView(R.id.tv_suggest_price)
        val tvSourceCode: TextView = helper.getView(R.id.tv_source_code)
        val tvCommission: TextView = helper.getView(R.id.tv_commission)
        val tvTotal: TextView = helper.getView(R.id.tv_total_price)
        var count: String ?= null
        var weight: String ?= null
        var tare: String ?= null
        var unitPrice: String ?= null
        var suggestPriceStr: String ?= null

        // Checks run in order and the first match wins: fixed multi-unit, then bulk, then fixed,
        // then everything else.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                // Multi-unit rows show the package count with zero decimals, show dashes for
                // weight and tare, and use the raw prices.
                count = NumberUtils.toString(item.packageValue, 0)
                weight = "-"
                tare = "-"
                unitPrice = NumberUtils.toStringDecimal(item.price)
                suggestPriceStr = NumberUtils.toStringDecimal(item.suggest_price)

            }
            // Bulk rows have no count. Their prices go through UnitUtils.getPriceWithUnit(false,
            // …), the same as the else branch, while both fixed branches show raw prices.
            TransformUtil.isBulk(item.ifFixed) -> {
                count = "-"
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                unitPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
                suggestPriceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price))

            }
            TransformUtil.isFixed(item.ifFixed) -> {
                count = NumberUtils.toString(item.packageValue, 0)
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                unitPrice = NumberUtils.toStringDecimal(item.price)
                suggestPriceStr = NumberUtils.toStringDecimal(item.suggest_price)

            }
            else -> {
                count = NumberUtils.toString(item.packageValue, 0)
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                unitPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
                suggestPriceStr = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.suggest_price))

            }
        }

        tvCount.text = count
        tvWeight.text = weight
        tvTare.text = tare
        tvUnitPrice.text = unitPrice
        // INVISIBLE keeps the column's space, so row layout is the same with batch mode on or off.
        if (isBatchOn) {
            tvSuggestPrice.visibility = View.VISIBLE
            tvSuggestPrice.text = suggestPriceStr
        } else {
            tvSuggestPrice.visibility = View.INVISIBLE
        }
        // Only the exact string "1" shows the commission; null or any other value hides it and
        // leaves "0" as the text.
        if ("1" == item.is_commission) {
            tvCommission.visibility = View.VISIBLE
            tvCommission.text = String.format("采购佣金：¥%s", num2str(item.totalBuyCommission))
        } else {
            tvCommission.visibility = View.GONE
            tvCommission.text = String.format("采购佣金：¥%s", "0")
        }
        // amount is inserted as it is, without the NumberUtils formatting applied to the prices
        // above.
        tvTotal.text = String.format("小计：¥%s", item.amount)
        // Visible only in batch mode with a non-empty source_code; the text is set either way.
        tvSourceCode.visibility = if (isBatchOn && !TextUtils.isEmpty(item.source_code))  View.VISIBLE else  View.GONE
        tvSourceCode.text = String.format("溯源码：%s", item.source_code)


    }
}
