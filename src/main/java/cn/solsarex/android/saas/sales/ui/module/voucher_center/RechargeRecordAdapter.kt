/*
 * Binds each RechargeRecordBean to a two-line system row, with the order id above and the amount
 * and paid state below. A missing order id shows as empty, and any pay_status other than "1", null
 * included, reads 未支付.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.recharges.RechargeRecordBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 充值记录: one row per package order with its amount and payment state ("1" paid).
 */
class RechargeRecordAdapter : BaseQuickAdapter<RechargeRecordBean, BaseViewHolder>(android.R.layout.simple_list_item_2) {
    override fun convert(holder: BaseViewHolder, item: RechargeRecordBean) {
        holder.setText(android.R.id.text1, String.format("订单号：%s", item.order_id ?: ""))
                .setText(android.R.id.text2, String.format("¥%s  %s", NumberUtils.toStringDecimal(item.total_amount),
                        if (item.pay_status == "1") "已支付" else "未支付"))
    }
}
