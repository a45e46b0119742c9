/*
 * Binds each board to a compact row with a status tag. Boards flagged as empty are greyed and
 * tagged as out of stock unless the shop setting read through SpUtils allows them. Other boards
 * show a red whole-board-sale tag only when they have an id.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoardSellBrevitySelectAdapter(data: MutableList<ProductBoardEntity>) : BaseQuickAdapter<ProductBoardEntity, BaseViewHolder>(R.layout.item_sell_brevity_board_select, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: ProductBoardEntity) {
        val tvNumber = helper.getView<TextView>(R.id.tv_item_board_select_simple_number)
        val tvStatus = helper.getView<RoundTextView>(R.id.tv_board_status)
        tvNumber.text = item.board_number
        // Any is_empty() value other than "0" counts as empty, and the shop settings are read
        // again on every bind of such a row. A missing settings object also fails the check
        // against "1", so the row is greyed.
        if (item.is_empty() != "0"){
            val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (shopSetEntity?.no_batch_cancel_stock != "1"){
                tvNumber.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = "无库存"
                tvStatus.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvStatus.isEnabled = false
                // Returning here skips the reset below, which restores the normal number colour on
                // a recycled view that was greyed before.
                return
            }
        }
        tvNumber.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
        // Without an id the tag is hidden and disabled.
        if (item.id.isNullOrEmpty()) {
            tvStatus.visibility = View.GONE
            tvStatus.isEnabled = false
        } else {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "整板销售"
            tvStatus.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvStatus.isEnabled = true
        }
    }
}
