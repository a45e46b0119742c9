/*
 * Binds each product row of a paged selection list: it loads the product image, with one default
 * image for both loading and failure, sets the fixed-price label through GoodUtil, and builds the
 * title, stock and price text. The unit at the end of the price comes from getPriceUnit, which
 * reads the same is_fixed value that is passed to the label.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

class ProductSelectRightAdapter(val activity: Activity, data: MutableList<MallProductManageEntity>) :
    BaseQuickAdapter<MallProductManageEntity, BaseViewHolder>(R.layout.item_product_select_right, data),
    LoadMoreModule {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MallProductManageEntity) {
        val ivImg = helper.getView<RoundedImageView>(R.id.iv_img)
        val tvLabelFix = helper.getView<RoundTextView>(R.id.tv_label_fix)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        ImageLoader.getInstance().load(item.product_image_url)
            .placeholderId(R.mipmap.ic_mall_product_default)
            .errorId(R.mipmap.ic_mall_product_default)
            .into(ivImg)
        GoodUtil.setGoodFix(context, item.is_fixed(), tvLabelFix)
        // A null or empty store_product_name shows the placeholder title instead of a blank line.
        tvTitle.text = if (item.store_product_name.isNullOrEmpty()) "暂无商城名称" else item.store_product_name
        tvCount.text = "数量：" + item.stock_text
        tvPrice.text = "¥ " + item.price + getPriceUnit(item.is_fixed())
    }

    /**
     * Only the is_fixed values "1" and "3" give the per-piece unit. Every other value, null
     * included, gives the per-jin unit, so a price of 12 with is_fixed "2" reads "¥ 12元/斤".
     */
    private fun getPriceUnit(isFixed: String?): String {
        return when (isFixed) {
            "1", "3" -> "元/件"
            else -> "元/斤"
        }
    }
}
