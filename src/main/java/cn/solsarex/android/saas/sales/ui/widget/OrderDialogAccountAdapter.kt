/*
 * Shows Account choices in a plain RecyclerView adapter. The row whose accountId matches
 * checkState is painted green with white text, and every other row is white with a grey border. A
 * tap redraws all rows and passes the tapped position to the registered OnItemClickListener. The
 * highlight moves only when setCheckState stores a new account and redraws the list, for example
 * when that listener calls it.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account

/**
 * 从 Account 数据源生成的adapter
 */
class OrderDialogAccountAdapter(private val list: List<Account>, private var checkState: Account?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This must be set through setOnItemClickListener before any row is tapped, because the click
     * handler dereferences it with !!.
     */
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_grid_account_text, parent, false)
        return Holder(rootView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is Holder) {
            val holder = viewHolder
            // The account is read by layoutPosition, the holder's current place in the layout, not
            // by the position argument.
            val account = list[holder.layoutPosition]
            holder.tvName.text = account.name
            viewHolder.itemView.setOnClickListener {
                notifyDataSetChanged()
                onItemClickListener!!.onItemClick(this@OrderDialogAccountAdapter, viewHolder.itemView, holder.layoutPosition)
            }

            // When checkState is null, the safe call yields null, so no account with a non-null
            // accountId is highlighted.
            if (account.accountId== (checkState?.accountId)) {
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_rectangle_fill_green)
                holder.tvName.setTextColor(Color.WHITE)

            } else {
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_rectangle_border_gray_fill_white)
                holder.tvName.setTextColor(Color.parseColor("#303030"))
            }
        }
    }

    //选中设置
    fun setCheckState(checkState: Account) {
        this.checkState = checkState
        this.notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size
    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: OrderDialogAccountAdapter, view: View, position: Int)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tvName: TextView = itemView.findViewById<View>(R.id.tv_name) as TextView

    }

}
