/*
 * Shows each car number string as plain text in its own row, with no selection state or styling
 * that changes from one item to the next.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CarNumberAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_customer_car_number, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val tv_car_number = helper.getView<TextView>(R.id.tv_car_number)
        tv_car_number.text = item
    }
}
