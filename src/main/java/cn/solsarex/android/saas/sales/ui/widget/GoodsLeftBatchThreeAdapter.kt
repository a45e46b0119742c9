/*
 * Draws CommonFilterSelectEntity rows for a left-side list in which the row whose id equals
 * selectId is shown as chosen, with a white background, a visible tag and bold text in
 * color_F40C0C. Every other row gets a transparent background, a hidden tag and normal text in
 * color_line_title.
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

class GoodsLeftBatchThreeAdapter(data: MutableList<CommonFilterSelectEntity>) : BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_goods_left_new_two, data) {
    /**
     * Setting this does not rebind any rows, so the caller has to notify the adapter afterwards
     * for the highlight to move.
     */
    var selectId: String? = null

    override fun convert(holder: BaseViewHolder, item: CommonFilterSelectEntity) {
        val viewTag = holder.getView<RoundTextView>(R.id.view_tag)
        val tvName = holder.getView<TextView>(R.id.goods_name)
        tvName.text = item.name
        // The tag colour is set on every bind, even though the tag is only visible on the selected
        // row.
        viewTag.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
        // Each branch sets the background, tag visibility, typeface and colour, because a recycled
        // row may still carry the other state.
        if (selectId == item.id){
            holder.itemView.setBackgroundResource(R.color.color_white)
            viewTag.visibility = View.VISIBLE
            tvName.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_F40C0C))
        }else{
            holder.itemView.setBackgroundResource(R.color.transparent)
            viewTag.visibility = View.GONE
            tvName.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
        }
    }
}
