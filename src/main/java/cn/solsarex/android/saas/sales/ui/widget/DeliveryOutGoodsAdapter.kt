/*
 * Binds each QuotationGoodEntity to one row of the delivery-out goods list: the selection icon,
 * the product image, the name with an optional intro and gift icon, stock, the ordered amount and
 * the amount already picked for shipment. The fixed-weight setting is read once when the adapter
 * is built. After that, convert builds the stock, count and picked-amount text by one of four unit
 * layouts, chosen from the item's ifFixed value. Each bind resets every view it touches, so a
 * recycled row never keeps the previous item's text or icons.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 出货明细商品列表适配器
 */
class DeliveryOutGoodsAdapter(data: MutableList<QuotationGoodEntity>?) :
    BaseQuickAdapter<QuotationGoodEntity, BaseViewHolder>(
        R.layout.item_delivery_out_goods,
        data
    ), LoadMoreModule {

    /**
     * Read only when the adapter is constructed, so every row in this list uses the same value,
     * and a later settings change shows up only in a new adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: QuotationGoodEntity) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        val tvProductInfo = helper.getView<TextView>(R.id.tv_product_info)
        val tvStock = helper.getView<TextView>(R.id.tv_stock)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvAttribute = helper.getView<TextView>(R.id.tv_attribute)
        // The shortage flag shows only when is_under_stock is exactly "1"; any other value, null
        // included, hides it.
        helper.setGone(R.id.tv_stock_insufficient_flag, item.is_under_stock != "1")

        // Only the exact value "1" counts as selected; null or any other value shows the
        // unselected icon.
        if (item.is_select == "1") {
            ivSelect.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            ivSelect.setImageResource(R.mipmap.ic_button_select_01)
        }
        // The same default image serves as both the placeholder and the error image, so a missing
        // or failed URL still fills the slot.
        ImageLoader.getInstance().load(item.img_url)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(ivImg)
        val productOut = StringBuilder()
        // A null name becomes empty text rather than "null", and surrounding spaces are trimmed;
        // for example, " Beef " with intro "5kg" gives "Beef(5kg)".
        productOut.append(item.define_name?.trim().orEmpty())
        if (!item.product_intro.isNullOrEmpty()) {
            productOut.append("(").append(item.product_intro).append(")")
        }
        // Gift rows get the gift drawable joined to the name through SpanUtil with a two-space
        // separator; other rows show the plain text.
        if (item.is_gift == "1") {
            tvProductInfo.text = SpanUtil.getImageSpan(
                productOut.toString(),
                ContextCompat.getDrawable(context, R.mipmap.ic_gift_flag),
                "  "
            )
        } else {
            tvProductInfo.text = productOut
        }
        val msgStock = StringBuilder()
        val msgCount = StringBuilder()
        val msgAttribute = StringBuilder()
        // The first TransformUtil check that matches wins, so a value accepted by more than one
        // check takes the earlier branch. In every branch msgAttribute gets text only when a
        // picked amount is non-zero.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {//浮动多联单位
            msgStock.append(item.stock_package)
            msgCount.append(NumberUtils.toStringDecimal(item.packageValue))
                .append(item.unit_name)
            // A picked package count of zero means nothing has been chosen yet, so the attribute
            // text stays empty.
            if (NumberUtils.toDouble(item.out_package) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_package))
                    .append(item.unit_name)
            }
        } else if (TransformUtil.isBulk(item.ifFixed)) {//散装单位
            msgStock.append(item.stock_weight)
            msgCount.append(NumberUtils.toStringDecimal(item.weight))
                .append(item.unit_name)
            if (NumberUtils.toDouble(item.out_weight) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_weight))
                    .append(item.unit_name)
            }
        } else if (TransformUtil.isFixed(item.ifFixed)) {//固定单位显示固定单位
            msgStock.append(item.stock_package)
            // Stock weight is appended right after the package stock with no separator or unit
            // between them.
            if (isOpenFixedWeight) {
                msgStock.append(item.stock_weight)
            }
            msgCount.append(NumberUtils.toStringDecimal(item.packageValue))
                .append(item.package_unit_name)
            if (isOpenFixedWeight) {
                // The weight unit comes from the system setting rather than from the item's unit
                // names.
                msgCount.append(NumberUtils.toStringDecimal(item.weight))
                    .append(
                        SystemSettingsUtils.getWeightUnit()
                    )
            }
            if (NumberUtils.toDouble(item.out_package) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_package))
                    .append(item.package_unit_name)
                // The picked weight is shown only inside the non-zero package check, so a row with
                // a picked weight but zero packages shows nothing.
                if (isOpenFixedWeight) {
                    msgAttribute.append(NumberUtils.toStringDecimal(item.out_weight))
                        .append(
                            SystemSettingsUtils.getWeightUnit()
                        )
                }
            }
        } else {//浮动单位 直接拆分显示
            msgStock.append(item.stock_package)
                .append(item.stock_weight)
            msgCount.append(NumberUtils.toStringDecimal(item.packageValue))
                .append(item.package_unit_name)
                .append(NumberUtils.toStringDecimal(item.weight))
                .append(item.unit_name)
            // If either picked part is non-zero, both parts are written; the zero part is still
            // formatted and appended with its unit.
            if (NumberUtils.toDouble(item.out_package) != 0.00 || NumberUtils.toDouble(item.out_weight) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_package))
                    .append(item.package_unit_name).append(
                        NumberUtils.toStringDecimal(
                            item.out_weight
                        )
                    ).append(item.unit_name)
            }
        }
        tvStock.text = "库存：" + msgStock
        // Gift rows are labelled as a gift amount, all others as an order amount; the prefix
        // changes, but the numbers do not.
        tvCount.text = (if (item.is_gift == "1") "赠送" else "订货") + "量：" + msgCount
        // An empty builder clears the text to null, so a recycled view does not keep a previous
        // row's picked amount.
        if (msgAttribute.isEmpty()) {
            tvAttribute.text = null
        } else {
            tvAttribute.text = msgAttribute
        }
    }
}
