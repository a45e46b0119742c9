/*
 * Shows allot order goods read-only by reusing the parent adapter's binding and then overriding
 * parts of it. The edit sections are hidden and the no-edit section is shown. Count, weight and
 * cost price are filled according to the goods' ifFixed category, and any field that does not
 * apply stays a dash.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AllotGoodsNotEditAdapter(data:MutableList<AllotOrderGoods>?): AllotGoodsAdapter(data) {
    override fun convert(helper: BaseViewHolder, item: AllotOrderGoods) {
        // The parent binds first, so the visibility and text set below take precedence over
        // whatever it set on the shared views.
        super.convert(helper, item)

        helper.setGone(R.id.ll_edit_one,true)
        helper.setGone(R.id.ll_edit_two,true)
        helper.setGone(R.id.ll_no_edit,false)

        val tv_count = helper.getView<TextView>(R.id.tv_allot_count)
        val tv_weight = helper.getView<TextView>(R.id.tv_allot_weight)
        val tv_price = helper.getView<TextView>(R.id.tv_allot_price)
        val tv_total = helper.getView<TextView>(R.id.tv_allot_total)
        val iv_delete = helper.getView<ImageView>(R.id.iv_delete)

        var count: String = "-"
        var weight: String = "-"
        var price: String = "-"
        // Fixed multi-unit goods show count and raw price; bulk goods show weight and
        // unit-converted price; fixed goods show count, weight and raw price; any other category
        // shows all three with the converted price.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            count = item.packageValue + "件"
            price = item.price!!
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            weight = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            price = UnitUtils.getPriceWithUnit(false, item.price)
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            count = item.packageValue + "件"
            weight = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            price = item.price!!
        } else {
            count = item.packageValue + "件"
            weight = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            price = UnitUtils.getPriceWithUnit(false, item.price)
        }

        tv_count.setText(String.format("数量：%s", count))
        tv_weight.setText(String.format("重量：%s", weight))
        tv_price.setText(String.format("成本单价：%s元", price))
        tv_total.setText(String.format("小计：%s元", item.getTotalAmount()))
        // INVISIBLE keeps the icon's layout space, so the row keeps the same geometry as the
        // editable rows.
        iv_delete.visibility = View.INVISIBLE
    }
}
