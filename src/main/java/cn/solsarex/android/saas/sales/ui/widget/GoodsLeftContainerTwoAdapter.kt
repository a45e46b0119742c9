/*
 * Draws Container rows in which the row whose container_no equals selectId is shown as chosen,
 * with a color_F3F4F6 background, a visible tag and bold color_line_title text. Every other row
 * gets a white background, a hidden tag and normal color_374151 text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsLeftContainerTwoAdapter(data: MutableList<Container>) : BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_goods_left_new_two, data) {
    /**
     * Holds a container_no. Assigning it does not rebind rows, so the caller must refresh the
     * adapter for the new choice to appear.
     */
    var selectId: String? = null

    override fun convert(holder: BaseViewHolder, item: Container) {
        val viewTag = holder.getView<RoundTextView>(R.id.view_tag)
        val tvName = holder.getView<TextView>(R.id.goods_name)
        tvName.text = item.name
        // The tag colour is applied on every bind, whether or not the tag is then shown.
        viewTag.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
        // Both branches set all four attributes, so a recycled row is fully redrawn for its
        // current state.
        if (selectId == item.container_no){
            holder.itemView.setBackgroundResource(R.color.color_F3F4F6)
            viewTag.visibility = View.VISIBLE
            tvName.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
        }else{
            holder.itemView.setBackgroundResource(R.color.color_white)
            viewTag.visibility = View.GONE
            tvName.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_374151))
        }
    }
}
