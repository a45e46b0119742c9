/*
 * Binds supplier statement entries into list rows and adds load-more support through
 * LoadMoreModule. Each row shows the type, order number, date, handler and account type, then
 * picks which amount lines to show from deal_type_id. It gives a coloured badge to a few type
 * values. Last, it greys the row and shows the abolish tag when state is "1", or restores the
 * main-body colour when state is "0". Holder looks up its views once and records the type label's
 * original colours and background, so types without a badge can be reset after recycling.
 */
package cn.solsarex.android.saas.sales.ui.widget.supplier

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierLog
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//供应商对账单详情适配器
class SupplierLogDetailAdapter(data: MutableList<SupplierLog>) :
        BaseQuickAdapter<SupplierLog, SupplierLogDetailAdapter.Holder>(R.layout.item_lv_supplier_log_detail, data), LoadMoreModule {

    private val DOC_TYPE_SALES: String = "2"//销售单
    private val DOC_TYPE_RETURN: String = "4"//退货单
    private val DOC_TYPE_RECEIPT: String = "6"//收款单
    private val DOC_TYPE_BOX: String = "12"

    override fun convert(holder: Holder, item: SupplierLog) {
        holder.tv_type_name.text = item.deal_type_name
        holder.tv_order_no.text = "单号: ${item.deal_order_no}"
        holder.tv_date.text = "业务日期: ${item.tdate}"
        holder.tv_creater.text = "经办人: ${item.create_user_name}"
        holder.tv_payment_name.text = "账目类型: ${item.payment_type_name}"
        //不显示应付金额和应付余额
        if (item.deal_type_id.equals("11")) {
            holder.tv_owe_amount.visibility = View.GONE
            holder.tv_rest_amount.visibility = View.GONE
            // For deal type "11" the payable and balance lines are hidden and the paid amount is
            // negated before formatting. For example, an amount_paid of -50 is shown as 50 under
            // 本次收款.
            holder.tv_get_amount.text = "本次收款: ${NumberUtil.numberDealPrice2_RMB(BigDecimalUtils.mul(item.amount_paid, -1).toPlainString())}"
        } else {
            // All other types show all three amount lines. Both branches set visibility because
            // rows are recycled.
            holder.tv_owe_amount.visibility = View.VISIBLE
            holder.tv_rest_amount.visibility = View.VISIBLE
            holder.tv_owe_amount.text = "应付金额: ${NumberUtil.numberDealPrice2_RMB(item.amount_payable)}"
            holder.tv_get_amount.text = "实付金额: ${NumberUtil.numberDealPrice2_RMB(item.amount_paid)}"
            holder.tv_rest_amount.text = "应付余额: ${NumberUtil.numberDealPrice2_RMB(item.amount_topay)}"
        }
        //优惠金额
        if (item.deal_type_id.equals("5")) {
            holder.tv_discount_amount.visibility = View.VISIBLE
            holder.tv_discount_amount.text = "优惠金额: ${NumberUtil.numberDealPrice2_RMB(item.discount_amount)}"
            holder.tv_rest_amount.visibility = View.GONE
        } else {
            holder.tv_discount_amount.visibility = View.GONE
        }
        // Only types "1", "3", "5" and "11" get white text and a coloured badge. Other types get
        // the layout's default text colour and background.
        when (item.deal_type_id) {
            "1" -> {
                holder.tv_type_name.setTextColor(Color.WHITE)
                holder.tv_type_name.setBackgroundResource(R.drawable.shape_rec_0cc276_r4)
            }
            "3" -> {
                holder.tv_type_name.setTextColor(Color.WHITE)
                holder.tv_type_name.setBackgroundResource(R.drawable.shape_rec_eb4646_r4)
            }
            "5" -> {
                holder.tv_type_name.setTextColor(Color.WHITE)
                holder.tv_type_name.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
            }
            "11" -> {
                holder.tv_type_name.setTextColor(Color.WHITE)
                holder.tv_type_name.setBackgroundResource(R.drawable.shape_rec_ff8237_r4)
            }
            else -> {
                // This restores the colours Holder captured from the layout, which undoes a badge
                // that a recycled row may carry from an earlier bind.
                holder.tv_type_name.setTextColor(holder.typeTextColors)
                holder.tv_type_name.background = holder.typeBackground
            }
        }

        // This is applied after tv_get_amount's text is set in either branch above, so it acts on
        // that line's final text.
        SpanUtil.setTextColorSpan(holder.tv_get_amount, context.resources.getColor(R.color.color_ed), "¥")
        // The state check runs last, so for state "1" the grey background replaces any badge the
        // when block set. The tag and grey text then mark the whole row.
        if (item.state == "1") {
            holder.iv_abolish_tag.visibility = View.VISIBLE
            holder.tv_type_name.setBackgroundResource(R.drawable.shape_rec_9a9a9a_null_null_r7)
            holder.tv_order_no.setTextColor(context.resources.getColor(R.color.color_9a))
            holder.tv_creater.setTextColor(context.resources.getColor(R.color.color_9a))
            holder.tv_payment_name.setTextColor(context.resources.getColor(R.color.color_9a))
            holder.tv_owe_amount.setTextColor(context.resources.getColor(R.color.color_9a))
            holder.tv_get_amount.setTextColor(context.resources.getColor(R.color.color_9a))
            holder.tv_discount_amount.setTextColor(context.resources.getColor(R.color.color_9a))
            holder.tv_rest_amount.setTextColor(context.resources.getColor(R.color.color_9a))
            holder.tv_date.setTextColor(context.resources.getColor(R.color.color_9a))
        } else if (item.state.equals("0")) {
            // State "0" hides the tag and sets the main-body colour on every detail line. The type
            // badge stays as the when block chose it.
            holder.iv_abolish_tag.visibility = View.GONE
            holder.tv_order_no.setTextColor(context.resources.getColor(R.color.colorMainBody))
            holder.tv_creater.setTextColor(context.resources.getColor(R.color.colorMainBody))
            holder.tv_payment_name.setTextColor(context.resources.getColor(R.color.colorMainBody))
            holder.tv_owe_amount.setTextColor(context.resources.getColor(R.color.colorMainBody))
            holder.tv_get_amount.setTextColor(context.resources.getColor(R.color.colorMainBody))
            holder.tv_discount_amount.setTextColor(context.resources.getColor(R.color.colorMainBody))
            holder.tv_rest_amount.setTextColor(context.resources.getColor(R.color.colorMainBody))
            holder.tv_date.setTextColor(context.resources.getColor(R.color.colorMainBody))
        }
    }

    class Holder(view: View) : BaseViewHolder(view) {
        /**
         * Placeholder views give every field a non-null value before the lookups below run.
         */
        var iv_abolish_tag: ImageView = ImageView(view.context)
        var tv_date: TextView = TextView(view.context)
        var tv_rest_amount: TextView = TextView(view.context)
        var tv_discount_amount: TextView = TextView(view.context)
        var tv_get_amount: TextView = TextView(view.context)
        var tv_owe_amount: TextView = TextView(view.context)
        var tv_payment_name: TextView = TextView(view.context)
        var tv_creater: TextView = TextView(view.context)
        var tv_order_no: TextView = TextView(view.context)
        var tv_type_name: TextView = TextView(view.context)

        init {
            // All lookups run in order inside one try, so the first one that fails leaves its own
            // field and every later field as placeholders.
            try {
                iv_abolish_tag = itemView.findViewById(R.id.iv_abolish_tag)
                tv_date = itemView.findViewById(R.id.tv_date)
                tv_rest_amount = itemView.findViewById(R.id.tv_rest_amount)
                tv_discount_amount = itemView.findViewById(R.id.tv_discount_amount)
                tv_get_amount = itemView.findViewById(R.id.tv_get_amount)
                tv_owe_amount = itemView.findViewById(R.id.tv_owe_amount)
                tv_payment_name = itemView.findViewById(R.id.tv_payment_name)
                tv_creater = itemView.findViewById(R.id.tv_creater)
                tv_order_no = itemView.findViewById(R.id.tv_order_no)
                tv_type_name = itemView.findViewById(R.id.tv_type_name)
            } catch (e: Exception) {
                //缺少的控件保留默认的空视图
            }
        }

        /**
         * Kotlin runs property initialisers and init blocks in source order. These two therefore
         * read the looked-up tv_type_name, or its placeholder if that lookup failed, and the else
         * branch of the type badge uses them to reset the label.
         */
        val typeTextColors = tv_type_name.textColors
        val typeBackground = tv_type_name.background
    }

}
