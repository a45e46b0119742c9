/*
 * Binds products offered for linking to a store. Each row shows a Glide-loaded image with a
 * default fallback, a name preceded by an inline badge chosen from the unit type in ifFixed, and
 * an optional specifications line. LoadMoreModule lets further pages of products be appended.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreRelativeProductAdapter(data: MutableList<Stock>?) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_store_relative_product, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivGood: ImageView = helper.getView(R.id.iv_img_storeRelativeProductItem)
        Glide.with(context)
            .load(item.img_url)
            .placeholder(R.mipmap.ic_product_default)
            .error(R.mipmap.ic_product_default)
            .into(ivGood)
        // Badge icon shown before the name, chosen by the product's unit type
        val stampRes: Int = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            R.mipmap.ic_good_multi_unit
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            R.mipmap.ic_good_bulk
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            R.mipmap.ic_good_fixed
        } else {
            R.mipmap.ic_good_calibration
        }
        val tvGoodName: TextView = helper.getView(R.id.tv_name_storeRelativeProductItem)
        // The name is trimmed before the span is built, so leading or trailing spaces do not sit
        // between the badge and the text.
        val ss: CharSequence = SpanUtil.getImageSpan(
            item.name.trim(),
            ContextCompat.getDrawable(context, stampRes)
        )
        tvGoodName.text = ss

        val tvSpec: TextView = helper.getView(R.id.tv_spec_storeRelativeProductItem)
        if (item.specifications.isNullOrEmpty()) {
            tvSpec.visibility = View.GONE
        } else {
            tvSpec.visibility = View.VISIBLE
            tvSpec.text = "规格:" + item.specifications
        }
    }
}
