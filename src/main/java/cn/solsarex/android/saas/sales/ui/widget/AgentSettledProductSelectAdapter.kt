/*
 * Binds the rows of a selectable settled-product list. Each row loads the product image with a
 * default fallback, shows the name and SKU, shows the check mark only when isChecked is true, and
 * passes is_fixed to GoodUtil to style the unit tag. Implementing LoadMoreModule gives the adapter
 * the library's paged-loading support.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSettledProductSelectAdapter(data: MutableList<AgentSettledProductEntity>?) :
    BaseQuickAdapter<AgentSettledProductEntity, BaseViewHolder>(
        R.layout.item_agent_settled_product_select,
        data
    ), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AgentSettledProductEntity) {
        // The same default image is used as the placeholder and the error image, so an empty or
        // broken img_url still shows it.
        ImageLoader.getInstance().load(item.img_url).placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default).into(helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_product_name, item.define_name)
            .setText(R.id.tv_sku, "编码：" + item.sku)
            .setGone(R.id.iv_check, !item.isChecked)
        val unit = helper.getView<RoundTextView>(R.id.tv_unit)
        GoodUtil.setGoodFix(context, item.is_fixed, unit)
    }

}
