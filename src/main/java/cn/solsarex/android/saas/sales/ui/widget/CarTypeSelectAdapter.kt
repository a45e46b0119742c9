/*
 * Renders car type labels as rounded chips whose text, stroke and background colors reflect either
 * a read-only mode or each item's is_check flag.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarTypeEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CarTypeSelectAdapter(data: MutableList<CarTypeEntity>?) :
    BaseQuickAdapter<CarTypeEntity, BaseViewHolder>(R.layout.item_car_type_select, data) {

    override fun convert(helper: BaseViewHolder, item: CarTypeEntity) {
        val tvType = helper.getView<RoundTextView>(R.id.tv_car_type)
        tvType.text = item.label

        // Read-only mode wins over selection: with isNotEdit true, every chip gets the same grey
        // look even if is_check is set.
        if (isNotEdit) {
            tvType.setTextColor(ContextCompat.getColor(context, R.color.color_aa))
            tvType.setRvStrokeColor(ContextCompat.getColor(context, R.color.transparent))
            tvType.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_f4f4f4))
        } else {
            // Each branch sets all three colors, so a recycled chip never keeps the colors of its
            // previous item.
            if (item.is_check) {
                tvType.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                tvType.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                tvType.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ffeeee))
            } else {
                tvType.setTextColor(ContextCompat.getColor(context, R.color.color_374151))
                tvType.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
                tvType.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
            }
        }
    }

    /**
     * Read on every bind, so setting it does not redraw rows already bound until the adapter
     * rebinds them.
     */
    var isNotEdit = false
}
