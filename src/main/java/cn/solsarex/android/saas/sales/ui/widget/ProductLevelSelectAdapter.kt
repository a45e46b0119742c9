package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductLevelSelectAdapter(data: MutableList<GoodLevelEditEntity>?) : BaseQuickAdapter<GoodLevelEditEntity, BaseViewHolder>(R.layout.item_product_multi_unit_select, data) {
    var selectLevelId: String? = null

    override fun convert(helper: BaseViewHolder, item: GoodLevelEditEntity) {
        // Unlike the other select adapters, this hides the dot on every row except the last.
        helper.setGone(R.id.view_dot, helper.layoutPosition != data.size - 1)
        val name: TextView = helper.getView<TextView>(R.id.tv_name)
        // Items with state "1" keep their row but show no name.
        if (item.state == "1") {
            name.visibility = View.GONE
        } else {
            name.visibility = View.VISIBLE
            name.text = item.name
            // A null or empty selectLevelId highlights nothing.
            val hasSelect = !(selectLevelId == null || selectLevelId!!.isEmpty())
            val isSelectThis = selectLevelId == item.level_id
            // Both colours are set every time, because a recycled row may carry the previous
            // highlight.
            if (isSelectThis and hasSelect) {
                name.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            } else {
                name.setTextColor(context.resources.getColor(R.color.color_2f))
            }
        }
    }
}
