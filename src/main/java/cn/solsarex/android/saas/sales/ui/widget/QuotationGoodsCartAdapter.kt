/*
 * Binds a compact cart row for a quoted product: the picture, using the default image while
 * loading and on failure, the trimmed name, and a unit label. The unit comes from
 * package_unit_name for items in the fixed-package category and from unit_name for every other
 * category, using the same category checks in the same order as the full goods list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuotationGoodsCartAdapter(data: MutableList<QuotationGoodEntity>?) :
        BaseQuickAdapter<QuotationGoodEntity, BaseViewHolder>(R.layout.item_quotation_goods_cart, data),
        LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: QuotationGoodEntity) {
        val iv_goods_img = helper.getView<ImageView>(R.id.iv_goods_img)
        val text_view_keep_goods_name = helper.getView<TextView>(R.id.text_view_keep_goods_name)
        val tv_goods_unit = helper.getView<TextView>(R.id.tv_goods_unit)

        ImageLoader.getInstance().load(item.img_url)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(iv_goods_img)

        // A null name sets null text, which shows as empty.
        text_view_keep_goods_name.text = item.name?.trim()

        // 单位
        var unitName = StringBuilder()

        // Only the fixed branch differs; the multi-unit, bulk and fallback branches all read
        // unit_name.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {//售多单位
                unitName.append(item.unit_name)
            }
            TransformUtil.isBulk(item.ifFixed) -> {//散装
                unitName.append(item.unit_name)
            }
            TransformUtil.isFixed(item.ifFixed) -> {//定装
                unitName.append(item.package_unit_name)
            }
            else -> {//散卖
                unitName.append(item.unit_name)
            }
        }

        tv_goods_unit.text = "单位：$unitName"
    }
}
