/*
 * Shows reasons in a sectioned list: header entries draw their header text, and other entries draw
 * the name of their nested item. The selected icon goes on the row whose adapter layout position
 * equals checkPosition.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ReasonSelectMultiEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReasonSelectAdapter(data: MutableList<ReasonSelectMultiEntity>) : BaseSectionQuickAdapter<ReasonSelectMultiEntity, BaseViewHolder>(R.layout.item_reason_select_header, R.layout.item_reason_select, data), LoadMoreModule {

    /**
     * -1 means no row is selected. The value is compared with layoutPosition, which counts header
     * rows as well, so callers must store that same position. Assigning it does not itself refresh
     * the list.
     */
    var checkPosition = -1

    override fun convertHeader(helper: BaseViewHolder, item: ReasonSelectMultiEntity) {
        helper.getView<TextView>(R.id.tv_brand_name).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: ReasonSelectMultiEntity) {
        // An entry whose item is null leaves the recycled row's old text and icon as they were.
        item.item?.let {
            helper.setText(R.id.tv_spec_name, it.name)
                    .setImageResource(R.id.iv_select, if (checkPosition == helper.layoutPosition) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        }
    }
}
