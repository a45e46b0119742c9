/*
 * Lists goods to pick for a consumption order with paged loading, showing each product name and a
 * batch and board line that hides when empty.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Describe:添加商品列表适配器
 */
class ClientSellOtherConsumptionGoodListAdapter(data : MutableList<ClientSellGoodEntity>?) : BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sell_other_consumption_good_list,data) ,LoadMoreModule{

    /**
     * While true, the board number is never shown; the flag is read on each bind.
     */
    var isInput : Boolean = true

    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity) {
        helper.apply {
            var goodDetail =""
            //有板号
            if (!item?.board_number.isNullOrEmpty() && SystemSettingsUtils.isOpenBoard() && !isInput){
                goodDetail +="板号：${item?.board_number}"
            }
            //有批次号
            if (!item?.batch_number.isNullOrEmpty()){
                goodDetail = "${item?.batch_number}  $goodDetail"
            }

            setText(R.id.tv_client_name,item?.product_name)
                .setGone(R.id.tv_batch_no,goodDetail.isEmpty())
                .setText(R.id.tv_batch_no,goodDetail)

        }
    }
}
