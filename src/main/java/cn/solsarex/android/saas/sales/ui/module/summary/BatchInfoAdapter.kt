/*
 * Binds each CommonBatchInfo row to show its batch number and a sales-type tag; LoadMoreModule
 * gives the adapter load-more paging support.
 */
package cn.solsarex.android.saas.sales.ui.module.summary

import android.text.TextUtils
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales_only.ui.module.summary.CommonBatchInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BatchInfoAdapter(list: MutableList<CommonBatchInfo>) : BaseQuickAdapter<CommonBatchInfo, BaseViewHolder>(R.layout.item_list_common_batch_info, list),LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: CommonBatchInfo) {
        var  customString = helper.getView<TextView>(R.id.name)
        var  sellTag = helper.getView<TextView>(R.id.tv_sell_tag)
        customString.text = item.batch_number
        // A null or empty agent_sell_id, or "0", shows 自营; any other id, such as "12", shows 代卖.
        if (TextUtils.isEmpty(item.agent_sell_id)|| "0" == item.agent_sell_id){
                 sellTag.text = "自营"
        }else{
            sellTag.text = "代卖"
        }

    }

}
