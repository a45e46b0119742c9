/*
 * Fills rows with Function entries, each showing its icon resource, its name and a background
 * colour parsed from the item's colour string.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Function

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeFuncAdapter : BaseQuickAdapter<Function, BaseViewHolder> {

    constructor(data: MutableList<Function>?) : super(R.layout.item_list_home_func, data)

    override fun convert(helper: BaseViewHolder, item: Function) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        ivIcon.setImageResource(item.resId)
        tvName.text = item.name
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
        // backgroundColorStr must be a form it accepts, for example #RRGGBB.
        helper.itemView.setBackgroundColor(Color.parseColor(item.backgroundColorStr))
    }
}
