/*
 * Shows basket entries in a list that supports load-more. Each row shows the entry's name, and the
 * background and icon depend on the entry's state.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonPlasticBasketAdapter(data: MutableList<CommonPlasticBasketEntity>?) : BaseQuickAdapter<CommonPlasticBasketEntity, BaseViewHolder>(R.layout.item_owner_setting, data), LoadMoreModule{
    override fun convert(helper: BaseViewHolder, item: CommonPlasticBasketEntity) {
        helper.setText(R.id.tv_name,item.name)
        // state 0 selects the filled r8 background and the ic_sale_hide icon. Any other value
        // selects the white background and the ic_sale_open icon.
        helper.getView<View>(R.id.rl_layout).setBackgroundResource(if (item.state==0) R.drawable.shape_rect_fill_dc_r8 else R.drawable.shape_rect_fill_white_radius_8)
        var imageView=helper.getView<ImageView>(R.id.iv_sale_img)
        // The icon is set on every bind, so a recycled row never keeps the previous entry's icon.
        imageView.setImageResource(if (item.state==0) R.mipmap.ic_sale_hide else R.mipmap.ic_sale_open)
    }
}
