/*
 * Binds stock rows for goods selection as cards showing image, name, SKU, batch, remaining
 * quantity and weight. The card is highlighted when the stock matches an entry in
 * salesOrderItemList. That list is passed in at construction and replaced through setCheckStates,
 * which redraws every row. Each bind reads the current list, so callers change selection only by
 * handing over a new list. Load-more paging comes from the LoadMoreModule interface.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * salesOrderItemList holds the goods already chosen for the order and decides which rows are drawn
 * as selected.
 */
class GoodsRightStockNewAdapter(data: MutableList<Stock>?, private var salesOrderItemList: List<GoodsItem>) :
    BaseQuickAdapter<Stock, BaseViewHolder>(
        R.layout.item_goods_right_stock_new,
        data
    ), LoadMoreModule {

    /**
     * Replaces the selection list and refreshes the whole list, because adding or removing one
     * item can change the highlight on any row.
     */
    fun setCheckStates(salesOrderItemList: List<GoodsItem>) {
        this.salesOrderItemList = salesOrderItemList
        notifyDataSetChanged()
    }

    /**
     * Fills one row. Every visibility is set explicitly on each bind, so a recycled view never
     * keeps state left over from a previous stock.
     */
    override fun convert(helper: BaseViewHolder, item: Stock) {
        val card = helper.getView<RoundRelativeLayout>(R.id.clContainer)
        val stockImage = helper.getView<ImageView>(R.id.iv_good_image)
        val goodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val goodFix = helper.getView<RoundTextView>(R.id.tv_good_fix)
        val sku = helper.getView<TextView>(R.id.tv_sku)
        val subName = helper.getView<TextView>(R.id.tv_sub_name)
        val goodRemainQuantity = helper.getView<TextView>(R.id.tv_remain_quantity)
        val goodRemainQuantityWeight = helper.getView<TextView>(R.id.tv_remain_quantity_weight)
        val choiceIcon = helper.getView<ImageView>(R.id.iv_multiple_batch)
        // The same default image is used as placeholder and on load error, so a missing or broken
        // img_url still shows a picture.
        ImageLoader.getInstance().load(item.img_url).placeholderId(R.mipmap.ic_stock_image_default).errorId(R.mipmap.ic_stock_image_default).into(stockImage)
        // GoodUtil.setGoodFix fills the goodFix tag from the stock's ifFixed value.
        GoodUtil.setGoodFix(context, item.ifFixed, goodFix)
        goodsName.text = item.name.trim()
        sku.text = String.format("编码：%s", item.sku)

        // 代卖商品显示 container_no，其余显示 batch_number，为空时隐藏
        if (item.isAgent()) {
            if (item.container_no.isNullOrEmpty()) {
                subName.visibility = View.GONE
            } else {
                subName.visibility = View.VISIBLE
                subName.text = String.format("批次：%s", item.container_no)
            }
        } else {
            if (item.batch_number.isNullOrEmpty()) {
                subName.visibility = View.GONE
            } else {
                subName.visibility = View.VISIBLE
                subName.text = String.format("批次：%s", item.batch_number)
            }
        }

        // Only the first TransformUtil check that matches ifFixed is used: fixed multi-unit, then
        // bulk, then fixed, else a fallback that shows both quantity and weight.
        val showQuantity: String
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            goodRemainQuantity.visibility = View.VISIBLE
            goodRemainQuantityWeight.visibility = View.GONE
            // A null stock_package_show becomes empty, so the line reads just the label "数量：".
            showQuantity = item.stock_package_show ?: ""
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            goodRemainQuantity.visibility = View.GONE
            goodRemainQuantityWeight.visibility = View.VISIBLE
            // In the bulk case the quantity line is hidden, so the "0" is never seen and only
            // weight is shown.
            showQuantity = "0"
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            goodRemainQuantity.visibility = View.VISIBLE
            goodRemainQuantityWeight.visibility = View.GONE
            // Quantity is the formatted packageValue followed by the unit name; for example a
            // value formatted as "12" with unit "箱" shows "数量：12箱".
            showQuantity = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        } else {
            goodRemainQuantity.visibility = View.VISIBLE
            goodRemainQuantityWeight.visibility = View.VISIBLE
            // 数量以包装为单位显示
            showQuantity = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        }
        // The weight unit is appended after the %s placeholder. For example, unit "kg" and a
        // getWeightWithUnit value of "5" give "重量：5kg".
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        val goodRemainWeightText = String.format("重量：%s" + weightUnit, item.getWeightWithUnit())
        goodRemainQuantityWeight.text = goodRemainWeightText
        goodRemainQuantity.text = String.format("数量：%s", showQuantity)
        // A row counts as selected when any order item matches it by GoodUtil.isSameGood. This is
        // a linear scan of the list on every bind.
        val isSelected = salesOrderItemList.any {
            GoodUtil.isSameGood(
                it,
                item
            )
        }
        // Selected cards get white and color_F40C0C passed to setRvBackgroundColor and show the
        // choice icon.
        if (isSelected) {
            card.setRvBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_white
                ), ContextCompat.getColor(context, R.color.color_F40C0C)
            )
            choiceIcon.visibility = View.VISIBLE
        } else {
            // Unselected cards pass color_F3F4F6 for both colors and hide the choice icon.
            card.setRvBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_F3F4F6
                ), ContextCompat.getColor(context, R.color.color_F3F4F6)
            )
            choiceIcon.visibility = View.GONE
        }
    }
}
