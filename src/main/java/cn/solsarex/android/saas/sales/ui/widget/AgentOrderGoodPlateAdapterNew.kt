/*
 * Binds each board entry of an agent order as a header with a board-number field above a nested
 * list of that board's products. Each bind reads the adapter's mode flags and builds a fresh inner
 * adapter over item.product: PurchaseOrderGoodAdapter when isPurchase is set,
 * AgentOrderGoodAdapter otherwise. Inner clicks and deletes go to the registered
 * OnItemChildClickListener as (board position, product position). Edits to the board number are
 * written straight back into the bound entity, and isCanEdit switches the row between an editable
 * form and a bold read-only label.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentOrderGoodPlateAdapterNew(data: MutableList<AgentPlateNumberEntity>) :
    BaseQuickAdapter<AgentPlateNumberEntity, BaseViewHolder>(R.layout.item_agent_order_good_plate_head_new, data) {

    /**
     * Receives nested-product events; while it is null, the safe calls below drop every click.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null

    /**
     * These flags are read only inside convert and the watcher, so a change reaches a row when it
     * is next bound. isPurchase picks the inner adapter; isBatchOn and isOpenShareFee reach only
     * the purchase adapter, and isCabinet only the agent adapter.
     */
    var isPurchase: Boolean = false
    var isBatchOn: Boolean = false
    var isOpenShareFee: Boolean = false
    var isCanEdit: Boolean = true
    var isCabinet: Boolean = false

    override fun convert(helper: BaseViewHolder, item: AgentPlateNumberEntity) {

        val tvBoardNumberHead = helper.getView<TextView>(R.id.tv_board_number)
        val llBoardNumberBody = helper.getView<LinearLayout>(R.id.ll_board_number)
        val etBoardEdit = helper.getView<ExtendedEditText>(R.id.et_board_number)
        val ivBoardNumberClear = helper.getView<ImageView>(R.id.iv_clear)
        val tvCopy = helper.getView<TextView>(R.id.tv_copy)
        val tvDelete = helper.getView<TextView>(R.id.tv_delete)
        val rcyBody = helper.getView<RecyclerView>(R.id.rcy_body)
        val tvNoProduct=helper.getView<TextView>(R.id.tv_no_product)
        val tvProductAdd = helper.getView<TextView>(R.id.tv_product_add)

        // Holders are reused, so listeners from an earlier binding are cleared before adding one
        // tied to this item; otherwise typing could write into another entity.
        etBoardEdit.clearTextChangedListeners()
        etBoardEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every change is written into the entity, including the one fired by setText
                // during binding below. The clear icon reads isCanEdit when the change happens,
                // not when it was bound.
                item.board_number = s.toString()

                ivBoardNumberClear.visibility = if (s.isNullOrEmpty() || !isCanEdit) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        })

        // A new layout manager and inner adapter are created on every bind, both working on the
        // entity's own product list.
        rcyBody.layoutManager = LinearLayoutManager(context)
        if (isPurchase) {
            val goodAdapter = PurchaseOrderGoodAdapter(item.product)
            goodAdapter.isBatchOn = isBatchOn
            goodAdapter.isOpenShareFee = isOpenShareFee
            rcyBody.adapter = goodAdapter
            // layoutPosition is read at click time and gives the board's current row. For example,
            // tapping the second product of the third board reports (2, 1).
            goodAdapter.setOnItemClickListener { _, _, position ->
                onItemChildClickListener?.onClick(helper.layoutPosition, position)
            }

        } else {
            val goodAdapter = AgentOrderGoodAdapter(item.product)
            goodAdapter.isBoardProduct = true
            goodAdapter.isCabinet = isCabinet
            goodAdapter.canEdit = isCanEdit
            rcyBody.adapter = goodAdapter
            goodAdapter.setOnItemClickListener { _, _, position ->
                onItemChildClickListener?.onClick(helper.layoutPosition, position)
            }
            // Only the agent adapter registers the delete icon, so onDelete never fires in
            // purchase mode.
            goodAdapter.addChildClickViewIds(R.id.iv_product_delete)
            goodAdapter.setOnItemChildClickListener { _, _, position ->
                onItemChildClickListener?.onDelete(helper.layoutPosition, position)
            }
        }

        // The paint belongs to the view, so both branches set isFakeBoldText; otherwise a recycled
        // row would keep the other mode's weight.
        val textStyle: TextPaint = tvBoardNumberHead.paint
        if (isCanEdit) {
            textStyle.isFakeBoldText = false
            // The asterisk marks the field as required and is passed to SpanUtil with the
            // color_ff0000 resource.
            tvBoardNumberHead.text = "板号"+"*"
            SpanUtil.setTextColorSpan(
                tvBoardNumberHead,
                ContextCompat.getColor(context, R.color.color_ff0000),
                "*"
            )
            llBoardNumberBody.visibility = View.VISIBLE
            // setText fires the watcher added above, which stores the same value back into the
            // entity.
            etBoardEdit.setText(item.board_number)
            ivBoardNumberClear.visibility =
                if (etBoardEdit.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvCopy?.visibility = View.VISIBLE
            tvDelete?.visibility = View.VISIBLE
            // The empty-product hint appears only in edit mode, alongside the add button.
            if(item.product.isEmpty()){
                tvNoProduct.visibility=View.VISIBLE
            }else{
                tvNoProduct.visibility=View.GONE
            }
            tvProductAdd.visibility=View.VISIBLE

        } else {
            textStyle.isFakeBoldText = true
            // Read-only mode puts the number inline in the header and hides the editor, clear,
            // copy, delete, add and hint views.
            tvBoardNumberHead.text = "板号："+item.board_number
            llBoardNumberBody.visibility = View.GONE
            ivBoardNumberClear.visibility = View.GONE
            tvCopy?.visibility = View.GONE
            tvDelete?.visibility = View.GONE
            tvProductAdd.visibility=View.GONE
            tvNoProduct.visibility=View.GONE
        }
    }

    /**
     * This setter takes the nested interface, so it is a separate overload from the base adapter's
     * own child-click setter.
     */
    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
        fun onDelete(parentPosition: Int, position: Int)
    }
}
