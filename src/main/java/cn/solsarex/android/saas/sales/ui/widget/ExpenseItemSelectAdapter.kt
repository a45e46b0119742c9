/*
 * Shows each price line as its bill type name with its amount, next to an input for a return
 * amount. Whatever is typed is stored in that item's return_amount, so the list itself carries the
 * entered values. The adapter also takes part in load-more paging through LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CalculatePriceInfoEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ExpenseItemSelectAdapter(list: MutableList<CalculatePriceInfoEntity>?) : BaseQuickAdapter<CalculatePriceInfoEntity, BaseViewHolder>(R.layout.item_expense_item_select, list), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CalculatePriceInfoEntity) {
        var textView = helper.getView<TextView>(R.id.tv_name)
        var extendedEditText = helper.getView<ExtendedEditText>(R.id.et_amount)
        // For example, a name "Freight" with amount "12.5" gives "Freight(¥12.5)"; the next call
        // passes "(" and the gray color to the span helper.
        textView.text = item.bill_type_name + "(¥" + item.amount + ")"
        SpanUtil.setTextColorSpan(textView, ContextCompat.getColor(context, R.color.color_aa), "(")

        // Unlike the expense adapter, no key listener is set here, so only this filter restricts
        // the input.
        var filter: InputFilter = FloorValueFilter().setDigits(2)
        extendedEditText.filters = arrayOf(filter)
        // Watchers left from the item this recycled view last showed must be removed, or edits
        // would leak into that item.
        extendedEditText.clearTextChangedListeners()
        extendedEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item?.return_amount = s.toString()
            }
        })
        // Because the watcher is already attached, this setText writes the displayed text back
        // into return_amount.
        extendedEditText.setText(item.return_amount)
    }
}
