/*
 * Binds RebateEntity records to the shared item_wallet_record row, showing rebate amount, title,
 * remark and the successAt time, with load-more paging from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.RebateEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RebateAdapter(data: MutableList<RebateEntity>) :
        BaseQuickAdapter<RebateEntity, BaseViewHolder>(R.layout.item_wallet_record, data),
        LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RebateEntity) {

        // The rebate is formatted by NumberUtils.toStringDecimal and given a yuan sign.
        // IncomeAdapter fills the same view through toString.
        holder.setText(R.id.tv_money, "¥${NumberUtils.toStringDecimal(item.rebate)}")
        holder.setText(R.id.tv_record_title, item.title)
        holder.setText(R.id.tv_detail, item.remark)
        holder.setText(R.id.tv_time, item.successAt)
    }
}
