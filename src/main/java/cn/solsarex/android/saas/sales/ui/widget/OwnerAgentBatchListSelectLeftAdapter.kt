/*
 * Renders owners as rows and highlights the one whose owner_id equals ownerId with a white
 * bottom-line background, a visible left line and bold text. Callers set ownerId, and convert
 * compares it against each item as the row is bound.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerAgentBatchListSelectLeftAdapter(data:MutableList<OwnerInfo>?) : BaseQuickAdapter<OwnerInfo, BaseViewHolder>(R.layout.item_owner_agent_batch_list_select_left,data) {
    /**
     * Changing this alone restyles nothing. Rows pick up a new value only when they are rebound,
     * for example after notifyDataSetChanged.
     */
    var ownerId:String? = null

    override fun convert(holder: BaseViewHolder, item: OwnerInfo) {
        val tvTag = holder.getView<TextView>(R.id.tv_name)
        val leftLine = holder.getView<View>(R.id.left_line)
        // Both branches set the background, the line visibility and the typeface, so a recycled
        // row never keeps the highlight from the owner it showed before.
        if(ownerId == item.owner_id){
            holder.itemView.setBackgroundResource(R.drawable.bg_white_line_bottom)
            leftLine.visibility = View.VISIBLE
            tvTag.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }else{
            holder.itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
            leftLine.visibility = View.INVISIBLE
            tvTag.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        tvTag.text = item.name
    }



}
