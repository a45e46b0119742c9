/*
 * Renders each return plate as a header row that holds its own nested RecyclerView of products,
 * backed by GoodsBuyReturnAdapter. A tap in a nested list goes to OnItemChildClickListener with
 * both the plate's adapter position and the product's position in that plate. isCanEdit set to
 * false switches the header to a read-only form: a bold label, and the board-number, clear, delete
 * and add-product views hidden.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PurchaseReturnPlateEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PurchaseReturnOrderPlateAdapter(data: MutableList<PurchaseReturnPlateEntity>?) :
    BaseQuickAdapter<PurchaseReturnPlateEntity, BaseViewHolder>(
        R.layout.item_agent_order_good_plate_head,
        data
    ) {
    /**
     * Read on each bind; convert changes views only when this is false.
     */
    var isCanEdit: Boolean = false
    private var onItemChildClickListener: OnItemChildClickListener? = null

    override fun convert(helper: BaseViewHolder, item: PurchaseReturnPlateEntity) {
        val tv_board_label = helper.getView<TextView>(R.id.tv_board_label)
        val ll_board_number = helper.getView<LinearLayout>(R.id.ll_board_number)
        val iv_clear = helper.getView<ImageView>(R.id.iv_clear)
        val iv_delete = helper.getView<ImageView>(R.id.iv_delete)
        val rcy_body = helper.getView<RecyclerView>(R.id.rcy_body)
        val ll_product_add = helper.getView<LinearLayout>(R.id.ll_product_add)

        // A new layout manager and a new child adapter are created on every bind of the plate row.
        rcy_body.layoutManager = LinearLayoutManager(context)
        val adapter = GoodsBuyReturnAdapter(item.product)
        rcy_body.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // helper.adapterPosition is read when the tap happens, not when the row is bound,
                // so it gives the plate's current position. If that row is gone it is
                // RecyclerView.NO_POSITION.
                onItemChildClickListener?.onClick(helper.adapterPosition, position)
            }
        })

        // Sets fake bold on the TextView's own paint object, so the label's drawing changes
        // directly.
        val paint: TextPaint = tv_board_label.paint;
        if (!isCanEdit) {
            paint.isFakeBoldText = true;
            tv_board_label.text = "板号：${item.board_number}"
            ll_board_number.visibility = View.GONE
            iv_clear.visibility = View.GONE
            iv_delete.visibility = View.GONE
            ll_product_add.visibility = View.GONE
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
    }
}
