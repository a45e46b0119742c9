/*
 * Renders one income or expense record: a signed, coloured amount, pending and refund badges, and
 * a status label whose wording depends on bizType and bizStatus. convert first hides every
 * optional view and then shows only what the current record needs, so a recycled row never keeps a
 * badge or label from an earlier record. bizType 1 and 2 share one status scheme, 3 and 4 share
 * another, and 7 has a refund scheme. Any other bizType leaves the badges and the label hidden.
 * The date, title and detail text are set for every record.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.IncomeExpandRecord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class IncomExpandRecordAdapter(data: MutableList<IncomeExpandRecord>) :
        BaseQuickAdapter<IncomeExpandRecord, BaseViewHolder>(R.layout.item_income_expand_record, data),
        LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: IncomeExpandRecord) {
        val tvAmount = holder.getView<TextView>(R.id.tv_amount)
        // Only amounts that parse above zero get the red colour and the "+" prefix. For example,
        // 12.5 goes to that branch, while 0 or -3 takes the grey branch with no sign added.
        if (NumberUtils.toDouble(item.amount) > 0) {
            tvAmount.setTextColor(Color.parseColor("#ef2505"))
            tvAmount.text = "+${NumberUtils.toString(item.amount, 2)}"
        } else {
            tvAmount.setTextColor(Color.parseColor("#2f2f2f"))
            tvAmount.text = NumberUtils.toString(item.amount, 2)
        }
        val isPending = holder.getView<View>(R.id.tv_is_pending)
        val isRefund = holder.getView<View>(R.id.tv_is_refund)
        // Both badges start hidden, so any bizType other than 1 or 2 keeps them hidden.
        isPending.visibility = View.GONE
        isRefund.visibility = View.GONE
        // bizType 1 and 2 apply the same badge rules. Pending shows only when tradeStatus is "1",
        // isRefund is 0 and bizStatus is "4". Refund shows only when isRefund is 1.
        if (item.bizType == 1) {
            isPending.visibility =
                    if (item.tradeStatus == "1" && item.isRefund == 0 && item.bizStatus == "4") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            isRefund.visibility = if (item.isRefund == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (item.bizType == 2) {
            isPending.visibility = if (item.tradeStatus == "1" && item.isRefund == 0 &&
                    item.bizStatus == "4") {
                View.VISIBLE
            } else {
                View.GONE
            }
            isRefund.visibility = if (item.isRefund == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        val tvBizStatus = holder.getView<TextView>(R.id.tv_biz_status)
        // The label starts hidden, so any bizType not listed in the when below leaves it hidden.
        tvBizStatus.visibility = View.GONE
        when (item.bizType) {

            1, 2 -> {
                // For types 1 and 2, the label appears only for bizStatus "3", "4" or "-2". Any
                // other status hides it and leaves whatever text it already had.
                tvBizStatus.visibility = if (item.bizStatus == "3" || item.bizStatus == "4" ||
                        item.bizStatus == "-2") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The wording is chosen by type: "receive" for bizType 1 and "pay" for 2. For
                // example, bizType 2 with status "3" shows 待付款 in orange.
                if (item.bizStatus == "3") {
                    tvBizStatus.text = if (item.bizType == 1) {
                        "待收款"
                    } else {
                        "待付款"
                    }
                    tvBizStatus.setTextColor(Color.parseColor("#ff8800"))
                } else if (item.bizStatus == "4") {
                    tvBizStatus.text = if (item.bizType == 1) {
                        "已收款"
                    } else {
                        "已付款"
                    }
                    tvBizStatus.setTextColor(Color.parseColor("#888888"))
                } else if (item.bizStatus == "-2") {
                    tvBizStatus.text = "交易关闭"
                    tvBizStatus.setTextColor(Color.parseColor("#888888"))
                }
            }

            // Types 3 and 4 always show the label. Status "1" means processing, "2" means success,
            // and every other status, null included, falls through to the red failure text.
            3, 4 -> {
                tvBizStatus.visibility = View.VISIBLE
                if (item.bizStatus == "1") {
                    tvBizStatus.text = "处理中"
                    tvBizStatus.setTextColor(Color.parseColor("#ff8800"))
                } else if (item.bizStatus == "2") {
                    // bizType 3 uses the transfer-out wording, and 4 uses the transfer-in wording.
                    tvBizStatus.text = if (item.bizType == 3) {
                        "转出成功"
                    } else {
                        "转入成功"
                    }
                    tvBizStatus.setTextColor(Color.parseColor("#888888"))
                } else {
                    tvBizStatus.text = if (item.bizType == 3) {
                        "转出失败"
                    } else {
                        "转入失败"
                    }
                    tvBizStatus.setTextColor(Color.parseColor("#ef2505"))
                }
            }

            // Type 7 uses the same three-way split with refund wording: "1" is processing, "2" is
            // success, and anything else is shown as failure.
            7 -> {
                tvBizStatus.visibility = View.VISIBLE
                if (item.bizStatus == "1") {
                    tvBizStatus.text = "处理中"
                    tvBizStatus.setTextColor(Color.parseColor("#ff8800"))
                } else if (item.bizStatus == "2") {
                    tvBizStatus.text = "退款成功"
                    tvBizStatus.setTextColor(Color.parseColor("#888888"))
                } else {
                    tvBizStatus.text = "退款失败"
                    tvBizStatus.setTextColor(Color.parseColor("#ef2505"))
                }
            }
        }
        holder.getView<TextView>(R.id.tv_date).text = item.createTime
        holder.getView<TextView>(R.id.tv_title).text = item.bizName
        holder.getView<TextView>(R.id.tv_detail).text = item.content
    }
}
