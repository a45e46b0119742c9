/*
 * Lists accounts by name and shows the check mark only on the row whose accountId equals selectId;
 * a null or empty selectId leaves every row unchecked. Setting selectId does not rebind rows by
 * itself.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountSelectAdapter(data: MutableList<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_account_select, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: Account) {
        helper.setText(R.id.tv_name, item.name)
                .setGone(R.id.img_select, selectId.isNullOrEmpty() || selectId != item.accountId)
    }
}
