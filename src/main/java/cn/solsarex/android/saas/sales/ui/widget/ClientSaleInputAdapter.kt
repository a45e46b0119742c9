/*
 * Binds client sale input rows. Each row is a product header with an optional batch and board
 * line, plus a nested vertical list built from the item's input_list. Taps in the nested list go
 * to OnItemChildClickListener with the outer row's adapter position and the inner position.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClientSaleInputAdapter(data: MutableList<ClientSellGoodEntity>) :
    BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sale_input, data) {

    private var onItemChildClickListener: OnItemChildClickListener? = null

    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity) {
        val rcySameGood = helper.getView<RecyclerView>(R.id.rcy_same_good)
        // Board text is "板号：" plus the board number, or empty when there is none.
        val content = if (item.board_number.isNullOrEmpty()) {
            ""
        } else {
            "板号：" + item.board_number
        }

        // The batch number is put directly before the board text with no separator, so batch "B7"
        // and board "3" give "B7板号：3".
        val boardAbnNumberContent = if (item.batch_number.isNullOrEmpty()) {
            content
        } else {
            item.batch_number + content
        }

        // The line is hidden only when both batch and board number are null or empty.
        helper.setText(R.id.tv_name, item.product_name)
            .setGone(R.id.tv_board_batch_number, item.batch_number.isNullOrEmpty() && item.board_number.isNullOrEmpty())
            .setText(R.id.tv_board_batch_number, boardAbnNumberContent)

        // A new layout manager and adapter are made on every bind, so a recycled row shows the
        // current item's input_list.
        rcySameGood.layoutManager = LinearLayoutManager(context)
        val adapter = ClientSaleInputGoodAdapter(item.input_list)
        rcySameGood.adapter = adapter
        // adapterPosition is read at tap time and is RecyclerView.NO_POSITION (-1) if the row is
        // no longer bound to a position.
        adapter.setOnItemClickListener { _, _, position ->
            onItemChildClickListener?.onClick(helper.adapterPosition, position)
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        /**
         * 点击回调
         * @param parentPosition adapter的位置
         * @param position 选中的位置
         */
        fun onClick(parentPosition: Int, position: Int)
    }
}
