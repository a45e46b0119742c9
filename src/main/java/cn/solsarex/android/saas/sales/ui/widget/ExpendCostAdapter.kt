/*
 * Binds account log detail rows into an editable list where each row shows a numbered income or
 * expense heading, its type and account, and a money field. Edits typed into that field are
 * written straight back into the row's item, so the backing list always holds the entered amounts.
 * The isLogIn flag picks the income or expense wording for every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.text.method.DigitsKeyListener

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 支出成本
 */
class ExpendCostAdapter(data: MutableList<AccountLogDetailItem>): BaseQuickAdapter<AccountLogDetailItem, BaseViewHolder> (R.layout.item_expend_cost, data) {
    /**
     * True gives income wording and false gives expense wording; changing it only affects rows
     * bound after the change.
     */
    var isLogIn = true

    override fun convert(helper: BaseViewHolder, item: AccountLogDetailItem) {
        // The number is layoutPosition plus one, so with isLogIn true the third row's heading
        // reads "收入3".
        helper.setText(R.id.tv_expend, String.format("%s%s", if (isLogIn) "收入" else "支出", helper.layoutPosition + 1))
                .setText(R.id.tv_expend_label, String.format("%s类别*", if (!isLogIn) "支出" else "收入"))
                .setText(R.id.tv_expend_type, item.payment_type_name)
                .setText(R.id.tv_expend_account, item.account_name)


        var editText = helper.getView<ExtendedEditText>(R.id.et_money)
        val filter: InputFilter = FloorValueFilter().setDigits(2)
        editText.filters = arrayOf(filter)
        // Only digits, the decimal point and the minus sign can be typed, so negative amounts are
        // allowed.
        editText.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        // Rows are recycled, so the watcher from the previous bind must go first; otherwise typing
        // here would also overwrite the earlier item's amount.
        editText.clearTextChangedListeners()
        editText.addTextChangedListener(object: SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item?.amount = s.toString()
            }
        })
        // This runs after the watcher is attached, so it triggers the watcher once and amount is
        // rewritten from the displayed text.
        editText.setText(item.amount)
    }
}
