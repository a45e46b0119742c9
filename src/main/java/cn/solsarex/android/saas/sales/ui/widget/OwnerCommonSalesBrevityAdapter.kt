/*
 * Shows owners as swipeable rows and highlights the one whose owner_id equals selectId with a grey
 * background, a visible left tag and bold dark text. convert also decides for each row whether its
 * swipe menu may open. It routes taps on the content view to the adapter's item click listener, so
 * callers handle selection there, then update selectId and rebind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

class OwnerCommonSalesBrevityAdapter(data: MutableList<OwnerInfo>?) : BaseQuickAdapter<OwnerInfo, BaseViewHolder>(R.layout.item_owner_common_sales_brevity,data) {
    /**
     * Starts as an empty string, so no owner with a non-empty id is highlighted until a caller
     * sets it.
     */
    var selectId: String? = ""

    override fun convert(helper: BaseViewHolder, item: OwnerInfo) {
        helper.setText(R.id.tv_name,item.name)
        val leftTag = helper.getView<RoundTextView>(R.id.view_tag)
        val tvTag = helper.getView<TextView>(R.id.tv_name)
        val easySwipeMenuLayout = helper.getView<EasySwipeMenuLayout>(R.id.easySwipeMenuLayout)
        tvTag.text = item.name
        if(selectId == item.owner_id){
            helper.itemView.setBackgroundResource(R.color.color_F3F4F6)
            leftTag.visibility = View.VISIBLE
            tvTag.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvTag.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
        }else{
            helper.itemView.setBackgroundResource(R.color.color_white)
            leftTag.visibility = View.GONE
            tvTag.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvTag.setTextColor(ContextCompat.getColor(context,R.color.color_374151))
        }

        when {
            //不可左滑：第一个
            helper.layoutPosition == 0 -> easySwipeMenuLayout.setCanLeftSwipe(false)
            //可左滑：非选中项
            helper.layoutPosition > 0 -> easySwipeMenuLayout.setCanLeftSwipe(selectId != item.owner_id)
        }
        // The position is read when the tap happens rather than at bind time, so it follows the
        // row if it moves.
        helper.getView<View>(R.id.content).setOnClickListener {
            getOnItemClickListener()?.onItemClick(this, it, helper.layoutPosition)
        }
    }

}
