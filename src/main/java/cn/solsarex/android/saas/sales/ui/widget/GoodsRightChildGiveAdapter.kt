/*
 * Binds the gift rows of an order, showing only the given quantity and weight of each GoodsItem.
 * Which of the two lines is visible depends on the item's ifFixed category. The weight text goes
 * through the overridable weightUnit and getWeightWithUnit, so a subclass can switch the displayed
 * unit.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class GoodsRightChildGiveAdapter(salesOrderItemList: ArrayList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_goods_right_child_give, salesOrderItemList) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvInputCount = helper.getView<TextView>(R.id.tv_input_count)
        val tvInputWeight = helper.getView<TextView>(R.id.tv_input_weight)

        // Multi-unit and fixed items show only the quantity, bulk items only the weight, and any
        // other category shows both.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            tvInputWeight.visibility = View.GONE
            tvInputCount.visibility = View.VISIBLE
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            tvInputCount.visibility = View.GONE
            tvInputWeight.visibility = View.VISIBLE
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            tvInputWeight.visibility = View.GONE
            tvInputCount.visibility = View.VISIBLE
        } else {
            tvInputWeight.setVisibility(View.VISIBLE)
            tvInputCount.setVisibility(View.VISIBLE)
        }

        // Reads the overridable unit once per bind so that the label and the value agree.
        val weightUnit = weightUnit
        tvInputWeight.text = String.format("重量：%s" + weightUnit, NumberUtils.toString(getWeightWithUnit(item), Constant.DEFAULT_SCALE))
        // The quantity here always uses the unit 件 at scale 0, whatever the item's package unit
        // name is.
        tvInputCount.text = String.format("数量：%s件", NumberUtils.toString(item.packageValue, 0))
    }
    //===================================可以继承改变重量单位=============================================
    /**
     * 获取重量单位
     */
    open val weightUnit: String
        get() = SystemSettingsUtils.getWeightUnit()

    /**
     * 获取正确的重量
     */
    open fun getWeightWithUnit(item: GoodsItem): String {
        // By default this is the item's own unit-converted weight string; an override should match
        // its weightUnit.
        return item.weightWithUnit
    }

    /**
     * 获取正确的价格
     */
    open fun getPriceWithUnit(item: GoodsItem): String {
        return item.priceWithUnit
    }
}
