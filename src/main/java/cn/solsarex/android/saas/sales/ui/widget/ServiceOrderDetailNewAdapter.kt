/*
 * Binds each service order detail to an item_service_order_detail_new row: name, a cost line,
 * store count, and the amount from formatMoneyText without bold.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ServiceOrderDetailEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ServiceOrderDetailNewAdapter(list: MutableList<ServiceOrderDetailEntity>) : BaseQuickAdapter<ServiceOrderDetailEntity, BaseViewHolder>(R.layout.item_service_order_detail_new, list) {
    override fun convert(helper: BaseViewHolder, item: ServiceOrderDetailEntity) {
        // Price and count are joined as text, so price 100 and num 2 give 费用: ¥100×2. The
        // store-count row is hidden when shopNum is null or empty.
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_service_cost, "费用: ¥" + item.price + "×" + item.num)
                .setText(R.id.tv_shop_num, "门店数: " + item.shopNum)
                .setGone(R.id.tv_shop_num, item.shopNum.isNullOrEmpty())
                .setText(R.id.tv_service_amount, item.amount.formatMoneyText(isBold = false))
    }
}
