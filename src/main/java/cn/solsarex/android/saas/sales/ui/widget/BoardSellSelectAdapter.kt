/*
 * Binds each board to a row with a status tag. Empty boards get a greyed background and an
 * out-of-stock tag unless the saved shop setting no_batch_cancel_stock is "1". Other boards get
 * the normal background, plus a whole-board-sale tag only when they have an id.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoardSellSelectAdapter(data: MutableList<ProductBoardEntity>) : BaseQuickAdapter<ProductBoardEntity, BaseViewHolder>(R.layout.item_sell_board_select, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: ProductBoardEntity) {
        val tvStatus = helper.getView<TextView>(R.id.tv_board_status)
        helper.setText(R.id.tv_product_board_select_number, item.board_number)
        // This is the same empty check as the compact adapter: anything but "0" is empty, and null
        // settings count as not allowing the sale.
        if (item.is_empty() != "0"){
            val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (shopSetEntity?.no_batch_cancel_stock != "1"){
                helper.itemView.setBackgroundResource(R.drawable.shape_rec_str_1_6d_ec)
                tvStatus.setBackgroundResource(R.drawable.shape_rec_be_r16)
                tvStatus.text = "无库存"
                tvStatus.visibility = View.VISIBLE
                return
            }
        }
        // This is set on every normal bind, so a recycled row that was greyed gets the normal
        // background back.
        helper.itemView.setBackgroundResource(R.drawable.shape_rec_str_1_6d)
        if (item.id.isNullOrEmpty())
            tvStatus.visibility = View.GONE
        else {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "整板销售"
            tvStatus.setBackgroundResource(R.drawable.shape_rec_9b_r16)
        }
    }
}
