/*
 * Binds each Customer in a search result to a row showing its name and phone; the adapter holds no
 * selection state of its own.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomSearchSelectAdapter(data:MutableList<Customer>?) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_custom_search_select, data) {
    override fun convert(helper: BaseViewHolder, item: Customer) {
        helper.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_phone, item.phone)
    }
}
