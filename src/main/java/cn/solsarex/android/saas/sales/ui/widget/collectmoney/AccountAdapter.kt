/*
 * Shows the accounts as selectable tiles, plus one trailing tile that opens the multi-account
 * collection screen. The last position gets the multi view type, so onCreateViewHolder builds a
 * MultiHolder there and a Holder everywhere else. onBindViewHolder highlights the account equal to
 * check. Tapping an account tile sets check, rebinds every row and then tells the optional
 * listener the position. detail must be assigned before the trailing tile is tapped, because its
 * click handler force-unwraps it.
 */
package cn.solsarex.android.saas.sales.ui.widget.collectmoney

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.module.collectmoney.CollectMoneyMultiActivity

class AccountAdapter(private val accountList: List<Account>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These view-type codes are returned by getItemViewType and read back by onCreateViewHolder to
     * choose the holder class.
     */
    private val itemMulti = 1
    private val itemDefault = 0
    var detail: SalesOrder? = null
    /**
     * The highlighted account is found with ==, so which tile lights up depends on Account's
     * equality.
     */
    var check: Account? = null

    // One extra trailing item opens the multi-account collection screen
    override fun getItemCount(): Int {
        return accountList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 accounts itemCount is 4, so position 3 is the multi tile and positions 0
        // to 2 index accountList directly.
        return if (position == itemCount - 1) {
            itemMulti
        } else itemDefault
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Only Holder rows read accountList; the trailing row's position equals accountList.size
        // and would be out of range.
        if (holder is Holder) {
            val item = accountList[i]
            holder.tvName.text = item.name
            if (item == check) {
                holder.itemView.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
                holder.tvName.setTextColor(Color.WHITE)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_rect_fill_gray_light_radius_4)
                holder.tvName.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            }
            holder.itemView.setOnClickListener {
                check = item
                // A full rebind is what clears the highlight from the previously checked tile; the
                // listener runs afterwards, so it already sees the new check.
                notifyDataSetChanged()
                onRcyItemClickListener?.onItemClick(i)
            }
        } else {
            // The item view's context is cast to Activity, so the adapter must be hosted in one.
            holder.itemView.setOnClickListener { CollectMoneyMultiActivity.start((holder.itemView.context as Activity), detail!!) }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return if (i == itemMulti) {
            MultiHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_grid_collect_money_account_multi, viewGroup, false))
        } else {
            Holder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_grid_collect_money_account, viewGroup, false))
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView

        init {
            tvName = itemView.findViewById<View>(R.id.tv_name) as TextView
        }
    }

    class MultiHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * When this is null, a tap only changes the selection.
     */
    var onRcyItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        onRcyItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
