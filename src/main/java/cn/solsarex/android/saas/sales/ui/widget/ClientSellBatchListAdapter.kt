/*
 * Shows a list of batches that can load more pages, one row per ClientSellBatchEntity. The three
 * public fields are read only inside convert. After changing them, the caller has to rebind rows
 * before the change shows on screen.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellBatchEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClientSellBatchListAdapter(data: MutableList<ClientSellBatchEntity>) : BaseQuickAdapter<ClientSellBatchEntity, BaseViewHolder>(R.layout.item_client_sell_batch_info, data), LoadMoreModule {

    /**
     * Holds the layout position of the selected row. -1 matches no bound row, so nothing is
     * highlighted or checked.
     */
    var checkPosition: Int = -1
    var isShowClient = false
    var isInput = false
    override fun convert(helper: BaseViewHolder, item: ClientSellBatchEntity) {
        // The selected row has red text and a visible check icon. isInput switches the background
        // between plain white and white with a bottom line. isShowClient shows or hides the client
        // name.
        helper
                .setBackgroundResource(R.id.cl_parent_root, if (isInput) R.color.color_white else R.drawable.bg_white_line_bottom)
                .setText(R.id.tv_name, item.batch_number)
                .setGone(R.id.tv_client_name, !isShowClient)
                .setText(R.id.tv_client_name, item.client_name)
                .setTextColor(R.id.tv_name, context.resources.getColor(if (checkPosition == helper.layoutPosition) R.color.color_F40C0C else R.color.color_2f))
                .setTextColor(R.id.tv_client_name, context.resources.getColor(if (checkPosition == helper.layoutPosition) R.color.color_F40C0C else R.color.color_2f))
                .setGone(R.id.iv_check, checkPosition != helper.layoutPosition)
    }
}
