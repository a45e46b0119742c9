/*
 * Binds each StoreReturnDetailResultProduct of a store return being turned into a sales return to
 * a row with image, link state, name, batch, returned quantity and amount. The link section
 * follows product_id, then temp_product_id, and the quantity text is chosen by the product type
 * that TransformUtil reads from is_fixed. Temporary quantities override the approved ones when
 * present. The amount shown is approve_amount, and no unit price is displayed.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResultProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 门店端转销售退货单 商品adapter
 */
class StoreTransferSalesReturnOrderProductAdapter constructor(data: MutableList<StoreReturnDetailResultProduct>?) : BaseQuickAdapter<StoreReturnDetailResultProduct, BaseViewHolder>(R.layout.item_store_transfer_sales_return_order_product, data) {

    override fun convert(helper: BaseViewHolder, item: StoreReturnDetailResultProduct) {
        val iv = helper.getView<ImageView>(R.id.iv_img)
        Glide.with(context)
            .load(item.image)
            .error(R.mipmap.ic_product_default)
            .placeholder(R.mipmap.ic_product_default)
            .into(iv)
        val relatedLayout = helper.getView<LinearLayout>(R.id.ll_relate_guide)
        val relatedNext = helper.getView<ImageView>(R.id.iv_related_next)
        val relatedInfo = helper.getView<LinearLayout>(R.id.ll_relate_info)
        val relatedProduct = helper.getView<TextView>(R.id.tv_relate_product)
        // A real product link hides the guide and arrow and shows define_name. Failing that, the
        // arrow stays: a temporary link shows temp_define_name, and no link shows the guide.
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
        helper.getView<TextView>(R.id.tv_name).text = "${item.name}"
        // The batch title is set to "退货批次:" on every row.
        helper.getView<TextView>(R.id.tv_batch_title).text = "退货批次:"
        val batchTV = helper.getView<TextView>(R.id.tv_batch)
        // Batch text is "非批次" with no batch number, the number alone with no owner, and otherwise
        // number and owner.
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
        val returnAT = helper.getView<TextView>(R.id.tv_return_package_and_weight)
        helper.getView<TextView>(R.id.tv_return_amount).text = "${NumberUtils.toStringDecimal(item.approve_amount).formatMoneyText()}元"
        // The quantity text is left unset only when both ids are exactly "0".
        if (item.product_id != "0" || item.temp_product_id != "0") {
            when {
                TransformUtil.isFixedMultiUnit(item.is_fixed) -> {// 定量多单位
                    // temp_package wins over approve_package when non-empty. Multi-unit rows use
                    // unit_name, while fixed rows use package_unit_name.
                    val packageStr = if (item.temp_package.isNullOrEmpty()) item.approve_package else item.temp_package
                    returnAT.text = "${NumberUtils.toStringDecimal(packageStr)}${item.unit_name}"
                }
                TransformUtil.isFixed(item.is_fixed) -> {// 定量
                    SystemSettingsUtils.isOpenFixedWeight()
                    val packageStr = if (item.temp_package.isNullOrEmpty()) item.approve_package else item.temp_package
                    returnAT.text = "${NumberUtils.toStringDecimal(packageStr)}${item.package_unit_name}"
                }
                TransformUtil.isBulk(item.is_fixed) -> {// 散称
                    // Bulk weight falls back to approve_package when temp_weight is empty, and the
                    // unit comes from SystemSettingsUtils.
                    val weight = if (item.temp_weight.isNullOrEmpty()) item.approve_package else item.temp_weight
                    returnAT.text = "${NumberUtils.toStringDecimal(weight)}${SystemSettingsUtils.getWeightUnit()}"
                }
                else -> {// 定量散称（件）
                    val packageStr = if (item.temp_package.isNullOrEmpty()) item.approve_package else item.temp_package
                    // The weight is "0" when temp_weight is empty and is appended unformatted. For
                    // example, package 2 and weight 1.5 give "2", the package unit, "1.5" and the
                    // weight unit.
                    val weight = if (item.temp_weight.isNullOrEmpty()) "0" else item.temp_weight
                    returnAT.text = "${NumberUtils.toStringDecimal(packageStr)}${item.package_unit_name}$weight${SystemSettingsUtils.getWeightUnit()}"
                }
            }
        }
    }
}
