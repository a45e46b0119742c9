/*
 * Binds wallet transactions grouped by date. Header rows show the group key formatted by
 * TimeUtil.convertTime8. Body rows show the scene, the counterparty, a money-source marker, the
 * running balance, the bill date and a signed, coloured amount. Load-more paging comes from the
 * base adapter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletDetailSectionEntity
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WalletDetailAdapter(data: MutableList<WalletDetailSectionEntity>) : BaseSectionQuickAdapter<WalletDetailSectionEntity, BaseViewHolder>(R.layout.item_collection_money_detail_group, R.layout.item_wallet_detail, data), LoadMoreModule {
    override fun convertHeader(helper: BaseViewHolder, item: WalletDetailSectionEntity) {
        helper.setText(R.id.tv_group_name, TimeUtil.convertTime8(item.header))
    }

    override fun convert(helper: BaseViewHolder, t: WalletDetailSectionEntity) {
        val item = t.t
        var showMoneySource = false
        // The source marker shows when deal_id is non-empty and not "0", or when deal_type_id is
        // 2, 6 or 47. && binds tighter than ||, so deal_id "0" with type "6" still shows it.
        if (!item?.deal_id.isNullOrEmpty() && item?.deal_id != "0" || item?.deal_type_id == "2" || item?.deal_type_id == "6" || item?.deal_type_id == "47") {
            showMoneySource = true
        }

        // When the entry is null, none of this row's views are set.
        item?.run {
            helper.setText(R.id.tv_deal_type_name, scene)
                    .setGone(R.id.tv_custom_name, deal_user_name.isNullOrEmpty())
                    .setText(R.id.tv_custom_name, deal_user_name)
                    .setGone(R.id.tv_money_source, !showMoneySource)

                    .setGone(R.id.tv_money_log, false)
                    .setText(R.id.tv_money_log, "余额¥${NumberUtils.toStringDecimal(tranbl)}")

                    .setText(R.id.tv_bill_date, TimeUtil.convertTime7(bill_date))
                    .getView<TextView>(R.id.tv_tran_amt).run {
                        // An amntcd of "+" gives color_F40C0C and a plus sign. Any other value,
                        // null included, gives color_0CC276 and a minus sign before the formatted
                        // tran_amt.
                        val txt = if (amntcd == "+") {
                            setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                            "+${NumberUtils.toStringDecimal(tran_amt)}"
                        } else {
                            setTextColor(ContextCompat.getColor(context, R.color.color_0CC276))
                            "-${NumberUtils.toStringDecimal(tran_amt)}"
                        }
                        text = txt
                    }

        }

    }
}
