/*
 * Shows time filter options as rounded chips. The chip whose id equals selectId gets the highlight
 * background, stroke and text colours, and every other chip gets the plain grey background,
 * transparent stroke and normal text colour.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.TimeFilterEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TimeFilterAdapter(data: MutableList<TimeFilterEntity>?) : BaseQuickAdapter<TimeFilterEntity, BaseViewHolder>(R.layout.item_time_filter, data) {
    /**
     * Id of the chosen option. Null, the default, matches no item with a non-null id, so nothing
     * is highlighted. Set it before the rows are rebound.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: TimeFilterEntity) {
        val tvName = helper.getView<RoundTextView>(R.id.tv_name)
        tvName.text = item.name
        if (selectId == item.id) {
            tvName.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ffeeee))
            tvName.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            tvName.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_f5))
            tvName.setRvStrokeColor(ContextCompat.getColor(context, R.color.transparent))
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_36))
        }
    }
}
