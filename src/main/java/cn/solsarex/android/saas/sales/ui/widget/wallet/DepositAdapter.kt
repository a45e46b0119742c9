/*
 * Lists Account records as deposit choices, putting bankName, acctName and acctNo unchanged into
 * the row's three text views, with load-more paging from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Account

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DepositAdapter(data: MutableList<Account>) :
        BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_deposit_select, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Account) {
        holder.setText(R.id.tv_bank_name, item.bankName)
        holder.setText(R.id.tv_name, item.acctName)
        holder.setText(R.id.tv_bank_card_no, item.acctNo)
    }
}
