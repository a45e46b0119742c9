/*
 * Binds customer document records into list rows, picking which amount lines, label colours and
 * badges each row shows from the record's deal type, state and payment fields. convert first sets
 * every optional line and the type label to a default, then calls the one update method whose code
 * matches deal_type_id, then applies the state-based text colour, the badges and a click handler.
 * Rows are recycled, so anything a type branch changes must be reset earlier in convert on every
 * bind. Without that reset, a branch's changes would carry over to the next record bound to the
 * same row. Row clicks are passed to OrderJumpUtils with the record's type and id.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.util.OrderJumpUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The adapter is open so it can be subclassed, and each row is inflated from
 * item_list_customer_doc into a Holder. The data list may be null.
 */
open class CustomerDocAdapter(data: MutableList<CustomerDoc>?) : BaseQuickAdapter<CustomerDoc, CustomerDocAdapter.Holder>(R.layout.item_list_customer_doc, data) {

    /**
     * The deal_type_id codes that convert dispatches on. The literal is compared first, so a null
     * deal_type_id simply matches no branch.
     */
    private val DOC_TYPE_SALES = "2"
    private val DOC_TYPE_RETURN = "4"
    private val DOC_TYPE_RECEIPT = "6"
    private val DOC_TYPE_LOAN = "22"
    private val DOC_TYPE_BOX = "12"
    private val DOC_TYPE_OTHER_RECEIVABLE = "44"
    var isShowRelatedCustomer = false

    /**
     * The order matters here: defaults first, then the type branch, then state colours, then
     * badges. Each branch only overrides what it needs, and the state step recolours text the
     * branch just filled.
     */
    override fun convert(holder: Holder, item: CustomerDoc) {
        // Default grey outlined type label. The sales and return branches re-set it themselves,
        // and the box, receipt, loan and other-receivable branches replace it with a filled
        // colour.
        holder.tvDocType.setTextColor(Color.parseColor("#9a9a9a"))
        holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_border_gray_dark)
        holder.tvDocType.text = item.deal_type_name
        holder.tvOrderNumber.text = String.format("单号：%s", item.deal_order_no)
        initState(holder, item)
        holder.tvDate.text = String.format("业务日期：%s", item.tdate)
        holder.tvUsername.text = String.format("制单人：%s", item.create_user_name)
        // A null or empty payment type name gives an empty value after the prefix instead of the
        // text "null".
        holder.tvAccountsType.text = String.format("账目类型：%s", if (item.payment_type_name.isNullOrEmpty()) "" else item.payment_type_name)
        // This line is forced visible on every bind because the other-receivable branch hides it,
        // and a recycled row would otherwise keep it hidden.
        holder.tvAccountsType.visibility = View.VISIBLE
        // All amount lines start hidden, and each branch shows only its own. For example, code "6"
        // shows receivable, received, discount and advance receipt but leaves the balance hidden.
        // An unknown code shows none of them.
        holder.tvAmountReceivable.visibility = View.GONE
        holder.tvAmountPayable.visibility = View.GONE
        holder.tvBalanceReceivable.visibility = View.GONE
        holder.tvAmountDiscount.visibility = View.GONE
        holder.tvAdvanceReceipt.visibility = View.GONE
        holder.tvPayment.visibility = View.GONE
        // At most one branch runs. An unmatched or null code keeps the defaults set above.
        val deal_type_id = item.deal_type_id
        if (DOC_TYPE_SALES == deal_type_id) {
            updateViewBySales(holder, item)
        } else if (DOC_TYPE_BOX == deal_type_id) {
            updateViewByBox(holder, item)
        } else if (DOC_TYPE_RETURN == deal_type_id) {
            updateViewByReturn(holder, item)
        } else if (DOC_TYPE_RECEIPT == deal_type_id) {
            updateViewByReceipt(holder, item)
        } else if (DOC_TYPE_LOAN == deal_type_id) {
            updateViewByLoan(holder, item)
        } else if (DOC_TYPE_OTHER_RECEIVABLE == deal_type_id) {
            updateViewByOtherReceivable(holder, item)
        }

