/*
 * Shows BatchInfo names on GoodsLeftNewAdapter rows, passes the selection index and style type
 * through, and exposes the batch at the selected index.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsLeftBatchAdapter(data: MutableList<BatchInfo>, selectIndex: Int, styleType: Int) : GoodsLeftNewAdapter<BatchInfo>(data, selectIndex, styleType) {
    override fun convert(holder: BaseViewHolder, item: BatchInfo) {
        super.convert(holder, item)
        holder.getView<TextView>(R.id.goods_name).text = item.name
    }

    val currentItem: BatchInfo
        get() {
            // An empty list yields a new BatchInfo instead of an index error; otherwise data is
            // read at selectIndex.
            if (data.isEmpty()) {
                return BatchInfo()
            }
            return data[selectIndex]
        }
}
