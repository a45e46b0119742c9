/*
 * Binds product summary rows showing image, fix tag, name and shorthand code, with a check mark in
 * multi-select mode. The caller sets isMultiple and productIdSelectList and must refresh the
 * adapter afterwards, because both are read only while binding.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductSummary
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsSummaryRightAdapter(data: MutableList<ProductSummary>?) :
    BaseQuickAdapter<ProductSummary, BaseViewHolder>(
        R.layout.item_list_goods_right_summary,
        data
    ), LoadMoreModule {
    /**
     * When false, no row shows the check mark, whatever productIdSelectList holds.
     */
    var isMultiple: Boolean = false
    /**
     * Product ids counted as checked. Matching is by exact string equality with product_id.
     */
    var productIdSelectList: java.util.ArrayList<String> = ArrayList()

    override fun convert(helper: BaseViewHolder, item: ProductSummary) {
        val stockImage = helper.getView<ImageView>(R.id.iv_good_image)
        val goodFix = helper.getView<RoundTextView>(R.id.tv_good_fix)
        val iv_hide_price = helper.getView<ImageView>(R.id.iv_hide_price)
        val goodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val sku = helper.getView<TextView>(R.id.tv_sku)
        val iv_multiple_batch = helper.getView<ImageView>(R.id.iv_multiple_batch)

        // No placeholder or error image is set here, unlike the stock adapter.
        ImageLoader.getInstance().load(item.img_url).into(stockImage)

        GoodUtil.setGoodFix(context, item.if_fixed, goodFix)

        // The hidden-price icon is always hidden in this list.
        iv_hide_price.visibility = View.GONE

        // Trims every leading and trailing character with code up to a space, including control
        // characters.
        goodsName.text = item.name.trim { it <= ' ' }
        sku.text = String.format("速记码：%s", item.sku)
        // The check mark shows only when multi-select is on and the product id is in the list.
        // Every other case sets GONE so recycled rows are cleared.
        if (isMultiple) {
            val checked = productIdSelectList.any { it == item.product_id }
            if (checked) {
                iv_multiple_batch.visibility = View.VISIBLE
            } else {
                iv_multiple_batch.visibility = View.GONE
            }
        } else {
            iv_multiple_batch.visibility = View.GONE
        }
    }
}