        // State "7" or "1" shows the invalid icon and greys every text line except the type label
        // and the pay-state tag. Any other state restores dark text, which is needed because a
        // recycled row may carry grey from an earlier record.
        val state = item.state
        if ("7" == state || "1" == state) {
            holder.ivInvalid.visibility = View.VISIBLE
            holder.tvOrderNumber.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvDate.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvUsername.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvAccountsType.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvAmountReceivable.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvAmountPayable.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvBalanceReceivable.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvAmountDiscount.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvAdvanceReceipt.setTextColor(Color.parseColor("#9A9A9A"))
            holder.tvPayment.setTextColor(Color.parseColor("#9A9A9A"))
        } else {
            holder.ivInvalid.visibility = View.GONE
            holder.tvOrderNumber.setTextColor(Color.parseColor("#333333"))
            holder.tvDate.setTextColor(Color.parseColor("#333333"))
            holder.tvUsername.setTextColor(Color.parseColor("#333333"))
            holder.tvAccountsType.setTextColor(Color.parseColor("#333333"))
            holder.tvAmountReceivable.setTextColor(Color.parseColor("#333333"))
            holder.tvAmountPayable.setTextColor(Color.parseColor("#333333"))
            holder.tvBalanceReceivable.setTextColor(Color.parseColor("#333333"))
            holder.tvAmountDiscount.setTextColor(Color.parseColor("#333333"))
            holder.tvAdvanceReceipt.setTextColor(Color.parseColor("#333333"))
            holder.tvPayment.setTextColor(Color.parseColor("#333333"))
        }
        // A new listener is set on each bind, so a recycled row never opens the previous record.
        addItemClickListener(holder, item)
        // INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not they
        // can open. A null type is passed as an empty string.
        holder.ivArrow.visibility = if (OrderJumpUtils.isCanJump(item.deal_type_id?:"")) View.VISIBLE else View.INVISIBLE
        // The fail badge shows only when pay_type is "3" or "10" and pay_status is "0". For
        // example, pay_type "10" with status "0" shows it, while "10" with status "1", or "5" with
        // any status, hides it.
        holder.ivPayFail.visibility = if (item.pay_type != "3" && item.pay_type != "10" || item.pay_status != "0") View.GONE else View.VISIBLE
        // The online badge shows only when is_online_order is exactly "1", and a null value hides
        // it.
        holder.ivOnlinePay.visibility = if (item.is_online_order == "1") View.VISIBLE else View.GONE
    }

    /**
     * The item captured here is the one bound at this time, and the handler reads its fields when
     * clicked.
     */
    private fun addItemClickListener(holder: Holder, item: CustomerDoc) {
        holder.itemView.setOnClickListener{
            // For the receive type, deal_id is overwritten with receipt_id before the jump, and
            // the item keeps that changed value afterwards.
            if (item.deal_type_id.equals(OrderJumpUtils.DEAL_TYPE_RECEIVE)) {
                item.deal_id = item.receipt_id
            }
            OrderJumpUtils.jump(context, item.deal_type_id?:"", item.deal_id?:"")
        }
    }

    /**
     * 生成果箱单相关控件
     */
    private fun updateViewByBox(holder: Holder, item: CustomerDoc) {
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE
        // Unlike sales and returns, the box label is always a filled red tag, whatever the
        // balance.
        holder.tvDocType.setTextColor(Color.WHITE)
        holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_fill_red_dark)
        holder.tvAmountReceivable.text = String.format("应收金额：%s", item.amount_receivable)
        holder.tvAmountPayable.text = String.format("实收金额：%s", item.amount_received)
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owed_amount)
    }

    /**
     * 生成销售单相关控件
     */
    private fun updateViewBySales(holder: Holder, item: CustomerDoc) {
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE
        // This replaces the creator prefix that convert wrote, which works only because the branch
        // runs after that line.
        holder.tvUsername.text = String.format("销售员：%s", item.create_user_name)
        // A positive balance turns the label into a filled green tag. For example, owed_amount
        // "12.5" gives 12.5 > 0, so the tag is green, while "0" keeps it grey.
        val double = NumberUtils.toDouble(item.owed_amount)
        if (double > 0) {
            holder.tvDocType.setTextColor(Color.WHITE)
            holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_fill_green)
        } else {
            holder.tvDocType.setTextColor(Color.parseColor("#9a9a9a"))
            holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_border_gray_dark)
        }
        holder.tvAmountReceivable.text = String.format("应收金额：%s", item.amount_receivable)
        holder.tvAmountPayable.text = String.format("实收金额：%s", item.amount_received)
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owed_amount)
    }

    /**
     * 生成退货单相关控件
     */
    private fun updateViewByReturn(holder: Holder, item: CustomerDoc) {
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE
        // The test is the reverse of the sales rule: only a negative balance gives the red tag.
        // For example, "-30" is red, and "0" or "15" stays grey.
        val double = NumberUtils.toDouble(item.owed_amount)
        if (double < 0) {
            holder.tvDocType.setTextColor(Color.WHITE)
            holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_fill_red_dark)
        } else {
            holder.tvDocType.setTextColor(Color.parseColor("#9a9a9a"))
            holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_border_gray_dark)
        }
        holder.tvAmountReceivable.text = String.format("应收金额：%s", item.amount_receivable)
        holder.tvAmountPayable.text = String.format("实收金额：%s", item.amount_received)
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owed_amount)
    }

    /**
     * 生成收款单相关控件
     */
    private fun updateViewByReceipt(holder: Holder, item: CustomerDoc) {
        // Receipts show discount and advance receipt in place of the balance line, and the person
        // line uses the receipt user instead of the creator.
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvAmountDiscount.visibility = View.VISIBLE
        holder.tvAdvanceReceipt.visibility = View.VISIBLE
        holder.tvUsername.text = String.format("收款人：%s", item.receipt_user_name)
        holder.tvDocType.setTextColor(Color.WHITE)
        holder.tvDocType.setBackgroundResource(R.drawable.shape_rec_349cf0_null_null_r4)
        holder.tvAmountReceivable.text = String.format("应收金额：%s", item.amount_receivable)
        holder.tvAmountPayable.text = String.format("实收金额：%s", item.amount_received)
        holder.tvAmountDiscount.text = String.format("优惠金额：%s", item.discount_amount)
        holder.tvAdvanceReceipt.text = String.format("预收核销：%s", item.prepare_receipt_amount)
    }

    /**
     * 生成借款单相关控件
     */
    private fun updateViewByLoan(holder: Holder, item: CustomerDoc) {
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE
        // The person line gets a handler prefix, but the value still comes from create_user_name.
        holder.tvUsername.text = String.format("经办人：%s", item.create_user_name)
        holder.tvDocType.setTextColor(Color.WHITE)
        holder.tvDocType.setBackgroundResource(R.drawable.shape_rectangle_fill_org_dark)
        holder.tvAmountReceivable.text = String.format("应收金额：%s", item.amount_receivable)
        holder.tvAmountPayable.text = String.format("实收金额：%s", item.amount_received)
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owed_amount)
    }

    /**
     * 生成另收单相关控件
     */
    private fun updateViewByOtherReceivable(holder: Holder, item: CustomerDoc) {
        // The account-type line is hidden for this type; convert sets it back to visible on every bind.
        holder.tvAccountsType.visibility = View.GONE
        holder.tvAmountReceivable.visibility = View.VISIBLE
        holder.tvAmountPayable.visibility = View.VISIBLE
        holder.tvBalanceReceivable.visibility = View.VISIBLE
        holder.tvUsername.text = String.format("制单人：%s", item.create_user_name)
        holder.tvDocType.setTextColor(Color.WHITE)
        // The other-receivable type gets its own filled tag drawable, and its visible lines
        // otherwise match sales and loans.
        holder.tvDocType.setBackgroundResource(R.drawable.shape_rec_2fba84_r2)
        holder.tvAmountReceivable.text = String.format("应收金额：%s", item.amount_receivable)
        holder.tvAmountPayable.text = String.format("实收金额：%s", item.amount_received)
        holder.tvBalanceReceivable.text = String.format("应收余额：%s", item.owed_amount)
    }

    /**
     * The pay-state tag is shown only when pay_state is not blank. Its colour comes from
     * pay_state_id: "2" is yellow and "3" is red. "1", any other id and null all fall to grey.
     */
    private fun initState(holder: Holder, item: CustomerDoc) {
        // The text is set before the visibility check, so a hidden tag still holds the blank
        // value.
        holder.tvState.text = item.pay_state
        if (StringUtils.isBlank(item.pay_state)) {
            holder.tvState.visibility = View.GONE
        } else {
            holder.tvState.visibility = View.VISIBLE
        }
        if (item.pay_state_id == "1") {
            holder.tvState.setTextColor(Color.parseColor("#9a9a9a"))
            holder.tvState.setBackgroundResource(R.drawable.shape_rectangle_border_gray_dark)
        } else if (item.pay_state_id == "2") {
            holder.tvState.setTextColor(Color.parseColor("#ffaf00"))
            holder.tvState.setBackgroundResource(R.drawable.shape_rectangle_border_yellow)
        } else if (item.pay_state_id == "3") {
            holder.tvState.setTextColor(Color.parseColor("#f16151"))
            holder.tvState.setBackgroundResource(R.drawable.shape_rectangle_border_red)
        } else {
            holder.tvState.setTextColor(Color.parseColor("#9a9a9a"))
            holder.tvState.setBackgroundResource(R.drawable.shape_rectangle_border_gray_dark)
        }
    }

    /**
     * Each field starts as a standalone view built from the row's context, so it is never null.
     * The init block then swaps in the real child views by id.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        var checkBox:CheckBox = CheckBox(view.context)
        var vgContent:ViewGroup = LinearLayout(view.context)
        var ivInvalid:ImageView = ImageView(view.context)
        var tvDocType:TextView = TextView(view.context)
        var tvOrderNumber:TextView = TextView(view.context)
        var tvState:TextView = TextView(view.context)
        var tvDate: TextView = TextView(view.context)
        var tvUsername: TextView = TextView(view.context)
        var tvAccountsType: TextView = TextView(view.context)
        var tvAmountReceivable: TextView = TextView(view.context)
        var tvAmountPayable: TextView = TextView(view.context)
        var tvBalanceReceivable: TextView = TextView(view.context)
        var tvAmountDiscount: TextView = TextView(view.context)
        var tvPayment: TextView = TextView(view.context)
        var tvAdvanceReceipt: TextView = TextView(view.context)
        var ivArrow: ImageView = ImageView(view.context)
        var ivPayFail: ImageView = ImageView(view.context)
        var ivOnlinePay: ImageView = ImageView(view.context)
        /**
         * If a lookup throws, the exception is swallowed. That field and every field after it keep
         * their standalone views, which are not in the row, so writes to them never appear on
         * screen.
         */
        init {
            try {
                checkBox = itemView.findViewById(R.id.checkbox)
                vgContent = itemView.findViewById(R.id.vg_content)
                ivInvalid = itemView.findViewById(R.id.iv_invalid)
                tvDocType = itemView.findViewById(R.id.tv_doc_type)
                tvOrderNumber = itemView.findViewById(R.id.tv_order_number)
                tvState = itemView.findViewById(R.id.tv_state)
                tvDate = itemView.findViewById(R.id.tv_date)
                tvUsername = itemView.findViewById(R.id.tv_username)
                tvAccountsType = itemView.findViewById(R.id.tv_accounts_type)
                tvAmountReceivable = itemView.findViewById(R.id.tv_amount_receivable)
                tvAmountPayable = itemView.findViewById(R.id.tv_amount_payable)
                tvBalanceReceivable = itemView.findViewById(R.id.tv_balance_receivable)
                tvAmountDiscount = itemView.findViewById(R.id.tv_amount_discount)
                tvPayment = itemView.findViewById(R.id.tv_payment)
                tvAdvanceReceipt = itemView.findViewById(R.id.tv_advance_receipt)
                ivArrow = itemView.findViewById(R.id.iv_arrow)
                ivPayFail = itemView.findViewById(R.id.iv_pay_fail)
                ivOnlinePay = itemView.findViewById(R.id.iv_online_pay)
            } catch (e: Exception) {
            }
        }
    }
}
