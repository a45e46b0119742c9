/*
 * Binds selectable advance receipt or payment documents, where the user types an amount to apply
 * against each one. The amount field writes back into item.amount, and typing into a focused field
 * of an unchecked row also checks it. Because views are recycled, convert removes old text
 * watchers and adds one tied to the current item. It then sets the field text last, so the new
 * watcher stores that text into the item. type picks the receipt or payment wording.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * FileName: AdvancePaymentOrderSelectAdapter
 * 预收/预付选择单据适配器
 */
class AdvancePaymentOrderSelectAdapter(list: MutableList<AdvancePaymentListEntity>?) :
    BaseQuickAdapter<AdvancePaymentListEntity, BaseViewHolder>(R.layout.item_advance_payment_order_select, list),
    LoadMoreModule {

    // 0：预收单据， 1：预付单据
    var type = 0

    override fun convert(helper: BaseViewHolder, item: AdvancePaymentListEntity) {
        val ivSelect: ImageView = helper.getView(R.id.iv_select)
        val llAmountInput: LinearLayout = helper.getView(R.id.ll_amount_input)
        val etAmount: ExtendedEditText = helper.getView(R.id.et_amount)
        ivSelect.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        helper.setText(R.id.tv_order_no, item.order_no)
            .setText(R.id.tv_tdate, item.tdate)
            .setText(R.id.tv_advance_collection_amount, "预" + (if (type == 0) "收" else "付") + "款金额：¥" + item.total_amount)
            .setText(R.id.rb_not_wiped, "未核销金额：¥" + item.un_used_amount)
        SpanUtil.setTextColorSpanAfter(helper.getView(R.id.rb_not_wiped), ContextCompat.getColor(context, R.color.color_ed), "：")

        // Assigning filters replaces any earlier filters on the recycled field. Only the two-digit
        // FloorValueFilter remains.
        val inputFilters = arrayOfNulls<InputFilter>(1)
        inputFilters[0] = FloorValueFilter().setDigits(2)
        // A minus sign can be typed only when the unused amount is negative. For example,
        // un_used_amount "-50" allows entering "-20", while "50" allows digits and a point only.
        if (NumberUtils.toDouble(item.un_used_amount) < 0) {
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        } else {
            etAmount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        }
        etAmount.filters = inputFilters
        // Clear before adding. Otherwise a recycled field would keep its previous item's watcher
        // and also write typed text into that item.
        etAmount.clearTextChangedListeners()
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The focus check keeps text set while the field has no focus, such as the setText
                // at the end of convert, from checking the row.
                if (item.isChecked.not() && etAmount.hasFocus()) {
                    item.isChecked = true
                    ivSelect.setImageResource(R.mipmap.ic_button_select_02)
                }
                item.amount = s.toString()
            }
        })
        // Assigned, not added, so binds do not pile up listeners. It swaps the input container's
        // border background as focus moves.
        etAmount.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    llAmountInput.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                } else {
                    llAmountInput.setBackgroundResource(R.drawable.shape_rec_str_cc_f5_r4)
                }
            }
        }
        // An amount that parses to 0.0 leaves the field empty. Since the watcher is already
        // attached, clearing it stores the empty text, so item.amount "0" becomes "".
        if (NumberUtils.toDouble(item.amount) == 0.0) {
            etAmount.setText(null)
        } else {
            etAmount.setText(NumberUtils.toStringDecimal(item.amount))
        }
    }
}
