/*
 * Binds selectable filter options, marking the one whose id equals selectId with a check icon,
 * bold text and a distinct colour. Optional flags show each item's value, set the name's gravity,
 * and indent the divider while hiding it on the last row. All flags are read during convert, so
 * they must be set before binding or followed by a refresh.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonFilterSelectAdapter(data: MutableList<CommonFilterSelectEntity>?) :
    BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_common_filter_select, data) {

    /**
     * Compared with item.id by equality, so null matches items whose id is null.
     */
    var selectId: String? = null
    var isLineHasMargin = false
    var isShowValue = false
    var gravity: Int = Gravity.START

    override fun convert(helper: BaseViewHolder, item: CommonFilterSelectEntity) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        val tvValue = helper.getView<TextView>(R.id.tv_value)
        val line = helper.getView<View>(R.id.line)
        tvName.text = item.name
        tvName.gravity = gravity
        if (selectId == item.id) {
            ivCheck.visibility = View.VISIBLE
            ivCheck.setImageResource(R.mipmap.ic_single_select)
            tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            ivCheck.visibility = View.GONE
            tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
        }
        if (isShowValue) {
            tvValue.visibility = View.VISIBLE
            tvValue.text = item.value
        } else{
            tvValue.visibility = View.GONE
        }
        if (isLineHasMargin) {
            val layoutParams = line.layoutParams as RelativeLayout.LayoutParams
            // 12dp is converted to pixels for the left margin only; the other margins are set to
            // zero.
            layoutParams.setMargins(SizeUtils.dp2px(12f), 0, 0, 0)
            // The divider hides on the last row; for example, with 5 items, position 4 has none.
            line.visibility = if (helper.layoutPosition != data.size - 1) View.VISIBLE else View.GONE
        }
    }
}
