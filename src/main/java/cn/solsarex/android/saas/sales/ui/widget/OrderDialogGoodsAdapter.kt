/*
 * Binds the order dialog's grid of stock cells, followed by one trailing "更多商品" cell that
 * getItemCount and getItemViewType add after the list. Each stock cell sets its flag icons, text
 * colors and no-stock label from three things: sold-out status, fixed-weight type and remaining
 * amount. Its background turns to the primary color when the stock is found in checkStates. Taps
 * on either cell type go to onItemClickListener. setList and setCheckStates swap the backing lists
 * and redraw every cell.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock

/**
 * 开单弹窗商品列表，末尾附"更多商品"入口
 */
class OrderDialogGoodsAdapter(context: Context, private var list: MutableList<Stock>, private var checkStates: ArrayList<Stock>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is set by the host. While it is null, taps on both cell types do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Distinct values let getItemViewType and onCreateViewHolder tell stock cells apart from the
     * add cell. Any viewType other than ITEM_TYPE_NORMAL inflates the add layout.
     */
    private val ITEM_TYPE_NORMAL = 50

    private val ITEM_TYPE_ADD = 51

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == ITEM_TYPE_NORMAL) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grid_goods, parent, false)
            return Holder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grid_add, parent, false)
        return AddHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            // A Holder is only created for positions below list.size, so this index stays within
            // the list.
            val data = this.list[holder.layoutPosition]
            holder.ivAgent.visibility = if (data.isAgent()) View.VISIBLE else View.GONE
            holder.tvGoodsName.text = data.name
            // Agent stock shows its container number and other stock shows its batch number. A
            // blank value hides the label.
            holder.tvName.text = if (data.isAgent()) data.container_no else data.batch_number
            holder.tvName.visibility = if (holder.tvName.text.isBlank()) View.GONE else View.VISIBLE
            // layoutPosition is read when the tap happens, so the listener gets the cell's current
            // index even if items moved after binding.
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(this@OrderDialogGoodsAdapter, holder.itemView, holder.layoutPosition)
            }
            // The label text is restored first, because a recycled holder may still show the 已售罄
            // text that a sold-out item put there.
            holder.tv_no_stock.text = holder.noStockText
            // Sold out (is_finish == "1") overrides the stock checks. Otherwise a fixed-weight
            // item is empty only when both packageValue and weight are zero, and any other item is
            // empty when weight is zero. Empty cells show the no-stock label with greyed text.
            if(data.is_finish == "1"){
                holder.tv_no_stock.visibility = View.VISIBLE
                holder.tv_no_stock.text = "已售罄"
                holder.tvGoodsName.setTextColor(holder.itemView.resources.getColor(R.color.color_aa))
                holder.tvName.setTextColor(holder.itemView.resources.getColor(R.color.color_aa))

                if(data.isFixed()){
                    holder.ivFlag.setImageResource(R.mipmap.ic_goods_flag_3)
                    holder.ivAgent.setImageResource(R.mipmap.ic_goods_flag_5)
                }else{
                    holder.ivFlag.setImageResource(R.mipmap.ic_goods_flag_4)
                    holder.ivAgent.setImageResource(R.mipmap.ic_goods_flag_5)
                }

            } else if(data.isFixed()){ //定重商品
                // For example, packageValue "3" with weight "0" still counts as in stock here,
                // while the non-fixed branch below would treat weight "0" as empty.
                if(NumberUtils.toInt(data.packageValue) == 0 && NumberUtils.toDouble(data.weight) == 0.0) { //无单件数，无重量
                    holder.tv_no_stock.visibility = View.VISIBLE
                    holder.tvGoodsName.setTextColor(holder.itemView.resources.getColor(R.color.color_aa))
                    holder.tvName.setTextColor(holder.itemView.resources.getColor(R.color.color_aa))
                    holder.ivFlag.setImageResource(R.mipmap.ic_goods_flag_3)
                    holder.ivAgent.setImageResource(R.mipmap.ic_goods_flag_5)
                }else{
                    holder.tv_no_stock.visibility = View.GONE
                    holder.tvGoodsName.setTextColor(holder.itemView.resources.getColor(R.color.color_30))
                    holder.tvName.setTextColor(holder.itemView.resources.getColor(R.color.color_30))

                    holder.ivFlag.setImageResource(R.mipmap.ic_goods_flag_0)
                    holder.ivAgent.setImageResource(R.mipmap.ic_goods_flag_2)
                }
            }
            else{
                if(NumberUtils.toDouble(data.weight) == 0.0){ //无重量
                    holder.tv_no_stock.visibility = View.VISIBLE
                    holder.tvGoodsName.setTextColor(holder.itemView.resources.getColor(R.color.color_aa))
                    holder.tvName.setTextColor(holder.itemView.resources.getColor(R.color.color_aa))
                    holder.ivFlag.setImageResource(R.mipmap.ic_goods_flag_4)
                    holder.ivAgent.setImageResource(R.mipmap.ic_goods_flag_5)

                }else{
                    holder.tv_no_stock.visibility = View.GONE
                    holder.tvGoodsName.setTextColor(holder.itemView.resources.getColor(R.color.color_30))
                    holder.tvName.setTextColor(holder.itemView.resources.getColor(R.color.color_30))
                    holder.ivFlag.setImageResource(R.mipmap.ic_goods_flag_1)
                    holder.ivAgent.setImageResource(R.mipmap.ic_goods_flag_2)
                }
            }
            // 当前item在check中，将背景变为主题色
            var isCheck = isItemCheck(data)
            // The selection is applied last so that white text on the primary background overrides
            // whichever text color the branches above chose.
            val color =if(isCheck) R.color.colorPrimary else R.color.color_f0
            holder.ll_item.setBackgroundColor(holder.itemView.resources.getColor(color))
            if (isCheck){
                holder.tvGoodsName.setTextColor(Color.WHITE)
                holder.tvName.setTextColor(Color.WHITE)
            }
        } else if (holder is AddHolder) {
            (holder.itemView as TextView).text = "更多商品"
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemAddClick(this@OrderDialogGoodsAdapter, holder.itemView, holder.layoutPosition)
            }
        }
    }

    /**
     * The passed list is stored by reference, so later changes to it appear on the next bind. The
     * add cell is always kept after it.
     */
    fun setList(list: ArrayList<Stock>) {
        this.list = list
        this.notifyDataSetChanged()
    }

    /**
     * Returns the same list object the adapter is displaying.
     */
    fun getList() = list

    /**
     * The selection list is also stored by reference, and every cell is redrawn so highlights
     * match it.
     */
    fun setCheckStates(checkStates: ArrayList<Stock>){
        this.checkStates = checkStates
        this.notifyDataSetChanged()
    }

    /**
     * A stock counts as checked when Stock.queryIndexFormStockList returns a non-negative index
     * into checkStates.
     */
    fun isItemCheck(stock: Stock): Boolean{
        val judge =stock.queryIndexFormStockList(checkStates) >= 0 //判断是否包含stock
        return judge
    }

    /**
     * onItemClick fires for stock cells and onItemAddClick for the trailing cell. Both pass the
     * cell's position at the time of the tap.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: OrderDialogGoodsAdapter, view: View, position: Int)
        fun onItemAddClick(adapter: OrderDialogGoodsAdapter, view: View, position: Int)
    }

    /**
     * An empty list still yields one cell, the add entry.
     */
    override fun getItemCount(): Int {
        return list.size + 1 // 商品列表+"更多商品"
    }

    override fun getItemViewType(position: Int): Int {
        // The position equal to list.size is the add cell. For example, with 3 stocks, positions 0
        // to 2 are normal and position 3 is the add cell.
        return if (list.size != position) {
            ITEM_TYPE_NORMAL
        } else {
            ITEM_TYPE_ADD
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivFlag = itemView.findViewById(R.id.iv_flag) as ImageView
        val ivAgent = itemView.findViewById(R.id.iv_agent) as ImageView
        val tvGoodsName = itemView.findViewById(R.id.tv_goods_name) as TextView
        val tvName = itemView.findViewById(R.id.tv_container_no) as TextView
        val tv_no_stock = itemView.findViewById(R.id.tv_no_stock) as TextView
        /**
         * The layout's default no-stock text is captured once per holder, so that binding can
         * restore it after a sold-out item overrides it.
         */
        val noStockText: CharSequence = tv_no_stock.text

        val ll_item =itemView.findViewById(R.id.ll_item) as LinearLayout



    }

    /**
     * This holder keeps only the root view, which onBindViewHolder casts to TextView, so the root
     * of item_grid_add must be a TextView.
     */
    inner class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
