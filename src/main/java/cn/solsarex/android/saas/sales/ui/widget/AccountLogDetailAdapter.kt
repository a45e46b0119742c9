/*
 * Lists account log detail lines with payment type, amount and account name.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountLogDetailAdapter(list: MutableList<AccountLogDetailItem>) :
    BaseQuickAdapter<AccountLogDetailItem, BaseViewHolder>(
        R.layout.item_list_account_log_detail, list
    ) {

    override fun convert(helper: BaseViewHolder, item: AccountLogDetailItem) {
        // The label block shows only in the row at layout position 0, so it appears once at the
        // top of the list.
        helper.setGone(R.id.ll_label, helper.layoutPosition != 0)
            .setText(R.id.tv_payment_name, item.payment_type_name)
            .setText(R.id.tv_amount, item.amount)
            .setText(R.id.tv_account_name, item.account_name)
    }
}
