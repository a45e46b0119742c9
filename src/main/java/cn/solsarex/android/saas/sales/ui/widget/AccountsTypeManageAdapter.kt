/*
 * Binds each AccountsType into a row that shows its name and may overlay a disable mask, with
 * LoadMoreModule providing paging.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountsTypeManageAdapter(data: MutableList<AccountsType>?) :
    BaseQuickAdapter<AccountsType, BaseViewHolder>(R.layout.item_accounts_type_manage, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AccountsType) {
        // The mask is hidden whenever state is anything but "1", null included, so only rows with
        // state "1" show it.
        helper.setText(R.id.tv_item_title, item.name)
            .setGone(R.id.iv_disable_mask, item.state != "1")
    }
}
