/*
 * Shows each ProductManager as a row with its image and its name, and puts an icon chosen from
 * is_fixed at the start of the name. The image load uses the default stock image as both the
 * placeholder and the error image. The adapter mixes in LoadMoreModule, which adds
 * BaseQuickAdapter's load-more support to this list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MoreGoodRightAdapter(data: MutableList<ProductManager>) :
    BaseQuickAdapter<ProductManager, BaseViewHolder>(R.layout.item_more_goods_list_right, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ProductManager) {
        val ivHead = holder.getView<ImageView>(R.id.ivHead)
        val tvGoods = holder.getView<TextView>(R.id.tvName)
        ImageLoader.getInstance().load(item.img_url).placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default).into(ivHead)
        // This icon is the fallback. It stays when is_fixed is null, empty or any value other than
        // "1", "2" or "3". For example, "4" still shows ic_good_calibration.
        var iconId = R.mipmap.ic_good_calibration
        if (!TextUtils.isEmpty(item.is_fixed)) {
            when (item.is_fixed) {
                "1" -> iconId = R.mipmap.ic_good_fixed
                "2" -> iconId = R.mipmap.ic_good_bulk
                "3" -> iconId = R.mipmap.ic_good_multi_unit
                else -> {}
            }
        }
        // The drawable is resolved from the adapter's context on every bind. SpanUtil.getImageSpan
        // gets the name, the drawable and a two-space string, and its result becomes the row text.
        tvGoods.text =
            SpanUtil.getImageSpan(item.name, ContextCompat.getDrawable(context, iconId), "  ")
    }
}
