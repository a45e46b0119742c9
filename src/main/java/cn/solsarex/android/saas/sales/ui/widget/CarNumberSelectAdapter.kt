/*
 * Lists car numbers with their order numbers for picking, reusing the item_product_board_select
 * layout. tv_name holds the car number and tv_unit holds the order number. convert marks the row
 * whose id equals carNumber, restyles both texts in code, and closes the gap when the car number
 * is missing.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarNumberEntity

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @describe 车牌号选择适配器
 */
class CarNumberSelectAdapter(data: MutableList<CarNumberEntity>) : BaseQuickAdapter<CarNumberEntity, BaseViewHolder>(R.layout.item_product_board_select, data), LoadMoreModule {
    /**
     * Compared with each item's id, not its car_number. Null selects nothing unless an item's id
     * is also null.
     */
    var carNumber: String? = null

    override fun convert(helper: BaseViewHolder, item: CarNumberEntity) {
        val carNumberView = helper.getView<TextView>(R.id.tv_name)
        val orderNoView = helper.getView<TextView>(R.id.tv_unit)

        helper.setText(R.id.tv_unit, item.order_no)
            .setGone(R.id.tv_unit, false)
            .setGone(R.id.tv_name, item.car_number.isNullOrEmpty())
            .setText(R.id.tv_name, item.car_number)
            .setGone(R.id.iv_selected, carNumber != item.id)

        // Typeface, colors and sizes are set in code on every bind, replacing whatever the shared
        // layout defines for these views.
        carNumberView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)//加粗
        carNumberView.setTextColor(ContextCompat.getColor(context, R.color.color_30))
        carNumberView.textSize = 16f
        orderNoView.setTextColor(ContextCompat.getColor(context, R.color.color_30))
        orderNoView.textSize = 14f

        //调整间距
        val params = orderNoView.layoutParams as LinearLayout.LayoutParams
        // With no car number, the name view is gone and the order number gets no top margin.
        // Otherwise a 10dp gap separates the two lines.
        params.topMargin = if (item.car_number.isNullOrEmpty()) 0 else SizeUtils.dp2px(10f)
    }
}
