/*
 * Binds store products, each with a tick mark drawn from the set of selected ids. convert only
 * reads selectIds, so a change to the set shows once the affected rows are bound again.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Store products with a tick each; selectIds holds the store_product_id of the ticked rows.
 */
class ProductBatchOperationAdapter(data: MutableList<MallProductManageEntity>) :
    BaseQuickAdapter<MallProductManageEntity, BaseViewHolder>(R.layout.item_product_batch_operation, data), LoadMoreModule {

    /**
     * Keyed by store_product_id; as a LinkedHashSet it holds each id once and keeps the order in
     * which ids were added.
     */
    val selectIds = LinkedHashSet<String>()

    override fun convert(helper: BaseViewHolder, item: MallProductManageEntity) {
        ImageLoader.getInstance().load(item.product_image_url).into(helper.getView<ImageView>(R.id.iv_cover))
        // The store's own product name is preferred, with the product name as fallback; state "1"
        // shows as on shelf and any other value as off shelf.
        helper.setText(R.id.tv_name, item.store_product_name ?: item.product_name)
                .setText(R.id.tv_state, if (item.state == "1") "已上架" else "已下架")
                .setImageResource(R.id.iv_select, if (selectIds.contains(item.store_product_id)) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
    }
}
