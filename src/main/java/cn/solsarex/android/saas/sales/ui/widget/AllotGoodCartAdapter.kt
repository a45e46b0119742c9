/*
 * Binds each goods line of an allot (transfer) order cart as a read-only row of texts. convert
 * builds an info line from owner/container or category/batch, plus the board number, and hides it
 * when that is empty. It then formats the quantity and price according to the item's ifFixed kind
 * and fills in the subtotal. isOpenFixedWeight is read once when the adapter is built, while the
 * board setting is read again on every bind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils.getWeightUnit
import cn.solsarex.android.saas.sales.util.TransformUtil.isBulk
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixed
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixedMultiUnit
import cn.solsarex.android.saas.sales.util.UnitUtils.getPriceWithUnit
import cn.solsarex.android.saas.sales.util.UnitUtils.getWeightWithUnit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 商品调拨单，购物车列表适配器
 */
class AllotGoodCartAdapter(data: MutableList<AllotOrderGoods>) :
    BaseQuickAdapter<AllotOrderGoods, BaseViewHolder>(
        R.layout.item_loss_good_cart, data
    ) {

    // 用固定规格商品时的全局设置
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * When false, the price and subtotal cells show "-" instead of values; the quantity is still
     * shown.
     */
    var isShowCostPrice: Boolean = true


    override fun convert(helper: BaseViewHolder, item: AllotOrderGoods) {

        val tvInfo = helper.getView<TextView>(R.id.tv_info)
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
        val tvSubTotal = helper.getView<TextView>(R.id.tv_sub_total)

        helper.setText(R.id.tv_name, item.name)

        // Agent items join owner_name then container_no, and other items join cat_name then
        // batch_number; the board number is appended only when the board setting is on. Non-empty
        // parts are separated by two spaces, e.g. owner "A", container "C1", board "B2" gives "A
        // C1  板号：B2".
        val stringBuilder = StringBuilder()
        if (item.isAgent()) {
            if (!item.owner_name.isNullOrEmpty()) stringBuilder.append(item.owner_name)
            if (!item.container_no.isNullOrEmpty()) {
                if (stringBuilder.isNotEmpty()) stringBuilder.append("  ")
                stringBuilder.append(item.container_no)
            }
        } else {
            if (!item.cat_name.isNullOrEmpty()) stringBuilder.append(item.cat_name)
            if (!item.batch_number.isNullOrEmpty()) {
                if (stringBuilder.isNotEmpty()) stringBuilder.append("  ")
                stringBuilder.append(item.batch_number)
            }
        }
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("  ")
            stringBuilder.append("板号：${item.board_number}")
        }

        // An empty builder means no part was present, so the whole info view is removed rather
        // than left blank.
        if (stringBuilder.isNotEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = stringBuilder
        } else {
            tvInfo.visibility = View.GONE
        }

        // The kinds are tested in a fixed order. Multi-unit fixed items show packageValue with
        // unit_name and the raw price. Fixed items show packageValue with package_unit_name, plus
        // the weight only when the global fixed-weight setting is on. Bulk items show
        // NumberUtils.sub of weight and tare in the display weight unit. Any other kind shows both
        // the count and that weight; bulk and the other kind pass the price through
        // getPriceWithUnit(false, …).
        val sGoodsNumber: String?
        val sGoodsPrice: String?
        if (isFixedMultiUnit(item.ifFixed)) {
            sGoodsNumber =
                "${NumberUtils.toStringDecimal(item.packageValue)}${item.unit_name}"
            sGoodsPrice = item.price
        } else if (isFixed(item.ifFixed)) {
            sGoodsNumber =
                "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}" +
                        (if (isOpenFixedWeight) "${NumberUtils.toStringDecimal(getWeightWithUnit(item.weight))}${getWeightUnit()}" else "")

            sGoodsPrice = item.price
        } else if (isBulk(item.ifFixed)) {
            sGoodsNumber = "${NumberUtils.toStringDecimal(
                getWeightWithUnit(
                    NumberUtils.sub(
                        NumberUtils.toDouble(item.weight),
                        NumberUtils.toDouble(item.tare)
                    ).toString()
                )
            )}${getWeightUnit()}"
            sGoodsPrice = getPriceWithUnit(false, item.price)
        } else {
            sGoodsNumber =
                "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}" +
                        "${NumberUtils.toStringDecimal(
                            getWeightWithUnit(
                                NumberUtils.sub(
                                    NumberUtils.toDouble(item.weight),
                                    NumberUtils.toDouble(item.tare)
                                ).toString()
                            )
                        )}${getWeightUnit()}"
            sGoodsPrice = getPriceWithUnit(
                false,
                item.price
            )
        }
        tvGoodsNumber.text = sGoodsNumber
        // The subtotal comes from item.getTotalAmount(), not from the displayed number and price
        // strings.
        if (isShowCostPrice) {
            tvGoodsPrice.text = NumberUtils.toStringDecimal(sGoodsPrice)
            tvSubTotal.text = NumberUtils.toStringDecimal(item.getTotalAmount())
        } else {
            tvGoodsPrice.text = "-"
            tvSubTotal.text = "-"
        }


        // The listener is set again on every bind and reads helper.layoutPosition at click time,
        // so the position it passes stays current after items move; it does nothing when no item
        // click listener is registered.
        helper.getView<View>(R.id.content).setOnClickListener {
            getOnItemClickListener()?.onItemClick(this, it, helper.layoutPosition)
        }

    }


}
