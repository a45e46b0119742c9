/*
 * Shows one permission description per row, as its app name and its actions text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PermissionDescription

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PowerNewAdapter(list: MutableList<PermissionDescription>?) :
    BaseQuickAdapter<PermissionDescription, BaseViewHolder>(R.layout.item_power_new, list) {

    override fun convert(helper: BaseViewHolder, item: PermissionDescription) {
        // The condition hides view_bottom on every row except the last; with three rows, positions
        // 0 and 1 hide it and position 2 shows it.
        helper.setText(R.id.tv_name, item.app_name)
            .setText(R.id.tv_value, item.actions)
            .setGone(R.id.view_bottom, helper.layoutPosition != data.size - 1)
    }
}
