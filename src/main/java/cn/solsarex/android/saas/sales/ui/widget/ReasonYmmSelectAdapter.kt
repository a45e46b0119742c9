/*
 * Flat, single-choice list of reason names. A row shows the selected icon when its layout position
 * equals checkPosition.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReasonYmmSelectAdapter(data: MutableList<CommonFilterSelectEntity>?) : BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_reason_select, data), LoadMoreModule {
    /**
     * -1 selects nothing. The caller must set the clicked row's position and notify the adapter
     * for the icons to change.
     */
    var checkPosition = -1

    override fun convert(helper: BaseViewHolder, item: CommonFilterSelectEntity) {
        helper.setText(R.id.tv_spec_name, item.name)
                .setImageResource(R.id.iv_select, if (checkPosition == helper.layoutPosition) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
    }
}
