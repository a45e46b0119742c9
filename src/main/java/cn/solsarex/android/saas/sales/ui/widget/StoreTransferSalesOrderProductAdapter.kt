/*
 * Binds each StoreOrderDetailResultProduct of a store order being turned into a sales order to a
 * row with image, link state, name, batch, quantity, unit price and amount. convert first picks
 * the link section from product_id, then from temp_product_id, and then fills quantity and price
 * according to the product type that TransformUtil reads from is_fixed. Temporary quantities
 * (temp_package, temp_weight) take precedence over package when present. The unit price is derived
 * from amount and that quantity rather than read from the item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResultProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 门店端转销售订单 商品adapter
 */
class StoreTransferSalesOrderProductAdapter constructor(data: MutableList<StoreOrderDetailResultProduct>?) : BaseQuickAdapter<StoreOrderDetailResultProduct, BaseViewHolder>(R.layout.item_store_transfer_sales_order_product, data) {

    override fun convert(helper: BaseViewHolder, item: StoreOrderDetailResultProduct) {
        val iv = helper.getView<ImageView>(R.id.iv_img_storeTransferSalesOrderProductItem)
        // Product image, with the default product icon as both the placeholder and the error
        // image.
        Glide.with(context)
                .load(item.image)
                .error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default)
                .into(iv)
        val relatedLayout = helper.getView<LinearLayout>(R.id.ll_relate_guide)
        val relatedNext = helper.getView<ImageView>(R.id.iv_related_next_storeTransferSalesOrderProductItem)
        val relatedInfo = helper.getView<LinearLayout>(R.id.ll_relate_info)
        val relatedProduct = helper.getView<TextView>(R.id.tv_relate_product)
        // A real product_id link wins: the guide and arrow are hidden and define_name is shown.
        // Otherwise the arrow stays visible, a temporary link shows temp_define_name, and with
        // neither link the guide replaces the info.
        if (!item.product_id.isNullOrEmpty() && item.product_id != "0") {
            relatedNext.visibility = View.GONE
            relatedLayout.visibility = View.GONE
            relatedInfo.visibility = View.VISIBLE
            relatedProduct.setText(item.define_name)
        } else {
            relatedNext.visibility = View.VISIBLE
            if (!item.temp_product_id.isNullOrEmpty() && item.temp_product_id != "0") {
                relatedLayout.visibility = View.GONE
                relatedInfo.visibility = View.VISIBLE
                relatedProduct.setText(item.temp_define_name)
            } else {
                relatedLayout.visibility = View.VISIBLE
                relatedInfo.visibility = View.GONE
            }
        }

        helper.getView<TextView>(R.id.tv_name_storeTransferSalesOrderProductItem).text = "${item.name}"
        val batchTV = helper.getView<TextView>(R.id.tv_batch_storeTransferSalesOrderProductItem)
        // Batch text is "非批次" without a batch number, the number alone without an owner, and
        // otherwise number and owner separated by a space.
        when {
            item.batch_number.isNullOrEmpty() -> {
                batchTV.text = "非批次"
            }
            item.owner_name.isNullOrEmpty() -> {
                batchTV.text = item.batch_number
            }
            else -> {
                batchTV.text = "${item.batch_number} ${item.owner_name}"
            }
        }
        val saleAT = helper.getView<TextView>(R.id.tv_sale_package_and_weight)
        val priceTV = helper.getView<TextView>(R.id.tv_sale_price)
        helper.getView<TextView>(R.id.tv_sale_amount).text = "${NumberUtils.toStringDecimal(item.amount).formatMoneyText()}元"
        // Skipped only when both ids equal "0". Null or empty ids do not equal "0", so rows with
        // no link still get a quantity and a price.
        if (item.product_id != "0" || item.temp_product_id != "0") {
            when {
                TransformUtil.isFixedMultiUnit(item.is_fixed) -> {// 定量多单位
                    // Quantity is temp_package if set, else package. The price divides amount by
                    // it, so amount 30 over 3 units reads "10元/" plus the unit name.
                    val packageStr = NumberUtils.toStringDecimal(if (item.temp_package.isNullOrEmpty()) item.`package` else item.temp_package)
                    saleAT.text = "$packageStr${item.unit_name}"
                    priceTV.text = "${NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(item.amount), NumberUtils.toDouble(packageStr)))}元/${item.unit_name}"
                }
                TransformUtil.isFixed(item.is_fixed) -> {// 定量
                    val packageStr = NumberUtils.toStringDecimal(if (item.temp_package.isNullOrEmpty()) item.`package` else item.temp_package)
                    saleAT.text = "$packageStr${item.package_unit_name}"
                    priceTV.text = "${NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(item.amount), NumberUtils.toDouble(packageStr)))}元/${item.package_unit_name}"
                }
                TransformUtil.isBulk(item.is_fixed) -> {// 散称
                    // Bulk goods take their weight from temp_weight, falling back to package, and
                    // are priced per weight unit.
                    val wt = NumberUtils.toStringDecimal(if (item.temp_weight.isNullOrEmpty()) item.`package` else item.temp_weight)
                    saleAT.text = "$wt${UnitUtils.getWeightUnit()}"
                    priceTV.text = "${NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(item.amount), NumberUtils.toDouble(wt)))}元/${UnitUtils.getWeightUnit()}"
                }
                else -> {// 定量散称（件）
                    val packageStr = NumberUtils.toStringDecimal(if (item.temp_package.isNullOrEmpty()) item.`package` else item.temp_package)
                    // Piece-with-weight rows show both count and weight. The weight defaults to
                    // "0" and is shown unformatted, and the price becomes 0 whenever the weight is
                    // not positive, so there is no division by a zero weight.
                    val wt = if (item.temp_weight.isNullOrEmpty()) "0" else item.temp_weight
                    saleAT.text = "$packageStr${item.package_unit_name}$wt${UnitUtils.getWeightUnit()}"
                    priceTV.text = "${if (NumberUtils.toDouble(wt) > 0) {NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(item.amount), NumberUtils.toDouble(wt)))} else {0}}元/${UnitUtils.getWeightUnit()}"
                }
            }
        }
    }
}
