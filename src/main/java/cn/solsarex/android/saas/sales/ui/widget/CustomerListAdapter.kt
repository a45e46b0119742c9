/*
 * Shows customers grouped into sections, using a header layout for section entries and an item
 * layout for customer entries. Headers show only their text. Customer rows show the name, an
 * initial tag, a stopped badge, a certification badge, an optional owed balance and an actions
 * area. That area is switched on or off for all rows by showActions.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerListItemEntity
import cn.solsarex.android.saas.sales.util.BigDecimalUtils

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerListAdapter(data: MutableList<CustomerListItemEntity>) : BaseSectionQuickAdapter<CustomerListItemEntity, BaseViewHolder>(
        R.layout.item_agent_list_header, R.layout.item_customer_list, data) {
    /**
     * Read on every bind, so a change reaches rows already on screen only once they are bound
     * again.
     */
    var showActions = true

    override fun convertHeader(helper: BaseViewHolder, item: CustomerListItemEntity) {
        item.apply {
            helper.getView<TextView>(R.id.tv_title).text = header
        }
    }

    override fun convert(helper: BaseViewHolder, item: CustomerListItemEntity) {
        val customer = item.customer
        val tvTitle = helper.getView<TextView>(R.id.tv_word)
        if (customer != null) {
            if (customer.isCerted) {
                // A certified customer's certificate name is shown with its first character
                // dropped. For example, cert_name "ABC" gives "Name(*BC)", and a null cert_name
                // gives "Name(*)".
                tvTitle.text = customer.name + "(*" + customer.cert_name.orEmpty().drop(1) + ")"
            } else {
                tvTitle.text = customer.name
            }
            val tvTag = helper.getView<TextView>(R.id.tv_tag)
            // The tag shows the first character of the name, or is empty when the name is null or
            // empty.
            tvTag.text = if (customer.name.isNullOrEmpty()) "" else customer.name?.substring(0, 1)
            // The stopped badge appears only when state is exactly "1". The city view is always
            // hidden.
            helper.setVisible(R.id.tv_stop_flag, customer.state == "1")
                    .setVisible(R.id.tv_certificate, customer.isCerted)
                    .setGone(R.id.tv_city, true)
            // The owed line is hidden unless BigDecimalUtils.greaterOther reports total_owed above
            // 0. Its text is still set either way.
            helper.setGone(R.id.tv_owed, !BigDecimalUtils.greaterOther(customer.total_owed, 0))
            helper.setText(R.id.tv_owed, "欠款余额: ¥" + customer.total_owed)
            helper.setGone(R.id.ll_actions, !showActions)
        }
    }
}
