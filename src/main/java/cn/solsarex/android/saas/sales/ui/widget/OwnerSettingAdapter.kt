/*
 * Binds owner setting rows, where an integer state switches the card background and the status
 * icon together.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerSettingEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerSettingAdapter(data: MutableList<OwnerSettingEntity>?) :
        BaseQuickAdapter<OwnerSettingEntity, BaseViewHolder>(R.layout.item_owner_setting, data),
        LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OwnerSettingEntity) {
        helper.setText(R.id.tv_name, item.name)
        val rlLayout = helper.getView<View>(R.id.rl_layout)
        // State 0 picks the filled background and the ic_sale_hide icon. Every other value, such
        // as 1 or 2, picks the white rounded background and ic_sale_open.
        rlLayout.apply { setBackgroundResource(if (item.state==0) R.drawable.shape_rect_fill_dc_r8 else R.drawable.shape_rect_fill_white_radius_8) }

        val imgState = helper.getView<ImageView>(R.id.img_state)
        imgState.apply { setImageResource(if (item.state==0) R.mipmap.ic_sale_hide else R.mipmap.ic_sale_open) }
    }
}
