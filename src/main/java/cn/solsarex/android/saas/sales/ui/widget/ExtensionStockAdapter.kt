/*
 * Renders stock items with SKU, name, image, a fixed-type badge, and quantity and weight lines.
 * The item's if_fixed value decides which of the quantity and weight lines are visible and what
 * the quantity text says. Every branch sets both visibilities, so a recycled row never keeps the
 * previous item's state. The delete view shows only on checked items, and the adapter supports
 * load-more paging.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock_New
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ExtensionStockAdapter(data: MutableList<Stock_New>?): BaseQuickAdapter<Stock_New, BaseViewHolder>(R.layout.item_extension_stock, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Stock_New) {
        val tvGoodsFixed = helper.getView<RoundTextView>(R.id.tv_goods_fixed)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        helper.setText(R.id.tv_sku, "商品编号：${item.sku}")
                .setGone(R.id.tv_delete, !item.isCheck)
        GoodUtil.setGoodFix(context, item.if_fixed, tvGoodsFixed)

        tvName.text = item.name
        // The placeholder and the error image are the same default picture, so a missing or failed
        // URL looks the same as a row still loading.
        ImageLoader.getInstance().load(item.img_url)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(helper.getView<ImageView>(R.id.image_view))

        // The branches are tested in order and the first match wins, so a value that satisfies
        // several checks takes the multi-unit path.
        var name = ""
        if (TransformUtil.isFixedMultiUnit(item.if_fixed)){
            tvNum.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            // The multi-unit case uses the prepared package text, or an empty string when it is
            // null, and hides the weight.
            name = item.stock_package_show?:""
        }else if (TransformUtil.isBulk(item.if_fixed)){
            tvNum.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
            // The bulk case hides the quantity line, so its "0" text is never seen.
            name = "0"
        }else if (TransformUtil.isFixed(item.if_fixed)){
            tvNum.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            // This is the formatted package count followed by its unit name, with the weight
            // hidden.
            name = "${NumberUtils.toStringDecimal(item.package_)}${item.package_unit_name}"
        }else{
            // Any if_fixed value not matched above shows both the quantity and the weight.
            tvNum.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
            name = "${NumberUtils.toStringDecimal(item.package_)}${item.package_unit_name}"
        }

        tvNum.text = String.format("数量：%s", name)
        // The weight text is set even when its view is hidden; the unit comes from system
        // settings.
        tvWeight.text = String.format("重量：%s%s", item.weight, SystemSettingsUtils.getWeightUnit())
    }
}
