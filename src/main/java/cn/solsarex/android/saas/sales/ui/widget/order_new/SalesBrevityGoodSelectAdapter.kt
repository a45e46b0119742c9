/*
 * Binds stock rows into a list item for picking goods. Each row shows the name, a batch or owner
 * line, an optional board number and a stock quantity worded by unit kind. A sold-out or no-stock
 * tag greys the texts and hides the quantity, and the row is highlighted when it matches an entry
 * of the selection list. Callers push the selection through setSelectList, which redraws every
 * row. Board numbers need both showBoard and the board setting, which is read once when the
 * adapter is built.
 */
package cn.solsarex.android.saas.sales.ui.widget.order_new

import android.content.res.ColorStateList
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesBrevityGoodSelectAdapter(data: MutableList<Stock>?) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_sales_brevity_good_select, data), LoadMoreModule {

    /**
     * Setting this does not redraw anything, so the caller must refresh the list after changing
     * it.
     */
    var showBoard: Boolean = false

    private var selectProduct: List<GoodsItem>? = ArrayList()

    /**
     * Read once at construction, so a later change to the setting does not reach an adapter that
     * already exists.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()

    /**
     * Keeps the given list reference as it is; null leaves no row highlighted.
     */
    fun setSelectList(selectProduct: List<GoodsItem>?) {
        this.selectProduct = selectProduct
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val vgRoot = helper.getView<RoundLinearLayout>(R.id.vg_root)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvBatch = helper.getView<TextView>(R.id.tv_batch_info)
        // The first bind stores the layout's own batch colours in the view tag, so a recycled view
        // that was greyed can get them back in the normal-stock branch.
        val batchColors = (tvBatch.tag as? ColorStateList) ?: tvBatch.textColors.also { tvBatch.tag = it }
        val tvBoard = helper.getView<TextView>(R.id.tv_board)
        val tvStock = helper.getView<TextView>(R.id.tv_stock)
        val tvStockTag = helper.getView<RoundTextView>(R.id.tv_stock_tag)

        tvName.text = item.name.trim()

        // Agent FIFO stock shows only the owner; other agent stock shows the container number,
        // then the owner in dark grey through HTML.
        if (item.isAgent()) {
            tvBatch.text = if (item.isAgentFifo()) item.owner_name else Html.fromHtml(item.container_no + "  <font color='#374151'>" + item.owner_name + "</font>")
        } else {
            tvBatch.text = if (item.isSelfFifo()) "自营批" else item.batch_number
        }

        // Every other case sets the board view to GONE, so a recycled view never keeps the board
        // text of an earlier row.
        if (isOpenBoard && "1" == item.is_board && showBoard) {
            if (!TextUtils.isEmpty(item.board_number)) {
                tvBoard.text = "板号:" + item.board_number
                tvBoard.setVisibility(View.VISIBLE)
            } else {
                tvBoard.setVisibility(View.GONE)
            }
        } else {
            tvBoard.setVisibility(View.GONE)
        }

        var stockCount: String
        // The wording depends on ifFixed: fixed multi-unit uses GoodUtil's multi-unit text and
        // falls back to "0件" when that is empty, bulk shows weight plus the system weight unit,
        // fixed shows package count plus package unit, and any other kind joins both.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            stockCount = GoodUtil.getMultiUnitStockAttr(item.packageValue, item.first_number, item.second_number, item.unit_list).toString()
            if (TextUtils.isEmpty(stockCount)) {
                stockCount = "0件"
            }
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            stockCount = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.weightUnit
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            stockCount = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        } else {
            stockCount = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name +
                    NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.weightUnit
        }

        tvStock.text = stockCount

        // A sold-out flag of "1" takes precedence, and the no-stock check below is then skipped.
        if ("1" == item.is_finish) {
            tvStockTag.setVisibility(View.VISIBLE)
            tvStockTag.text = "已售罄"
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvBatch.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvBoard.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvStock.visibility = View.GONE
        } else {
            // Shop settings are read from preferences on each bind; when no_batch_cancel_stock is
            // "1", rows without stock still show as normal.
            val shopSettings = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (GoodUtil.checkProductNoStock(item) && "1" != shopSettings.no_batch_cancel_stock) {
                tvStockTag.setVisibility(View.VISIBLE)
                tvStockTag.text = "无库存"
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvBatch.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvBoard.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvStock.visibility = View.GONE
            } else {
                // Colours and visibility are reset here because a recycled view may still carry
                // the greyed state of another row.
                tvStockTag.setVisibility(View.GONE)
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
                tvBatch.setTextColor(batchColors)
                tvBoard.setTextColor(ContextCompat.getColor(context, R.color.color_374151))
                tvStock.visibility = View.VISIBLE
            }
        }

        // A row counts as selected if any selected goods item is the same good according to
        // GoodUtil.isSameGood; selected rows get a tinted fill with a red border colour.
        val isSelect = selectProduct?.any { GoodUtil.isSameGood(it, item) } ?: false
        if (isSelect) {
            vgRoot.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_FFF5F5), ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            vgRoot.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_white), ContextCompat.getColor(context, R.color.transparent))
        }
    }
}
