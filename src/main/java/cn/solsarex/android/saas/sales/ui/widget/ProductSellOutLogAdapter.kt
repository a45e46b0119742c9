/*
 * Binds the rows of a sell-out log so that they look like one rounded card: the corners of each
 * row's rl_body depend on its position in data, and the divider is hidden on the last row. Each
 * row shows either the container number with the owner or the batch number, depending on whether
 * TransformUtil.isAgent treats agent_sell_id as an agent sale.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductSellOutLogEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductSellOutLogAdapter(list: MutableList<ProductSellOutLogEntity>) :
    BaseQuickAdapter<ProductSellOutLogEntity, BaseViewHolder>(R.layout.item_product_sell_out_log,list),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ProductSellOutLogEntity) {
        val rl = helper.getView<RoundLinearLayout>(R.id.rl_body)
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        // With one item, that row gets 12dp on every corner. With several items, the first row
        // rounds only its top, the last row rounds only its bottom, and the middle rows have
        // square corners.
        if (data.size == 1) {
            rl.delegate.cornerRadius = SizeUtils.dp2px(12f)
        } else if (data.size > 1 ) {
            // Each corner is written explicitly, zeros included, because a recycled holder may
            // still carry the radii of the position it showed before.
            if(helper.layoutPosition == 0){
                rl.delegate.cornerRadius_TL = SizeUtils.dp2px(12f)
                rl.delegate.cornerRadius_TR = SizeUtils.dp2px(12f)
                rl.delegate.cornerRadius_BL = 0
                rl.delegate.cornerRadius_BR = 0
            }else if(helper.layoutPosition == data.size-1){
                rl.delegate.cornerRadius_TL = 0
                rl.delegate.cornerRadius_TR = 0
                rl.delegate.cornerRadius_BL = SizeUtils.dp2px(12f)
                rl.delegate.cornerRadius_BR = SizeUtils.dp2px(12f)
            }else{
                rl.delegate.cornerRadius = 0
                rl.delegate.cornerRadius_TL = 0
                rl.delegate.cornerRadius_TR = 0
                rl.delegate.cornerRadius_BL = 0
                rl.delegate.cornerRadius_BR = 0
            }
        }
        // Asks for a new layout so that the changed radii are drawn.
        rl.requestLayout()
        val isShopOut: Boolean = TransformUtil.isAgent(item.agent_sell_id)
        helper.setText(R.id.tv_define_name, item.define_name)
            .setText(R.id.tv_batch_number,if(isShopOut) item.container_no+"  货主："+item.owner_name else item.batch_number)
            .setText(R.id.tv_sku,  "商品编号："+item.sku)
            .setGone(R.id.view_line,if(helper.layoutPosition == data.size-1) true else false)
        ImageLoader.getInstance().load(item.img_url)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(ivImg)
    }
}
