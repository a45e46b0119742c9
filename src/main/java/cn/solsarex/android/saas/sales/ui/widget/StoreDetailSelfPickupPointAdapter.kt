/*
 * Shows each MentionEntity on a store's detail screen as a single row holding only its
 * mention_name; the list passed in must not be null.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MentionEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreDetailSelfPickupPointAdapter : BaseQuickAdapter<MentionEntity, BaseViewHolder> {

    constructor(items: MutableList<MentionEntity>) : super(R.layout.item_store_detail_self_pickup_point, items) {
    }

    override fun convert(helper: BaseViewHolder, item: MentionEntity) {
        helper.setText(R.id.tv_name_selfPickupPointItem, item.mention_name)
    }
}
