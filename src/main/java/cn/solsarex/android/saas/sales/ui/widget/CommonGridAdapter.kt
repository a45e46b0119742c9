/*
 * Fills each grid cell's title_text with the filter entity's name; the entity's id and value are
 * not shown.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonGridAdapter(data: MutableList<CommonFilterSelectEntity>?) :
    BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_common_grid, data) {

    override fun convert(helper: BaseViewHolder, item: CommonFilterSelectEntity) {
        helper.setText(R.id.title_text, item.name)
    }
}
