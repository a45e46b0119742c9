/*
 * Binds each settlement-account entry of a loan, advance-received or advance-paid form to an item
 * view. type chooses the wording and whether a minus sign may be typed, and isEdit switches
 * between editable and read-only display. Amount and remark edits are written straight into the
 * bound LoanAccountEntity, and amount edits also call onTextChangeListener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LoanAddAccountAdapter(data: MutableList<LoanAccountEntity>)
    : BaseQuickAdapter<LoanAccountEntity, BaseViewHolder>(R.layout.item_loan_account, data) {

    /**
     * 1 and 2 select the advance-received and advance-paid wording and allow a minus sign. Any
     * other value uses the loan wording.
     */
    var type = 0
    /**
     * When false, both fields are disabled, and the hints, red asterisks, arrow and delete control
     * are dropped.
     */
    var isEdit = true
    @JvmField
    var onTextChangeListener: OnTextChangeListener? = null

    fun setOnTextChangeListener(listener: OnTextChangeListener?) {
        onTextChangeListener = listener
    }

    interface OnTextChangeListener {
        fun onTextChange()
    }

    override fun convert(helper: BaseViewHolder, item: LoanAccountEntity) {
        // Entries are numbered from 1 by adapter position. Delete stays hidden while only one
        // entry exists or editing is off, so the list cannot be emptied from this view.
        helper.setText(R.id.tv_title, String.format("结算账户%s", helper.layoutPosition + 1))
                .setGone(R.id.fl_delete, data.size <= 1 || !isEdit)
        val tvLoanAccountLabel: TextView = helper.getView(R.id.tv_loan_account_label)
        val tvLoanAccount: TextView = helper.getView(R.id.tv_loan_account)
        val tvLoanMoneyLabel: TextView = helper.getView(R.id.tv_loan_money_label)
        val etLoanMoney: ExtendedEditText = helper.getView(R.id.et_loan_money)
        val etLoanRemark: ExtendedEditText = helper.getView(R.id.et_loan_remark)
        tvLoanAccount.text = item.account_name
        val drawableRight: Drawable?
        if (isEdit) {
            drawableRight = context.resources.getDrawable(R.mipmap.ic_arrow_right)
            tvLoanAccountLabel.text = "结算账户*"
            tvLoanAccount.hint = "请选择结算账户"
            tvLoanMoneyLabel.text = when (type) {
                1 -> "预收金额*"
                2 -> "预付金额*"
                else -> "借款金额*"
            }
            // Colors only the asterisk in each label red, marking the field as required.
            SpanUtil.setTextColorSpan(tvLoanAccountLabel, context.resources.getColor(R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvLoanMoneyLabel, context.resources.getColor(R.color.color_ff0000), "*")
            etLoanMoney.isEnabled = true
            etLoanMoney.hint = when (type) {
                1 -> "请输入预收金额"
                2 -> "请输入预付金额"
                else -> "请输入借款金额"
            }
            etLoanRemark.isEnabled = true
            etLoanRemark.hint = "请输入备注信息"

        } else {
            drawableRight = null
            tvLoanAccountLabel.text = "结算账户"
            tvLoanAccount.hint = null
            tvLoanMoneyLabel.text = when (type) {
                1 -> "预收金额"
                2 -> "预付金额"
                else -> "借款金额"
            }
            etLoanMoney.isEnabled = false
            etLoanMoney.hint = null
            etLoanRemark.isEnabled = false
            etLoanRemark.hint = null

        }
        helper.getView<TextView>(R.id.tv_loan_account).setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
        // A new filter is made on every bind. Both fields' filter arrays are replaced wholesale,
        // so filters from earlier binds do not pile up.
        val moneyFilter = FloorValueFilter().setDigits(2)

        etLoanRemark.filters = arrayOf(android.text.InputFilter.LengthFilter(100),
                EmojiInputFilter()
        )
        // 预收、预付允许输入负数
        when (type) {
            1, 2 -> etLoanMoney.keyListener = DigitsKeyListener.getInstance("0123456789.-")
            else -> etLoanMoney.keyListener = DigitsKeyListener.getInstance("0123456789.")
        }
        etLoanMoney.filters = arrayOf(moneyFilter)

        // Views are recycled, so the old watcher must be cleared first. Without this, a reused
        // field would keep its previous item's watcher and write edits into that entity too.
        etLoanMoney.clearTextChangedListeners()
        etLoanMoney.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                item?.amount = text.toString()
                onTextChangeListener?.onTextChange()
            }
        })

        etLoanRemark.clearTextChangedListeners()
        etLoanRemark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item?.remark = s.toString()
            }
        })

        // Empty stored values clear the field explicitly, so a recycled view does not show the
        // previous entry's text.
        if (TextUtils.isEmpty(item.amount)) {
            etLoanMoney.setText(null as? CharSequence)
        } else {
            etLoanMoney.setText(item.amount)
        }

        if (TextUtils.isEmpty(item.remark)) {
            etLoanRemark.setText(null as? CharSequence)
        } else {
            etLoanRemark.setText(item.remark)
        }


    }

}
