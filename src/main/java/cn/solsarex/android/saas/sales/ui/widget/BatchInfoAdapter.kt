/*
 * Shows each batch's batch_number as the only text in an item_list_text row, in a list that can
 * load more pages.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BatchInfoAdapter (list: MutableList<BatchInfo>) :
    BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_list_text, list), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: BatchInfo) {
        val textView = helper.getView<TextView>(R.id.name)
        // Shows batch_number, whereas BatchInfoDefaultAdapter shows name for the same entity.
        textView.text = item.batch_number
    }
}
