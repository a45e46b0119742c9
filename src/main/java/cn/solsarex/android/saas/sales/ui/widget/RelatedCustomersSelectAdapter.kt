/*
 * Binds each customer's name into the select-variant row layout, with no selection state.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RelatedCustomersSelectAdapter(data: MutableList<Customer>?) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_batch_setting_maintainer_select, data) {

    override fun convert(helper: BaseViewHolder, item: Customer) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
    }
}
