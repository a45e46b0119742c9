/*
 * Draws a one-line category list in which the row at the layout position held in selectIndex is
 * highlighted and every other row is drawn plain. styleType picks which background and text colour
 * pair is used for each state. To move the highlight, callers go through setCurrentSelectIndex,
 * which converts a data index into a layout position and then rebinds every row so that the old
 * highlight is cleared.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The constructor's selectIndex is stored as given and compared straight with layoutPosition, so
 * when header views are present it must already include the header count.
 */
open class GoodsLeftNewAdapter<T>(data: MutableList<T>, var selectIndex: Int, var styleType: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_goods_left_new, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: T) {
        val llRoot = holder.getView<RelativeLayout>(R.id.ll_root)
        val viewTag = holder.getView<View>(R.id.view_tag)
        val tvName = holder.getView<TextView>(R.id.tv_name)

        // layoutPosition counts header views, so with one header the first data row is at position
        // 1, not 0.
        if (selectIndex == holder.layoutPosition) {
            // Styles 0 and 1 keep the dark text when selected; style 2 and any unknown style
            // switch it to red. Style 0 and the fallback use drawable backgrounds, while 1 and 2
            // use a plain colour.
            when (styleType) {
                0 -> {
                    llRoot.setBackgroundResource(R.drawable.bg_white_line_bottom)
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_30))
                }
                1 -> {
                    llRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f3))
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_30))
                }
                2 -> {
                    llRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f3))
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                }
                else -> {
                    llRoot.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                }
            }
        } else {
            // Unselected rows use the white bottom-line background for every style except 0, which
            // uses the transparent one; the text colour is the same in all branches.
            when (styleType) {
                0 -> {
                    llRoot.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_30))
                }
                1, 2 -> {
                    llRoot.setBackgroundResource(R.drawable.bg_white_line_bottom)
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_30))
                }
                else -> {
                    llRoot.setBackgroundResource(R.drawable.bg_white_line_bottom)
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.color_30))
                }
            }
        }
    }

    /**
     * Takes a data index, for example 2, and with one header stores layout position 3 so that the
     * comparison in convert matches. notifyDataSetChanged is needed because the previously
     * highlighted row must be redrawn as unselected too.
     */
    fun setCurrentSelectIndex(selectIndex: Int) {
        this.selectIndex = selectIndex + headerLayoutCount
        notifyDataSetChanged()
    }
}
