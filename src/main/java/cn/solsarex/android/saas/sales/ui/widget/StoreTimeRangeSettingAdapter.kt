/*
 * Shows each StoreTimeRangeEntity as a numbered row with its start and end time.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreTimeRangeEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 门店自提点管理明细
 */
class StoreTimeRangeSettingAdapter(data: MutableList<StoreTimeRangeEntity>?) :
        BaseQuickAdapter<StoreTimeRangeEntity, BaseViewHolder>(R.layout.item_store_time_range_setting, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreTimeRangeEntity) {

        // Position 0 gives "时间范围1". Because the label follows layout position, it renumbers when
        // rows above it are added or removed.
        helper.setText(
                R.id.tv_time_range_storeTimeRangeSettingItem,
                "时间范围${helper.layoutPosition + 1}"
        )

        helper.setText(R.id.tv_start_time_storeTimeRangeSettingItem, item.start)
        helper.setText(R.id.tv_end_time_storeTimeRangeSettingItem, item.end)
    }
}
