/*
 * Binds each GoodsItem into a row. convert builds the name, picks the quantity and price text by
 * the item's ifFixed kind, applies the stock state, and then writes those texts. Rows that
 * checkProductNoStock flags show the no-stock label, hide the price, and lose their enabled state
 * and row click, unless the stored shop setting no_batch_cancel_stock is "1". Holders are
 * recycled, so on each bind one of the two branches sets every one of those properties.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 看板开单-整提适配器
 */
class BoardWholeSellAdapter(data: MutableList<GoodsItem>?) :
    BaseQuickAdapter<GoodsItem, BoardWholeSellAdapter.Holder>(
        R.layout.item_board_whole_sell,
        data
    ) {

    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: Holder, item: GoodsItem) {

        // Stores the current layout position as the price view's tag on every bind, because a
        // recycled holder may now show a different row.
        helper.tvGoodsPrice.tag = helper.layoutPosition

        //有品级时，商品名称添加品级
        val name = if (TextUtils.isEmpty(item.product_level_name)) {
            item.name
        } else {
            // With a grade, name "A" and product_level_name "B" give "A-B"; without a grade the
            // plain name is shown.
            String.format("%s-%s", item.name, item.product_level_name)
        }
        helper.tvName.text = name
        // Passes the base name and the "-" separator with the color_F40C0C color; when there is no
        // grade, this code adds no separator to the text.
        SpanUtil.setTextColorSpanAfter(
            helper.tvName,
            item.name,
            context.resources.getColor(R.color.color_F40C0C),
            "-"
        )

        var priceContent = ""
        var idContent = ""
        // True only for calibration items when the sell template id is "2" and
        // compute_price_unit_id is not "0". It matters only in the last branch, where it shows
        // sales_price instead of the formatted price.
        var isCalibration = SystemSettingsUtils.getSellTemplateId() == "2" && TransformUtil.isCalibration(item.ifFixed) && "0" != item.compute_price_unit_id
        // Kinds are tested in the order fixed multi-unit, bulk, fixed. Every other ifFixed value
        // falls to the final branch, which is the only one that reads isCalibration.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            idContent = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
            priceContent = item.price ?: ""
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            idContent = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
            priceContent = UnitUtils.getPriceWithUnit(false, item.price)
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            idContent = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            // With fixed weight enabled, the net weight is added as a second line under the
            // package quantity.
            if (SystemSettingsUtils.isOpenFixedWeight()) {
                idContent += "\n" + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
            }
            priceContent = item.price ?: ""
        } else {
            //规格+皮毛均重
            idContent = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + "\n" + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
            priceContent = if (isCalibration) {
                NumberUtils.toStringDecimal(item.sales_price)
            } else {
                UnitUtils.getPriceWithUnit(false, item.price)
            }
        }

        //商品-无库存处理
        run stock@{
            // The labeled run block lets return@stock skip the enabled branch while still falling
            // through to the quantity and price text below.
            if (checkProductNoStock(item)) {
                // Shop settings are read from stored preferences on each bind. A missing entry
                // yields null, and null is not "1", so the no-stock state still applies.
                var shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                //关闭销售无库存商品
                if ("1" != shopSetEntity?.no_batch_cancel_stock) {
                    helper.tvNoStock.visibility = View.VISIBLE
                    helper.tvGoodsPrice.visibility = View.INVISIBLE
                    helper.tvGoodsNumber.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))

                    //设置点击不可用
                    helper.tvName.isEnabled = false
                    helper.rlGoodsPrice.isEnabled = false
                    helper.tvCopy.isEnabled = false
                    helper.tvDelete.isEnabled = false
                    helper.rlGoodsPrice.isEnabled = false
                    // Clearing the listener stops taps on the row content from reaching the item
                    // click listener while the row is out of stock.
                    helper.getView<View>(R.id.content).setOnClickListener(null)
                    return@stock
                }
            }
            // Reached by in-stock rows, and by out-of-stock rows when no_batch_cancel_stock is
            // "1". Every state changed above is reset here because the holder may have shown a
            // disabled row before.
            helper.tvNoStock.visibility = View.GONE
            helper.tvGoodsPrice.visibility = View.VISIBLE
            helper.tvGoodsNumber.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            //设置点击可用
            helper.tvName.isEnabled = true
            helper.rlGoodsPrice.isEnabled = true
            helper.tvCopy.isEnabled = true
            helper.tvDelete.isEnabled = true
            helper.rlGoodsPrice.isEnabled = true
            // The position is read from helper.layoutPosition when the click happens, not captured
            // at bind time.
            helper.getView<View>(R.id.content).setOnClickListener { v ->
                getOnItemClickListener()?.onItemClick(
                    this@BoardWholeSellAdapter,
                    v,
                    helper.layoutPosition
                )
            }
        }

        helper.tvGoodsNumber.text = idContent

        // A price that parses to 0.0, e.g. "0", clears the price text instead of showing zero.
        if (NumberUtils.toDouble(priceContent) != 0.0) {
            helper.tvGoodsPrice.text = NumberUtils.toStringDecimal(priceContent)
        } else {
            helper.tvGoodsPrice.text = null
        }

    }

    /**
     * 检查商品是否无库存
     */
    private fun checkProductNoStock(stock: GoodsItem): Boolean {
        //包规，皮毛，均重三个单位都等于0时，才认为没有库存
        if (TransformUtil.isFixedMultiUnit(stock.ifFixed) && NumberUtils.toDouble(
                stock.maxPackageValue
            ) <= 0 && NumberUtils.toDouble(stock.first_number) <= 0 && NumberUtils.toDouble(
                stock.second_number
            ) <= 0
        ) {
            // Multi-unit goods are out of stock only when maxPackageValue, first_number and
            // second_number are all at most 0; values 0, 0 and 2 still count as in stock.
            return true
        }
        //定装
        if (TransformUtil.isFixed(stock.ifFixed) && NumberUtils.toDouble(stock.maxPackageValue) <= 0) {
            return true
        }
        //散称
        if (TransformUtil.isBulk(stock.ifFixed) && NumberUtils.toDouble(stock.maxWeight) <= 0) {
            return true
        }
        //校准
        if (TransformUtil.isCalibration(stock.ifFixed) && NumberUtils.toDouble(stock.maxWeight) <= 0) {
            return true
        }
        // Items with positive stock, or whose ifFixed matches none of the four checks, count as in
        // stock.
        return false
    }

    interface OnFocusChangeListener {

        fun onFocusChange(position: Int)
    }

    private var listener: OnFocusChangeListener? = null

    fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        this.listener = listener
    }

    /**
     * Each view is looked up once when the holder is created, so convert reuses these references
     * on every bind.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        val tvName = view.findViewById<View>(R.id.tv_name) as TextView
        val tvNoStock = view.findViewById<View>(R.id.tv_no_stock) as TextView
        val tvGoodsNumber = view.findViewById<View>(R.id.tv_goods_number) as TextView
        val rlGoodsPrice = view.findViewById<View>(R.id.rl_goods_price) as RoundRelativeLayout
        val tvGoodsPrice = view.findViewById<View>(R.id.tv_goods_price) as TextView
        val tvCopy = view.findViewById<View>(R.id.tv_copy) as TextView
        val tvDelete = view.findViewById<View>(R.id.tv_delete) as TextView
    }
}
