/*
 * Binds account setting rows in one of two modes chosen by isSettleDefaultAccount. In both modes
 * the default tag shows only for checked items. In settle mode the icon acts as a selection
 * marker; otherwise the background and icon follow the item's state.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonAccountSettingAdapter(data: MutableList<CommonAccountSettingEntity>?) :
    BaseQuickAdapter<CommonAccountSettingEntity, BaseViewHolder>(R.layout.item_owner_setting, data) {

    /**
     * Switches every row between selection display and state display; the flag is read on each
     * bind.
     */
    var isSettleDefaultAccount = false

    override fun convert(helper: BaseViewHolder, item: CommonAccountSettingEntity) {
        val rl = helper.getView<RelativeLayout>(R.id.rl_layout)
        val tvDefault = helper.getView<TextView>(R.id.tv_default)
        val iv = helper.getView<ImageView>(R.id.iv)
        helper.setText(R.id.tv_name, item?.name)
        tvDefault.visibility = if (item.isChecked) View.VISIBLE else View.GONE
        if (isSettleDefaultAccount) {
            rl.setBackgroundResource(R.drawable.shape_rect_fill_white_radius_8)
            iv.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        } else {
            // State 0 gets the shape_rect_fill_dc_r8 background and the ic_sale_hide icon; every
            // other state gets the white background and ic_sale_open.
            val bgResId = if (item.state == 0) R.drawable.shape_rect_fill_dc_r8 else R.drawable.shape_rect_fill_white_radius_8
            rl.setBackgroundResource(bgResId)
            val ivResId = if (item.state == 0) R.mipmap.ic_sale_hide else R.mipmap.ic_sale_open
            iv.setImageResource(ivResId)
        }
    }
}
