/*
 * Shows a list of Account rows, each with only the account's name in tv_name, and mixes in
 * LoadMoreModule so the list can take the library's load-more paging.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountAdapter(items: MutableList<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_rv_account, items),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Account) {
        helper.setText(R.id.tv_name, item.name)
    }
}
