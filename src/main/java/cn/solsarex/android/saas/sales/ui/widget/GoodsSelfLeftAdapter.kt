/*
 * Left-column adapter for batches that reuses GoodsLeftAdapter's row binding and selection index,
 * adds the batch name, and returns the currently selected batch.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsSelfLeftAdapter(data: MutableList<BatchInfo>, selectIndex: Int) :
    GoodsLeftAdapter<BatchInfo>(data, selectIndex) {

    override fun convert(holder: BaseViewHolder, item: BatchInfo) {
        super.convert(holder, item)
        val textView = holder.getView<TextView>(R.id.tv_category_name)
        textView.text = item.name
    }

    /**
     * With an empty list this returns a fresh BatchInfo instead of indexing. Otherwise it reads
     * data at the superclass's selectIndex.
     */
    fun getCurrentItem(): BatchInfo {
        if (data.isEmpty()) {
            return BatchInfo()
        }

        return data[selectIndex]
    }
}
