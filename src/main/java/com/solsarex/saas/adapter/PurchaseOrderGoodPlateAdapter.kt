/*
 * Binds each plate (board) entry to a row holding an editable board number and a nested list of
 * that board's products. On each bind, convert picks the nested adapter:
 * PurchaseOrderBoardGoodNewAdapter when isPurchase is true, otherwise AgentOrderGoodAdapter. It
 * copies the adapter's flags into the nested adapter and forwards nested taps and deletes to the
 * one registered OnItemChildClickListener. The flags are read only inside convert, so set them
 * before rows are bound or refresh the list after changing them.
 */
package com.solsarex.saas.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderBoardGoodNewAdapter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 采购单商品车牌adapter
 */
class PurchaseOrderGoodPlateAdapter(data: MutableList<AgentPlateNumberEntity>?) :
    BaseQuickAdapter<AgentPlateNumberEntity, BaseViewHolder>(R.layout.item_purchase_order_good_plate_head_new, data) {
    /**
     * The single receiver for nested product events; while it is null those taps and deletes are
     * dropped.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null
    var isBatchOn = false
    var isCabinet = false
    var isOpenShareFee = false


    /**
     * 是否可以编辑
     */
    var isCanEdit = true

    /**
     * 是否为采购单（用于区别商品信息）
     */
    var isPurchase = true


    override fun convert(helper: BaseViewHolder, item: AgentPlateNumberEntity) {
        val tvBoardNo = helper.getView<TextView>(R.id.tv_board_no)
        val linearLayoutBoard = helper.getView<LinearLayout>(R.id.linear_layout_board)
        val etBoardNumber = helper.getView<ExtendedEditText>(R.id.et_board_number)
        val ivClear = helper.getView<ImageView>(R.id.iv_clear)
        val tvCopy = helper.getView<TextView>(R.id.tv_copy)
        val ivDelete = helper.getView<TextView>(R.id.iv_delete)
        val rcyBody = helper.getView<RecyclerView>(R.id.rcy_body)
        val tvProductAdd = helper.getView<TextView>(R.id.tv_product_add)
        // A recycled holder still carries the watcher from its previous item, which would keep
        // writing into that old entity; clearing first leaves only the watcher for the current
        // item.
        etBoardNumber.clearTextChangedListeners()
        etBoardNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Typing writes straight into the entity, so the data list holds the current board
                // number without a separate save step.
                item.board_number = s.toString()
                ivClear.visibility = if (s?.isNotEmpty() == true && isCanEdit) View.VISIBLE else View.GONE
            }
        })

        // A new layout manager and nested adapter are created on every bind, so the nested list is
        // rebuilt from item.product each time the row is bound.
        rcyBody.layoutManager = LinearLayoutManager(context)
        if (isPurchase) {
            val purchaseOrderBoardGoodAdapter = PurchaseOrderBoardGoodNewAdapter(item.product)
            purchaseOrderBoardGoodAdapter.isBatchOn = isBatchOn
            purchaseOrderBoardGoodAdapter.isOpenShareFee = isOpenShareFee
            purchaseOrderBoardGoodAdapter.isCanEdit = isCanEdit
            rcyBody.adapter = purchaseOrderBoardGoodAdapter
            // Reports the plate row (helper.adapterPosition) and the product's position inside
            // that plate.
            purchaseOrderBoardGoodAdapter.setOnItemClickListener { adapter, view, position ->
                onItemChildClickListener?.onClick(helper.adapterPosition, position)
            }
            // The child-click listener below fires only for views registered here, so only
            // iv_delete inside a product row reaches onDelete.
            purchaseOrderBoardGoodAdapter.addChildClickViewIds(R.id.iv_delete)
            purchaseOrderBoardGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
                onItemChildClickListener?.onDelete(helper.adapterPosition, position)
                // Redraws the nested list after the listener has run, so any change it made to
                // item.product becomes visible.
                purchaseOrderBoardGoodAdapter.notifyDataSetChanged()
            }
        } else {
            val agentOrderGoodAdapter = AgentOrderGoodAdapter(item.product)
            agentOrderGoodAdapter.isBoardProduct = true
            agentOrderGoodAdapter.isCabinet = isCabinet
            agentOrderGoodAdapter.canEdit = isCanEdit
            rcyBody.adapter = agentOrderGoodAdapter
            agentOrderGoodAdapter.setOnItemClickListener { adapter, view, position ->
                onItemChildClickListener?.onClick(helper.adapterPosition, position)
            }
            agentOrderGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
                onItemChildClickListener?.onDelete(helper.adapterPosition, position)
            }

        }

        // Edit mode shows the input and the clear, copy, delete and add controls; read-only mode
        // puts the number into the label and hides all of them.
        if (isCanEdit) {
            tvBoardNo.paint.isFakeBoldText = false
            tvBoardNo.text = "板号*"
            // Colours only the asterisk red, marking the board number as required.
            SpanUtil.setTextColorSpan(tvBoardNo, ContextCompat.getColor(context, R.color.color_ff0000), "*")
            linearLayoutBoard.visibility = View.VISIBLE
            // setText fires the watcher attached above, which writes the same text back into
            // item.board_number.
            etBoardNumber.setText(item.board_number)
            ivClear.visibility = if (etBoardNumber.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
            tvCopy.visibility = View.VISIBLE
            ivDelete.visibility = View.VISIBLE
            tvProductAdd.visibility = View.VISIBLE
        } else {
            tvBoardNo.paint.isFakeBoldText = true
            // For example, board_number "A1" gives the bold label "板号：A1".
            tvBoardNo.text = "板号：".plus(item.board_number)
            linearLayoutBoard.visibility = View.GONE
            ivClear.visibility = View.GONE
            tvCopy.visibility = View.GONE
            ivDelete.visibility = View.GONE
            tvProductAdd.visibility = View.GONE
        }
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    /**
     * parentPosition is the plate row in this adapter; position is the product row within that
     * plate's nested list.
     */
    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
        fun onDelete(parentPosition: Int, position: Int)
    }
}
