/*
 * Binds each BatchInfo to a shared text-row layout. It compares the row's batch number with the
 * one stored by setBatch to choose the highlighted or the plain style.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Batch rows of the batch filter; the chosen batch number is highlighted. This does not refresh the rows; the caller notifies the adapter.
 */
class BatchFilterAdapter_New(data: MutableList<BatchInfo>?) : BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_list_common_text_new, data) {
    private var batch: String? = null

    fun setBatch(batch: String?) {
        this.batch = batch
    }

    override fun convert(helper: BaseViewHolder, item: BatchInfo) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val ivSelectTag = helper.getView<ImageView>(R.id.iv_select_tag)
        tvTitle.text = item.batch_number
        // Both branches set the color and the tag visibility because rows are recycled, and a row
        // last drawn as selected would otherwise keep its look. A null selection matches only
        // items whose batch number is also null.
        if (this.batch == item.batch_number) {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00))
            ivSelectTag.visibility = View.VISIBLE
        } else {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            ivSelectTag.visibility = View.GONE
        }
    }
}
