/*
 * Renders the left-hand list where one row is marked as selected and each row can show a badge
 * counting its checked stock entries. Binding asks the subclass for a row key through getLeftKey
 * and looks that key up in the shared totalCheckStates map, whose inner map holds the checked
 * Stock entries for that key. The selected row is tracked by currSelectIndex.
 * setCurrentSelectIndex moves the selection and rebinds every row, and getCurrentIndexData reads
 * the selected item back. The map is stored as passed in, so later changes to it show up on the
 * next rebind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.LinkedHashMap

abstract class CommonLeftAdapter<T>(
    data: MutableList<T>?,
    private val totalCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>
) : BaseQuickAdapter<T, CommonLeftAdapter.Holder>(R.layout.item_list_common_left, data), LoadMoreModule {

    var currSelectIndex: Int = 0

    override fun convert(holder: Holder, item: T) {
        // The selected row gets the white background, a visible line and the color_F40C0C text.
        // Every other row is reset to the transparent background, an invisible line and #303030
        // text, so recycled views never keep the selected styling.
        if (currSelectIndex == holder.layoutPosition) {
            holder.itemView.apply {
                setBackgroundResource(R.drawable.bg_white_line_bottom)
                // line may be null, and the safe call then skips it.
                holder.line?.visibility = View.VISIBLE
                holder.tvName.setTextColor(this@CommonLeftAdapter.context.resources.getColor(R.color.color_F40C0C))
            }
        } else {
            holder.itemView.apply {
                setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                holder.line?.visibility = View.INVISIBLE
                holder.tvName.setTextColor(Color.parseColor("#303030"))
            }
        }
        val key = getLeftKey(item)
        // size is null when the map has no entry for this key.
        val size = totalCheckStates[key]?.size
        // A null or zero count hides the badge and resets its text. For example, an inner map
        // holding 3 stocks shows "3".
        size?.takeIf { it != 0 }?.apply {
            holder.tvCount.text = size.toString()
            holder.tvCount.visibility = View.VISIBLE
        } ?: run {
            holder.tvCount.text = "0"
            holder.tvCount.visibility = View.GONE
        }
    }

    /**
     * A full refresh is needed because both the old and the new selected rows must be restyled.
     */
    fun setCurrentSelectIndex(index: Int) {
        currSelectIndex = index
        notifyDataSetChanged()
    }

    fun getCurrentIndexData(): T? {
        // Returns null when the index is past the end, for example after the data shrinks.
        return if(currSelectIndex < data.size){
            data[currSelectIndex]
        }else{
            null
        }
    }

    /**
     * The key must match the outer keys of totalCheckStates, or the badge stays hidden.
     */
    abstract fun getLeftKey(item: T): String

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        var line: View? = itemView.findViewById(R.id.line)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvCount: TextView = itemView.findViewById(R.id.tvCount)

    }
}
