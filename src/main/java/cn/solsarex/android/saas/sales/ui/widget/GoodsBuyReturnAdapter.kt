/*
 * Lists purchase return lines with a name, an optional board number, the refunded amount and a
 * quantity text. TransformUtil decides from ifFixed which shape the quantity takes. The
 * fixed-weight setting is read once when the adapter is built, while the weight unit is read again
 * on every bind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 购货退货商品列表Adapter
 *
 */
class GoodsBuyReturnAdapter(list: MutableList<GoodsBuyReturnItem>?) : BaseQuickAdapter<GoodsBuyReturnItem, BaseViewHolder>(R.layout.item_list_goods_buy_return, list) {

    /**
     * Captured once at construction, so a change to this setting only shows in a newly created
     * adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(baseViewHolder: BaseViewHolder, goodsBuyReturnItem: GoodsBuyReturnItem) {
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        // The checks run in order: fixed multi-unit, then bulk, then fixed, and any other type
        // falls to the last branch, which shows both count and weight. For a fixed item with
        // packageValue 3, package_unit_name 箱, weight 20 and unit 斤, the text is "3箱20斤" when
        // fixed weight is on and "3箱" when it is off.
        val number = if (TransformUtil.isFixedMultiUnit(goodsBuyReturnItem.ifFixed)) {
            NumberUtils.toStringDecimal(goodsBuyReturnItem.packageValue) + goodsBuyReturnItem.unit_name
        } else if (TransformUtil.isBulk(goodsBuyReturnItem.ifFixed)) {
            NumberUtils.toStringDecimal(goodsBuyReturnItem.weightWithUnit) + weightUnit
        } else if (TransformUtil.isFixed(goodsBuyReturnItem.ifFixed)) {
            NumberUtils.toStringDecimal(goodsBuyReturnItem.packageValue) + goodsBuyReturnItem.package_unit_name + if (isOpenFixedWeight) NumberUtils.toStringDecimal(goodsBuyReturnItem.weightWithUnit) + weightUnit else ""
        } else {
            NumberUtils.toStringDecimal(goodsBuyReturnItem.packageValue) + goodsBuyReturnItem.package_unit_name + NumberUtils.toStringDecimal(goodsBuyReturnItem.weightWithUnit) + weightUnit
        }
        // The board number text is set in every case, but the view is gone when board_number is
        // null or blank.
        baseViewHolder.setText(R.id.tv_goods_name, goodsBuyReturnItem.name)
                .setGone(R.id.tv_goods_board_number, goodsBuyReturnItem.board_number.isNullOrBlank())
                .setText(R.id.tv_goods_board_number, java.lang.String.format("板号：%s", goodsBuyReturnItem.board_number))
                .setText(R.id.tv_item_goods_right_price, String.format("退：¥%s", NumberUtils.toStringDecimal(goodsBuyReturnItem.amount)))
                .setText(R.id.tv_item_goods_right_weight, "数量：$number")
    }
}
