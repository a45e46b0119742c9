/*
 * Binds shops to item_shop2 rows, showing each store name and marking the row whose storeId equals
 * selectId.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Shop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShopSelectAdapter(data : MutableList<Shop>) :
    BaseQuickAdapter<Shop, BaseViewHolder>(R.layout.item_shop2, data), LoadMoreModule {
    /**
     * Null marks no row unless a storeId is also null; changing it affects rows only when they are
     * next bound.
     */
    var selectId: String? = null
    override fun convert(holder: BaseViewHolder, item: Shop) {
        holder.getView<TextView>(R.id.tv_shop_name).text = item.storeName
        holder.setGone(R.id.img_select, item.storeId != selectId)
    }
}
