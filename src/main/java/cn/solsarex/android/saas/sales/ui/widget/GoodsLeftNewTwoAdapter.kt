/*
 * Draws a category list whose selected row, found by comparing its layout position with
 * selectIndex, gets a white background, a visible tag, and bold red text. Every other row gets a
 * grey background, no tag, and normal-weight title-coloured text. setCurrentSelectIndex moves the
 * selection and rebinds every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class GoodsLeftNewTwoAdapter<T>(data: MutableList<T>, var selectIndex: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_goods_left_new_two, data) {

    override fun convert(holder: BaseViewHolder, item: T) {

        val viewTag = holder.getView<RoundTextView>(R.id.view_tag)
        val tvName = holder.getView<TextView>(R.id.tv_name)

        // Both branches set all four properties, so a recycled view never keeps styling left over
        // from its previous row.
        if (selectIndex == holder.layoutPosition) {
            holder.itemView.setBackgroundResource(R.color.color_white)
            viewTag.visibility = View.VISIBLE
            tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_F40C0C))
        } else {
            holder.itemView.setBackgroundResource(R.color.color_F9FAFB)
            viewTag.visibility = View.GONE
            tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
        }
    }

    /**
     * Adds headerLayoutCount to turn a data index into the layout position that convert compares
     * against.
     */
    fun setCurrentSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex + headerLayoutCount
        notifyDataSetChanged()
    }
}
