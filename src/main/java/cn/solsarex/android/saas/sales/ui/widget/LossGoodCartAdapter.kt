/*
 * Renders goods cart lines. Each row shows the name, an optional info line, a quantity string
 * whose format depends on the item's ifFixed kind, and a price and subtotal that can be masked.
 * Clicks on the content view go to the adapter's item click listener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LossGoodCartAdapter(data: MutableList<GoodsItem>) :
    BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_loss_good_cart, data) {

    /**
     * Read once when the adapter is built, so a later change to the fixed-weight setting affects
     * only adapters created afterwards. isShowCostPrice, by contrast, is read at each bind.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    var isShowCostPrice = true

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvInfo = helper.getView<TextView>(R.id.tv_info)
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
        val tvSubTotal = helper.getView<TextView>(R.id.tv_sub_total)

        // 商品名称
        helper.setText(R.id.tv_goods_name, item.name)

        // Agent goods use owner name and container number; other goods use category name and batch
        // number. Parts are joined by two spaces, and empty or null parts are skipped. For
        // example, owner "A" with no container gives "A", and with container "C1" gives "A  C1".
        val builder = StringBuilder()
        if (item.isAgent) {
            if (!item.owner_name.isNullOrEmpty()) {
                builder.append(item.owner_name)
            }
            if (!item.container_no.isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append("  ")
                }
                builder.append(item.container_no)
            }
        } else {
            if (!item.cat_name.isNullOrEmpty()) {
                builder.append(item.cat_name)
            }
            if (!item.batch_number.isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append("  ")
                }
                builder.append(item.batch_number)
            }
        }

        // 增加板号的显示
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append("  ")
            }
            builder.append("板号：${item.board_number}")
        }

        // When nothing was appended the line is GONE, so rows without info collapse instead of
        // showing an empty line.
        if (builder.isNotEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = builder.toString()
        } else {
            tvInfo.visibility = View.GONE
        }


        val goodsNumber: String
        val price: String
        // Branches are tested in order. Fixed multi-unit shows the count plus unit_name, or 件 when
        // unit_name is empty. Fixed shows the count plus the package unit, and the weight only
        // when the setting is on. Bulk shows the weight only. Any other kind shows count, package
        // unit and weight. Both fixed kinds keep cost_price as is, with null becoming an empty
        // string; the other kinds pass it through UnitUtils.getPriceWithUnit.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            val unitName = if (item.unit_name.isNullOrEmpty()) "件" else item.unit_name
            goodsNumber = NumberUtils.toStringDecimal(item.packageValue) + unitName
            price = item.cost_price ?: ""
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            goodsNumber = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name +
                    (if (isOpenFixedWeight) NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit() else "")
            price = item.cost_price ?: ""
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            goodsNumber = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
            price = UnitUtils.getPriceWithUnit(false, item.cost_price)
        } else {
            goodsNumber = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(
                UnitUtils.getWeightWithUnit(
                    item.weight
                )
            ) + SystemSettingsUtils.getWeightUnit()
            price = UnitUtils.getPriceWithUnit(false, item.cost_price)
        }
        tvGoodsNumber.text = goodsNumber


        if (isShowCostPrice) {
            tvGoodsPrice.text = NumberUtils.toStringDecimal(price)
            tvSubTotal.text = String.format("¥%s", NumberUtils.toStringDecimal(item.totalCostAmount))
        } else {
            tvGoodsPrice.text = "-"
            tvSubTotal.text = "-"
        }

        // A new listener is set on each bind and reads layoutPosition at click time, so the
        // position it passes is the row's current one.
        helper.getView<View>(R.id.content).setOnClickListener {
            getOnItemClickListener()?.onItemClick(this@LossGoodCartAdapter, it, helper.layoutPosition)
        }

    }
}
