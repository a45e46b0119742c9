/*
 * Shows each customer's name as a text row and highlights the row whose custom_id matches the
 * checked customer in the primary color, with every other row in a fixed grey. setCheckState
 * replaces the selected customer and redraws every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDialogCustomerSearchAdapter(private val list: MutableList<Customer>, private var checkState: Customer?) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_list_text, list) {

    override fun convert(holder: BaseViewHolder, item: Customer) {
        val textView = holder.getView<TextView>(R.id.name)
        textView.text = item.name
        // A null checkState leaves all rows grey. If two customers share a custom_id, both rows
        // are highlighted.
        textView.setTextColor(if (this.checkState != null && this.checkState?.custom_id == item.custom_id) {
            context.resources.getColor(R.color.colorPrimary)
        } else {
            Color.parseColor("#303030")
        })
    }

    fun setCheckState(checkState: Customer){
        this.checkState = checkState
        this.notifyDataSetChanged()
    }
}
