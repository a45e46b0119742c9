/*
 * Renders PlasticBox rows with at most one highlighted: convert compares each item's metarial_id
 * with selectId, then sets the name color and shows the check icon only on the match.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxSelectNewAdapter(data: MutableList<PlasticBox>?) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_box_select_new, data) {

    /**
     * Null or empty selects no row. It is read only when a row binds, so rows already on screen
     * keep their look until the list is refreshed.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val selected = !selectId.isNullOrEmpty() && selectId == item.metarial_id
        helper.setText(R.id.tv_name, item.name)
            .setTextColor(R.id.tv_name, ContextCompat.getColor(context, if (selected) R.color.color_F40C0C else R.color.color_30))
            .setGone(R.id.iv_selected, !selected)
    }
}
