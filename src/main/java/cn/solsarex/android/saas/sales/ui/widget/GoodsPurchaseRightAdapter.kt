/*
 * Binds one stock item per row of a purchase goods list, showing name, code, packaging tag,
 * quantity and weight labels, and a thumbnail. The item's ifFixed value decides which of the
 * quantity and weight labels are visible and what the quantity text says. Both labels are always
 * given text, even when one of them is hidden. The weight label takes its unit name from the
 * system settings for every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsPurchaseRightAdapter(data: MutableList<Stock>?) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_goods_purchase_right, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val tv_goods_num = helper.getView<TextView>(R.id.tv_goods_num)
        val tv_quality = helper.getView<TextView>(R.id.tv_quality)
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_code, "编码：" + item.sku)

        val tv_fix = helper.getView<RoundTextView>(R.id.tv_fix)
        // GoodUtil draws the packaging-type badge from the same ifFixed value that the branches
        // below test.
        GoodUtil.setGoodFix(context, item.ifFixed, tv_fix)
        val tv_fix_goods: String
        // Multi-unit goods show only the quantity, using the server-built stock_package_show
        // string; a null value shows as an empty quantity.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            tv_goods_num.visibility = View.VISIBLE
            tv_quality.visibility = View.GONE
            tv_fix_goods = item.stock_package_show ?: ""
        } else if (TransformUtil.isBulk(item.ifFixed)) { //散货
            tv_goods_num.visibility = View.GONE
            tv_quality.visibility = View.VISIBLE
            // For bulk goods the quantity label is hidden, so this "0" is only filler text.
            tv_fix_goods = "0"

        } else if (TransformUtil.isFixed(item.ifFixed)) {
            tv_goods_num.visibility = View.VISIBLE
            tv_quality.visibility = View.GONE
            tv_fix_goods = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name

        } else {
            tv_goods_num.visibility = View.VISIBLE
            tv_quality.visibility = View.VISIBLE
            // Any other packaging kind shows both labels, and its quantity is built in the same
            // way as for fixed goods.
            tv_fix_goods = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        }
        val suppliesUnit = SystemSettingsUtils.getWeightUnit()
        //数量：
        val packageUnit = String.format("数量：%s", tv_fix_goods)
        tv_goods_num.text = packageUnit
        //重量：
        val weightUnit = String.format("重量：%s${suppliesUnit}", UnitUtils.getWeightWithUnit(item.weight))
        tv_quality.text = weightUnit

        val imgUrl = item.img_url
        val iv_icon = helper.getView<ImageView>(R.id.iv_icon)
        // The default stock image is used both while the image loads and when loading fails, which
        // includes a missing URL.
        ImageLoader.getInstance()
            .load(imgUrl)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(iv_icon)
    }
}
