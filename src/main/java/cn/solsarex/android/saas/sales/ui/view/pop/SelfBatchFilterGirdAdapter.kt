/*
 * Binds each BatchInfo of the batch filter grid to a RoundTextView that shows its name, styled as
 * selected or not. The screen sets the selected batch number through setSelectId. Rows restyle
 * only when they are bound again, so the caller must refresh the adapter after changing the
 * selection.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.graphics.Typeface

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Grid of the batches (own goods) to filter the goods list by; the batch whose batch_number
 * equals the selected id is highlighted.
 */
class SelfBatchFilterGirdAdapter(data: MutableList<BatchInfo>?) : BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_grid_category_sell_add, data) {

    /**
     * batch_number of the highlighted batch; null highlights none.
     */
    private var selectId: String? = null

    /**
     * Stores the id without notifying the adapter, so rows already on screen keep their old style
     * until rebound.
     */
    fun setSelectId(selectId: String?) {
        this.selectId = selectId
    }

    override fun convert(holder: BaseViewHolder, item: BatchInfo) {
        val commonTextView = holder.getView<RoundTextView>(R.id.tv_filitrate)
        commonTextView.text = item.name
        // The match is on batch_number, not the name: with selectId "B2", only the batch whose
        // batch_number is "B2" turns red and bold. Both branches set background, text colour and
        // typeface, so a recycled view never keeps the other style.
        if (selectId != null && selectId == item.batch_number) {
            commonTextView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ffeeee), ContextCompat.getColor(context, R.color.transparent))
            commonTextView.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            commonTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            commonTextView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6), ContextCompat.getColor(context, R.color.transparent))
            commonTextView.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            commonTextView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
