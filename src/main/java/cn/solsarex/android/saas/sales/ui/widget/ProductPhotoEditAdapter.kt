/*
 * Shows each product image by loading image_url into the row's ImageView. DraggableModule adds the
 * library's drag support to these rows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductImageEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductPhotoEditAdapter(data: MutableList<ProductImageEntity>?) : BaseQuickAdapter<ProductImageEntity, BaseViewHolder>(R.layout.item_product_photo_edit, data), DraggableModule {
    override fun convert(helper: BaseViewHolder, item: ProductImageEntity) {
        val imageButton = helper.getView<ImageView>(R.id.img_photo)
        ImageLoader.getInstance().load(item.image_url).into(imageButton)
    }
}
