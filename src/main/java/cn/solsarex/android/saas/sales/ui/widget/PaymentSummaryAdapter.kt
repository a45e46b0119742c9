/*
 * Binds one summary row per payment method. It shows the overall amount, then collection count and
 * total and refund count and total, each the sum of a plain field and its merge_ counterpart. It
 * then picks the method's icon and label from the pay_type string code. Each bind sets every text
 * and the icon, so recycled rows keep nothing from their previous item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentSummary
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PaymentSummaryAdapter(data: MutableList<PaymentSummary>) : BaseQuickAdapter<PaymentSummary, BaseViewHolder>(R.layout.item_payment_summary, data) {
    override fun convert(helper: BaseViewHolder, item: PaymentSummary) {
        // total_amount is the only value that also goes through formatMoneyText. The counts and
        // totals below get toStringDecimal alone.
        helper.getView<TextView>(R.id.tv_amount).text = NumberUtils.toStringDecimal(item.total_amount).formatMoneyText()
        // Both fields are turned into strings, summed with NumberUtils.add and then formatted. For
        // example, sell_count 3 and merge_sell_count 2 give 5 before formatting. The total on the
        // next line is built the same way from the amount fields.
        val count = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(item.sell_count), NumberUtils.toString(item.merge_sell_count)))
        val total = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(item.sell_amount), NumberUtils.toString(item.merge_sell_amount)))
        helper.getView<TextView>(R.id.tv_collection_count).text = count
        helper.getView<TextView>(R.id.tv_collection_total).text = total

        // Refunds follow the same pattern as collections: the plain refund field plus its merge_
        // counterpart, summed and then formatted.
        val refundCount = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(item.sell_refund_count), NumberUtils.toString(item.merge_sell_refund_count)))
        val refundTotal = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(item.sell_refund_amount), NumberUtils.toString(item.merge_sell_refund_amount)))
        helper.getView<TextView>(R.id.tv_refund_count).text = refundCount
        helper.getView<TextView>(R.id.tv_refund_total).text = refundTotal

        /*根据支付方式显示图标*/
        val payTypeImg = helper.getView<ImageView>(R.id.img_type)
        val tvPayType = helper.getView<TextView>(R.id.tv_type)
        // pay_type is compared as a string. A code not listed here clears both icon and label, so
        // the row shows nothing left over from the values it was last bound with.
        when {
            // The known codes are 1, 2, 12, 14, 15, 17 and 18, so the numbers in between fall to
            // the else branch. Every branch sets the icon and the label together.
            item.pay_type == "1" -> {
                payTypeImg.setImageResource(R.mipmap.ic_ali)
                tvPayType.text = "支付宝"
            }
            item.pay_type == "2" -> {
                payTypeImg.setImageResource(R.mipmap.ic_weixin)
                tvPayType.text = "微信"
            }
            item.pay_type == "12" -> {
                payTypeImg.setImageResource(R.mipmap.ic_zft)
                tvPayType.text = "芝富通"
            }
            item.pay_type == "14" -> {
                payTypeImg.setImageResource(R.mipmap.ic_enterprise_pay)
                tvPayType.text = "微企付"
            }
            item.pay_type == "15" -> {
                payTypeImg.setImageResource(R.mipmap.ic_ping_an)
                tvPayType.text = "平安支付"
            }
            item.pay_type == "17" -> {
                payTypeImg.setImageResource(R.mipmap.ic_la_ka_la_pay_4)
                tvPayType.text = "拉卡拉"
            }
            item.pay_type == "18" -> {
                payTypeImg.setImageResource(R.mipmap.ic_jian_hang_pay2)
                tvPayType.text = "建行支付"
            }
            else -> {
                payTypeImg.setImageDrawable(null)
                tvPayType.text = ""
            }
        }
    }


}
