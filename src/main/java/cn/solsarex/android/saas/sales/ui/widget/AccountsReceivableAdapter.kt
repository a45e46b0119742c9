/*
 * Binds each Customer row of the receivable list: name and phone are set as they are, the type
 * name is filled into a localized format string, and the owed amount is set as colour-styled
 * spanned text built by HtmlUtils from a string resource.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.util.pritf.HtmlUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountsReceivableAdapter(list: MutableList<Customer>) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_rv_accounts_receivable, list) {

    override fun convert(helper: BaseViewHolder, item: Customer) {
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.phone, item.phone)
        helper.setText(R.id.type, String.format(context.getString(R.string.str_customer_type), item.type_name))

        helper.setText(R.id.amountOwed, HtmlUtils.buildColorSpanned(R.string.str_amount_owed, item.amount_owed))
    }
}
