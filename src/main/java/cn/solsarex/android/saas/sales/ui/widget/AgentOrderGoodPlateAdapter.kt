/*
 * Shows each plate entry as a row holding its board number and a nested list of that plate's
 * products. Each bind builds a fresh nested adapter: PurchaseOrderGoodAdapter when isPurchase is
 * set, AgentOrderGoodAdapter otherwise. A click on a nested row reaches the listener as the outer
 * row position plus the inner position. The flags are read when a row binds, so changing them
 * shows only after rows rebind. Text typed into the board number field is written straight back
 * into the entity.
 */
package cn.solsarex.android.saas.sales.ui.widget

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

class AgentOrderGoodPlateAdapter(data: MutableList<AgentPlateNumberEntity>) :
    BaseQuickAdapter<AgentPlateNumberEntity, BaseViewHolder>(
        R.layout.item_agent_order_good_plate_head,
        data
    ) {
    private var onItemChildClickListener: OnItemChildClickListener? = null
    /**
     * Decides the row layout, sets canEdit on the nested agent adapter, and is read again on each
     * keystroke to decide whether the clear icon shows.
     */
    var isCanEdit = true
    /**
     * Passed only to the non-purchase nested adapter, while isOpenShareFee and isBatchOn are
     * passed only to the purchase one.
     */
    var isCabinet = false
    var isPurchase = false
    var isOpenShareFee = false
    var isBatchOn = false//批量操作

    override fun convert(helper: BaseViewHolder, item: AgentPlateNumberEntity) {
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val llBoardNumber: LinearLayout = helper.getView(R.id.ll_board_numberEdit)
        val etBoardNumber: ExtendedEditText = helper.getView(R.id.et_board_number)
        val ivClear: ImageView = helper.getView(R.id.iv_clear)
        val tvCopy: TextView = helper.getView(R.id.tv_copy)
        val ivDelete: ImageView = helper.getView(R.id.iv_delete)
        val rcyBody: RecyclerView = helper.getView(R.id.rcy_body)
        val tvNoProduct: TextView = helper.getView(R.id.tv_no_product)
        val llProductAdd: LinearLayout = helper.getView(R.id.ll_product_add)
        // A recycled holder still carries the watcher from the item it showed before, so clearing
        // it first keeps the setText below from writing into that earlier item.
        etBoardNumber.clearTextChangedListeners()
        etBoardNumber.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence?) {
                item.board_number = java.lang.String.valueOf(s)
                ivClear.visibility = if (s.isNullOrEmpty() || !isCanEdit) View.GONE else View.VISIBLE
            }
        })
        // A new layout manager and adapter are made on every bind, so nested adapter state does
        // not outlive a rebind.
        rcyBody.layoutManager = LinearLayoutManager(context)
        if (isPurchase) {
            //采购商品子列表
            val adapter = PurchaseOrderGoodAdapter(item.product)
            adapter.isBatchOn = isBatchOn
            adapter.isOpenShareFee = isOpenShareFee
            rcyBody.adapter = adapter
            // The outer position is read when the click happens, so it matches the row's current
            // place in the list, not its place at bind time.
            adapter.setOnItemClickListener { adapter1, view, position ->
                onItemChildClickListener?.onClick(helper.adapterPosition, position)
            }
        } else {
            //代销商品子列表
            val adapter = AgentOrderGoodAdapter(item.product)
            adapter.isCabinet = isCabinet
            adapter.canEdit = isCanEdit
            rcyBody.adapter = adapter
            adapter.setOnItemClickListener { adapter1, view, position ->
                onItemChildClickListener?.onClick(helper.adapterPosition, position)
            }
        }
        val paint = tvBoardNumber.paint
        if (isCanEdit) {
            paint.isFakeBoldText = false
            // The text is set before SpanUtil runs, so the span has a "*" to find and color red.
            tvBoardNumber.text = "板号*"
            ContextCompat.getColor(context, R.color.color_ff0000)?.let {
                SpanUtil.setTextColorSpan(
                    tvBoardNumber,
                    it,
                    "*"
                )
            }
            llBoardNumber.visibility = View.VISIBLE //编辑板号
            etBoardNumber.setText(item.board_number)
            // This branch only runs when editing is allowed, so the icon depends on the text
            // alone, which matches the watcher's rule.
            ivClear.visibility = if (etBoardNumber.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvCopy.visibility = View.VISIBLE
            ivDelete.visibility = View.VISIBLE

            if (item.product.isEmpty()) {
                tvNoProduct.visibility = View.VISIBLE
            } else {
                tvNoProduct.visibility = View.GONE
            }
            llProductAdd.visibility = View.VISIBLE //新增商品布局
        } else {
            // In read-only mode the number becomes part of the bold label and all edit controls
            // are hidden. The empty-product hint stays hidden even when there are no products.
            paint.isFakeBoldText = true
            tvBoardNumber.text = "板号：" + item.board_number
            llBoardNumber.visibility = View.GONE
            ivClear.visibility = View.GONE
            tvCopy.visibility = View.GONE
            ivDelete.visibility = View.GONE
            llProductAdd.visibility = View.GONE
            tvNoProduct.visibility = View.GONE
        }
    }

    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        onItemChildClickListener = childClickListener
    }
}
