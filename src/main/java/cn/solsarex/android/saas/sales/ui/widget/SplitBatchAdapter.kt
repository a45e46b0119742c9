/*
 * Lists split batches as single-line text rows, with LoadMoreModule paging.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SplitBatch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SplitBatchAdapter(data: MutableList<SplitBatch>) :
    BaseQuickAdapter<SplitBatch, BaseViewHolder>(R.layout.item_list_text, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SplitBatch) {
        val batchNumber = item.batch_number
        val boardNumber = item.board_number
        // The board suffix is added only when board_number is non-empty: batch B01 with board 3
        // reads "B01  板号:3", and with no board it reads just "B01".
        helper.setText(R.id.name, batchNumber + if (boardNumber.isNullOrEmpty()) "" else "  板号:" + item.board_number)
    }
}
