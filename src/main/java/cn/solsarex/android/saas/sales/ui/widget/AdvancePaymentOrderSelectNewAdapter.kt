/*
 * Newer layout for choosing advance documents. Each row shows the business date, the remaining
 * unused amount and an amount field. Field text is written into item.amount and passed to the one
 * listener set through setOnTextChangeListener. The font is size 15 when the field is empty and 22
 * when it has text. Binding follows the same order as the older adapter: clear the watchers, add
 * one for the current item, then set the text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.text.method.DigitsKeyListener

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * FileName: AdvancePaymentOrderSelectNewAdapter
 * 预收/预付单列表, 选择单据新布局
 */
class AdvancePaymentOrderSelectNewAdapter(list: MutableList<AdvancePaymentListEntity>?) :
    BaseQuickAdapter<AdvancePaymentListEntity, BaseViewHolder>(R.layout.item_advance_payment_order_select_new, list),
    LoadMoreModule {

    // 0：预收单据， 1：预付单据
    var type = 0
    /**
     * One listener shared by all rows, and only the last one set receives changes. Until one is
     * set, changes are only stored in the item.
     */
    private var onTextChangeListener: OnTextChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: AdvancePaymentListEntity) {
        val llAmountInput: RoundLinearLayout = helper.getView(R.id.ll_amount_input)
        val etAmount: ExtendedEditText = helper.getView(R.id.et_amount)
        helper.setText(R.id.tv_tdate, "业务日期：" + item.tdate)
            .setText(R.id.tv_advance_left_amount, "${item.un_used_amount.formatMoneyText(false, isBold = false)}元")

        val inputFilters = arrayOfNulls<InputFilter>(1)
        inputFilters[0] = FloorValueFilter().setDigits(2)
        // A minus sign is allowed only when the unused amount is negative.
        if (NumberUtils.toDouble(item.un_used_amount) < 0) {
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        } else {
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        }
        etAmount.filters = inputFilters
        // Clearing first keeps a recycled field from updating its previous item and from notifying
        // the listener twice.
        etAmount.clearTextChangedListeners()
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.amount = s.toString()
                // Uses the same 15/22 sizes that binding sets below, so typing and binding agree.
                if (s.isNullOrEmpty()) {
                    etAmount.textSize = 15f
                } else {
                    etAmount.textSize = 22f
                }
                // Fires on every change, including the text set at the end of convert. The
                // listener is therefore also called while rows bind, not only on user input.
                onTextChangeListener?.onTextChange(s.toString())
            }
        })
        // A nonzero amount is shown through toStringDecimal and then formatMoneyText. The watcher
        // then stores that formatted text back into item.amount.
        if (NumberUtils.toDouble(item.amount) == 0.0) {
            etAmount.setText(null)
            etAmount.textSize = 15f
        } else {
            etAmount.setText(NumberUtils.toStringDecimal(item.amount).formatMoneyText(false, isBold = false))
            etAmount.textSize = 22f
        }
    }

    fun setOnTextChangeListener(onTextChangeListener: OnTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener
    }

    /**
     * Receives the field's current text after each change.
     */
    interface OnTextChangeListener {
        fun onTextChange(s: String)
    }
}
