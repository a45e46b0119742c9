/*
 * Binds IncomeEntity records to the shared item_wallet_record row, showing amount, title, remark
 * and date, with load-more paging from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.IncomeEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class IncomeAdapter(data: MutableList<IncomeEntity>) :
        BaseQuickAdapter<IncomeEntity, BaseViewHolder>(R.layout.item_wallet_record, data),
        LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: IncomeEntity) {
        // The amount gets a yuan sign and is formatted by the one-argument NumberUtils.toString.
        // RebateAdapter fills the same view through toStringDecimal instead.
        holder.setText(R.id.tv_money, "¥${NumberUtils.toString(item.amount)}")
        holder.setText(R.id.tv_record_title, item.title)
        holder.setText(R.id.tv_detail, item.remark)
        holder.setText(R.id.tv_time, item.date)
    }
}
