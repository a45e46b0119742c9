/*
 * Fills one row per ClientSaleInputGoodEntity with a quantity text, a unit price and an amount.
 * The quantity and price depend on which TransformUtil check accepts is_fixed.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSaleInputGoodEntity
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClientSaleInputGoodAdapter(data: MutableList<ClientSaleInputGoodEntity>) : BaseQuickAdapter<ClientSaleInputGoodEntity, BaseViewHolder>(R.layout.item_client_sale_input_good, data) {
    override fun convert(helper: BaseViewHolder, item: ClientSaleInputGoodEntity) {

        val comment: String
        val goodPrice: String?
        when {
            TransformUtil.isFixedMultiUnit(item.is_fixed) -> {
                comment = "${NumberUtils.toStringDecimal(item.packageValue)}${item.unit_name}"
                goodPrice = item.price
            }
            TransformUtil.isFixed(item.is_fixed) -> {
                comment = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}"
                goodPrice = item.price
            }
            TransformUtil.isBulk(item.is_fixed) -> {
                comment = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
                goodPrice = UnitUtils.getPriceWithUnit(false, item.price)
            }
            else -> {
                comment = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
                goodPrice = UnitUtils.getPriceWithUnit(false, item.price)
            }
        }

        // Only the text is set here, so the row shows no unit label for the price or the amount.
        helper
                .setText(R.id.tv_goods_number, comment)
                .setText(R.id.tv_cost_price, NumberUtils.toStringDecimal(goodPrice))
                .setText(R.id.tv_amount, NumberUtils.toStringDecimal(item.amount))
    }
}
