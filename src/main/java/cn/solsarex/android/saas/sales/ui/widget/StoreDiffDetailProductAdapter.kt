/*
 * Binds the product rows of one store price-difference detail: image, name, weight difference and
 * price difference. The weight text depends on whether TransformUtil treats the item's is_fixed
 * value as fixed, and the price text is styled through SpanUtil.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDiffDetailResultProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreDiffDetailProductAdapter : BaseQuickAdapter<StoreDiffDetailResultProduct, BaseViewHolder> {

    constructor(data: MutableList<StoreDiffDetailResultProduct>?) : super(R.layout.item_store_diff_detail_product, data) {
    }

    override fun convert(helper: BaseViewHolder, item: StoreDiffDetailResultProduct) {
        with(item) {
            val iv_product_avatar = helper.getView<ImageView>(R.id.iv_product_avatar)
            // ic_product_default is used both while the image loads and when it fails.
            Glide.with(context).load(image).error(R.mipmap.ic_product_default).placeholder(R.mipmap.ic_product_default).into(iv_product_avatar)
            helper.getView<TextView>(R.id.tv_product_name).setText(item.name)
            // The weight shows only when TransformUtil reports is_fixed as neither fixed nor fixed
            // multi-unit; such an item reads diff_weight followed by UnitUtils.getWeightUnit(),
            // and any fixed item shows "-". The trailing "差价:" labels the price view beside it.
            helper.getView<TextView>(R.id.tv_point_weight_diff).text = "重量差: ${if (!TransformUtil.isFixedMultiUnit(item.is_fixed) && !TransformUtil.isFixed(item.is_fixed)) NumberUtils.toStringDecimal(item.diff_weight) + UnitUtils.getWeightUnit() else "-"}，差价:"
            val tv_point_price_diff = helper.getView<TextView>(R.id.tv_point_price_diff)
            // The money text ends in 元, and that tag is passed with the size 13f to SpanUtil along
            // with the full text.
            SpanUtil.setTextSizeSpanContainTag(context, tv_point_price_diff, NumberUtils.toStringDecimal(item.diff_amount).formatMoneyText() + '元', "元", 13f)
        }
    }
}
