/*
 * Lists debt entries by payment type as numbered lines, each with the type name and an amount in
 * yuan.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountDebt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountDebtTypeAdapter(data: MutableList<AccountDebt.Child>) : BaseQuickAdapter<AccountDebt.Child, BaseViewHolder>(R.layout.item_account_debt_type, data) {

    override fun convert(helper: BaseViewHolder, item: AccountDebt.Child) {
        val tvPosition = helper.getView<TextView>(R.id.tv_position)
        val tvRemark = helper.getView<TextView>(R.id.tv_remark)
        val tvAmount = helper.getView<TextView>(R.id.tv_money)

        // Numbers rows from 1 by adapter position, so the first row reads "1.".
        tvPosition.setText((helper.adapterPosition + 1).toString() + ".")
        tvRemark.setText(item.payment_type_name)
        tvAmount.setText(item.amount + "元")

    }
}
