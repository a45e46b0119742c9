/*
 * Binds a supplier ledger entry to an item_supplier_log_detail row. Which amount lines show, and
 * how they are labelled, depends on deal_type_id compared with OrderJumpUtils constants. Two
 * separate chains decide this: the first picks the amounts and the second picks the operator label
 * and type badge. The adapter's isSelect shows or hides the checkbox image for every row, while
 * each item's isChecked picks the checked or unchecked image. Each bind first resets visibilities,
 * so a recycled row starts from the default layout before a type branch changes it.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierLogDetail
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierLogDetailAdapter(data: MutableList<SupplierLogDetail>) :
    BaseQuickAdapter<SupplierLogDetail, BaseViewHolder>(R.layout.item_supplier_log_detail, data), LoadMoreModule {
    /**
     * Adapter-wide selection mode; rows pick up a change only when they are rebound.
     */
    var isSelect = false

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SupplierLogDetail) {
        val ivSelected = helper.getView<ImageView>(R.id.iv_selected)
        val tvOpTypeName = helper.getView<TextView>(R.id.tv_type_name)
        val btvBatchNum = helper.getView<RoundTextView>(R.id.btv_batch_number)
        val tvDealNo = helper.getView<TextView>(R.id.tv_deal_no)
        val tvTradeDate = helper.getView<TextView>(R.id.tv_trade_date)
        val tvOperator = helper.getView<TextView>(R.id.tv_operate_name)
        val tvAmountPaid = helper.getView<TextView>(R.id.tv_amount_paid)
        val tvAmountPay = helper.getView<TextView>(R.id.tv_amount_pay)
        val tvRest = helper.getView<TextView>(R.id.tv_amount_rest)
        val tvAmountPrepay = helper.getView<TextView>(R.id.tv_amount_prepay)
        val tvAmountDiscount = helper.getView<TextView>(R.id.tv_amount_discount)
        // The image is chosen from isChecked even when the checkbox is hidden, so the row already
        // shows the right state whenever isSelect turns it on.
        ivSelected.visibility = if (isSelect) View.VISIBLE else View.GONE
        ivSelected.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        tvOpTypeName.text = item.deal_type_name
        // A null or empty batch_number hides the badge. Its text is still assigned on every bind,
        // so a hidden badge carries no number from an earlier item.
        btvBatchNum.visibility = if (item.batch_number.isNullOrEmpty()) View.GONE else View.VISIBLE
        btvBatchNum.text = item.batch_number
        tvDealNo.text = "单号: " + item.deal_order_no
        tvTradeDate.text = "业务日期: " + item.tdate

        // These are the defaults for every bind: balance line on, discount and prepay lines off.
        // Only the DEAL_TYPE_PAYMENT branch below changes them.
        tvRest.visibility = View.VISIBLE
        tvAmountDiscount.visibility = View.GONE
        tvAmountPrepay.visibility = View.GONE

        // These four types share one layout: payable, paid and balance. The balance is formatted
        // once for the text and again for the span string, so both match. For example, 12.50 gives
        // "应付余额: ¥ 12.50" with "¥ 12.50" coloured #ed5138.
        if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_BUY
            || item.deal_type_id == OrderJumpUtils.DEAL_TYPE_BORROW_SUPPLIER
            || item.deal_type_id == OrderJumpUtils.DEAL_TYPE_COMPESATION
            || item.deal_type_id == OrderJumpUtils.DEAL_TYPE_DEPOSIT_RECEIVE
        ) {
            tvAmountPay.text = "应付: ¥ " + NumberUtils.toStringDecimal(item.amount_payable)
            tvAmountPaid.text = "实付: ¥ " + NumberUtils.toStringDecimal(item.amount_paid)
            tvRest.text = "应付余额: ¥ " + NumberUtils.toStringDecimal(item.amount_topay)
            SpanUtil.setTextColorSpan(tvRest, Color.parseColor("#ed5138"), "¥ " + NumberUtils.toStringDecimal(item.amount_topay))
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_BUY_RETURN) {
            tvAmountPay.text = "应退: ¥ " + NumberUtils.toStringDecimal(item.amount_payable)
            tvAmountPaid.text = "实付: ¥ " + NumberUtils.toStringDecimal(item.amount_paid)
            tvRest.text = "应付余额: ¥ " + NumberUtils.toStringDecimal(item.amount_topay)
            SpanUtil.setTextColorSpan(tvRest, Color.parseColor("#ed5138"), "¥ " + NumberUtils.toStringDecimal(item.amount_topay))
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_PAYMENT) {
            tvRest.visibility = View.GONE
            tvAmountDiscount.visibility = View.VISIBLE
            tvAmountPrepay.visibility = View.VISIBLE
            tvAmountPay.text = "应付: ¥ " + NumberUtils.toStringDecimal(item.amount_payable)
            tvAmountPaid.text = "实付: ¥ " + NumberUtils.toStringDecimal(item.amount_paid)
            tvAmountPrepay.text = "预付核销: ¥ " + NumberUtils.toStringDecimal(item.prepare_pay_amount)
            tvAmountDiscount.text = "优惠金额: ¥ " + NumberUtils.toStringDecimal(item.discount_amount)
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_OTHER_PAYABLE) {
            tvRest.visibility = View.VISIBLE
            tvAmountPay.text = "应付: ¥ " + NumberUtils.toStringDecimal(item.amount_payable)
            tvAmountPaid.text = "实付: ¥ " + NumberUtils.toStringDecimal(item.amount_paid)
            tvRest.text = "应付余额: ¥ " + NumberUtils.toStringDecimal(item.amount_topay)
            SpanUtil.setTextColorSpan(tvRest, Color.parseColor("#ed5138"), "¥ " + NumberUtils.toStringDecimal(item.amount_topay))
        }

        // Runs after every branch. A paid amount that parses to anything other than 0.0 colours
        // its "¥" with color_ed; otherwise it takes color_2f. For example, "0.00" takes the
        // color_2f path if it parses to 0.0.
        if (NumberUtils.toDouble(item.amount_paid) != 0.0) {
            SpanUtil.setTextColorSpan(tvAmountPaid, ContextCompat.getColor(context, R.color.color_ed), "¥")
        } else {
            SpanUtil.setTextColorSpan(tvAmountPaid, ContextCompat.getColor(context, R.color.color_2f), "¥")
        }

        // Sets the operator label and the badge background for each deal type. Unlisted types get
        // the creator label and no badge background, so a recycled row keeps neither.
        if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_BUY) {
            tvOperator.text = String.format("采购员 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(R.drawable.shape_rec_0cc276_r4)
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_BUY_RETURN) {
            tvOperator.text = String.format("制单人 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(R.drawable.shape_rec_eb4646_r4)
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_DEPOSIT_RECEIVE) {
            tvOperator.text = String.format("制单人 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(R.drawable.shape_rec_ff8237_r4)
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_PAYMENT) {
            tvOperator.text = String.format("付款人 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_BORROW_SUPPLIER) {
            tvOperator.text = String.format("经办人 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_COMPESATION) {
            tvOperator.text = String.format("经办人 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
        } else if (item.deal_type_id == OrderJumpUtils.DEAL_TYPE_OTHER_PAYABLE) {
            tvOperator.text = String.format("经办人 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(R.drawable.shape_rec_8c939f_r4)
        } else {
            tvOperator.text = String.format("制单人 %s", item.create_user_name)
            tvOpTypeName.setBackgroundResource(0)
        }
    }
}
