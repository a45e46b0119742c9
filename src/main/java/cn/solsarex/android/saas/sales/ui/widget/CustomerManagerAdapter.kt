package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Row binder for the customer management list: name and phone, with call and message buttons
 * that reach the activity through onItemChildClick.
 */
class CustomerManagerAdapter(items: MutableList<Customer>) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_customer_manager, items), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.iv_call, R.id.iv_message)
    }

    override fun convert(helper: BaseViewHolder, item: Customer) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_phone, item.phone)
    }
}
