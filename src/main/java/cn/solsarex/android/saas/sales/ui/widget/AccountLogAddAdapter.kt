/*
 * Binds rows of added account log entries with payment type, account and amount. The paid-state
 * label and the date header appear only when the adapter's type is "3", "4" or "5".
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountLogAddEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountLogAddAdapter(data: MutableList<AccountLogAddEntity>?) : BaseQuickAdapter<AccountLogAddEntity, BaseViewHolder>(R.layout.item_account_log_add, data) {

    /**
     * Read on every bind, so after changing it the rows must be rebound before the views show the
     * new type.
     */
    var type: String? = null

    override fun convert(helper: BaseViewHolder, item: AccountLogAddEntity) {
        helper.setText(R.id.tv_name, item.payment_type_name)
                .setText(R.id.tv_account_name, item.account_name)
                .setGone(R.id.tv_pay, type != "3" && type != "4" && type != "5")
                .setText(R.id.tv_pay, if (item.is_pay == "1") "已支出" else "未支出")
                .setText(R.id.tv_amount, NumberUtils.toString(item.amount))
                .setGone(R.id.tv_header, type != "3" && type != "4" && type != "5")
                .setText(R.id.tv_header, item.tdate)
    }
}
