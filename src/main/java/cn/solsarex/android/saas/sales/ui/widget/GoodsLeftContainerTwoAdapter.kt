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

/**
 * Container list whose highlight is keyed by container_no. The selected row is grey with a visible
 * tag and bold dark text.
 */
class GoodsLeftContainerTwoAdapter(data: MutableList<Container>) : BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_goods_left_new_two, data) {
    var selectId: String? = null

    override fun convert(holder: BaseViewHolder, item: Container) {
        val view1 = holder.getView<RoundTextView>(R.id.view_tag)
        val view3 = holder.getView<TextView>(R.id.goods_name)
        view3.text = item.name
        view1.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
        // A null selectId matches any container with a null container_no. Both branches restyle
        // every view because holders are recycled.
        if (selectId == item.container_no){
            holder.itemView.setBackgroundResource(R.color.color_F3F4F6)
            view1.visibility = View.VISIBLE
            view3.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            view3.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
        }else{
            holder.itemView.setBackgroundResource(R.color.color_white)
            view1.visibility = View.GONE
            view3.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            view3.setTextColor(ContextCompat.getColor(context,R.color.color_374151))
        }
    }
}
