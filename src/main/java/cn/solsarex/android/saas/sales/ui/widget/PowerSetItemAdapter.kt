/*
 * Draws one permission action per row, with its name and a tick icon: ic_button_select_02 for
 * state "1" and ic_button_select_01 otherwise, the same pair PowerSetAdapter's header uses. Taps
 * are handled by PowerSetAdapter, which changes the state and notifies this adapter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PowerEvent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PowerSetItemAdapter(list: MutableList<PowerEvent.Group.Module.Power>?) : BaseQuickAdapter<PowerEvent.Group.Module.Power, BaseViewHolder>(R.layout.item_lv_power_set_item, list) {

    override fun convert(helper: BaseViewHolder, item: PowerEvent.Group.Module.Power) {
        // Hides view_power on the last row only; with four actions, only position 3 hides it.
        helper.setGone(R.id.view_power, helper.layoutPosition == data.size - 1)
        helper.getView<TextView>(R.id.tv_power_name).also { name ->
            helper.getView<ImageView>(R.id.iv_power_select).also {
                name.text = item.name

                if (item.state == "1") {
                    it.setImageResource(R.mipmap.ic_button_select_02)
                } else {
                    it.setImageResource(R.mipmap.ic_button_select_01)
                }
            }
        }
    }
}
