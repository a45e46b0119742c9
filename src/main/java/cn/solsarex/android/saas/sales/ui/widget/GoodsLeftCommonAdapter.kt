/*
 * Draws CommonFilterSelectEntity rows using two separate markers: selectId picks the highlighted
 * row, and selectPosition picks which neighbouring rows get shaped top and next backgrounds. A
 * styleType of 0 uses one set of colours and shapes, and any other value swaps in a second set.
 * Neither selectId nor selectPosition rebinds rows when changed, so callers must update both and
 * then refresh the adapter themselves.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Both parameters have defaults, so the adapter can start with an empty list and styleType 0.
 */
class GoodsLeftCommonAdapter(data: MutableList<CommonFilterSelectEntity> = arrayListOf(), var styleType: Int = 0) : BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_goods_left_new_two, data) {
    var selectId: String? = null

    /**
     * Runs after the primary constructor, whose property initializers have already set
     * selectPosition to -1, so this assignment is the one that sticks.
     */
    constructor(data: MutableList<CommonFilterSelectEntity>, selectPosition: Int, styleType: Int) : this(data, styleType) {
        this.selectPosition = selectPosition
    }

    /**
     * Compared with holder.layoutPosition, which counts header rows. With the default -1, position
     * 0 equals selectPosition + 1, so an unselected first row gets the next shape.
     */
    var selectPosition: Int = -1

    override fun convert(holder: BaseViewHolder, item: CommonFilterSelectEntity) {
        val viewTag = holder.getView<RoundTextView>(R.id.view_tag)
        val tvName = holder.getView<TextView>(R.id.goods_name)
        tvName.text = item.name
        viewTag.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
        // The highlight follows selectId, not selectPosition, so the two must point at the same
        // row for the shaped neighbours to line up around it.
        if (selectId == item.id){
            // The selected row's background is the colour that unselected plain rows use in the
            // other style.
            if (styleType == 0){
                holder.itemView.setBackgroundResource(R.color.color_white)
            }else{
                holder.itemView.setBackgroundResource(R.color.color_F3F4F6)
            }
            viewTag.visibility = View.VISIBLE
            tvName.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_F40C0C))
        }else{
            // Rows right above and below the selected one get their own shaped backgrounds
            if (holder.layoutPosition == selectPosition - 1){
                // For example, a selectPosition of 3 gives row 2 the top shape and row 4 the next
                // shape, while all other unselected rows get a flat colour.
                if (styleType == 0){
                    holder.itemView.setBackgroundResource(R.drawable.shape_good_left_top_bg)
                }else{
                    holder.itemView.setBackgroundResource(R.drawable.shape_good_left_top_two_bg)
                }
            }else if(holder.layoutPosition == selectPosition + 1){
                if (styleType == 0){
                    holder.itemView.setBackgroundResource(R.drawable.shape_good_left_next_bg)
                }else{
                    holder.itemView.setBackgroundResource(R.drawable.shape_good_left_next_two_bg)
                }
            }else{
                if (styleType == 0){
                    holder.itemView.setBackgroundResource(R.color.color_F3F4F6)
                }else{
                    holder.itemView.setBackgroundResource(R.color.color_white)
                }
            }

            // These reset the tag and text on every unselected row, because a recycled view may
            // have been the selected one.
            viewTag.visibility = View.GONE
            tvName.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
        }
    }
}
