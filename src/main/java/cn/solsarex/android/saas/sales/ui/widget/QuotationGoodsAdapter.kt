/*
 * Binds each quoted product row. It loads the picture and builds a name line from the trimmed name
 * plus any product_intro in parentheses. It then derives a spec string, a price string and a unit
 * name from the product's ifFixed category. isEdit sends those strings either to the editable
 * layout, where spec and price get their own fields, or to the read-only layout, where spec
 * becomes a second line under the name and price sits beside its unit. The fixed-weight setting is
 * read once when the adapter is built, so a later change to it only affects adapters created
 * afterwards.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuotationGoodsAdapter(data: MutableList<QuotationGoodEntity>?) :
        BaseQuickAdapter<QuotationGoodEntity, BaseViewHolder>(R.layout.item_quotation_goods, data),
        LoadMoreModule {

    /**
     * Decides whether fixed-package items also append their weight in the system weight unit to
     * the spec.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Read on every bind, so after it changes, rows already on screen keep their old layout until
     * they are bound again.
     */
    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: QuotationGoodEntity) {
        val iv_goods_img = helper.getView<ImageView>(R.id.iv_goods_img)
        val text_view_keep_goods_name = helper.getView<TextView>(R.id.text_view_keep_goods_name)
        val tv_goods_unit = helper.getView<TextView>(R.id.tv_goods_unit)
        val rv_no_edit = helper.getView<RelativeLayout>(R.id.rl_no_edit)
        val tv_price_no_edit = helper.getView<TextView>(R.id.tv_price_no_edit)
        val tv_price_unit_no_edit = helper.getView<TextView>(R.id.product_unit)
        val tv_price_no = helper.getView<TextView>(R.id.tv_price_no)
        val layout_edit = helper.getView<RoundLinearLayout>(R.id.layout_edit)
        val product_number = helper.getView<TextView>(R.id.product_number)
        val product_price = helper.getView<TextView>(R.id.product_price)
        val rtv_remark = helper.getView<RoundTextView>(R.id.rtv_remark)

        // Hides the divider only on the final row, by comparing layoutPosition with the last index
        // of data.
        helper.setGone(R.id.view_line, helper.layoutPosition == data.size - 1)

        ImageLoader.getInstance().load(item.img_url)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(iv_goods_img)

        val nameSpec = StringBuilder()
        nameSpec.append(item.name?.trim())
        if (!item.product_intro.isNullOrEmpty()) {
            nameSpec.append("(")
            nameSpec.append(item.product_intro)
            nameSpec.append(")")
        }

        // 规格
        val spec = StringBuilder()
        // 报价价格
        val priceSpec = StringBuilder()
        // 单位
        var unitName: String? = null

        // The categories are tested in this order, so an ifFixed value that matches more than one
        // check takes the first matching branch. Each branch adds spec or price only when its
        // number parses to something other than zero, and otherwise leaves the builder empty.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {//售多单位
                if (NumberUtils.toDouble(item.packageValue) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(item.packageValue))
                    spec.append(item.unit_name)
                }
                if (NumberUtils.toDouble(item.price) != 0.0) {
                    priceSpec.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.unit_name
            }
            TransformUtil.isBulk(item.ifFixed) -> {//散装
                if (NumberUtils.toDouble(item.weight) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(item.weight))
                    spec.append(item.unit_name)
                }
                if (NumberUtils.toDouble(item.price) != 0.0) {
                    priceSpec.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.unit_name
            }
            TransformUtil.isFixed(item.ifFixed) -> {//定装
                if (NumberUtils.toDouble(item.packageValue) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(item.packageValue))
                    spec.append(item.package_unit_name)
                    // The weight follows the package text with no separator: package value 10 with
                    // package unit 箱 gives 10箱, then the formatted weight and the system weight
                    // unit directly after.
                    if (isOpenFixedWeight) {
                        spec.append(NumberUtils.toStringDecimal(item.weight))
                        spec.append(SystemSettingsUtils.getWeightUnit())
                    }
                }
                if (NumberUtils.toDouble(item.price) != 0.0) {
                    priceSpec.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.package_unit_name
            }
            else -> {//散卖
                // Both parts are written when either value is nonzero, so a zero part still
                // appears as its formatted number and unit.
                if (NumberUtils.toDouble(item.packageValue) != 0.0 || NumberUtils.toDouble(item.weight) != 0.0) {
                    spec.append(NumberUtils.toStringDecimal(item.packageValue))
                    spec.append(item.package_unit_name)
                    spec.append(NumberUtils.toStringDecimal(item.weight))
                    spec.append(item.unit_name)
                }
                if (NumberUtils.toDouble(item.price) != 0.0) {
                    priceSpec.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.unit_name
            }
        }

        tv_goods_unit.text = "单位：$unitName"

        // Both branches set every visibility they touch because row views are reused, and a
        // skipped setting would keep the state of an earlier item.
        if (isEdit) {
            rv_no_edit.visibility = View.GONE
            tv_price_no.visibility = View.GONE
            layout_edit.visibility = View.VISIBLE
            if (spec.isEmpty()) {
                // Setting null clears any text left from a recycled row.
                product_number.text = null
            } else {
                product_number.text = spec
            }
            if (priceSpec.isEmpty()) {
                product_price.text = null
            } else {
                // A price string of 12.5 with unit kg becomes 12.5元/kg, while a null unit leaves
                // only 元/ after the number.
                priceSpec.append("元/${unitName ?: ""}")
                product_price.text = priceSpec
            }
        } else {
            if (spec.isNotEmpty()) {
                nameSpec.append("\n")
                nameSpec.append(spec)
            }
            layout_edit.visibility = View.GONE
            // With no price, tv_price_no is shown in place of the price block.
            if (priceSpec.isEmpty()) {
                rv_no_edit.visibility = View.GONE
                tv_price_no.visibility = View.VISIBLE
            } else {
                rv_no_edit.visibility = View.VISIBLE
                tv_price_no.visibility = View.GONE
                tv_price_no_edit.text = priceSpec
                tv_price_unit_no_edit.text = "元/${unitName ?: ""}"
            }
        }

        // Assigned only here, after the read-only branch may have appended the spec line.
        text_view_keep_goods_name.text = nameSpec
        // The remark view is hidden for a null or empty note and shown otherwise.
        if (item.note.isNullOrEmpty()) {
            rtv_remark.visibility = View.GONE
        } else {
            rtv_remark.visibility = View.VISIBLE
            rtv_remark.text = "商品备注：${item.note}"
        }
    }
}
