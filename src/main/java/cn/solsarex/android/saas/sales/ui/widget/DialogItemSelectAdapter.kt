/*
 * Shows a list of text choices in a dialog, with the row at mSelectIndex in red and the rest in
 * dark text. The divider line is hidden under the last row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DialogItemSelectAdapter(data: MutableList<CharSequence>) : BaseQuickAdapter<CharSequence, BaseViewHolder>(R.layout.item_dialog_select,data) {

    /**
     * Compared with the holder's layout position, and starts at 0 so the first row is highlighted.
     * Changing it does not rebind the rows already on screen.
     */
    var mSelectIndex = 0

    override fun convert(holder: BaseViewHolder, item: CharSequence) {

        val tv: TextView = holder.getView(R.id.tv_name)
        tv.text = item
        if (holder.layoutPosition == mSelectIndex){
            tv.setTextColor(context.resources.getColor(R.color.color_F40C0C))
        }else{
            tv.setTextColor(context.resources.getColor(R.color.color_111928))
        }
        // The divider is hidden only on the row whose position equals the last data index.
        holder.setGone(R.id.view_line,holder.layoutPosition == data.size - 1)
    }
}
